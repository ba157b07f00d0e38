/*
 * Tests the remote setting menu and the screens it opens, and holds the open, clickRow and
 * nextHost helpers that the other test classes import. The menu reads device switches and shows
 * rows by device type and firmware date. Clicking a switch row writes that switch under its
 * command id. Renaming runs menu to channel list to channel configuration, or straight to the
 * configuration on a one-channel device. Each result is handed back up the chain with
 * receiveResult, and the menu's host must then carry the new caption. One test checks that a
 * RESULT_OK from the alert plan screen, which has a similar shape, leaves the caption alone.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.mobile.device.remotesetting.alertball.MfrmAlertPlanSelectController;

import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The "Host" extra is the only input, and setup() starts the menu's device reads.
     */
    static MfrmRemoteSettingMenuController open(Host host) {
        Intent intent = new Intent();
        intent.putExtra("Host", host);
        return Robolectric.buildActivity(MfrmRemoteSettingMenuController.class, intent).setup().get();
    }

    static boolean shown(MfrmRemoteSettingMenuController menu, int id) {
        return menu.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A smart camera's menu reads its switches and writes them with their command ids. */
    @Test
    public void smartCameraSwitchesReadAndWritten() throws Exception {
        // The smart camera config seeds commands 2, 18 and 61 on channel 0 and a linkage entry
        // "26/1" whose LinkInfo names the tone "Bell".
        Host host = logon(tmp.getRoot(), device(2, "20180101",
                "{\"2\":{\"enabled\":1},\"18\":{\"enable\":0,\"para_type\":7},\"61\":{\"ledcnt\":2,\"ledvalue\":[100,0]},"
                        + "\"26/1\":{\"alarm_enable\":1,\"alarm_type\":1,\"disarm_enable\":0,\"temp_up\":0,"
                        + "\"LinkInfo\":[{\"type\":4,\"id\":2,\"enable\":1,\"name\":\"Bell\"}],"
                        + "\"time_seg\":{\"start_hour\":0,\"start_minute\":0,\"start_second\":0,\"stop_hour\":23,"
                        + "\"stop_minute\":59,\"stop_second\":59,\"day_list\":[1,1,1,1,1,1,1]}}}", "Cam"));
        final MfrmRemoteSettingMenuController menu = open(host);
        final CheckBox push = (CheckBox) menu.findViewById(R.id.cb_rs_alarm_push);
        final CheckBox light = (CheckBox) menu.findViewById(R.id.cb_rs_light);
        final TextView tone = (TextView) menu.findViewById(R.id.txt_rs_linkage_audio);
        // All three values load asynchronously. Push is on from "enabled":1, light is on because
        // ledvalue's first entry is 100, and the tone label takes the LinkInfo name.
        waitFor(() -> push.isChecked() && light.isChecked() && "Bell".equals(tone.getText().toString()), 5000);
        assertTrue(shown(menu, R.id.ll_rs_linkage) && shown(menu, R.id.txt_rs_format) && shown(menu, R.id.ll_rs_light)
                && shown(menu, R.id.ll_rs_infrared) && shown(menu, R.id.txt_rs_record));
        assertTrue(!shown(menu, R.id.txt_rs_audio) && !shown(menu, R.id.txt_rs_alert_plan) && !shown(menu, R.id.txt_rs_network));
        // The title is the host caption that logon sets, not a channel caption.
        assertEquals("Test device", ((TextView) menu.findViewById(R.id.txt_rs_menu_title)).getText().toString());

        menu.findViewById(R.id.ll_rs_alarm_push).performClick();
        waitFor(() -> !push.isChecked(), 5000);
        // The click only toggled the box, so this reads the device back to show that command 2 was
        // written with enabled 0.
        assertEquals(0, config(host, 2, 0).getInt("enabled"));

        menu.findViewById(R.id.ll_rs_light).performClick();
        waitFor(() -> !light.isChecked(), 5000);
        // Turning the light off zeroes the first LED value, so [100,0] becomes [0,0].
        assertEquals("[0,0]", config(host, 61, 0).getJSONArray("ledvalue").toString());

        final CheckBox infrared = (CheckBox) menu.findViewById(R.id.cb_rs_infrared);
        menu.findViewById(R.id.ll_rs_infrared).performClick();
        waitFor(infrared::isChecked, 5000);
        // Infrared starts at enable 0 under command 18 and is written as 1.
        assertEquals(1, config(host, 18, 0).getInt("enable"));
    }

    /** Clicks row position of the list screen's list. */
    static void clickRow(android.app.Activity screen, int position) {
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The row is started without a result, so the popped intent is a plain start and its Host
     * extra is what that screen receives.
     */
    static Host nextHost(MfrmRemoteSettingMenuController menu, int row) {
        menu.findViewById(row).performClick();
        return (Host) shadowOf(menu).getNextStartedActivity().getSerializableExtra("Host");
    }

    /** Channel list, then the channel's configuration: the new name is saved and comes back to the menu. */
    @Test
    public void channelRenamedThroughChannelList() throws Exception {
        // Device type 0 is the recorder. It has an old firmware date, an empty config and two
        // channels numbered 1 and 2.
        Host host = logon(tmp.getRoot(), device(0, "20170601", "{}", "Door", "Garden"));
        MfrmRemoteSettingMenuController menu = open(host);
        // No view changes once loading ends, so the test runs the looper for a fixed 800 ms
        // instead of waiting on a condition.
        run(800);
        assertTrue("firmware before 2017-09-07", !shown(menu, R.id.txt_rs_audio) && !shown(menu, R.id.txt_rs_alert_plan));
        assertTrue("a recorder records", shown(menu, R.id.txt_rs_record));
        menu.findViewById(R.id.txt_rs_channel).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(menu).getNextStartedActivityForResult();
        MfrmRemoteSettingChanneiListController list = Robolectric.buildActivity(MfrmRemoteSettingChanneiListController.class,
                toList.intent).setup().get();
        // Row 1 is the second channel, "Garden", as the name field shows.
        clickRow(list, 1);
        ShadowActivity.IntentForResult toConf = shadowOf(list).getNextStartedActivityForResult();
        MfrmRemoteSettingChannelConfigurationController conf = Robolectric.buildActivity(
                MfrmRemoteSettingChannelConfigurationController.class, toConf.intent).setup().get();
        android.widget.EditText name = (android.widget.EditText) conf.findViewById(R.id.edit_list_input);
        assertEquals("Garden", name.getText().toString());
        name.setText("Back yard");
        conf.findViewById(R.id.txt_list_ok).performClick();
        waitFor(conf::isFinishing, 5000);
        // the device and the host as stored and logged on (device list, live video, next start) have the name
        assertEquals("Back yard", config(host, 9, 2).getString("captionByte"));
        assertEquals("Back yard", com.mobile.wiget.business.BusinessController.getInstance().getHostById(host.getStrId())
                .getChannels().get(1).getStrCaption());
        assertEquals("Back yard", com.mobile.wiget.business.LogonController.getInstance().getHostById(host.getStrId())
                .getChannels().get(1).getStrCaption());
        // The results go back innermost first: configuration to list, then the list's back press
        // to the menu. That refreshes the menu's host before the next click.
        shadowOf(list).receiveResult(toConf.intent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
        list.findViewById(R.id.img_list_back).performClick();
        shadowOf(menu).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        menu.findViewById(R.id.txt_rs_channel).performClick();
        // The menu now hands out a host whose second channel is renamed and whose first is
        // untouched.
        Host renamed = (Host) shadowOf(menu).getNextStartedActivityForResult().intent.getSerializableExtra("Host");
        assertEquals("Back yard", renamed.getChannels().get(1).getStrCaption());
        assertEquals("Door", renamed.getChannels().get(0).getStrCaption());
        // the other setting screens get the host too
        assertEquals(host.getStrId(), nextHost(menu, R.id.txt_rs_system).getStrId());
        assertEquals(host.getStrId(), nextHost(menu, R.id.txt_rs_network).getStrId());
    }

    /**
     * A one-channel device: its configuration answers RESULT_OK with position and name; the alert plan
     * screen answers RESULT_OK too, with position and status, and must not rename the channel.
     */
    @Test
    public void singleChannelRenamedAndAlertPlanResultKeptApart() throws Exception {
        // The config holds alert and audio channel lists. Only the alert plan row is expected to
        // appear for this recorder.
        Host host = logon(tmp.getRoot(), device(0, "20180101", "{\"alertChannelList\":{\"state\":[1]},"
                + "\"audioChannelList\":{\"voice_upload\":[0],\"audio_format\":[0],\"package_format\":[0]}}", "Door"));
        final MfrmRemoteSettingMenuController menu = open(host);
        waitFor(() -> shown(menu, R.id.txt_rs_alert_plan), 5000);
        assertTrue(!shown(menu, R.id.txt_rs_audio) && !shown(menu, R.id.ll_rs_light) && !shown(menu, R.id.txt_rs_format));

        menu.findViewById(R.id.txt_rs_alert_plan).performClick();
        ShadowActivity.IntentForResult toPlan = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MfrmAlertPlanSelectController.class.getName(), toPlan.intent.getComponent().getClassName());
        // The plan screen is not run. Its RESULT_OK is faked with a position and a status, and
        // there is no name extra.
        Intent planResult = new Intent().putExtra("position", 0).putExtra("status", 1);
        shadowOf(menu).receiveResult(toPlan.intent, android.app.Activity.RESULT_OK, planResult);
        // With one channel, the channel row opens the configuration for a result directly. This is
        // where the caption is checked to still be "Door".
        menu.findViewById(R.id.txt_rs_channel).performClick();
        ShadowActivity.IntentForResult toConf = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("Door", ((Host) toConf.intent.getSerializableExtra("Host")).getChannels().get(0).getStrCaption());

        MfrmRemoteSettingChannelConfigurationController conf = Robolectric.buildActivity(
                MfrmRemoteSettingChannelConfigurationController.class, toConf.intent).setup().get();
        ((android.widget.EditText) conf.findViewById(R.id.edit_list_input)).setText("  ");
        conf.findViewById(R.id.txt_list_ok).performClick();
        // A name of only spaces is refused, and the screen stays open.
        assertTrue("an empty name is refused", !conf.isFinishing());
        ((android.widget.EditText) conf.findViewById(R.id.edit_list_input)).setText("Porch");
        conf.findViewById(R.id.txt_list_ok).performClick();
        waitFor(conf::isFinishing, 5000);
        // Delivering the rename result updates the menu's host, which the record row then passes
        // on with "Porch".
        shadowOf(menu).receiveResult(toConf.intent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
        assertEquals("Porch", nextHost(menu, R.id.txt_rs_record).getChannels().get(0).getStrCaption());
    }
}
