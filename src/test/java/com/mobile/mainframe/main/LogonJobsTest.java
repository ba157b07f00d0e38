/*
 * Checks how LogonController's state changes reach the video and main screens, logging off on
 * exit, and the connectivity receiver. The world holds one camera with two users and a newer
 * firmware on offer. Before each test the camera is stored, the SDK started and MainActivity
 * opened; the test then waits until the host is logged on with its channels and window 0 is
 * playing it. After each test the activity is torn down. window reads MfrmVideoPlayController's
 * private playStatusMap by reflection and screens finds the VideoScreenView, so the tests can
 * watch play, record and fd state without public accessors. Waits go through the inherited waitFor
 * and settle.
 */
package com.mobile.mainframe.main;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.device.video.VideoScreenView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LogonController telling the video and main screens, log off on exit, and NetStateChangeReceiver. */
@RunWith(RobolectricTestRunner.class)
public class LogonJobsTest extends MainFrameTestBase {
    /**
     * Product id shared by the world's device and the stored host, so the host logs on to that
     * device.
     */
    private static final String P1 = "1000000000000000000001";
    /** One camera whose firmware is older than the one the cloud offers. */
    private static final String WORLD = "{\"devices\": [{\"productId\": \"" + P1 + "\", \"devType\": 1,"
            + " \"users\": [{\"name\": \"admin\", \"password\": \"1111\", \"auth\": 4}, {\"name\": \"guest\", \"password\": \"2222\", \"auth\": 4}],"
            + " \"channels\": [{\"num\": 1, \"caption\": \"Door\"}],"
            + " \"version\": {\"devtype\": 1, \"version\": \"V1.0\", \"ietype\": 1, \"ie_version\": \"V1.0\", \"wgtype\": 1,"
            + " \"wg_version\": \"V3.1.20170301\", \"uitype\": 1, \"ui_version\": \"V1.0\"}}],"
            + " \"firmware\": [{\"wg_type\": 1, \"wg_version\": \"V3.2.20180601\", \"kernel_type\": 1, \"kernel_version\": \"V1.1\","
            + " \"ie_type\": 1, \"ie_version\": \"V1.0\", \"ui_type\": 1, \"ui_version\": \"V1.0\", \"wg_description\": \"new\"}]}";

    /**
     * Kept so closeMain can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final LogonController logon = LogonController.getInstance();

    /** The stored camera logged on, the main screen open and the camera playing in window 0 (tapped in the host list). */
    @Before
    public void cameraPlaying() throws Exception {
        // The world must be written before initSdkWith, so the SDK sees this camera.
        world(WORLD);
        Host host = new Host();
        host.setStrId("h1");
        host.setStrProductId(P1);
        host.setStrCaption("Home");
        host.setUsername("admin");
        host.setPassword("1111");
        // Stored as h1 with the admin user, whose password matches the world.
        initSdkWith(host);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The host must be logged on and have its channel before the tap, since the tap passes
        // logon's view of the host.
        waitFor(() -> logon.getLogonStatus("h1") && logon.getHostById("h1").getChannels().size() > 0, 20000);
        MfrmVideoPlayController.getInstance().onClickHostItem(logon.getHostById("h1"), false);
        // Window 0 reports 2 once the tapped camera is playing in it.
        waitFor(() -> screens(main.getWindow().getDecorView()).getVideoplayOnline(0) == 2, 5000);
    }

    @After
    public void closeMain() {
        // Tearing down keeps one test's activity and its logons from running into the next.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search that returns the first VideoScreenView in the tree, or null when there is
     * none.
     */
    private static VideoScreenView screens(View v) {
        if (v instanceof VideoScreenView) {
            return (VideoScreenView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoScreenView s = screens(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** What the video screen holds for a window (it keeps no public read of it). */
    @SuppressWarnings("unchecked")
    private static PlayStatus window(int index) throws Exception {
        // Reflection ties this helper to the field name playStatusMap, which maps window index to
        // status; an empty window gives null.
        Field f = MfrmVideoPlayController.class.getDeclaredField("playStatusMap");
        f.setAccessible(true);
        return ((Map<Integer, PlayStatus>) f.get(MfrmVideoPlayController.getInstance())).get(index);
    }

    private static KeyEvent back() {
        // Only the down action is built; onKeyDown is called with it directly.
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void newerFirmwareShowsBadgeAndExitLogsOffStoppingTheVideo() throws Exception {
        View badge = main.findViewById(R.id.img_devicemanage_flag);
        // The badge appears because the offered wg_version V3.2.20180601 is newer than the
        // camera's V3.1.20170301.
        waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000);
        assertTrue(window(0).getPlayFd() != -1);
        // Back is pressed twice in a row to exit; the checks below wait for the effects of the
        // second press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        waitFor(() -> !logon.getLogonStatus("h1"), 5000);
        waitFor(() -> badge.getVisibility() == View.GONE, 3000);
        // message 11: the host's window is stopped
        assertEquals(-1, window(0).getPlayFd());
        assertFalse(window(0).isPlay());
        waitFor(MainFrameTestBase::killed, 3000);
    }

    @Test
    public void userChangedOnHostClearsItsVideoWindow() throws Exception {
        Host stored = BusinessController.getInstance().getHostById("h1");
        // Switches to the guest user, whose password the world accepts.
        stored.setUsername("guest");
        stored.setPassword("2222");
        // modifyLocalP2PHost returns 0 on success.
        assertEquals(0, BusinessController.getInstance().modifyLocalP2PHost(stored));
        // as the device screens do after changing a host
        logon.setThreadLoopType(1);
        // message 200: the window no longer holds the host
        waitFor(() -> {
            // window throws checked exceptions, so the lambda wraps them to fit BooleanSupplier.
            try {
                return window(0) == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 5000);
        // Logon's copy of the host now carries the new user.
        assertEquals("guest", logon.getHostById("h1").getUsername());
    }

    @Test
    public void failedLogonOfPlayingHostStopsItsRecording() throws Exception {
        // Starts recording in window 0, so there is something for the failed logon to stop.
        MfrmVideoPlayController.getInstance().onClickRecord(true, 0);
        assertTrue(window(0).isRecordStatus());
        // the host now names a device that does not answer; changed as the device screen does
        Host stored = BusinessController.getInstance().getHostById("h1");
        // A product id the world has no device for, so the next logon fails.
        stored.setStrProductId("1000000000000000000999");
        assertEquals(0, BusinessController.getInstance().modifyLocalP2PHost(stored));
        logon.getLogonStatusById("h1").setUpdateHost(true);
        logon.setThreadLoopType(1);
        // message 101: the window's recording is stopped
        waitFor(() -> logon.getHostById("h1").getIsOnline() == 2, 5000);
        settle(50);
        assertFalse(window(0).isRecordStatus());
    }

    @Test
    public void wifiChangeTellsUserLogsOffAndOnAndRestartsVideo() throws Exception {
        // the SDK registers with SIP 1 s after init; only a registered client re-registers on a change
        Thread.sleep(Math.max(0, sdkInitAt + 1500 - System.currentTimeMillis()));
        // Both fds are remembered, so the test can show that new ones replace them after the
        // change.
        int logonFd = logon.getLogonFd("h1");
        int playFd = window(0).getPlayFd();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network becomes connected Wi-Fi while PHONE_NET_STATE is still 1, so the
        // receiver sees a change to Wi-Fi and records it as 2.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UIMacro.PHONE_NET_STATE = 1;
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(50);
        assertEquals(main.getString(R.string.net_state_to_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(2, UIMacro.PHONE_NET_STATE);
        assertTrue(logon.wifiChange);
        // logged off at once (message 11 stops the window), then on again once SIP has re-registered
        assertEquals(-1, window(0).getPlayFd());
        waitFor(() -> logon.getLogonStatus("h1") && logon.getLogonFd("h1") != logonFd, 15000);
        // message 100: the host's window plays again
        waitFor(() -> {
            try {
                return window(0).getPlayFd() != -1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 5000);
        assertNotEquals(playFd, window(0).getPlayFd());
        // the same network again: no toast, and the change flag is cleared
        ShadowToast.reset();
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(50);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(logon.wifiChange);
    }

    @Test
    public void lostNetworkOnlyTellsUser() throws Exception {
        int logonFd = logon.getLogonFd("h1");
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the receiver only toasts net_fail and sets
        // state 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        UIMacro.PHONE_NET_STATE = 2;
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A longer settle than the other tests, so a logoff that should not happen would still
        // have time to show.
        settle(300);
        assertEquals(main.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UIMacro.PHONE_NET_STATE);
        // The same logon fd and a live play fd show the host was neither logged off nor stopped.
        assertEquals(logonFd, logon.getLogonFd("h1"));
        assertTrue(window(0).getPlayFd() != -1);
    }
}
