/*
 * Drives the alarm remote-play screen in Robolectric against the shared AlarmWorld. Each test
 * builds an Alarm the way the detail screen hands it on and launches MfrmAlarmRemotePlayController
 * with it. It then pumps the main looper in real time through AlarmWorld.waitFor and run while
 * playback advances asynchronously. Assertions read the bottom-bar labels, the visible TextViews
 * on the playback window, the time shaft, toasts and the record files BusinessController keeps.
 * close tears the activity down after each test so the next one opens a fresh player.
 */
package com.mobile.device.alarm;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.wiget.business.BusinessController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.mobile.device.alarm.AlarmWorld.TODAY;
import static com.mobile.device.alarm.AlarmWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm playback (from the alarm detail): the alarm's window of the recording, its controls, capture and record. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPlaybackTest {
    private ActivityController<MfrmAlarmRemotePlayController> play;
    private MfrmAlarmRemotePlayView view;

    @Before
    public void startWorld() throws Exception {
        // AlarmWorld.start returns early when Office is already logged on with the expected
        // product id, so only the first test of a process pays for starting the SDK.
        AlarmWorld.start();
    }

    @After
    public void close() {
        // play stays null when open never got to assign it; the calls follow the lifecycle order
        // pause, stop, destroy.
        if (play != null) {
            play.pause().stop().destroy();
        }
    }

    /** What the detail screen hands on: the list's alarm under "Alarm", fromType 1. */
    private void open(Host host, int channel, String time) {
        Alarm alarm = new Alarm();
        alarm.setStrId(host.getStrProductId() + "_x");
        alarm.setStrHostId(host.getStrId());
        alarm.setiChannelNum(channel);
        // 11 is the type the world gives its Motion alarms.
        alarm.setiAlarmTypeId(11);
        alarm.setDtTime(TODAY + " " + time);
        // With pre 5 and post 10 seconds, an alarm at 08:15:00 plays from 08:14:55 to 08:15:10.
        alarm.setPreRecordTime(5);
        alarm.setPostRecordTime(10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmAlarmRemotePlayController.class);
        intent.putExtra("Alarm", alarm);
        intent.putExtra("fromType", 1);
        // setup runs create, start and resume and makes the activity visible, so the view tree
        // exists for the lookup below.
        play = Robolectric.buildActivity(MfrmAlarmRemotePlayController.class, intent).setup();
        view = (MfrmAlarmRemotePlayView) play.get().findViewById(R.id.device_alarm_remoteplay_view);
    }

    /** The texts shown on the playback window (status and channel). */
    private String screenTexts() {
        // Only direct children are read and only visible TextViews count, so "[][Office-Channel1]"
        // means an empty status text followed by the channel caption.
        ViewGroup screen = (ViewGroup) view.findViewById(R.id.alarm_play_screen_view);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof TextView && screen.getChildAt(i).isShown()) {
                texts.append('[').append(((TextView) screen.getChildAt(i)).getText()).append(']');
            }
        }
        return texts.toString();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    /**
     * HH:mm:ss has a fixed width, so string comparison orders the times within one day, which the
     * window and progress checks rely on.
     */
    private String shaftTime() {
        return new SimpleDateFormat("HH:mm:ss").format(view.getCurTimeShaftTime().getTime());
    }

    /**
     * The play/pause button becoming enabled is taken as the sign that playback runs; the offline
     * test shows it stays disabled otherwise.
     */
    private void waitPlaying() {
        waitFor(() -> view.findViewById(R.id.ll_bottom_alarm_play_play_andpause).isEnabled(), 5000);
    }

    @Test
    public void playsTheAlarmWindowAfterTheLogonWait() {
        open(AlarmWorld.office, 0, "08:10:00");
        assertEquals(play.get().getString(R.string.device_remoteplay_start_playback), text(R.id.text_alarm_play_status));
        waitPlaying();
        // the window is the alarm's pre/post record time: 08:09:55 to 08:10:10; playing shows the channel
        assertEquals("[][Office-Channel1]", screenTexts());
        assertEquals("", text(R.id.text_alarm_play_status));
        // The shaft time must fall inside the alarm's window, compared as HH:mm:ss strings.
        assertTrue(shaftTime().compareTo("08:09:55") >= 0 && shaftTime().compareTo("08:10:10") <= 0);
        // the progress moves the time shaft
        String before = shaftTime();
        waitFor(() -> shaftTime().compareTo(before) > 0, 5000);

        // pause stops the progress, play resumes it
        click(R.id.ll_bottom_alarm_play_play_andpause);
        assertEquals(play.get().getString(R.string.device_alarmplay_play), text(R.id.txt_alarm_play_play_andpause));
        // Two 1.5 s runs with a read in between: an unchanged shaft after the second run shows the
        // progress is held.
        AlarmWorld.run(1500);
        String paused = shaftTime();
        AlarmWorld.run(1500);
        assertEquals(paused, shaftTime());
        // no recording while paused
        click(R.id.ll_bottom_alarm_play_video);
        // The refusal to record while paused surfaces as the latest toast.
        assertEquals(play.get().getString(R.string.device_videoplay_normal_first), ShadowToast.getTextOfLatestToast());
        click(R.id.ll_bottom_alarm_play_play_andpause);
        assertEquals(play.get().getString(R.string.device_alarmplay_pause), text(R.id.txt_alarm_play_play_andpause));
        waitFor(() -> shaftTime().compareTo(paused) > 0, 5000);

        // the step moves one frame and leaves it paused
        click(R.id.ll_bottom_alarm_play_singleframe);
        assertEquals(play.get().getString(R.string.device_alarmplay_play), text(R.id.txt_alarm_play_play_andpause));

        // HD to SD restarts the play on the other stream
        click(R.id.ll_bottom_alarm_play_stream);
        assertEquals(play.get().getString(R.string.device_remoteplay_sd), text(R.id.txt_alarm_play_stream));
        // The stream change restarts playback, so the test waits for the button again before
        // reading the window.
        waitPlaying();
        assertEquals("[][Office-Channel1]", screenTexts());

        // Close ends the screen
        click(R.id.ll_alarm_play_close);
        assertTrue(play.get().isFinishing());
    }

    /**
     * Keeps the files of one type in the order getAllRecordFiles gives them; the tests pass 1 for
     * pictures and 0 for recordings.
     */
    private static List<RecodeFile> recordFiles(int type) {
        List<RecodeFile> files = new ArrayList<RecodeFile>();
        // newest first
        for (RecodeFile file : BusinessController.getInstance().getAllRecordFiles()) {
            if (file.getiFileType() == type) {
                files.add(file);
            }
        }
        return files;
    }

    @Test
    public void captureAndRecordMakeFilesAndEntries() {
        open(AlarmWorld.office, 0, "08:15:00");
        waitPlaying();
        // Counts are taken before acting because files from earlier tests in the same process stay
        // registered.
        int pictures = recordFiles(1).size();
        int records = recordFiles(0).size();

        // capture: picture file, record entry, thumbnail that opens the picture
        click(R.id.ll_bottom_alarm_play_capture);
        assertEquals(pictures + 1, recordFiles(1).size());
        // Index 0 is the newest, so this is the picture just taken.
        RecodeFile picture = recordFiles(1).get(0);
        assertTrue(new File(picture.getStrImage()).isFile());
        assertTrue(picture.getStrImage().startsWith(AppMacro.PICTURE_PATH + AlarmWorld.office.getStrId() + "-"));
        // The capture thumbnail is the application's latest popup window; clicking its content
        // starts the image viewer.
        PopupWindow thumbnail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(thumbnail.isShowing());
        thumbnail.getContentView().performClick();
        Intent show = shadowOf(play.get()).getNextStartedActivity();
        assertEquals(MfrmShowImageController.class.getName(), show.getComponent().getClassName());
        assertEquals(0, show.getIntExtra("index", -1));
        List<RecodeFile> list = (List<RecodeFile>) show.getSerializableExtra("list");
        assertEquals(picture.getStrImage(), list.get(0).getStrImage());

        // record: a .sdv file named by host and channel, with a cover, registered when stopped
        click(R.id.ll_bottom_alarm_play_video);
        assertEquals(play.get().getString(R.string.device_remoteplay_recording), text(R.id.txt_alarm_play_video));
        // Records for 1200 ms of real time before stopping, so the file holds data for the size
        // check below.
        AlarmWorld.run(1200);
        click(R.id.ll_bottom_alarm_play_video);
        assertEquals(play.get().getString(R.string.device_remoteplay_record), text(R.id.txt_alarm_play_video));
        assertEquals(records + 1, recordFiles(0).size());
        RecodeFile record = recordFiles(0).get(0);
        // The path is the failure message; channel 0 of the alarm shows as Channel1 in the name,
        // followed by 14 digits.
        assertTrue(record.getStrSavePath(), record.getStrSavePath().matches(".*/RecordFile/Office-Channel1-\\d{14}\\.sdv"));
        assertTrue(new File(record.getStrSavePath()).length() > 40);
        assertTrue(new File(record.getStrImage()).isFile());
    }

    @Test
    public void hostNotLoggedOnShowsOfflineAfterTenTries() {
        // Shop never answers: after ten one-second polls the window says the device is offline
        open(AlarmWorld.shop, 0, "07:00:00");
        AlarmWorld.run(2000);
        assertEquals("[][]", screenTexts());
        // 14000 ms leaves margin over the ten one-second polls before the offline text appears.
        waitFor(() -> screenTexts().contains(play.get().getString(R.string.device_videoplay_player_unline)), 14000);
        // The play/pause button stays disabled, so no playback control is offered for the offline
        // host.
        assertFalse(view.findViewById(R.id.ll_bottom_alarm_play_play_andpause).isEnabled());
    }
}
