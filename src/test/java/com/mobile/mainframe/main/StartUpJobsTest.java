/*
 * Covers launch, from the launcher screen through the welcome screen to the main screen or another
 * first screen. Each test writes a world JSON and may seed an area, a turn config, a gesture
 * pattern or a launch count, then builds the welcome screen or runs the launcher through AppHost.
 * The tests then check the stored area, where the turn config lands, and which activity the
 * welcome screen starts. The turn config is read back from two places: the JSON database file and
 * a shared-preferences entry.
 */
package com.mobile.mainframe.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.mobile.AppHost;
import com.mobile.business.ShadowAreaUtils;
import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.TurnConfig;
import com.mobile.common.util.TurnConfigUtil;
import com.mobile.mainframe.setting.MfrmGesturePasswordUnLockActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, and a launcher-to-main test. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest extends MainFrameTestBase {

    /**
     * The world serves this turn config. The saved copy stores ip under turn_ip, while the
     * database copy keeps the usrname key.
     */
    private static final String TURN = "{\"turn\": {\"ip\": \"127.0.0.1\", \"usrname\": \"t\", \"passwd\": \"p\", \"realm\": \"r\", \"port\": 3478, \"tls_port\": 5349}}";

    /**
     * The database file holds JSON. optJSONObject gives null when no turnConfig entry exists.
     */
    private JSONObject storedTurnConfig() throws Exception {
        File store = new File(AppMacro.DATABASE_PATH + "easycloud.db.json");
        return new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8")).optJSONObject("turnConfig");
    }

    private JSONObject savedTurnConfig() throws Exception {
        // The preferences file and key share the name turn_config_info. A missing entry returns
        // null rather than failing to parse.
        String s = ctx.getSharedPreferences("turn_config_info", 0).getString("turn_config_info", null);
        return s == null ? null : new JSONObject(s);
    }

    private static Intent next(ActivityController<?> c) {
        return shadowOf(c.get()).getNextStartedActivity();
    }

    private static ActivityController<MfrmWelcome> welcome() {
        // setup runs create, start and resume, so the welcome screen's timers and checks are
        // already running.
        return Robolectric.buildActivity(MfrmWelcome.class).setup();
    }

    @Test
    public void launcherReachesMainActivityWithAreaAndTurnConfig() throws Exception {
        world(TURN);
        AppHost host = new AppHost();
        // AppHost starts the launcher and follows each started activity, recording its name in
        // screens, until MainActivity is reached or 15000 ms pass.
        host.start(GuiderEmptyActivity.class, new Intent());
        host.runUntil(MainActivity.class, 15000);
        assertEquals(Arrays.asList("GuiderEmptyActivity", "MfrmWelcome", "MainActivity"), host.screens);
        // no area stored and no answer from the network: area 1
        assertEquals(AreaUtils.AREA_CHINA, AreaUtils.getArea(ctx));
        assertEquals(AreaUtils.AREA_CHINA, AppMacro.COUNTRY_AREA_VERSION);
        // the turn config fetched is set in the SDK and saved
        assertEquals("127.0.0.1", savedTurnConfig().getString("turn_ip"));
        assertEquals(5349, savedTurnConfig().getInt("tls_port"));
        assertEquals("t", storedTurnConfig().getString("usrname"));
    }

    @Test
    public void storedAreaIsKeptAndSavedTurnConfigUsedWhenNoneIsServed() throws Exception {
        world("{}");
        // Europe is stored before launch, and the world "{}" serves no turn config. The welcome
        // screen must keep the area and fall back to the saved turn config.
        AreaUtils.setArea(ctx, AreaUtils.AREA_EUROPE);
        TurnConfig saved = new TurnConfig();
        saved.setTurn_ip("127.0.0.2");
        saved.setTurn_port(1234);
        TurnConfigUtil.saveTurnConfigInfoToLocal(ctx, "turn_config_info", saved);
        ActivityController<MfrmWelcome> c = welcome();
        // Finishing marks the point where the welcome screen has chosen its next screen.
        waitFor(() -> c.get().isFinishing(), 10000);
        assertEquals(AreaUtils.AREA_EUROPE, AreaUtils.getArea(ctx));
        assertEquals(AreaUtils.AREA_EUROPE, AppMacro.COUNTRY_AREA_VERSION);
        assertEquals("127.0.0.2", storedTurnConfig().getString("turn_ip"));
        assertEquals(1234, storedTurnConfig().getInt("turn_port"));
        // not CN: the first launch goes straight to the main screen
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowAreaUtils.class, instrumentedPackages = "com.mobile.mainframe.main")
    public void networkAreaDifferentFromStoredAsksAndSwitches() throws Exception {
        world(TURN);
        AreaUtils.setArea(ctx, AreaUtils.AREA_AMARICA);
        // the network names Europe: the publish server resolves to the European one
        ShadowAreaUtils.dns.put(AreaUtils.SERVER_ADDRESS_PUBLISH, "127.0.0.9");
        ShadowAreaUtils.dns.put(AreaUtils.SERVER_ADDRESS_EUROPE, "127.0.0.9");
        // The controller is only created, not started or resumed. The area dialog appears from
        // create alone.
        ActivityController<MfrmWelcome> c = Robolectric.buildActivity(MfrmWelcome.class).create();
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, and no next screen is started while it is open.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(next(c));
        ((CheckBox) dialog.findViewById(R.id.check_dlg_area_notice)).setChecked(true);
        dialog.findViewById(R.id.dlg_switch).performClick();
        waitFor(() -> c.get().isFinishing(), 10000);
        assertEquals(AreaUtils.AREA_EUROPE, AreaUtils.getArea(ctx));
        assertEquals(AreaUtils.AREA_EUROPE, AppMacro.COUNTRY_AREA_VERSION);
        assertFalse(AreaUtils.shouldNotice(ctx));
        // The turn config served by the world is still fetched and saved after the switch.
        assertEquals("127.0.0.1", savedTurnConfig().getString("turn_ip"));
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstLaunchInChinaOpensGuideAndIsCountedOnlyWhenDestroyed() throws Exception {
        world(TURN);
        ActivityController<MfrmWelcome> c = welcome();
        waitFor(() -> c.get().isFinishing(), 10000);
        assertEquals(WelcomeActivity.class.getName(), next(c).getComponent().getClassName());
        // Finishing does not count the launch. The count goes from 0 to 1 only when the welcome
        // screen is destroyed.
        assertEquals(0, AreaUtils.startUpTimes(ctx));
        c.pause().stop().destroy();
        assertEquals(1, AreaUtils.startUpTimes(ctx));
    }

    @Test
    public void gesturePasswordOpensUnlockScreenFirst() throws Exception {
        world(TURN);
        // A stored pattern makes the unlock screen the next screen, ahead of the main screen.
        ctx.getSharedPreferences("pattern", 0).edit().putString("pattern", "0124").commit();
        ActivityController<MfrmWelcome> c = welcome();
        waitFor(() -> c.get().isFinishing(), 10000);
        assertEquals(MfrmGesturePasswordUnLockActivity.class.getName(), next(c).getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesToMainByTimerAndBackIsConsumed() throws Exception {
        world(TURN);
        // One counted launch makes this launch a later one, so the guide is skipped.
        AreaUtils.startUpTimesAdd(ctx);
        ActivityController<MfrmWelcome> c = welcome();
        // Back is consumed (true), yet the welcome screen still leaves by its timer.
        assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> c.get().isFinishing(), 10000);
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
    }
}
