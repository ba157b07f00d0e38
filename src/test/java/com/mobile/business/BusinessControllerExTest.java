/*
 * Tests BusinessControllerEx under Robolectric, with AreaUtils' name lookups answered from
 * ShadowAreaUtils' static table, so each test decides which server names resolve. setUp points the
 * "standin.world" property at an empty JSON world, clears that table and resets the static
 * COUNTRY_AREA_VERSION. All three are shared across the process and would otherwise carry over
 * between tests. checkAreaSet runs the controller against a Handler on the main looper that
 * records every message as {what, arg1}, and the tests read the first one. 22 comes back when the
 * area is settled and init has run; 21 comes back, with the network's area in arg1, when the view
 * must ask.
 */
package com.mobile.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AppUtils;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.BusinessControllerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BusinessControllerEx.init's checks and the branches of checkAreaSet, with DNS answered by the test's table. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAreaUtils.class, instrumentedPackages = "com.mobile.mainframe.main")
public class BusinessControllerExTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    /**
     * Filled by the handler on the main looper and read by the test thread; checkAreaSet clears it
     * first, so index 0 is always that call's first message.
     */
    private final List<int[]> messages = new ArrayList<>();
    private Handler view;

    @Before
    public void setUp() throws Exception {
        File world = tmp.newFile("world.json");
        // The world is "{}", so no devices exist in these tests.
        Files.write(world.toPath(), "{}".getBytes());
        System.setProperty("standin.world", world.getPath());
        context = RuntimeEnvironment.getApplication();
        ShadowAreaUtils.dns.clear();
        // A static field shared by every test in this sandbox; zero is the value the last test
        // expects while the business layer waits for the user.
        AppMacro.COUNTRY_AREA_VERSION = 0;
        // Bound to the main looper, so its messages arrive only when waitFor idles that looper.
        view = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(new int[] {msg.what, msg.arg1});
            }
        };
    }

    @After
    public void noWorld() {
        // Cleared so the property never names a temporary folder JUnit has already removed.
        System.clearProperty("standin.world");
    }

    private int init(String db, String rec, String dump) {
        // Passes whatever area version AppMacro holds at the time, so an init after a checkAreaSet
        // uses the area that call stored.
        return BusinessControllerEx.getInstance().init(db, rec, dump, AppMacro.COUNTRY_AREA_VERSION, context);
    }

    /** Runs checkAreaSet until the view is told something; returns {what, arg1}. */
    private int[] checkAreaSet() throws InterruptedException {
        messages.clear();
        BusinessControllerEx.getInstance().checkAreaSet(context, view);
        // Blocks up to five seconds, idling the main looper so the handler can run; it fails with
        // "timed out" if nothing arrives.
        waitFor(() -> !messages.isEmpty(), 5000);
        return messages.get(0);
    }

    /** The publish host and one area's host resolving alike: the network says that area. */
    private static void networkSays(String areaHost) {
        // Any address works as long as both names map to the same one; names not put in the table
        // resolve to "" through the shadow.
        ShadowAreaUtils.dns.put(AreaUtils.SERVER_ADDRESS_PUBLISH, "127.0.0.9");
        ShadowAreaUtils.dns.put(areaHost, "127.0.0.9");
    }

    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Idles the main looper between checks so work posted to it runs, and sleeps 20 ms so
        // other threads progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Rechecks once after the loop, so a condition that became true just at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void initRefusesAMissingPathAndMakesTheSipIdOnce() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The "IMEI:" prefix must not reach the stored sip id, as the check after the first
        // successful init shows.
        shadowOf(tm).setDeviceId("IMEI:860000000000001");
        // A null or empty path in any of the three places makes init return -1, and no sip id is
        // stored by these calls.
        assertEquals(-1, init(null, AppMacro.APP_PATH, AppMacro.CRASH_MESSAGE_BUSSINESS_PATH));
        assertEquals(-1, init(AppMacro.DATABASE_PATH, "", AppMacro.CRASH_MESSAGE_BUSSINESS_PATH));
        assertEquals(-1, init(AppMacro.DATABASE_PATH, AppMacro.APP_PATH, null));
        assertEquals("", AppUtils.getSipId(context));

        assertEquals(0, init(AppMacro.DATABASE_PATH, AppMacro.APP_PATH, AppMacro.CRASH_MESSAGE_BUSSINESS_PATH));
        assertEquals("860000000000001", AppUtils.getSipId(context));
        shadowOf(tm).setDeviceId("860000000000002");
        // A second successful init with a different device id keeps the first sip id, so the id is
        // made only once.
        assertEquals(0, init(AppMacro.DATABASE_PATH, AppMacro.APP_PATH, AppMacro.CRASH_MESSAGE_BUSSINESS_PATH));
        assertEquals("860000000000001", AppUtils.getSipId(context));

        // no device id: a UUID without its dashes
        AppUtils.setSipId(context, "");
        shadowOf(tm).setDeviceId(null);
        assertEquals(0, init(AppMacro.DATABASE_PATH, AppMacro.APP_PATH, AppMacro.CRASH_MESSAGE_BUSSINESS_PATH));
        assertTrue(AppUtils.getSipId(context).matches("[0-9a-f]{32}"));
    }

    @Test
    public void withoutAStoredAreaTheNetworkAreaOrElseArea1IsStoredAndUsed() throws Exception {
        // Nothing stored and an empty DNS table: no area matches, so area 1 is stored and becomes
        // the area version, and the non-empty sip id shows init ran.
        assertEquals(22, checkAreaSet()[0]);
        assertEquals(1, AreaUtils.getArea(context));
        assertEquals(1, AppMacro.COUNTRY_AREA_VERSION);
        assertFalse("".equals(AppUtils.getSipId(context)));

        // Clearing the "AREA" preferences removes the stored area, so the next call takes the area
        // the network names.
        context.getSharedPreferences("AREA", Context.MODE_PRIVATE).edit().clear().commit();
        networkSays(AreaUtils.SERVER_ADDRESS_EUROPE);
        assertEquals(22, checkAreaSet()[0]);
        assertEquals(AreaUtils.AREA_EUROPE, AreaUtils.getArea(context));
        assertEquals(AreaUtils.AREA_EUROPE, AppMacro.COUNTRY_AREA_VERSION);
    }

    @Test
    public void aStoredAreaIsKeptWithoutAnAnswerOrWithTheNoticeClosed() throws Exception {
        AreaUtils.setArea(context, AreaUtils.AREA_AMARICA);
        // A stored area with no DNS answer is kept and used as the area version.
        assertEquals(22, checkAreaSet()[0]);
        assertEquals(AreaUtils.AREA_AMARICA, AppMacro.COUNTRY_AREA_VERSION);
        assertFalse("".equals(AppUtils.getSipId(context)));

        // Reset so the next check proves this checkAreaSet set the version again.
        AppMacro.COUNTRY_AREA_VERSION = 0;
        networkSays(AreaUtils.SERVER_ADDRESS_CHINA);
        // With the notice closed, a network area (China) that differs from the stored one is
        // ignored.
        AreaUtils.closeNotice(context);
        assertEquals(22, checkAreaSet()[0]);
        assertEquals(AreaUtils.AREA_AMARICA, AppMacro.COUNTRY_AREA_VERSION);
        assertEquals(AreaUtils.AREA_AMARICA, AreaUtils.getArea(context));
    }

    @Test
    public void aDifferingNetworkAreaWithTheNoticeOnAsksTheViewAndWaits() throws Exception {
        AreaUtils.setArea(context, AreaUtils.AREA_AMARICA);
        networkSays(AreaUtils.SERVER_ADDRESS_CHINA);
        int[] message = checkAreaSet();
        // 21 asks the view to choose, with the network's area in arg1, while the stored area stays
        // as it was.
        assertEquals(21, message[0]);
        assertEquals(AreaUtils.AREA_CHINA, message[1]);
        assertEquals(AreaUtils.AREA_AMARICA, AreaUtils.getArea(context));
        // the business layer is not started until the user answers
        assertEquals(0, AppMacro.COUNTRY_AREA_VERSION);
        assertEquals("", AppUtils.getSipId(context));
        // Waits and idles once more to show no second message follows while the view has not
        // answered.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
    }
}
