/*
 * Opens MfrmAlarmDetailController directly from intents in the alarm world that AlarmWorld.start
 * sets up before each test. fromType 2 with an "id" extra opens an alarm by id, as a push does.
 * fromType 1 with a serialised Alarm and a position opens it from the list. The tests check the
 * texts shown, the picture file written under the alarm's id, and which activity, if any, the
 * bottom left (playback) and bottom right (live) areas start.
 */
package com.mobile.device.alarm;

import android.content.Intent;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.device.share.MfrmPublicLiveController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mobile.device.alarm.AlarmWorld.TODAY;
import static com.mobile.device.alarm.AlarmWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm detail rules: the push path by id, no picture, and the checks before playback and live view. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {

    @Before
    public void startWorld() throws Exception {
        AlarmWorld.start();
    }

    private static MfrmAlarmDetailController open(Intent intent) {
        // The component is set here so callers pass only extras; setup() takes the screen through
        // create, start and resume.
        intent.setClass(RuntimeEnvironment.getApplication(), MfrmAlarmDetailController.class);
        return Robolectric.buildActivity(MfrmAlarmDetailController.class, intent).setup().get();
    }

    private static String text(MfrmAlarmDetailController detail, int id) {
        // Reads a view's text as a plain String so assertEquals compares content.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void pushFindsTheAlarmByTheListsIdAndSaysWhenThereIsNoPicture() {
        // a push carries the id the list uses: the detail finds the alarm and fetches its picture under that id
        MfrmAlarmDetailController detail = open(new Intent().putExtra("fromType", 2).putExtra("id", AlarmWorld.OFFICE + "_m20"));
        // The picture is saved in IMAGE_PATH under the alarm's id plus "-a.jpg"; its file
        // appearing shows the fetch used that id.
        waitFor(() -> new File(AppMacro.IMAGE_PATH + AlarmWorld.OFFICE + "_m20-a.jpg").exists(), 5000);
        assertEquals("Motion detection alarm", text(detail, R.id.tv_alarmpicture_bottom_alarmname));
        assertEquals(TODAY + " 08:20:00", text(detail, R.id.tv_alarmpicture_bottom_alarmtime));

        // the lost alarm has no picture (57): said on the picture, and a tap on it asks again
        detail = open(new Intent().putExtra("fromType", 2).putExtra("id", AlarmWorld.OFFICE + "_lost"));
        // Taken from the app's resources so the check follows whatever text the screen shows.
        String none = detail.getString(R.string.device_alarm_pic_not_exists);
        // A final copy for the lambdas, since detail is reassigned further on.
        MfrmAlarmDetailController lost = detail;
        waitFor(() -> none.equals(text(lost, R.id.alarm_alarmpicture_error_txt)), 5000);
        detail.findViewById(R.id.alarm_alarmpicture).performClick();
        // The tap clears the error text at once, before the second request answers.
        assertEquals("", text(detail, R.id.alarm_alarmpicture_error_txt));
        waitFor(() -> none.equals(text(lost, R.id.alarm_alarmpicture_error_txt)), 5000);
    }

    private static Intent fromList(String hostId, int channel) {
        Alarm alarm = new Alarm();
        // Only the host and channel matter to these checks; type 11 and a time today fill the
        // rest.
        alarm.setStrId("x");
        alarm.setStrHostId(hostId);
        alarm.setiChannelNum(channel);
        alarm.setiAlarmTypeId(11);
        alarm.setDtTime(TODAY + " 08:00:00");
        return new Intent().putExtra("fromType", 1).putExtra("alarm", alarm).putExtra("position", 0);
    }

    @Test
    public void playbackAndLiveOpenOnlyForALoggedOnHost() {
        // Shop is not logged on: neither opens
        MfrmAlarmDetailController detail = open(fromList(AlarmWorld.shop.getStrId(), 0));
        // The bottom left area starts playback and the bottom right one the live view.
        detail.findViewById(R.id.relativelayout_alarmpicture_bottom_left).performClick();
        assertEquals(detail.getString(R.string.device_notonline), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.relativelayout_alarmpicture_bottom_right).performClick();
        // The live view starts nothing for a host that is not logged on.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Office: playback gets the alarm under "Alarm", the live view with fromType 2
        detail = open(fromList(AlarmWorld.office.getStrId(), 0));
        detail.findViewById(R.id.relativelayout_alarmpicture_bottom_left).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MfrmAlarmRemotePlayController.class.getName(), play.getComponent().getClassName());
        // Playback is started with fromType 1 and the alarm under the "Alarm" extra.
        assertEquals(1, play.getIntExtra("fromType", -1));
        assertEquals(AlarmWorld.office.getStrId(), ((Alarm) play.getSerializableExtra("Alarm")).getStrHostId());
        detail.findViewById(R.id.relativelayout_alarmpicture_bottom_right).performClick();
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(MfrmPublicLiveController.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("fromType", -1));
        assertTrue(live.getSerializableExtra("Alarm") instanceof Alarm);

        // a channel the host does not have: no rights
        detail = open(fromList(AlarmWorld.office.getStrId(), 5));
        // Channel 5 is beyond the host's channels, so playback is refused with the no_authority
        // toast and nothing starts.
        detail.findViewById(R.id.relativelayout_alarmpicture_bottom_left).performClick();
        assertEquals(detail.getString(R.string.no_authority), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
