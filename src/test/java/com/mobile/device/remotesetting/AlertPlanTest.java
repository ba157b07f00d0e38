/*
 * Tests the alarm guard and alarm plan screens of remote settings against a device built by
 * RemoteSettingWorld. Screens are opened and answered with helpers from RemoteSettingMenuTest and
 * RecordModeTest. Each change is checked twice: through the rows the UI shows, and by querying the
 * device (guard with command 63, ask for one channel's alert config). The first test reaches the
 * channel screen from the settings menu. The second starts it directly with the first two
 * channels.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.AlertPlanChannelsStatus;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.alertball.MfrmAlertPlanChannelController;
import com.mobile.device.remotesetting.alertball.MfrmAlertPlanSelectController;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.mobile.device.remotesetting.RecordModeTest.answer;
import static com.mobile.device.remotesetting.RecordModeTest.start;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.shown;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertPlanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three-channel device fragment: alertChannelList state [1,1,0], audio lists, and guard
     * [0,1,0] for channels 1 to 3. The second test replaces the guard array, the only "[0,1,0]" in
     * the string, with "[1,1,0]".
     */
    static final String NVR = "\"alertChannelList\":{\"state\":[1,1,0]},"
            + "\"audioChannelList\":{\"voice_upload\":[1,0,1],\"audio_format\":[0,0,0],\"package_format\":[0,0,0]},\"guard\":[0,1,0]";

    /**
     * Builds the row's view from the adapter with no view to reuse and returns "title:detail",
     * e.g. "Hall:" followed by the armed string.
     */
    static String row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lv_alert_channel);
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.txt_plan_title)).getText() + ":" + ((TextView) v.findViewById(R.id.txt_plan_detail)).getText();
    }

    /** The device's guard states of channels 1..n (cmd 63). */
    static String guard(Host host, int... chn) throws Exception {
        AlertPlanChannelsStatus asked = new AlertPlanChannelsStatus();
        asked.setChn_list(chn);
        return config(host, 63, 0, asked).getJSONArray("statelist").toString();
    }

    /** Per-channel guard status, one-key guard, then one channel's plan edited and uploaded. */
    @Test
    public void guardAllThenEditPlan() throws Exception {
        // Channel 0's plan config starts with plan_list [1,7], model_type [0,0] and select_index
        // 1. These are the values the save below is compared against.
        Host host = logon(tmp.getRoot(), device(0, "20180101", "{" + NVR + ",\"alertChannelConfig/0\":{\"enable\":1,\"count\":2,"
                + "\"plan_list\":[1,7],\"model_type\":[0,0],\"setenable\":[1,1],\"select_index\":1}}", "Door", "Hall", "Yard"));
        final MfrmRemoteSettingMenuController menu = open(host);
        waitFor(() -> shown(menu, R.id.txt_rs_alert_plan), 5000);
        menu.findViewById(R.id.txt_rs_alert_plan).performClick();
        // The menu click starts the channel screen, and start builds it from the intent that click
        // launched.
        final MfrmAlertPlanChannelController channels = start(MfrmAlertPlanChannelController.class, shadowOf(menu).getNextStartedActivity());
        final String armed = channels.getString(R.string.remotesetting_alert_armed);
        final String disarmed = channels.getString(R.string.remotesetting_alert_disarmed);
        // Rows follow the guard array: Door is disarmed and Hall armed. Only two rows are listed
        // for the device's three channel names.
        waitFor(() -> row(channels, 1).equals("Hall:" + armed), 5000);
        assertEquals("Door:" + disarmed, row(channels, 0));
        assertEquals(2, ((ListView) channels.findViewById(R.id.lv_alert_channel)).getAdapter().getCount());

        // Protect-all arms both listed rows. Yard has no row and stays 0 on the device, hence
        // "[1,1,0]".
        channels.findViewById(R.id.btn_alert_channel_protect_all).performClick();
        waitFor(() -> row(channels, 0).equals("Door:" + armed), 5000);
        assertEquals("[1,1,0]", guard(host, 1, 2, 3));

        ListView list = (ListView) channels.findViewById(R.id.lv_alert_channel);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The plan screen is started for a result. toPlan keeps the request so that answer can
        // return the result to the channel screen.
        ShadowActivity.IntentForResult toPlan = shadowOf(channels).getNextStartedActivityForResult();
        final MfrmAlertPlanSelectController plan = start(MfrmAlertPlanSelectController.class, toPlan.intent);
        final ExpandableListView groups = (ExpandableListView) plan.findViewById(R.id.expandablelistview);
        waitFor(() -> groups.getExpandableListAdapter() != null, 5000);
        // Clicking group 1 and then its child 1 changes what save uploads: select_index goes from
        // 1 to 2 and the second model_type from 0 to 1, while plan_list stays [1,7].
        groups.performItemClick(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        groups.performItemClick(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        plan.findViewById(R.id.btn_save).performClick();
        waitFor(plan::isFinishing, 5000);
        // Reads channel 0's alert config back from the device through the SDK call.
        JSONObject stored = ask(host, (fd, cb) -> com.mobile.wiget.business.BusinessController.getInstance().sdkGetAlertChannelConfig(fd, 0, cb));
        assertEquals(2, stored.getInt("select_index"));
        assertEquals("[0,1]", stored.getJSONArray("model_type").toString());
        assertEquals("[1,7]", stored.getJSONArray("plan_list").toString());
        answer(channels, toPlan, plan);
        // For the enabled plan, the result intent carries status 1.
        assertEquals(1, shadowOf(plan).getResultIntent().getIntExtra("status", -1));
    }

    /**
     * Select mode disarms only the ticked channel; in the plan screen a switched-off plan swallows plan
     * clicks and is uploaded switched off, which the channel list shows.
     */
    @Test
    public void tickedChannelDisarmedAndPlanSwitchedOff() throws Exception {
        // The device is armed on Door and Hall, and this time the plan config is for channel 1.
        Host host = logon(tmp.getRoot(), device(0, "20180101", "{" + NVR.replace("[0,1,0]", "[1,1,0]")
                + ",\"alertChannelConfig/1\":{\"enable\":1,\"count\":2,\"plan_list\":[1,2],\"model_type\":[0,0],"
                + "\"setenable\":[1,1],\"select_index\":1}}", "Door", "Hall", "Yard"));
        // Starts the channel screen directly with fromFlag 0 and the first two channels, not
        // through the menu.
        android.content.Intent intent = new android.content.Intent().putExtra("Host", host).putExtra("fromFlag", 0)
                .putExtra("channel", new java.util.ArrayList<>(host.getChannels().subList(0, 2)));
        final MfrmAlertPlanChannelController channels = start(MfrmAlertPlanChannelController.class, intent);
        final String armed = channels.getString(R.string.remotesetting_alert_armed);
        final String disarmed = channels.getString(R.string.remotesetting_alert_disarmed);
        waitFor(() -> row(channels, 0).equals("Door:" + armed) && row(channels, 1).equals("Hall:" + armed), 5000);
        // Select mode ticks row 1 only, so removal disarms Hall alone, and the device reads back
        // "[1,0,0]".
        channels.findViewById(R.id.btn_alert_channel_select).performClick();
        ListView list = (ListView) channels.findViewById(R.id.lv_alert_channel);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        channels.findViewById(R.id.btn_alert_channel_removal).performClick();
        waitFor(() -> row(channels, 1).equals("Hall:" + disarmed), 5000);
        assertEquals("Door:" + armed, row(channels, 0));
        assertEquals("[1,0,0]", guard(host, 1, 2, 3));

        // After the removal, a click on row 1 opens the plan screen for Hall and records the
        // request for its result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowActivity.IntentForResult toPlan = shadowOf(channels).getNextStartedActivityForResult();
        final MfrmAlertPlanSelectController plan = start(MfrmAlertPlanSelectController.class, toPlan.intent);
        final ExpandableListView groups = (ExpandableListView) plan.findViewById(R.id.expandablelistview);
        waitFor(() -> groups.getExpandableListAdapter() != null, 5000);
        // With the plan switched off, the group click is ignored, so select_index stays 1 and
        // enable is uploaded as 0.
        plan.findViewById(R.id.rl_alert_plan_switch_state).performClick();
        groups.performItemClick(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        plan.findViewById(R.id.btn_save).performClick();
        waitFor(plan::isFinishing, 5000);
        JSONObject stored = ask(host, (fd, cb) -> com.mobile.wiget.business.BusinessController.getInstance().sdkGetAlertChannelConfig(fd, 1, cb));
        assertEquals(0, stored.getInt("enable"));
        assertEquals(1, stored.getInt("select_index"));
        answer(channels, toPlan, plan);
        // The result reports status 0 for the switched-off plan and position 1 for the row it was
        // opened from.
        assertEquals(0, shadowOf(plan).getResultIntent().getIntExtra("status", -1));
        assertEquals(1, shadowOf(plan).getResultIntent().getIntExtra("position", -1));
    }
}
