/*
 * Checks the order in which NetAdminController hands LAN search results to its two delegates,
 * using a world with two devices that have an ip and port. Each recorder appends one line per
 * callback with its tag, ip:port, factory id and channel count. It appends under a lock, since the
 * test thread reads the list while callbacks arrive. The test starts the controller, enables
 * notification and seeks, then polls for four lines. giveBackTheDelegates sets the screen delegate
 * to null and LogonController back as the logon delegate, so later tests in the same JVM see the
 * controller wired as the app wires it.
 */
package com.mobile.business;

import com.mobile.common.macro.AppMacro;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.NetAdminController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The LAN search hands each server found to the screen's delegate first, then to LogonController's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAreaUtils.class, instrumentedPackages = "com.mobile.mainframe.main")
public class NetAdminControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void giveBackTheDelegates() {
        // The controller is a singleton, so the recorders would otherwise keep receiving callbacks
        // after this test.
        NetAdminController.GetInstance().setDelegate(null);
        NetAdminController.GetInstance().setLogonControllerDelegate(LogonController.getInstance());
        System.clearProperty("standin.world");
    }

    private static NetAdminController.NetAdminControllerDelegate recorder(final String who, final List<String> got) {
        return new NetAdminController.NetAdminControllerDelegate() {
            @Override
            public void FindServerNotifyFun(String ip, String mac, String mask, String gateway, String dns, int chanNum,
                    int serverPort, int clientPort, int deviceType, int httpPort, int productModel, String factoryID,
                    String kernelVersion, String ocxVersion) {
                synchronized (got) {
                    // One string per callback makes both the order and the content of each call
                    // checkable in one equality.
                    got.add(who + " " + ip + ":" + serverPort + " " + factoryID + " ch" + chanNum);
                }
            }
        };
    }

    @Test
    public void eachServerFoundGoesToTheDelegateThenToTheLogonDelegate() throws Exception {
        File world = tmp.newFile("world.json");
        Files.write(world.toPath(), ("{\"devices\":["
                + "{\"productId\":\"7200000000000000000001\",\"ip\":\"192.168.1.64\",\"port\":3000,\"channels\":[{\"num\":1}]},"
                + "{\"productId\":\"7200000000000000000002\",\"ip\":\"192.168.1.65\",\"port\":3001}]}").getBytes());
        System.setProperty("standin.world", world.getPath());
        // init runs after the world property is set, as in the other business tests.
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, InitApplication.getInstance());

        List<String> got = new ArrayList<>();
        NetAdminController admin = NetAdminController.GetInstance();
        admin.setDelegate(recorder("screen", got));
        admin.setLogonControllerDelegate(recorder("logon", got));
        // Startup, then notify, then seek; only in this order does the test expect any result.
        admin.NetAdminStartup();
        admin.NetAdminSetNotify();
        admin.NetAdminSeekServers();
        long end = System.currentTimeMillis() + 5000;
        // Stops early once four lines have arrived; the main looper is not idled, so callbacks
        // reach the recorders without it.
        while (System.currentTimeMillis() < end && got.size() < 4) {
            Thread.sleep(20);
        }
        synchronized (got) {
            // The factory id is the productId with "ID" in front, and a device with no channels in
            // the world reports ch0.
            assertEquals(Arrays.asList("screen 192.168.1.64:3000 ID7200000000000000000001 ch1",
                    "logon 192.168.1.64:3000 ID7200000000000000000001 ch1",
                    "screen 192.168.1.65:3001 ID7200000000000000000002 ch0",
                    "logon 192.168.1.65:3001 ID7200000000000000000002 ch0"), got);
        }
        // Closed after the assertions, so a failure above leaves the search running.
        admin.NetAdminCloseup();
    }
}
