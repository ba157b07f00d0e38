/*
 * Robolectric tests for a camera's alarm tone screens: listing, auditioning, renaming, deleting
 * and choosing tones, recording a new one, and the cap on how many may exist. Each test logs on to
 * a device built by camera() from record() strings, opens the remote-setting menu, and reaches the
 * tone manager through openManage. openManage also keeps the for-result request in toManage for
 * the later answer call that hands the manager's result back to the menu. Dialog steps go through
 * longPress and then typeAndConfirm. Outcomes are checked both on the rows, via rows, and on the
 * device's own lists read back with recordings and config.
 */
package com.mobile.device.remotesetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.MfrmSmartAudioManageController;
import com.mobile.device.remotesetting.smartcamera.MfrmSmartAudioRecordController;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.device.remotesetting.RecordModeTest.answer;
import static com.mobile.device.remotesetting.RecordModeTest.start;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static com.mobile.device.remotesetting.SpeechUploadTest.names;
import static com.mobile.device.remotesetting.SpeechUploadTest.recordings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartAudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the device description: config entry "26/1" holds an enabled alarm linked to tone id
     * 1 named Bell, active all day on all seven days. records is spliced unchanged into the
     * audioRecordings array, so it must be empty or comma-joined record() strings.
     */
    static String camera(String records) {
        return device(2, "20180101", "{\"26/1\":{\"alarm_enable\":1,\"alarm_type\":1,\"disarm_enable\":0,\"temp_up\":0,"
                + "\"LinkInfo\":[{\"type\":4,\"id\":1,\"enable\":1,\"name\":\"Bell\"}],\"time_seg\":{\"start_hour\":0,"
                + "\"start_minute\":0,\"start_second\":0,\"stop_hour\":23,\"stop_minute\":59,\"stop_second\":59,"
                + "\"day_list\":[1,1,1,1,1,1,1]}},\"audioRecordings\":{\"records\":[" + records + "]}}", "Cam");
    }

    /**
     * One recording as JSON with recording_type 1; name is inserted without escaping, so it must
     * hold no quote or backslash.
     */
    static String record(String name, int id) {
        return "{\"audio_name\":\"" + name + "\",\"recording_type\":1,\"audio_id\":" + id + "}";
    }

    static ListView list(MfrmSmartAudioManageController manage) {
        return (ListView) manage.findViewById(R.id.lv_audio_manage);
    }

    /**
     * Builds every row afresh from the adapter, with no recycled view, so the result follows the
     * adapter's current data rather than what is laid out. Each name is followed by ';', so the
     * no-tone row, Bell and Dog give the no-tone text then ";Bell;Dog;". An empty adapter gives
     * "".
     */
    static String rows(MfrmSmartAudioManageController manage) {
        StringBuilder b = new StringBuilder();
        ListView list = list(manage);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            b.append(((TextView) v.findViewById(R.id.txt_audio_name)).getText()).append(';');
        }
        return b.toString();
    }

    /** Long-presses row position and picks rename (0) or delete (1). */
    static void longPress(MfrmSmartAudioManageController manage, int position, int item) {
        ListView list = list(manage);
        // Calls the long-click listener directly, with a new row view and an id equal to position;
        // the next step expects this to have opened an AlertDialog synchronously as the latest
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    static void typeAndConfirm(String text) {
        // Expects the latest dialog to be an AlertDialog whose custom view is the EditText;
        // anything else fails with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the confirm handler runs before the caller
        // checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Set by openManage and passed to answer so the manager's result reaches the menu; a test must
     * call openManage first.
     */
    ShadowActivity.IntentForResult toManage;

    MfrmSmartAudioManageController openManage(final MfrmRemoteSettingMenuController menu, final String tone) throws Exception {
        // Waits until the menu shows the expected current tone, so the menu's config has arrived
        // before the linkage row is clicked.
        waitFor(() -> tone.equals(((TextView) menu.findViewById(R.id.txt_rs_linkage_audio)).getText().toString()), 5000);
        menu.findViewById(R.id.ll_rs_linkage).performClick();
        toManage = shadowOf(menu).getNextStartedActivityForResult();
        final MfrmSmartAudioManageController manage = start(MfrmSmartAudioManageController.class, toManage.intent);
        // The list adapter appears only after the tone list is read, so rows and longPress are
        // used only after this wait.
        waitFor(() -> list(manage).getAdapter() != null, 5000);
        return manage;
    }

    /** The tone list read, a tone auditioned and renamed, then chosen as the alarm's sound. */
    @Test
    public void toneRenamedAndChosen() throws Exception {
        // Bell is id 1 and is the alarm's link; Dog is id 2.
        Host host = logon(tmp.getRoot(), camera(record("Bell", 1) + "," + record("Dog", 2)));
        final MfrmRemoteSettingMenuController menu = open(host);
        final MfrmSmartAudioManageController manage = openManage(menu, "Bell");
        // Row 0 is the no-tone entry from the string resource, and the recordings follow in device
        // order.
        assertEquals(manage.getString(R.string.audioRecordNoeTone) + ";Bell;Dog;", rows(manage));

        // Row 2 is Dog; auditioning it must not raise the failure toast.
        list(manage).getAdapter().getView(2, null, list(manage)).findViewById(R.id.rl_audition_sound).performClick();
        run(300);
        assertTrue(!ShadowToast.showedToast(manage.getString(R.string.audioAuditionFail)));

        // Long-presses Dog and picks item 0 (rename), so it becomes Bark both on screen and on the
        // device.
        longPress(manage, 2, 0);
        typeAndConfirm("Bark");
        waitFor(() -> rows(manage).endsWith(";Bark;"), 5000);
        assertTrue(names(recordings(host)).contains("Bark;"));

        // Picking row 2 (Bark, id 2) and saving must rewrite the alarm's first link with that name
        // and id, enabled.
        list(manage).performItemClick(null, 2, 2);
        manage.findViewById(R.id.btn_audio_manage_save).performClick();
        waitFor(manage::isFinishing, 5000);
        JSONObject link = config(host, 26, 1).getJSONArray("LinkInfo").getJSONObject(0);
        assertEquals("Bark", link.getString("name"));
        assertEquals(2, link.getInt("id"));
        assertEquals(1, link.getInt("enable"));
        answer(menu, toManage, manage);
        assertEquals("Bark", ((TextView) menu.findViewById(R.id.txt_rs_linkage_audio)).getText().toString());
    }

    /**
     * A tone recorded, named and uploaded is added to the device, with an id above those present; deleting the
     * current tone saves "no tone" on back.
     */
    @Test
    public void toneAddedThenCurrentToneDeleted() throws Exception {
        // Only Bell exists, with id 2, so the new tone is expected to get id 3, one above the
        // highest id present.
        Host host = logon(tmp.getRoot(), camera(record("Bell", 2)));
        final MfrmRemoteSettingMenuController menu = open(host);
        final MfrmSmartAudioManageController manage = openManage(menu, "Bell");
        manage.findViewById(R.id.txt_audio_manage_add).performClick();
        ShadowActivity.IntentForResult toRecord = shadowOf(manage).getNextStartedActivityForResult();
        final MfrmSmartAudioRecordController recorder = start(MfrmSmartAudioRecordController.class, toRecord.intent);
        // Two presses of the record button start and stop a recording, after which the naming
        // dialog opens.
        recorder.findViewById(R.id.btn_audio_record).performClick();
        run(300);
        recorder.findViewById(R.id.btn_audio_record).performClick();
        // Bell already exists, so this name is refused with a toast and the recording is made
        // again.
        typeAndConfirm("Bell");
        assertTrue(ShadowToast.showedToast(recorder.getString(R.string.remotesetting_audio_name_exists)));
        recorder.findViewById(R.id.btn_audio_record).performClick();
        run(300);
        recorder.findViewById(R.id.btn_audio_record).performClick();
        typeAndConfirm("Knock");
        waitFor(recorder::isFinishing, 8000);
        answer(manage, toRecord, recorder);
        // Once the result returns, Knock follows Bell, and on the device it sits at index 1 with
        // audio_id 3.
        waitFor(() -> rows(manage).endsWith(";Bell;Knock;"), 5000);
        assertEquals(3, recordings(host).getJSONObject(1).getInt("audio_id"));

        // Row 1 is Bell, the tone the alarm links to; item 1 deletes it.
        longPress(manage, 1, 1);
        waitFor(() -> !rows(manage).contains("Bell"), 5000);
        assertEquals("Knock;", names(recordings(host)));
        // Going back with the linked tone deleted must save the link with enable 0, and the menu
        // must then show the no-tone text.
        manage.findViewById(R.id.img_audio_manage_back).performClick();
        waitFor(manage::isFinishing, 5000);
        JSONObject link = config(host, 26, 1).getJSONArray("LinkInfo").getJSONObject(0);
        assertEquals(0, link.getInt("enable"));
        answer(menu, toManage, manage);
        assertEquals(manage.getString(R.string.audioRecordNoeTone), ((TextView) menu.findViewById(R.id.txt_rs_linkage_audio)).getText().toString());
    }

    /** Eight rows (no tone and seven recordings) is the most: adding is refused. */
    @Test
    public void eightTonesAtMost() throws Exception {
        // Builds T1 to T7 with ids 1 to 7, comma-joined with no leading comma because i == 1 adds
        // "".
        StringBuilder records = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            records.append(i == 1 ? "" : ",").append(record("T" + i, i));
        }
        Host host = logon(tmp.getRoot(), camera(records.toString()));
        MfrmSmartAudioManageController manage = openManage(open(host), "Bell");
        // Seven recordings plus the no-tone row give the eight-row maximum.
        assertEquals(8, list(manage).getAdapter().getCount());
        manage.findViewById(R.id.txt_audio_manage_add).performClick();
        // Add must start no activity and must show the too-many toast instead.
        assertNull(shadowOf(manage).getNextStartedActivityForResult());
        assertTrue(ShadowToast.showedToast(manage.getString(R.string.audioToneTooMany)));
    }
}

