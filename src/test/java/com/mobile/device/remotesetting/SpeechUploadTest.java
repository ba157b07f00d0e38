/*
 * Robolectric tests for alert voice prompts: recording a prompt, uploading the recorded file to
 * the web service and adding it to the device, and the sync screen that picks more channels for
 * it. names and recordings are shared with SmartAudioTest. recordings asks the device through
 * sdkGetAudioRecordingList and returns its "records" array, and names flattens that array into
 * "a;b;" text. record drives the recorder's start and stop before each upload or sync.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.alertball.MfrmAlertPlanChannelController;
import com.mobile.device.remotesetting.alertball.MfrmRecorderController;
import com.mobile.device.remotesetting.alertball.MfrmSpeechListController;
import com.mobile.device.remotesetting.alertball.MfrmSynchronizeController;
import com.mobile.jni.WebServiceStandIn;
import com.mobile.wiget.business.BusinessController;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static com.mobile.device.remotesetting.AlertPlanTest.NVR;
import static com.mobile.device.remotesetting.RecordModeTest.answer;
import static com.mobile.device.remotesetting.RecordModeTest.start;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.clickRow;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.shown;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Appends each audio_name followed by ';', so Bell then Knock gives "Bell;Knock;"; an empty
     * array gives "".
     */
    static String names(JSONArray records) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < records.length(); i++) {
            b.append(records.getJSONObject(i).getString("audio_name")).append(';');
        }
        return b.toString();
    }

    static JSONArray recordings(Host host) throws Exception {
        return ask(host, (fd, cb) -> BusinessController.getInstance().sdkGetAudioRecordingList(fd, cb)).getJSONArray("records");
    }

    /** Records for a while and stops; the play, upload and sync buttons appear. */
    static void record(MfrmRecorderController recorder) throws Exception {
        // Two presses start and stop recording; the upload button becoming visible shows that the
        // recording ended.
        recorder.findViewById(R.id.img_recorder_recorder).performClick();
        run(400);
        recorder.findViewById(R.id.img_recorder_recorder).performClick();
        assertTrue(shown(recorder, R.id.img_recorder_upload));
    }

    /**
     * A method declared in the class shadows the static import of RemoteSettingMenuTest.shown.
     * Unqualified calls here therefore use this one, and the menu version must be named in full.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    /** A voice channel, a prompt slot, a recording uploaded to the web stand-in and added to the device. */
    @Test
    public void recordedPromptUploadedAndAdded() throws Exception {
        // An NVR config with three channels: Door, Hall and Yard.
        Host host = logon(tmp.getRoot(), device(0, "20180101", "{" + NVR + "}", "Door", "Hall", "Yard"));
        final MfrmRemoteSettingMenuController menu = open(host);
        waitFor(() -> RemoteSettingMenuTest.shown(menu, R.id.txt_rs_audio), 5000);
        menu.findViewById(R.id.txt_rs_audio).performClick();
        Activity channels = start(MfrmAlertPlanChannelController.class, shadowOf(menu).getNextStartedActivity());
        ListView list = (ListView) channels.findViewById(R.id.lv_alert_channel);
        // The channel list is expected to hold two rows, and picking row 1 must lead to Yard.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity speeches = start(MfrmSpeechListController.class, shadowOf(channels).getNextStartedActivity());
        // Row 2 of the speech list; the later check looks for a device recording named 2, matching
        // this row.
        clickRow(speeches, 2);
        Intent toRecorder = shadowOf(speeches).getNextStartedActivity();
        // The recorder receives the whole channel list plus an index, and the channel at that
        // index must be Yard.
        assertEquals("Yard", ((List<Channel>) toRecorder.getSerializableExtra("channels")).get(toRecorder.getIntExtra("channelPosition", -1)).getStrCaption());
        final MfrmRecorderController recorder = start(MfrmRecorderController.class, toRecorder);

        // Whole seconds taken before recording, so the search below covers every second in which
        // the upload could be named.
        long from = System.currentTimeMillis() / 1000;
        record(recorder);
        recorder.findViewById(R.id.img_recorder_upload).performClick();
        waitFor(recorder::isFinishing, 8000);
        assertTrue(names(recordings(host)).contains("2;"));
        byte[] uploaded = null;
        // Tries "t.box" for each second t from the start until now, stopping at the first file
        // found.
        for (long t = from; uploaded == null && t <= System.currentTimeMillis() / 1000; t++) {
            uploaded = WebServiceStandIn.getUploadedFile(t + ".box");
        }
        assertNotNull(uploaded);
        // The uploaded bytes must be exactly as long as the local temp recording.
        assertEquals(new File(AppMacro.RECORDFILE_PATH + "speech.temp").length(), uploaded.length);
    }

    /** Sync picks more channels: the list comes back with result 1 and the prompt goes to the device. */
    @Test
    public void synchronizeReturnsTickedChannels() throws Exception {
        Host host = logon(tmp.getRoot(), device(0, "20180101", "{" + NVR + "}", "Door", "Hall", "Yard"));
        // Builds the recorder intent directly with the host, all channels, channel 0 and speech
        // slot "3" as a string; the device list must later hold "3".
        Intent intent = new Intent().putExtra("host", host).putExtra("channels", (java.io.Serializable) host.getChannels())
                .putExtra("channelPosition", 0).putExtra("speechListPosition", "3");
        final MfrmRecorderController recorder = start(MfrmRecorderController.class, intent);
        record(recorder);
        recorder.findViewById(R.id.img_recorder_sync).performClick();
        // Sync is started for result, so answer can later return the picked list to the recorder.
        ShadowActivity.IntentForResult toSync = shadowOf(recorder).getNextStartedActivityForResult();
        Activity sync = start(MfrmSynchronizeController.class, toSync.intent);
        clickRow(sync, 2);
        sync.findViewById(R.id.txt_list_ok).performClick();
        // OK returns result code 1, with "list" holding two channels and Yard second.
        assertEquals(1, shadowOf(sync).getResultCode());
        List<Channel> picked = (List<Channel>) shadowOf(sync).getResultIntent().getSerializableExtra("list");
        assertEquals(2, picked.size());
        assertEquals("Yard", picked.get(1).getStrCaption());
        answer(recorder, toSync, sync);
        // After the result is returned, the recorder must close within 8 s and the device list
        // must include 3.
        waitFor(recorder::isFinishing, 8000);
        assertTrue(names(recordings(host)).contains("3;"));
    }
}
