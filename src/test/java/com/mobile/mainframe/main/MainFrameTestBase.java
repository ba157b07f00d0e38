package com.mobile.mainframe.main;

import android.app.Application;
import android.os.Looper;

import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** World file, a fresh local store and the main frame's statics for each test of this package. */
abstract class MainFrameTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application ctx;
    protected long sdkInitAt;

    @Before
    public void freshState() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // the stand-in store is the file <db path>.json; the app's statics outlive a test
        new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
        ShadowProcess.clearKilledProcesses();
        MainActivity.serverStatus = 0;
        MainActivity.SWITCH_FROM_TO_VIDEOPLAY = -1;
        Field active = MainActivity.class.getDeclaredField("isActive");
        active.setAccessible(true);
        active.set(null, false);
    }

    /** Writes the world file the SDK stand-in reads at init. */
    protected void world(String json) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.world", f.getPath());
    }

    /** For screens opened directly: the SDK init the area check makes (area 1), and the logon loop reloading hosts. */
    protected void initSdk() {
        initSdkWith();
    }

    /** The same, with these hosts stored before the logon loop reloads them. */
    protected void initSdkWith(Host... hosts) {
        // the logon loop is one for the process: drop the logons of an earlier test
        LogonController.getInstance().logoffAllHost();
        AreaUtils.setArea(ctx, AreaUtils.AREA_CHINA);
        AppMacro.COUNTRY_AREA_VERSION = AreaUtils.AREA_CHINA;
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, ctx);
        sdkInitAt = System.currentTimeMillis();
        for (Host host : hosts) {
            BusinessController.getInstance().addLocalP2PHost(host);
        }
        LogonController.getInstance().startUp();
        LogonController.getInstance().setThreadLoopType(1);
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in " + ms + " ms", System.currentTimeMillis() < end);
            settle(20);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and its clock on by ms (delayed messages, animations). */
    protected static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }
}
