/*
 * Drives the record schedule screen end to end on a simulated device. Each test logs a host on,
 * reaches the record mode screen through the menu and channel list or by a direct intent, and
 * waits on the main looper until the schedule loads. It then edits, copies or switches values and
 * checks the device's stored answers. Child screens are started from the intents the parent
 * queued, and their results go back through answer, so a child must set its result before answer
 * is called.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.device.remotesetting.RemoteSettingMenuTest.clickRow;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fragment has no outer braces, so callers wrap it in braces. The key "33/1" is the
     * command and channel that config(host, 33, 1) reads. It holds one day with one enabled rule
     * from 28800 to 43200 seconds, which the screen shows as 08:00-12:00 (28800 / 3600 = 8, 43200
     * / 3600 = 12), and a storage_time of 7.
     */
    static final String SCHEDULE = "\"33/1\":{\"storage_time\":7,\"time_record\":[{\"rec_rule\":[{\"enable\":1,\"mode\":1,"
            + "\"start_time\":28800,\"end_time\":43200}]}]}";

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * its load has begun when it is returned.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the screen's result to the caller as the request it was started for. */
    static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity screen) {
        // The result code and intent are read from the child at call time, so the child's save or
        // pick click must come first. The result is matched to the caller by the request intent.
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The menu's record row, a channel, its schedule read; a period typed for Monday, copied to
     * Tuesday and saved; the storage time picked; alarm recording switched (smart camera).
     */
    @Test
    public void scheduleReadEditedCopiedAndSaved() throws Exception {
        // Device type 2 is the smart camera named in the Javadoc. Its config adds "46/1" with
        // enable 0, so alarm recording starts off.
        Host host = logon(tmp.getRoot(), device(2, "20180101", "{" + SCHEDULE + ",\"46/1\":{\"enable\":0}}", "Cam"));
        MfrmRemoteSettingMenuController menu = open(host);
        menu.findViewById(R.id.txt_rs_record).performClick();
        // getNextStartedActivity removes the intent from the queue, so each click is read once.
        Activity channels = start(MfrmRemoteSettingRecordConfigurationController.class, shadowOf(menu).getNextStartedActivity());
        clickRow(channels, 0);
        final MfrmRemoteSettingRecordModeConfigurationController mode = start(MfrmRemoteSettingRecordModeConfigurationController.class,
                shadowOf(channels).getNextStartedActivity());
        final EditText period1 = (EditText) mode.findViewById(R.id.edit_rm_period_1);
        // The schedule is read asynchronously, and waitFor pumps the main looper until the first
        // period shows the loaded rule or 5 s pass.
        waitFor(() -> "08:00-12:00".equals(period1.getText().toString()), 5000);
        assertEquals("Cam", ((TextView) mode.findViewById(R.id.txt_rm_title)).getText().toString());

        // The edited period is only on screen here and reaches the device on the later save.
        period1.setText("09:30-10:00");
        mode.findViewById(R.id.txt_rm_copy_to).performClick();
        ShadowActivity.IntentForResult toCopy = shadowOf(mode).getNextStartedActivityForResult();
        Activity copy = start(MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class, toCopy.intent);
        copy.findViewById(R.id.rl_remote_setting_record_mode_copyto_tuesday).performClick();
        copy.findViewById(R.id.btn_remote_setting_record_mode_save).performClick();
        // This is delivered after the copy screen's save click, which sets its result. Without
        // that, the mode screen would receive no copy targets.
        answer(mode, toCopy, copy);

        mode.findViewById(R.id.txt_rm_storage_time).performClick();
        ShadowActivity.IntentForResult toStorage = shadowOf(mode).getNextStartedActivityForResult();
        Activity storage = start(MdlgRemoteSettingRecordModeStorageTime.class, toStorage.intent);
        // The check below only requires that the storage label contains "7" after row 2 is picked.
        clickRow(storage, 2);
        answer(mode, toStorage, storage);
        assertTrue(((TextView) mode.findViewById(R.id.txt_rm_storage_time)).getText().toString().contains("7"));

        mode.findViewById(R.id.txt_rm_save).performClick();
        // The wait ends when day index 1 (Tuesday) holds the typed start: 9 * 3600 + 30 * 60 =
        // 34200. A JSON error while the answer lacks that shape counts as "not yet".
        waitFor(() -> {
            try {
                return config(host, 33, 1).getJSONArray("time_record").getJSONObject(1).getJSONArray("rec_rule")
                        .getJSONObject(0).getInt("start_time") == 34200;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        JSONArray week = config(host, 33, 1).getJSONArray("time_record");
        // Days 0 and 1 both end at 10:00 = 36000, which shows that Monday's edit and its copy were
        // saved together.
        for (int day = 0; day < 2; day++) {
            JSONObject rule = week.getJSONObject(day).getJSONArray("rec_rule").getJSONObject(0);
            assertEquals(36000, rule.getInt("end_time"));
            assertEquals(1, rule.getInt("enable"));
        }
        // Day 2 was not a copy target, so its rule is written disabled.
        assertEquals(0, week.getJSONObject(2).getJSONArray("rec_rule").getJSONObject(0).getInt("enable"));

        // Tuesday picked in the week select shows the copied period
        mode.findViewById(R.id.txt_rm_week).performClick();
        // The week select screen is started for a result like the copy and storage screens, and
        // this is the request to answer.
        ShadowActivity.IntentForResult toWeek = shadowOf(mode).getNextStartedActivityForResult();
        Activity weekSelect = start(MfrmRemoteSettingRecordModeConfigrationWeekSelect.class, toWeek.intent);
        weekSelect.findViewById(R.id.ll_remote_setting_record_mode_tuesday).performClick();
        answer(mode, toWeek, weekSelect);
        // Picking Tuesday reloads the period fields from that day's rule, which holds the copied
        // 09:30-10:00.
        assertEquals("09:30-10:00", period1.getText().toString());

        final CheckBox alarmRecord = (CheckBox) mode.findViewById(R.id.cb_rm_alarm_record);
        assertTrue(!alarmRecord.isChecked());
        // The alarm record switch writes at once without the save row, so the wait polls command
        // 46 on channel 1 for enable 1.
        mode.findViewById(R.id.ll_rm_alarm_record).performClick();
        waitFor(() -> {
            try {
                return config(host, 46, 1).getInt("enable") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertTrue(alarmRecord.isChecked());
    }

    /**
     * This skips the menu and channel list by passing the same "Host" and "position" extras the
     * list would send.
     */
    static MfrmRemoteSettingRecordModeConfigurationController openMode(Host host, int position) {
        Intent intent = new Intent().putExtra("Host", host).putExtra("position", position);
        return start(MfrmRemoteSettingRecordModeConfigurationController.class, intent);
    }

    /**
     * An IP camera is always channel 1, whatever channel was picked; the all-day switch saves at once;
     * a malformed period is refused; a failed read closes the screen.
     */
    @Test
    public void ipCameraChannelAllDayAndBadInput() throws Exception {
        // Device type 1 is the IP camera in the Javadoc. It has two captions, but its schedule
        // exists only under channel 1.
        Host host = logon(tmp.getRoot(), device(1, "20180101", "{" + SCHEDULE + "}", "A", "B"));
        final MfrmRemoteSettingRecordModeConfigurationController mode = openMode(host, 1);
        final EditText period1 = (EditText) mode.findViewById(R.id.edit_rm_period_1);
        waitFor(() -> "08:00-12:00".equals(period1.getText().toString()), 5000);
        // Alarm recording is offered only on the smart camera, so its row is not visible here.
        assertTrue(mode.findViewById(R.id.ll_rm_alarm_record).getVisibility() != android.view.View.VISIBLE);

        // An hour of 25 is out of range. The save is refused with a toast and nothing is written.
        period1.setText("25:00-26:00");
        mode.findViewById(R.id.txt_rm_save).performClick();
        assertTrue(ShadowToast.showedToast(mode.getString(R.string.remotesetting_record_period_wrong)));
        ShadowToast.reset();
        // A minute of 75 is refused the same way. The toast record is reset first so this check
        // proves a second toast.
        period1.setText("08:00-08:75");
        mode.findViewById(R.id.txt_rm_save).performClick();
        assertTrue(ShadowToast.showedToast(mode.getString(R.string.remotesetting_record_period_wrong)));

        mode.findViewById(R.id.ll_rm_all_day).performClick();
        // All day is written on the click. The wait ends when all 7 days are present and day 6
        // ends at 86400, the full day in seconds.
        waitFor(() -> {
            try {
                JSONArray week = config(host, 33, 1).getJSONArray("time_record");
                return week.length() == 7 && week.getJSONObject(6).getJSONArray("rec_rule").getJSONObject(0).getInt("end_time") == 86400;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertTrue(((CheckBox) mode.findViewById(R.id.cb_rm_all_day)).isChecked());
        // The stored schedule gains task_enable 0, a key the original schedule did not have.
        assertEquals(0, config(host, 33, 1).getInt("task_enable"));

        // With an empty config there is no schedule to read, so the screen is expected to finish
        // itself after the read fails.
        Host other = logon(tmp.getRoot(), device(0, "20180101", "{}", "A"));
        final MfrmRemoteSettingRecordModeConfigurationController failed = openMode(other, 0);
        waitFor(failed::isFinishing, 5000);
    }
}
