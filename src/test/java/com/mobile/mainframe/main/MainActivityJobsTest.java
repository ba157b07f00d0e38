/*
 * Drives the main screen end to end under Robolectric: each test writes a world JSON, starts the
 * SDK and the logon loop, then builds MainActivity and checks its menu, back key, version check
 * and maintenance notice. The helpers share the main and controller fields that openMain fills, so
 * openMain must run before frames or view. Time moves in two ways: settle and waitFor advance the
 * main looper's clock, and Thread.sleep lets real time pass. The video screen persists across
 * MainActivity instances, so each test's activity is destroyed afterwards.
 */
package com.mobile.mainframe.main;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.mobile.EasyLive.R;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.device.alarm.MfrmAlarmManageController;
import com.mobile.device.device.MfrmDeviceManageController;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.device.remotesetting.MfrmRemoteSettingController;
import com.mobile.device.share.MfrmPublicManagerController;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.about.MfrmHelpAboutController;
import com.mobile.mainframe.filemanage.MfrmFileManageController;
import com.mobile.mainframe.notify.MfrmServerNotifyController;
import com.mobile.mainframe.setting.MfrmLocalSettingController;
import com.mobile.mainframe.version.AppVersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main frame, and a test of every menu row. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest extends MainFrameTestBase {

    private MainActivity main;
    private ActivityController<MainActivity> controller;

    /**
     * The order matters: the world file is written before initSdk, which reads it at init, and the
     * activity is built only after the SDK and logon loop are up. setup runs create, start and
     * resume, so the start-up checks have begun when this returns.
     */
    private MainActivity openMain(String worldJson) throws Exception {
        world(worldJson);
        initSdk();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    @After
    public void closeMain() {
        // the video screen is one fragment for the whole process: free it for the next MainActivity
        if (controller != null) {
            // The controller is null for a test that never called openMain, so nothing is torn
            // down then.
            controller.pause().stop().destroy();
        }
    }

    /** The host's frames: the clock runs on and each frame's computeScroll moves the menu's slide. */
    private void frames(long ms) {
        // Each step is 16 ms, about one display frame. A call of frames(700) runs 44 steps (t = 0,
        // 16, …, 688), so the clock moves 704 ms.
        for (long t = 0; t < ms; t += 16) {
            settle(16);
            // The slide only moves when computeScroll is called, so settling the looper alone
            // would leave the pane where it was.
            main.getSlidingPaneLayout().computeScroll();
        }
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void everyMenuRowOpensItsScreen() throws Exception {
        openMain("{}");
        Object[][] rows = {
                {R.id.relativelay_remoteplay, MfrmRemotePlayController.class},
                {R.id.relativelay_devicemanage, MfrmDeviceManageController.class},
                {R.id.relativelay_publicmanage, MfrmPublicManagerController.class},
                {R.id.relativelay_alarmmanage, MfrmAlarmManageController.class},
                {R.id.relativelay_filemanage, MfrmFileManageController.class},
                {R.id.relativelay_remoteconfig, MfrmRemoteSettingController.class},
                {R.id.relativelay_localconfig, MfrmLocalSettingController.class},
                {R.id.relativelay_helpabout, MfrmHelpAboutController.class},
                {R.id.relativelay_videoplay, MfrmVideoPlayController.class},
        };
        // The video screen is the starting content, so it is visible before any row is clicked.
        Fragment video = MfrmVideoPlayController.getInstance();
        assertTrue(video.isVisible());
        // The video row is last in the table, so the loop ends on the video screen and the
        // assertSame after it holds. Moving that row would break the final check.
        for (Object[] row : rows) {
            // Each row lives in the menu, so the menu is opened and allowed to finish sliding
            // before the click.
            main.toggleMenu(null);
            frames(700);
            assertTrue(main.getSlidingPaneLayout().isOpen());
            view((Integer) row[0]).performClick();
            frames(700);
            // contentFragment is a static that the click replaces. The wait ends only when it is
            // the row's class and visible, up to 3000 ms.
            waitFor(() -> ((Class<?>) row[1]).isInstance(MainActivity.contentFragment)
                    && MainActivity.contentFragment.isVisible(), 3000);
            View screen = MainActivity.contentFragment.getView();
            // A height above zero shows the screen was laid out, not only attached.
            assertTrue(row[1] + " is seen", screen.isShown() && screen.getHeight() > 0);
            // the video screen stays, hidden, under every other screen
            assertEquals(row[1] == MfrmVideoPlayController.class, video.isVisible());
            assertTrue(video.isAdded());
            // Choosing a row also closes the menu.
            assertFalse(main.getSlidingPaneLayout().isOpen());
        }
        assertSame(video, MainActivity.contentFragment);
    }

    @Test
    public void menuButtonTogglesTheMenu() throws Exception {
        openMain("{}");
        assertFalse(main.getSlidingPaneLayout().isOpen());
        main.toggleMenu(null);
        frames(700);
        assertTrue(main.getSlidingPaneLayout().isOpen());
        main.toggleMenu(null);
        frames(700);
        assertFalse(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void doubleBackWithinTwoSecondsExits() throws Exception {
        openMain("{}");
        // The first back press is consumed (true) and only shows the quit prompt as a toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals(main.getString(R.string.mainframe_whethertoquit), ShadowToast.getTextOfLatestToast());
        // The 600 ms pass in real time, not on the looper clock, and stay under the two seconds
        // the test name gives for the exit window.
        Thread.sleep(600);
        assertFalse(killed());
        // The second press within the window is not consumed (false). The process kill then
        // follows on the looper, so it is awaited rather than checked at once.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        waitFor(MainFrameTestBase::killed, 3000);
    }

    @Test
    public void newerAppVersionSetsBadgeAndOpensUpdateScreen() throws Exception {
        // The served version 9.0.0 is newer than the installed one. The check sets the help-about
        // badge, starts the update screen, and stores the new version and the param text as update
        // content.
        openMain("{\"app\": {\"version\": \"9.0.0\", \"filePath\": \"http://127.0.0.1/app.apk\", \"param\": \"news\"}}");
        waitFor(() -> view(R.id.img_helpabout_flag).getVisibility() == View.VISIBLE, 5000);
        assertEquals(MfrmAppUpdateController.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppVersionInfo info = AppVersionInfoUtils.getAppVersionInfo(main);
        assertEquals("9.0.0", info.getNewVersion());
        assertEquals("news", info.getUpdateContent());
    }

    @Test
    public void aVersionWithOneMorePartSetsTheBadge() throws Exception {
        // A four-part version is treated as newer here too. Only the badge is awaited.
        openMain("{\"app\": {\"version\": \"1.0.0.1\", \"filePath\": \"http://127.0.0.1/app.apk\", \"param\": \"\"}}");
        waitFor(() -> view(R.id.img_helpabout_flag).getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void ignoredNewerVersionSetsOnlyTheBadge() throws Exception {
        // The ignored version is saved before the activity starts, so the version check sees it on
        // its first run.
        AppVersionInfo ignored = new AppVersionInfo();
        ignored.setIgnoreUpdateVersion("9.0.0");
        AppVersionInfoUtils.saveAppVersionInfo(ctx, ignored);
        openMain("{\"app\": {\"version\": \"9.0.0\", \"filePath\": \"http://127.0.0.1/app.apk\", \"param\": \"\"}}");
        waitFor(() -> view(R.id.img_helpabout_flag).getVisibility() == View.VISIBLE, 5000);
        // The extra 300 ms gives any update screen time to start after the badge, so the null
        // check below is meaningful.
        settle(300);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void maintenanceNoticeOpensAndItsResultOneExits() throws Exception {
        // Status 1 starts the notice screen for result, with the info text passed as the
        // ServerInfo extra.
        openMain("{\"maintenance\": {\"status\": 1, \"title\": \"Down\", \"info\": \"Back at noon\"}}");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MfrmServerNotifyController.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Back at noon", started.intent.getStringExtra("ServerInfo"));
        // The notice is built from the very intent main started, so it reads the same extras.
        MfrmServerNotifyController notice = Robolectric.buildActivity(MfrmServerNotifyController.class, started.intent).setup().get();
        notice.findViewById(R.id.txt_list_ok).performClick();
        assertTrue(notice.isFinishing());
        // Closing the notice alone does not exit; the exit happens only once main receives the
        // result.
        assertFalse(killed());
        shadowOf(main).receiveResult(started.intent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        waitFor(MainFrameTestBase::killed, 3000);
    }

    @Test
    public void maintenanceNoticeOfStatusTwoDoesNotExit() throws Exception {
        openMain("{\"maintenance\": {\"status\": 2, \"title\": \"Soon\", \"info\": \"Tonight\"}}");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        MfrmServerNotifyController notice = Robolectric.buildActivity(MfrmServerNotifyController.class, started.intent).setup().get();
        notice.findViewById(R.id.txt_list_ok).performClick();
        shadowOf(main).receiveResult(started.intent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        // Looper time and real time both advance 700 ms, so a kill sent either way would have
        // shown.
        settle(700);
        Thread.sleep(700);
        assertFalse(killed());
    }

    @Test
    public void maintenanceStatusThreeWithoutTextOnlyFlagsCloudSync() throws Exception {
        // Status 3 with no title or info starts no notice and only sets the cloud-sync flag.
        openMain("{\"maintenance\": {\"status\": 3}}");
        waitFor(() -> main.isSyncEasyCloud(), 5000);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
