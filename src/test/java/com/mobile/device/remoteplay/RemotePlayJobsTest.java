package com.mobile.device.remoteplay;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.device.alarm.AlarmWorld;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.device.alarm.AlarmWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remote playback: from the menu (pick a channel) and from live video (opened on its channel). */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayJobsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void openMain() throws Exception {
        AlarmWorld.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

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
        for (TextView label : find(find(root, PlaybackScreenView.class).get(0), TextView.class)) {
            texts.append('[').append(label.getText()).append(']');
        }
        return texts.toString();
    }

    private View screen() {
        return MfrmRemotePlayController.getInstance().getView();
    }

    @Test
    public void fromTheMenuPlaysThePickedChannelOfADay() {
        main.get().findViewById(R.id.relativelay_remoteplay).performClick();
        waitFor(() -> screen() != null && screen().isShown(), 5000);
        assertEquals("[" + main.get().getString(R.string.filemanage_select_device_please) + "][]", screenTexts(screen()));
        // the host list offers Office's channels; a tap plays the channel's recording of today
        waitFor(() -> LogonController.getInstance().getLogonFd(AlarmWorld.office.getStrId()) != -1, 5000);
        text(find(screen(), HostChannelSelectView.class).get(0), "Channel1").performClick();
        waitFor(() -> "[][Office-Channel1]".equals(screenTexts(screen())), 5000);
        assertTrue(text(screen(), "Channel1").getTypeface().getStyle() == android.graphics.Typeface.BOLD);
        // the day before has no recording
        text(screen(), "<").performClick();
        waitFor(() -> screenTexts(screen()).startsWith("[" + main.get().getString(R.string.pt_device_search_null) + "]"), 5000);

        // MainActivity turns the screen: landscape leaves the video and the time shaft only
        Configuration land = new Configuration(main.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.get().onConfigurationChanged(land);
        assertFalse(text(screen(), "<").isShown());
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.get().onConfigurationChanged(port);
        assertTrue(text(screen(), "<").isShown());
    }

    @Test
    public void fromLiveVideoOpensOnItsChannel() {
        // as MfrmVideoPlayController.onClickRemotePlay hands over the playing channel
        Host host = LogonController.getInstance().getHostById(AlarmWorld.office.getStrId());
        MfrmRemotePlayController.getInstance().videoPlayView(6, host, host.getChannels().get(0));
        main.get().switchContent(MfrmRemotePlayController.getInstance());
        waitFor(() -> screen() != null && "[][Office-Channel1]".equals(screenTexts(screen())), 5000);
    }
}
