/*
 * Tests LogonController against a JSON world written to a temporary file. It holds three P2P
 * devices found by productId (one with two channels, and two with lockAfter values of 99 and 0)
 * and two DDNS devices on port 3000. setUp initialises the business layer and deletes every stored
 * host, so each test starts from an empty store. The p2p and ddns helpers store hosts and record
 * their ids in used. Tests set loop type 1, call startUp and poll the status getters through
 * waitFor, since logons finish off the test thread. logOffAll sets loop type 3 and waits until no
 * used id has a logon status left.
 */
package com.mobile.business;

import android.os.Looper;

import com.mobile.AppHost;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LogonController logging the stored hosts on to the world's devices and what its status queries say.
 * Same config as BusinessControllerExTest: a sandbox apart from the screens' tests, so the singleton starts here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAreaUtils.class, instrumentedPackages = "com.mobile.mainframe.main")
public class LogonControllerTest {
    /**
     * No device has productId ...0009, so the host added with it finds nothing; nvr-b's password
     * is "admin1", which the Yard host does not send.
     */
    private static final String WORLD = "{\"devices\":["
            + "{\"productId\":\"7100000000000000000001\",\"users\":[{\"name\":\"admin\",\"password\":\"1111\"}],"
            + "\"channels\":[{\"num\":1},{\"num\":2}]},"
            + "{\"productId\":\"7100000000000000000002\",\"users\":[{\"name\":\"admin\",\"password\":\"1111\"}],\"lockAfter\":99},"
            + "{\"productId\":\"7100000000000000000003\",\"users\":[{\"name\":\"admin\",\"password\":\"1111\"}],\"lockAfter\":0},"
            + "{\"domain\":\"nvr-a.test\",\"port\":3000,\"users\":[{\"name\":\"admin\",\"password\":\"admin1\"}],"
            + "\"channels\":[{\"num\":1},{\"num\":2},{\"num\":3}]},"
            + "{\"domain\":\"nvr-b.test\",\"port\":3000,\"users\":[{\"name\":\"admin\",\"password\":\"admin1\"}]}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One singleton for all tests; used belongs to this instance, and JUnit makes a fresh instance
     * for each test.
     */
    private final LogonController lc = LogonController.getInstance();
    private final List<String> used = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File world = tmp.newFile("world.json");
        Files.write(world.toPath(), WORLD.getBytes());
        System.setProperty("standin.world", world.getPath());
        // Unlike BusinessControllerExTest, the database path here has "easycloud.db" appended.
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, InitApplication.getInstance());
        MessageCallBackController cb = new MessageCallBackController();
        for (Host old : BusinessController.getInstance().getAllHosts()) {
            // Each deletion is a started task, so the wait below is what makes the store empty
            // before the test runs.
            BusinessController.getInstance().startTask(BusinessController.getInstance().deleteHost(old.getStrId(), cb));
        }
        waitFor(() -> BusinessController.getInstance().getAllHosts().isEmpty(), 5000);
    }

    @After
    public void logOffAll() throws Exception {
        // as MainActivity does on leaving: the loop logs every host off and parks
        AppHost.repeatLoopType(3, () -> used.stream().allMatch(id -> lc.getLogonStatusById(id) == null));
        // Cleared only after the logoff loop has finished, since that loop still runs against this
        // world.
        System.clearProperty("standin.world");
    }

    private String p2p(String caption, String productId, String password) {
        Host h = new Host();
        h.setStrCaption(caption);
        h.setStrProductId(productId);
        h.setUsername("admin");
        h.setPassword(password);
        // addLocalP2PHost returns 0 on success; the id read afterwards is recorded in used so
        // logOffAll waits for this host too.
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(h));
        used.add(h.getStrId());
        return h.getStrId();
    }

    private String ddns(String caption, String address, String password) {
        Host h = new Host();
        h.setStrCaption(caption);
        // Connection type 1 with an address and port 3000 matches the world's DDNS devices.
        h.setiConnType(1);
        h.setAddress(address);
        h.setiPort(3000);
        h.setUsername("admin");
        h.setPassword(password);
        // addDDNSHost runs as a task, so success is judged by the stored count growing past its
        // size before the call.
        int before = BusinessController.getInstance().getAllHosts().size();
        BusinessController.getInstance().startTask(BusinessController.getInstance().addDDNSHost(h, new MessageCallBackController()));
        try {
            waitFor(() -> BusinessController.getInstance().getAllHosts().size() > before, 5000);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
        used.add(h.getStrId());
        return h.getStrId();
    }

    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Set<String> ids(List<Host> hosts) {
        // A set, so online lists compare without regard to order.
        Set<String> ids = new HashSet<>();
        for (Host h : hosts) {
            ids.add(h.getStrId());
        }
        return ids;
    }

    @Test
    public void logsTheStoredHostsOnAndTellsEachFailureApart() throws Exception {
        // One host for each outcome: logs on, wrong password, unknown device, locked device, DDNS
        // logs on, DDNS wrong password.
        String ok = p2p("Door", "7100000000000000000001", "1111");
        String wrongPassword = p2p("Shop", "7100000000000000000002", "9999");
        String unknown = p2p("Gone", "7100000000000000000009", "1111");
        String locked = p2p("Vault", "7100000000000000000003", "1111");
        String ddnsOk = ddns("Hall", "nvr-a.test", "admin1");
        String ddnsWrong = ddns("Yard", "nvr-b.test", "bad");

        // Loop type 1 is set before startUp; logOffAll switches to type 3.
        lc.setThreadLoopType(1);
        lc.startUp();
        // The condition covers every failure kind and both channel counts, so the assertions below
        // read settled state; ten seconds covers all six logons.
        waitFor(() -> lc.getLogonStatus(ok) && lc.getLogonStatus(ddnsOk) && lc.isPwdError(wrongPassword)
                && lc.getDeviceLockErrorType(locked) && lc.getDDNSPwdErrorType(ddnsWrong)
                && lc.getLogonConnectState(unknown) == 2
                && lc.getHostById(ok).getChannels().size() == 2 && lc.getHostById(ddnsOk).getChannels().size() == 3, 10000);

        Set<String> online = new HashSet<>();
        online.add(ok);
        online.add(ddnsOk);
        assertEquals(online, ids(lc.getOnlineHostList()));
        // Connect state is 1 for a logged-on host and 2 for the unknown device, as the wait
        // required.
        assertEquals(1, lc.getLogonConnectState(ok));
        assertTrue(lc.getLogonFd(ok) != -1);
        // The current connection is 0 for the P2P host and 1 for the DDNS one.
        assertEquals(0, lc.getHostICurConnect(ok));
        assertEquals(1, lc.getHostICurConnect(ddnsOk));
        for (String failed : new String[] {wrongPassword, unknown, locked, ddnsWrong}) {
            assertFalse(failed, lc.getLogonStatus(failed));
            // A failed host has no logon fd, shown as -1.
            assertEquals(failed, -1, lc.getLogonFd(failed));
        }
        // each failure is told apart: only its own flag is set
        assertFalse(lc.isPwdError(locked) || lc.isPwdError(unknown) || lc.isPwdError(ddnsWrong));
        assertFalse(lc.getDeviceLockErrorType(wrongPassword) || lc.getDeviceLockErrorType(ddnsWrong));
        assertFalse(lc.getDDNSPwdErrorType(wrongPassword));
        // An unknown id gives null, and a null id gives false rather than an exception.
        assertNull(lc.getHostById("no such host"));
        assertFalse(lc.getLogonStatus(null));

        // the device list: every stored host, online ones marked 1 with the logged-on host's channels
        for (Host h : lc.getAllHostList()) {
            // The caption is the failure message, so a wrong row names its host.
            assertEquals(h.getStrCaption(), online.contains(h.getStrId()) ? 1 : 2, h.getIsOnline());
        }
        // The third channel (index 2) of the DDNS host maps back to that host by channel id.
        assertEquals(ddnsOk, lc.getHostByChannelId(lc.getHostById(ddnsOk).getChannels().get(2).getStrId()).getStrId());
    }

    @Test
    public void eachUpdateFollowsTheStore() throws Exception {
        String a = p2p("Door", "7100000000000000000001", "1111");
        lc.setThreadLoopType(1);
        lc.startUp();
        // logged on with the host info in (it is written back to the store)
        waitFor(() -> lc.getLogonStatus(a) && lc.getHostById(a).getChannels().size() == 2, 10000);

        // modified as the device list does it: the status is flagged, the host logs on again with its new data
        Host modified = BusinessController.getInstance().getHostById(a);
        // A password the device rejects, so the logon after the update must end in a password
        // error.
        modified.setPassword("9999");
        assertEquals(0, BusinessController.getInstance().modifyLocalP2PHost(modified));
        // The flag makes the logon loop take the stored data again; reloadHosts waits until the
        // password error shows.
        lc.getLogonStatusById(a).setUpdateHost(true);
        AppHost.reloadHosts(() -> lc.isPwdError(a));

        // the stored list replaced between two updates: the new host is logged on, the old one is gone
        lc.getLogonStatusById(a).setUpdateHost(true);
        // The host is deleted and another stored while the update flag is set, before the reload
        // runs.
        BusinessController.getInstance().startTask(BusinessController.getInstance().deleteHost(a, new MessageCallBackController()));
        waitFor(() -> BusinessController.getInstance().getAllHosts().isEmpty(), 5000);
        String b = p2p("Shop", "7100000000000000000002", "1111");
        AppHost.reloadHosts(() -> lc.getLogonStatus(b));
        // The old host is no longer known once the stored list has been replaced.
        assertNull(lc.getHostById(a));
    }

    @Test
    public void aChannelAddedToTheStoreReachesTheLoggedOnHost() throws Exception {
        String a = p2p("Door", "7100000000000000000001", "1111");
        lc.setThreadLoopType(1);
        lc.startUp();
        waitFor(() -> lc.getLogonStatus(a) && lc.getHostById(a).getChannels().size() == 2, 10000);
        // A copy of the stored channels with a third one added (num 3, index 2, id hostId plus
        // "3"), written back with addChannels.
        List<Channel> channels = new ArrayList<>(BusinessController.getInstance().getHostById(a).getChannels());
        Channel third = new Channel();
        third.setStrId(a + "3");
        third.setiNum(3);
        third.setIndex(2);
        channels.add(third);
        assertEquals(0, BusinessController.getInstance().addChannels(a, channels.toArray(new Channel[0])));
        // The reload passes once the logged-on host shows all three channels.
        AppHost.reloadHosts(() -> lc.getHostById(a).getChannels().size() == 3);
    }
}
