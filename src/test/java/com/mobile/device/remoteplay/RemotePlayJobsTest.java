/*
 * Tests remote playback inside MainActivity against AlarmWorld, which provides an Office recorder
 * and a camera Cam. The playback view is reached through MfrmRemotePlayController's singleton and
 * read by walking the view tree. find collects views of a type, screenTexts joins the playback
 * window's labels, and shaftPeriods reads back the periods the time shaft paints. One test opens
 * playback from the menu and picks a channel. The other starts from live video's playback button
 * and switches channels and days. A fresh MainActivity is built before each test and destroyed
 * after it.
 */
package com.mobile.device.remoteplay;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.alarm.AlarmWorld;
import com.mobile.device.video.MfrmVideoPlay;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.mobile.device.alarm.AlarmWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remote playback: from the menu (pick a channel) and from live video (opened on its channel). */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayJobsTest {
    /**
     * Kept so that close can pause, stop and destroy the same activity instance that openMain
     * built.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openMain() throws Exception {
        // The world must be started before MainActivity is built, so the activity sees the world's
        // devices from its first frame.
        AlarmWorld.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Searches depth first, adding a parent before its children, so index 0 is the first match in
     * tree order. get(0) in screenTexts relies on this.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first TextView in tree order whose text equals the argument exactly, or null if
     * there is none.
     */
    private static TextView text(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The status and channel labels of the playback window. */
    private static String screenTexts(View root) {
        StringBuilder texts = new StringBuilder();
        // Labels are appended in tree order. The expected strings take the first label as a status
        // and the second as the channel, e.g. "[][Office-Channel1]" for a playing channel with no
        // status.
        for (TextView label : find(find(root, PlaybackScreenView.class).get(0), TextView.class)) {
            texts.append('[').append(label.getText()).append(']');
        }
        return texts.toString();
    }

    private View screen() {
        // Returns null until the controller has built its view, which is why the waitFor
        // conditions check for null first.
        return MfrmRemotePlayController.getInstance().getView();
    }

    @Test
    public void fromTheMenuPlaysThePickedChannelOfADay() {
        main.get().findViewById(R.id.relativelay_remoteplay).performClick();
        waitFor(() -> screen() != null && screen().isShown(), 5000);
        assertEquals("[" + main.get().getString(R.string.filemanage_select_device_please) + "][]", screenTexts(screen()));
        // the host list offers Office's channels; a tap plays the channel's recording of today
        waitFor(() -> LogonController.getInstance().getLogonFd(AlarmWorld.office.getStrId()) != -1, 5000);
        // Office's channels are only offered once Office has logged on and its logon fd is no
        // longer -1.
        text(find(screen(), HostChannelSelectView.class).get(0), "Channel1").performClick();
        waitFor(() -> "[][Office-Channel1]".equals(screenTexts(screen())), 5000);
        // The playing channel's label is set in bold.
        assertTrue(text(screen(), "Channel1").getTypeface().getStyle() == android.graphics.Typeface.BOLD);
        // the day before has no recording
        text(screen(), "<").performClick();
        // The previous day has no recording, so the status label shows the search-null string.
        waitFor(() -> screenTexts(screen()).startsWith("[" + main.get().getString(R.string.pt_device_search_null) + "]"), 5000);

        // MainActivity turns the screen: landscape leaves the video and the time shaft only
        Configuration land = new Configuration(main.get().getResources().getConfiguration());
        // onConfigurationChanged is called directly with a copied configuration. Landscape hides
        // the "<" day button and portrait shows it again.
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.get().onConfigurationChanged(land);
        assertFalse(text(screen(), "<").isShown());
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.get().onConfigurationChanged(port);
        assertTrue(text(screen(), "<").isShown());
    }

    /** The recorded periods the time shaft draws (its width is 3600 s), as [HH:mm:ss-HH:mm:ss]. */
    private static String shaftPeriods() {
        TimeShaftView shaft = find(MfrmRemotePlayController.getInstance().getView(), TimeShaftView.class).get(0);
        // The Canvas has no bitmap. The legacy canvas shadow records each drawRect with its paint,
        // and the loop below reads those records back.
        Canvas canvas = new Canvas();
        shaft.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        // The shaft's current time is taken as its centre, the time that the at method places at x
        // = width / 2.
        long centre = shaft.getCurTimeShaftTime().getTimeInMillis();
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = drawn.getDrawnRect(i);
            // Only rectangles painted in this one colour are counted as periods; other rectangles
            // are ignored.
            if (rect.paint.getColor() == 0xFF3A8FE6) {
                periods.append('[').append(hms.format(new Date(at(shaft, centre, rect.left)))).append('-')
                        .append(hms.format(new Date(at(shaft, centre, rect.right)))).append(']');
            }
        }
        return periods.toString();
    }

    private static long at(TimeShaftView shaft, long centre, float x) {
        // Maps x to a time, with the width spanning 3600 s around the centre. For width 1000 and x
        // 750: centre + 250 × 3600 ms = centre + 900 000 ms, i.e. 15 minutes later, rounded to a
        // whole second.
        return Math.round((centre + (x - shaft.getWidth() / 2f) * 3600000.0 / shaft.getWidth()) / 1000) * 1000;
    }

    /** The live video's button for the recorder's first channel. */
    private static Button liveChannelButton(View root) {
        // Matches the button whose tag is a Channel with the id of Office's first channel. It
        // returns null until live video has built that button.
        for (Button button : find(root, Button.class)) {
            if (button.getTag() instanceof Channel && ((Channel) button.getTag()).getStrId().equals(
                    LogonController.getInstance().getHostById(AlarmWorld.office.getStrId()).getChannels().get(0).getStrId())) {
                return button;
            }
        }
        return null;
    }

    private View channelView(Host host, int channel) {
        // Channel rows in the playback screen are tagged with the channel's string id, taken from
        // LogonController's copy of the host.
        return screen().findViewWithTag(LogonController.getInstance().getHostById(host.getStrId()).getChannels().get(channel).getStrId());
    }

    @Test
    public void fromLiveVideoTheTimeShaftShowsTheDevicesRecordingsOfTheDay() {
        // live video plays the recorder's first channel, picked from its channel list; its playback
        // button opens remote playback on it
        waitFor(() -> LogonController.getInstance().getLogonFd(AlarmWorld.cam.getStrId()) != -1, 10000);
        MfrmVideoPlay video = (MfrmVideoPlay) main.get().findViewById(R.id.device_video_videoplayview);
        waitFor(() -> liveChannelButton(video) != null, 10000);
        liveChannelButton(video).performClick();
        // Waits until window 0's online state reaches 2 before the playback button is pressed.
        waitFor(() -> video.getVideoplayOnline(0) == 2, 10000);
        video.findViewById(R.id.img_video_remoteplay).performClick();
        waitFor(() -> screen() != null && "[][Office-Channel1]".equals(screenTexts(screen())), 5000);
        // Office channel 1 has a recording spanning the whole day.
        assertEquals("[00:00:00-23:59:59]", shaftPeriods());

        // the recorder's second channel has two recordings today: two periods
        channelView(AlarmWorld.office, 1).performClick();
        waitFor(() -> "[][Office-Channel2]".equals(screenTexts(screen())), 5000);
        // Office channel 2 has two recordings, each drawn as its own period.
        assertEquals("[13:00:00-13:30:00][15:00:00-16:00:00]", shaftPeriods());
        // only the playing channel is bold
        assertFalse(bold(channelView(AlarmWorld.office, 0)));
        assertTrue(bold(channelView(AlarmWorld.office, 1)));

        // the camera's channel plays with its one recording
        channelView(AlarmWorld.cam, 0).performClick();
        waitFor(() -> "[][Cam-Channel1]".equals(screenTexts(screen())), 5000);
        assertEquals("[06:00:00-07:00:00]", shaftPeriods());

        // the day before: no recording, nothing drawn and nothing played
        text(screen(), "<").performClick();
        // The day before has no recording, so no period is drawn and Cam's row is no longer bold.
        waitFor(() -> screenTexts(screen()).startsWith("[" + main.get().getString(R.string.pt_device_search_null) + "]"), 5000);
        assertEquals("", shaftPeriods());
        assertFalse(bold(channelView(AlarmWorld.cam, 0)));
    }

    private static boolean bold(View channel) {
        // A null typeface counts as not bold.
        return ((TextView) channel).getTypeface() != null && ((TextView) channel).getTypeface().getStyle() == android.graphics.Typeface.BOLD;
    }
}
