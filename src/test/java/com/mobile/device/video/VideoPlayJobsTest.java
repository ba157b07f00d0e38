/*
 * Robolectric tests that drive MainActivity's live-video screen end to end. Each test calls launch
 * with a world JSON file and one or more P2P hosts. launch resets the logon and video singletons,
 * points the SDK layer at the world file and gives BusinessController a new database under a
 * temporary folder. It then stores and logs on the hosts and builds the activity. Tests act
 * through view clicks or direct calls on MfrmVideoPlay and its controller, and poll with waitFor,
 * which advances the main looper while background work runs in real time. Assertions read the
 * controller's PlayStatus list, cell texts, toasts, stored records and, by reflection, each
 * device's config JSON in the SDK layer.
 */
package com.mobile.device.video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.AppHost;
import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video, driven on MainActivity's video screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobsTest {
    /**
     * Product ids given to the test hosts. device() and ptzCmd() find a host's device by comparing
     * this value with the productId in each world device's JSON, so it must match an entry in the
     * loaded world file, or device() returns null.
     */
    private static final String IPC = "7100000000000000000001";
    private static final String NVS = "7200000000000000000001";
    private static final String SMART = "7300000000000000000001";

    /**
     * Gives each test a new directory for BusinessController's database (see launch), so stored
     * hosts, record entries and favourite groups start empty in every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null until launch builds the activity; tearDown checks for null so a test that fails inside
     * launch still tears down.
     */
    private ActivityController<MainActivity> main;
    /**
     * The controller singleton, fetched only after the activity is set up; fresh() clears its
     * static instance so the next launch gets a new one.
     */
    private MfrmVideoPlayController controller;
    /**
     * The play view inside the controller's view; most tests call its click handlers directly
     * instead of tapping.
     */
    private MfrmVideoPlay view;

    /** Loads the world, gives the SDK a fresh store with the hosts, logs them on and brings up MainActivity. */
    private void launch(String world, Host... hosts) throws Exception {
        // Clears any logon loop or video controller still set from an earlier test before anything
        // is initialised, so this launch starts from new singletons.
        fresh();
        // The world file name is resolved against src/test/resources/worlds relative to the
        // working directory and handed to the SDK layer as an absolute path through a system
        // property.
        System.setProperty("standin.world", new File("src/test/resources/worlds/" + world).getAbsolutePath());
        // BusinessControllerEx keeps the app's own database path, while BusinessController below
        // gets a new file inside the temporary folder.
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, 1, RuntimeEnvironment.getApplication());
        // Each call to tmp.newFolder() makes a distinct directory, so the database file here never
        // collides with one from another test.
        BusinessController.getInstance().init(tmp.newFolder().getPath() + "/easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, "sip", 1);
        for (Host h : hosts) {
            // The test treats a 0 return as success and stops at the first host that is not
            // stored.
            assertEquals(0, BusinessController.getInstance().addLocalP2PHost(h));
        }
        // The logon controller is started only after all hosts are stored.
        LogonController.getInstance().startUp();
        for (Host h : hosts) {
            // Called once per host, each time with a supplier that reads that host's logon status
            // from the logon controller.
            AppHost.reloadHosts(() -> LogonController.getInstance().getLogonStatus(h.getStrId()));
        }
        // setup() runs the activity through create, start, resume and visible, so MainActivity's
        // views and the video controller exist once it returns.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        controller = MfrmVideoPlayController.getInstance();
        // The play view is looked up inside the controller's own view, not the activity's, so this
        // only works once the controller's view is created.
        view = (MfrmVideoPlay) controller.getView().findViewById(R.id.device_video_videoplayview);
    }

    /**
     * Builds an unsaved Host with fixed credentials, connection type 0 and the app's device id as
     * owner; callers store it with addLocalP2PHost, directly or through launch.
     */
    static Host p2p(String caption, String productId) {
        Host h = new Host();
        h.setStrCaption(caption);
        h.setStrProductId(productId);
        h.setUsername("admin");
        h.setPassword("1111");
        h.setiConnType(0);
        h.setStrOwnerId(AppMacro.APP_DEVICE_ID);
        return h;
    }

    /**
     * Polls a condition until it holds. The condition is checked before any idling, so one that
     * already holds returns at once. Each round runs main-looper tasks due within 50 ms of looper
     * time, then sleeps 20 ms of real time so background threads can progress. After 15 s of real
     * time it fails with an AssertionError that names what. For example, a condition that turns
     * true on the fourth check has advanced the looper 150 ms and slept about 60 ms.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The Robolectric main looper only runs posted work when told to, so without this UI
            // updates posted from background threads would never show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real sleep is needed alongside looper time, because SDK callbacks arrive on real
            // threads that simulated time does not advance.
            Thread.sleep(20);
        }
    }

    /**
     * Keeps pumping the main looper for a span of real time with no condition. run(300) makes at
     * most about fifteen rounds of a 20 ms sleep each, so the looper is advanced by up to about
     * 750 ms of simulated time.
     */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the controller's PlayStatus for window i; tests read null here as an empty window,
     * as after a close or a disconnect.
     */
    private PlayStatus window(int i) {
        return controller.getPlayStatus().get(i);
    }

    /**
     * Reads the first host in the database; tests call it while only the host from launch is
     * stored.
     */
    private Host storedHost() {
        return BusinessController.getInstance().getAllHosts().get(0);
    }

    /** The status text of window i (the cells are the screen view's first 16 children, status first after the surface). */
    private String statusText(int i) {
        ViewGroup screens = (ViewGroup) view.findViewById(R.id.device_video_videoscreenview);
        // Takes child i of the screen view as window i's cell and its child 1 as the status text;
        // changing the cell layout's child order breaks this and flowText.
        return ((TextView) ((ViewGroup) screens.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    private String flowText(int i) {
        ViewGroup screens = (ViewGroup) view.findViewById(R.id.device_video_videoscreenview);
        // Child 3 of the same cell holds the flow text, such as 64KB/s, which tests compare whole.
        return ((TextView) ((ViewGroup) screens.getChildAt(i)).getChildAt(3)).getText().toString();
    }

    /**
     * Depth-first search for the first Button whose tag is a Channel with the given iNum. It
     * returns null when none is found. Tests use it both to press a channel and to check whether a
     * channel's button is clickable.
     */
    private static Button find(View v, int iNum) {
        if (v instanceof Button && v.getTag() instanceof Channel && ((Channel) v.getTag()).getiNum() == iNum) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), iNum);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Selects window i as a tap does and presses the channel's button in the channel list. */
    private void playInWindow(int window, int iNum) {
        ((VideoScreenView) view.findViewById(R.id.device_video_videoscreenview)).onClickNumSreccn(window);
        // The search covers the whole play view, so the channel list must be inflated within it;
        // the first button in child order with that channel number is pressed.
        Button b = find(view, iNum);
        assertNotNull("channel button " + iNum, b);
        b.performClick();
    }

    /**
     * Resolves a string resource against the application, matching what the screen shows for
     * toasts and labels.
     */
    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs the activity through pause, stop and destroy in lifecycle order, then resets the
     * singletons so the next test gets new ones.
     */
    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        fresh();
    }

    /** As in a new process: no logon loop and no video screen left from an earlier test. */
    private static void fresh() throws Exception {
        // Stops the logon controller before its instance is dropped, so its loop does not keep
        // running unreachable into later tests.
        LogonController.getInstance().cleanUp();
        // Nulls the private static field named instance in both classes so the next getInstance
        // call builds a new object; renaming that field makes getDeclaredField throw
        // NoSuchFieldException here.
        for (Class<?> c : new Class<?>[] {LogonController.class, MfrmVideoPlayController.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Open: the first online host plays its first channel; the flow shows; leaving for playback stops all; back restores. */
    @Test
    public void openPlayLeaveForRemotePlaybackAndReturn() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        // The tests treat play state 2 from getVideoplayOnline as playing, as the waitFor labels
        // state.
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        // The opening window plays stream type 1; the HD choice in later tests switches it to 0.
        assertEquals(1, window(0).getStreamType());
        waitFor("flow shown", () -> flowText(0).endsWith("KB/s"));
        // The flow figure comes from the device described in the world file; the wait ensures the
        // first rate report has been shown.
        assertEquals("64KB/s", flowText(0));

        view.findViewById(R.id.linearlayout_video_remoteplay).performClick();
        // Gives the fragment switch time to run on the looper before the content pane is checked.
        run(300);
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.slidingpane_content) instanceof MfrmRemotePlayController);
        // Leaving for remote playback drops window 0 to state 0 and resets its play handle to -1.
        assertEquals(0, view.getVideoplayOnline(0));
        assertEquals(-1, window(0).getPlayFd());

        main.get().switchContent(controller);
        // Returning plays again with a valid handle, which shows the stopped window was restarted
        // and not just left on screen.
        waitFor("window 0 restored", () -> view.getVideoplayOnline(0) == 2 && window(0).getPlayFd() != -1);
    }

    /** Events 40, 21, 14 and 22 as the device answers each channel. */
    @Test
    public void playChannelsShowsEachDeviceAnswer() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        // Channels 1 and 2 answer differently in the world file; both windows reach state 3 and
        // show the matching status text.
        playInWindow(1, 1);
        playInWindow(2, 2);
        waitFor("windows 1 and 2 answered", () -> view.getVideoplayOnline(1) == 3 && view.getVideoplayOnline(2) == 3);
        assertEquals(string(R.string.device_videoplay_no_video_signal), statusText(1));
        assertEquals(string(R.string.device_videoplay_play_video_failed), statusText(2));
        playInWindow(3, 3);
        // The full-connections answer is shown only as a toast and leaves window 3 at state 1
        // instead of 3.
        waitFor("connections full", () -> string(R.string.device_remoteplay_connect_full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, view.getVideoplayOnline(3));
    }

    /** With hardware decoding chosen and refused (53), the window plays again in software. */
    @Test
    public void hardwareDecodeFailureRetriesInSoftware() throws Exception {
        // The decoder type is stored before launch so the first play uses it; the test then
        // expects the window to end up on decoder type 1.
        HwDecoderUtils.setCurrentDecoderType(RuntimeEnvironment.getApplication(), 0);
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing in software", () -> view.getVideoplayOnline(0) == 2 && window(0).getDecoderType() == 1);
        // the decoder switch restarts only for a decoder other than the one in use (whatever the stream)
        view.onClick1SplitScreen();
        // The clarity button opens the definition popup, which is read by reflection through the
        // view's mdlgDefinitionView field.
        view.findViewById(R.id.linearlayout_video_clarity).performClick();
        android.widget.PopupWindow definition = (android.widget.PopupWindow) get(get(view, "mdlgDefinitionView"), "definitionPopWindow");
        assertTrue(definition.isShowing());
        definition.getContentView().findViewById(R.id.videoplay_definition_hd).performClick();
        waitFor("main stream playing", () -> view.getVideoplayOnline(0) == 2 && window(0).getStreamType() == 0);
        // The handle is kept so the assertions below can tell whether a decoder click restarted
        // the window.
        int fd = window(0).getPlayFd();
        TextView decoder = (TextView) get(view.findViewById(R.id.device_video_videoscreenview), "decoderTxt");
        assertEquals(string(R.string.videoplay_decoder_hardware), decoder.getText().toString());
        decoder.performClick();
        // An unchanged handle shows the first click only changed the label and did not restart the
        // window.
        assertEquals(fd, window(0).getPlayFd());
        assertEquals(string(R.string.videoplay_decoder_software), decoder.getText().toString());
        decoder.performClick();
        // The second click picks the decoder not in use, so the window restarts; refused hardware
        // falls back to type 1 with a new handle.
        waitFor("back in software after the hardware try", () -> window(0).getPlayFd() != fd && window(0).getDecoderType() == 1
                && view.getVideoplayOnline(0) == 2);
    }

    /** Reads a device's state in the SDK stand-in (its config object, or its world JSON). */
    private static org.json.JSONObject device(String productId, String field) throws Exception {
        // Walks the SDK instance's world devices by reflection and returns the named field of the
        // first device whose JSON productId matches; null when no device matches.
        Object api = com.mobile.jni.BusinessJNIAPI.GetInstance();
        Object world = get(api, "world");
        for (Object d : (List<?>) get(world, "devices")) {
            if (productId.equals(((org.json.JSONObject) get(d, "json")).optString("productId"))) {
                return (org.json.JSONObject) get(d, field);
            }
        }
        return null;
    }

    /**
     * Wraps get() so lambdas such as BooleanSupplier, which cannot throw checked exceptions, can
     * read private fields.
     */
    private static Object get0(Object o, String name) {
        try {
            return get(o, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a private field with getDeclaredField on the object's runtime class only, so fields
     * declared in a superclass throw NoSuchFieldException.
     */
    private static Object get(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The stand-in's talk: {mode, on} last set by sdkTalkControl, or null when the talk is closed. */
    private static int[] talk(int talkFd) throws Exception {
        // Looks up the SDK instance's players map by talk handle; an absent entry gives null,
        // which tests read as the talk being closed.
        Object p = ((java.util.Map<?, ?>) get(com.mobile.jni.BusinessJNIAPI.GetInstance(), "players")).get(talkFd);
        return p == null ? null : new int[] {(Integer) get(p, "talkMode"), (Integer) get(p, "talkOn")};
    }

    /**
     * Sets the picture count and split capture, then writes the config back, so the next capture
     * click uses them.
     */
    private static void screenshots(int number, int splitSnap) {
        com.mobile.common.vo.SystemConfig c = BusinessController.getInstance().getSystemConfig();
        c.setScreenshots_number(number);
        c.split_snap = splitSnap;
        BusinessController.getInstance().setSystemConfig(c);
    }

    /**
     * Capture writes the picture and a record entry (type 1), the thumbnail opens the image viewer; record
     * writes the .sdv and its entry (type 0); sound toggles.
     */
    @Test
    public void captureRecordAndSound() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);

        // a fresh system config takes one picture a click; the window keeps playing
        view.findViewById(R.id.ll_catchpicture).performClick();
        // Capture leaves the window in play state 2.
        assertEquals(2, view.getVideoplayOnline(0));
        List<RecodeFile> files = BusinessController.getInstance().getAllRecordFiles();
        assertEquals(1, files.size());
        assertEquals(1, files.get(0).getiFileType());
        // A non-empty saved file shows the picture was actually written, not just listed.
        assertTrue(new File(files.get(0).getStrSavePath()).length() > 0);
        view.onClickToShowImageView();
        // The viewer is started on the application context, so its intent is taken from the
        // application's shadow.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MfrmShowImageController.class.getName(), shown.getComponent().getClassName());

        view.findViewById(R.id.ll_record).performClick();
        assertTrue(window(0).isRecordStatus());
        // Gives the recording about 100 ms of real time before it is stopped.
        run(100);
        view.findViewById(R.id.ll_record).performClick();
        assertFalse(window(0).isRecordStatus());
        files = BusinessController.getInstance().getAllRecordFiles();
        assertEquals(2, files.size());
        // The list order of the two entries is not relied on; the recording is picked by file type
        // 0.
        RecodeFile record = files.get(0).getiFileType() == 0 ? files.get(0) : files.get(1);
        assertTrue(record.getStrSavePath().endsWith(".sdv"));
        // More than 40 bytes shows frames were written after the file header.
        assertTrue(new File(record.getStrSavePath()).length() > 40);
        assertEquals("", statusText(0));
        view.findViewById(R.id.ll_color).performClick();
        // The panel's brightness bar reaching 40 shows the colour parameters were read back from
        // the device.
        waitFor("colour panel filled", () -> ((android.widget.SeekBar) get0(get0(view, "dlgShowVideoParamView"), "brightness")).getProgress() == 40);

        // the first frame opened the sound; each click toggles it
        assertTrue(window(0).isOpenSound());
        // Each sound toggle is given 600 ms of real time before the next click.
        run(600);
        view.findViewById(R.id.ll_sound).performClick();
        assertFalse(window(0).isOpenSound());
        run(600);
        view.findViewById(R.id.ll_sound).performClick();
        assertTrue(window(0).isOpenSound());

        // a channel that sends nothing leaves a bare header: the file is dropped and not listed
        playInWindow(1, 3);
        waitFor("window 1 playing", () -> view.getVideoplayOnline(1) == 2);
        view.findViewById(R.id.ll_record).performClick();
        // The recording path is taken from the channel as soon as recording starts, before any
        // data arrives.
        String path = window(1).getChannel().getRecordFileName();
        assertTrue(new File(path).exists());
        view.findViewById(R.id.ll_record).performClick();
        assertFalse(new File(path).exists());
        // The count stays at 2, so the empty recording added no entry.
        assertEquals(2, BusinessController.getInstance().getAllRecordFiles().size());

        // with split capture on, every playing window of the layout is captured once
        screenshots(1, 1);
        view.findViewById(R.id.ll_catchpicture).performClick();
        // Two windows play in this layout, so one split capture adds two entries: 2 before plus 2
        // gives 4.
        assertEquals(4, BusinessController.getInstance().getAllRecordFiles().size());
    }



    /** A recording of the live view, opened from the files, is converted by ffmpeg and shared as td_out.mp4. */
    @Test
    public void recordingIsSharedAsVideoFromTheFiles() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_record).performClick();
        // Records for about one second of real time so the file has content to convert.
        run(1000);
        view.findViewById(R.id.ll_record).performClick();

        main.get().findViewById(R.id.relativelay_filemanage).performClick();
        waitFor("the recording listed", () -> main.get().findViewById(R.id.listView) != null
                && ((android.widget.ExpandableListView) main.get().findViewById(R.id.listView)).getExpandableListAdapter() != null);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) main.get().findViewById(R.id.listView);
        // Builds and clicks the first child of the first group, which opens the viewer for result
        // on the activity.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        Intent shown = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // The viewer is built from the intent the list started, with no looper or real activity
        // start in between.
        MfrmShowImageController show = Robolectric.buildActivity(MfrmShowImageController.class, shown).setup().get();
        show.findViewById(R.id.img_showimgview_bottom_share).performClick();
        // A one-slot array lets the lambda store the intent it polled for use after the wait.
        Intent[] chooser = new Intent[1];
        // Polls started activities until one is a chooser, skipping any others started in between.
        waitFor("the share dialog", () -> (chooser[0] = shadowOf(show).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared file is taken from the stream extra of the intent inside the chooser.
        File mp4 = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(AppMacro.RECORDFILE_PATH + "td_out.mp4", mp4.getPath());
        assertTrue(mp4.length() > 1000);
    }

    /** Split 1/4/9/16, select, swap and close windows. */
    @Test
    public void splitSelectSwapAndClose() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        playInWindow(1, 3);
        waitFor("window 1 playing", () -> view.getVideoplayOnline(1) == 2);

        view.onClick9SplitScreen();
        // Each split call sets the screen count at once, with no wait.
        assertEquals(9, view.getScreenCount());
        view.onClick16SplitScreen();
        assertEquals(16, view.getScreenCount());
        // Moving to 16 windows shows a toast with the over-nine warning.
        assertEquals(string(R.string.video_screens_over_9), ShadowToast.getTextOfLatestToast());
        view.onClick1SplitScreen();
        assertEquals(1, view.getScreenCount());
        // In the single layout the current window is waited on, whichever index it is.
        waitFor("the single window plays", () -> view.getVideoplayOnline(view.getCurScreenIndex()) == 2);
        // a swipe in the single window moves to the next window, which plays; the one left keeps its last frame
        view.onClickNumScreen(0);
        // Swipe with direction 1 from window 0 makes window 1 current.
        view.onMoveToLeftOrRightScreen(1);
        assertEquals(1, view.getCurScreenIndex());
        // The window left behind goes to state 7 instead of stopping to 0.
        assertEquals(7, view.getVideoplayOnline(0));
        waitFor("window 1 plays after the swipe", () -> view.getVideoplayOnline(1) == 2 && window(1).getPlayFd() != -1);
        view.onClick4SplitScreen();
        assertEquals(4, view.getScreenCount());
        waitFor("both windows play", () -> view.getVideoplayOnline(0) == 2 && view.getVideoplayOnline(1) == 2);
        // Back in four windows window 0 plays stream type 1 again.
        assertEquals(1, window(0).getStreamType());

        view.onClickNumScreen(1);
        assertEquals(1, view.getCurScreenIndex());
        // Dragging window 0 onto window 1 swaps their channels, 0 and 3, as the next assertions
        // check.
        view.onMoveChangeScreenView(0, 1);
        assertEquals(3, window(0).getChannel().getiNum());
        assertEquals(0, window(1).getChannel().getiNum());
        // Closing window 0 empties its PlayStatus and drops it to state 0 while window 1 keeps
        // playing.
        view.onMoveUpDestroy(3, 0);
        assertNull(window(0));
        assertEquals(0, view.getVideoplayOnline(0));
        assertEquals(2, view.getVideoplayOnline(1));
    }

    /** HD/SD restarts the single window with the chosen stream; a custom stream goes to the device. */
    @Test
    public void streamChoiceAndCustomStream() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.onClick1SplitScreen();
        view.findViewById(R.id.linearlayout_video_clarity).performClick();
        android.widget.PopupWindow definition = (android.widget.PopupWindow) get(get(view, "mdlgDefinitionView"), "definitionPopWindow");
        assertTrue(definition.isShowing());
        definition.getContentView().findViewById(R.id.videoplay_definition_hd).performClick();
        waitFor("main stream playing", () -> view.getVideoplayOnline(0) == 2 && window(0).getStreamType() == 0);
        waitFor("main stream flow", () -> "256KB/s".equals(flowText(0)));
        // The four arguments reach the device as the stream, resolution, fps and rate values
        // asserted below under the quality/1 key.
        controller.onCustomStreamFinish(0, 1, 2, 3);
        // The test checks what the device recorded, not what the screen shows.
        org.json.JSONObject quality = device(IPC, "config").getJSONObject("quality/1");
        assertEquals(0, quality.getInt("stream"));
        assertEquals(9, quality.getInt("resolution"));
        assertEquals(20, quality.getInt("fps"));
        assertEquals(512, quality.getInt("rate"));
    }

    /** Colour parameters are read from the device into the panel and saved back. */
    @Test
    public void colourParametersReadAndSaved() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_color).performClick();
        // The brightness bar is read through the view's dlgShowVideoParamView field.
        android.widget.SeekBar brightness = (android.widget.SeekBar) get(get(view, "dlgShowVideoParamView"), "brightness");
        waitFor("parameters shown", () -> brightness.getProgress() == 40);
        com.mobile.common.po.VideoParam param = new com.mobile.common.po.VideoParam();
        param.setiVideoBrightness(10);
        param.setiVideoChroma(20);
        param.setiVideoConrtas(30);
        param.setiVideoSaturability(45);
        view.onClickSaveVideoParamSetting(param);
        waitFor("saved", () -> string(R.string.device_videoplay_videoparamset_success).equals(ShadowToast.getTextOfLatestToast()));
        // The saved values are read back from the device config under the 48/1 key.
        org.json.JSONObject saved = device(IPC, "config").getJSONObject("48/1");
        assertEquals(10, saved.getInt("brightness"));
        assertEquals(45, saved.getInt("saturability"));
    }

    /** PTZ directions, zoom and focus reach the device; presets are set and called; cruise starts and stops. */
    @Test
    public void ptzDirectionsZoomFocusPresetsAndCruise() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_ptz_control).performClick();
        assertTrue(view.getIsPTZOpen());
        // held left, then up in the same touch, the camera moves; letting go stops it
        View rocker = view.findViewById(R.id.rockerView_vertical);
        // Touches need a laid-out rocker; its width is 0 until layout runs on the looper.
        waitFor("rocker laid out", () -> rocker.getWidth() > 0);
        // c is half the rocker width, used as the middle of an edge.
        float c = rocker.getWidth() / 2f;
        // A press at x 0 and y c, the middle of the left edge, gives a move-left command.
        rocker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, c, 0));
        waitFor("moving left", () -> ptzCmd() == com.mobile.common.macro.SDKMacro.PTZ_CMD_MOVE_LEFT);
        assertEquals(3, device(IPC, "config").getJSONObject("ptz/1").getInt("speed"));
        // Moving to x c and y 0, the middle of the top edge, in the same touch gives move-up.
        rocker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, c, 0, 0));
        waitFor("moving up", () -> ptzCmd() == com.mobile.common.macro.SDKMacro.PTZ_CMD_MOVE_UP);
        rocker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, c, 0, 0));
        // Release sends stop without a wait, so the stop command reaches the device before
        // dispatchTouchEvent returns.
        assertEquals(com.mobile.common.macro.SDKMacro.PTZ_CMD_STOP, ptzCmd());
        run(300);
        // Zoom, focus and preset calls are each checked right after the call, with 300 ms of real
        // time between them.
        view.onClickZoomUp(107, 2);
        assertEquals(com.mobile.common.macro.SDKMacro.PTZ_CMD_ZOOM_IN, device(IPC, "config").getJSONObject("ptz/1").getInt("cmd"));
        run(300);
        view.onClickFocusUp(105, 2);
        assertEquals(com.mobile.common.macro.SDKMacro.PTZ_CMD_FOCUS_ON, device(IPC, "config").getJSONObject("ptz/1").getInt("cmd"));
        run(300);
        view.preSetting(115, 2, 3);
        // Preset 3 is stored under the presets/1 key of the device config.
        assertTrue(device(IPC, "config").getJSONObject("presets/1").has("3"));
        run(300);
        view.requestPresetting(116, 2, 3);
        org.json.JSONObject ptz = device(IPC, "config").getJSONObject("ptz/1");
        assertEquals(116, ptz.getInt("cmd"));
        assertEquals(3, ptz.getInt("param"));
        view.startCruise(2, 1, 0);
        // The 67/1 key is absent until the first cruise command, so getJSONObject throws and the
        // lambda reports not yet.
        waitFor("cruise started", () -> {
            try {
                return device(IPC, "config").getJSONObject("67/1").getInt("cmdType") == 1;
            } catch (Exception e) {
                return false;
            }
        });
        view.stopCruise(2, 1, 0);
        waitFor("cruise stopped", () -> {
            try {
                return device(IPC, "config").getJSONObject("67/1").getInt("cmdType") == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Landscape PTZ, after PTZ was opened and closed in portrait: the rocker opens beside the video, steers, closes and opens again; back in portrait "Full screen" shows. */
    @Test
    public void landscapePtzOpensTheRockerBesideTheVideo() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_ptz_control).performClick();
        // The close icon reacts to touch down, so no up event is sent.
        view.findViewById(R.id.close_img).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(view.getIsPTZOpen());
        // Robolectric does not rotate on its own; the qualifier change plus configurationChange
        // passes the landscape configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        View screen = view.findViewById(R.id.device_video_videoscreenview);
        // The screen width before PTZ opens, compared after closing to check the width was
        // restored.
        int fullWidth = screen.getLayoutParams().width;
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        assertTrue(view.getIsPTZOpen());
        View rocker = view.findViewById(R.id.rockerView_hor_vertical);
        assertTrue(rocker.isShown());
        waitFor("rocker laid out", () -> rocker.getWidth() > 0);
        // A press at the middle of the left edge of the landscape rocker gives move-left.
        rocker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, rocker.getHeight() / 2f, 0));
        waitFor("moving left", () -> ptzCmd() == com.mobile.common.macro.SDKMacro.PTZ_CMD_MOVE_LEFT);
        rocker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, rocker.getHeight() / 2f, 0));

        // the panel's own Close ends PTZ and gives the video its width back; the button opens it again
        view.findViewById(R.id.close_hor_img).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Closing from the panel ends PTZ, hides the rocker and restores the screen width.
        assertFalse(view.getIsPTZOpen());
        assertFalse(rocker.isShown());
        assertEquals(fullWidth, screen.getLayoutParams().width);
        // Gives the close 600 ms of real time before the PTZ button is pressed again.
        run(600);
        view.findViewById(R.id.img_video_hor_ptz).performClick();
        assertTrue(view.getIsPTZOpen());
        assertTrue(view.findViewById(R.id.rockerView_hor_vertical).isShown());

        // back in portrait the floating text offers full screen again, whatever panel was open
        RuntimeEnvironment.setQualifiers("+port");
        main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The floating text is read through the screen view's fullScreenTxt field.
        TextView fullScreen = (TextView) get(screen, "fullScreenTxt");
        assertTrue(fullScreen.isShown());
        assertEquals(string(R.string.videoplay_screen_fullscreen), fullScreen.getText().toString());
    }

    /** The last PTZ command the IP camera's channel 1 got, -1 before any. */
    private static int ptzCmd() {
        try {
            org.json.JSONObject ptz = device(IPC, "config").optJSONObject("ptz/1");
            return ptz == null ? -1 : ptz.getInt("cmd");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PTZ command while a higher-level user holds PTZ is refused by the device (event 44). */
    @Test
    public void ptzHeldByAHigherLevelUserIsRefused() throws Exception {
        // A second product id whose world entry refuses PTZ commands.
        launch("video-ipc.json", p2p("Lobby cam", "7100000000000000000002"));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_ptz_control).performClick();
        run(300);
        // Sends a rocker move directly, without touching the view.
        view.onMoveRockerEventPTZ(3, 3);
        waitFor("refused", () -> string(R.string.device_videoplay_ptz_lower).equals(ShadowToast.getTextOfLatestToast()));
        // No ptz/1 entry shows the refused command was not stored on the device.
        assertNull(device("7100000000000000000002", "config").optJSONObject("ptz/1"));
    }

    /** NVS: channel state from the device, host list, drag onto the video, paging, alarm output, disconnect and reconnect all. */
    @Test
    public void recorderHostListDragPageAlarmOutputAndReconnect() throws Exception {
        launch("video-nvs.json", p2p("Shop", NVS));
        // Takes the logged-on copy of the stored host, which holds the channel list read from the
        // device.
        Host host = LogonController.getInstance().getHostById(storedHost().getStrId());
        // Channel 2's button exists but cannot be clicked, matching status 0 below.
        waitFor("channel state", () -> find(view, 2) != null && !find(view, 2).isClickable());
        assertEquals(0, host.getChannels().get(2).getStatus());
        assertEquals(1, host.getChannels().get(3).getStatus());

        view.onClickHostNameEdit();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_video_hostlist).getVisibility());

        // Dragging the host onto the video fills four windows; window 2 gets channel 3.
        view.onMoveUpHostName(host, true);
        waitFor("four windows playing", () -> view.getVideoplayOnline(0) == 2 && view.getVideoplayOnline(1) == 2
                && view.getVideoplayOnline(2) == 2 && view.getVideoplayOnline(3) == 2);
        assertEquals(3, window(2).getChannel().getiNum());
        assertTrue(view.isShowCutVideoView());

        // the next page ends with the last online channel and is filled up from before it
        view.onClickLeftRightScreen(host, 1);
        // Window 3 ends the page with channel 5 and window 0 has channel 1.
        waitFor("next page playing", () -> window(3) != null && window(3).getChannel().getiNum() == 5
                && view.getVideoplayOnline(3) == 2);
        assertEquals(1, window(0).getChannel().getiNum());

        view.onClickNumScreen(0);
        view.findViewById(R.id.ll_alarm_output).performClick();
        // The alarm output view is created on demand, so its field stays null until the device
        // answers.
        waitFor("alarm outputs listed", () -> get0(view, "alarmOutputView") != null);
        Object adapter = get(get(view, "alarmOutputView"), "adapter");
        ((android.widget.BaseAdapter) adapter).getView(0, null, null).performClick();
        waitFor("port 1 switched on", () -> string(R.string.device_videoplay_videoparamset_success).equals(ShadowToast.getTextOfLatestToast()));
        // Clicking the first port sets stat 1 in the first status entry of the device's 65 key.
        assertEquals(1, device(NVS, "config").getJSONObject("65").getJSONArray("status").getJSONObject(0).getInt("stat"));

        // The handle is kept to prove the reconnect opened a new one.
        int fd = window(0).getPlayFd();
        view.onClickDisConnectAndReconnectAll();
        // The first call disconnects: window 0 is cleared to state 0 and null.
        assertEquals(0, view.getVideoplayOnline(0));
        assertNull(window(0));
        // The play-status map still holds four entries, which the second call below uses to
        // reconnect all windows.
        assertEquals(4, BusinessControllerEx.getInstance().getPlayStatusMap().size());
        view.onClickDisConnectAndReconnectAll();
        // The second call reconnects window 0 with a handle that is valid and different from
        // before.
        waitFor("reconnected", () -> view.getVideoplayOnline(0) == 2 && window(0).getPlayFd() != -1 && window(0).getPlayFd() != fd);
    }

    /** Smart camera: talk opens with the hold-to-talk view, press and release switch the microphone, close stops it; no PTZ. */
    @Test
    public void smartCameraTalkPushToTalkAndStop() throws Exception {
        launch("video-smart.json", p2p("Nursery cam", SMART));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        view.findViewById(R.id.ll_ptz_control).performClick();
        // The smart camera does not open PTZ when the button is pressed.
        assertFalse(view.getIsPTZOpen());

        view.findViewById(R.id.ll_talk).performClick();
        int talkFd = window(0).getTalkFd();
        // Talk gets a handle at once; the hold-to-talk view shows only after a wait.
        assertTrue(talkFd > 0);
        waitFor("talk open", () -> view.isTianTalkShow());
        assertTrue(window(0).isTalk());
        // talk() returns mode first and on state second; talk starts in mode 0.
        assertEquals(0, talk(talkFd)[0]);
        view.onTianTouchDown();
        // Press switches to mode 1 with on 0.
        assertEquals(1, talk(talkFd)[0]);
        assertEquals(0, talk(talkFd)[1]);
        view.onTianTouchCannel();
        // Release goes back to mode 0 with on 1.
        assertEquals(0, talk(talkFd)[0]);
        assertEquals(1, talk(talkFd)[1]);
        view.onClickTianTouchClosePop();
        // Closing removes the player entry and resets the window's talk handle and flag.
        assertNull(talk(talkFd));
        assertEquals(-1, window(0).getTalkFd());
        assertFalse(window(0).isTalk());
    }

    /**
     * Takes the latest AlertDialog, writes text into its caption field when given, then clicks the
     * button with the given id. Null text skips the field, as for a delete confirm that has no
     * caption.
     */
    private static android.app.AlertDialog dialogClick(int id, String text) {
        android.app.AlertDialog dlg = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        View content = dlg.getWindow().getDecorView();
        if (text != null) {
            ((android.widget.EditText) content.findViewById(R.id.edit_favorite_group_caption)).setText(text);
        }
        content.findViewById(id).performClick();
        return dlg;
    }

    /** Favourites: list, save (a taken name gives -30), play, rename and delete. */
    @Test
    public void favouritesSavePlayRenameDelete() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        playInWindow(1, 3);
        waitFor("window 1 playing", () -> view.getVideoplayOnline(1) == 2);

        view.onClickFavouriteBtn();
        // The favourites list, read through the view's list field, starts empty with the new
        // database.
        assertTrue(((List<?>) get(view, "list")).isEmpty());
        view.onClickFavoriteViewBtn();
        dialogClick(R.id.dlg_sure, "Front");
        List<com.mobile.common.vo.FavouriteGroup> groups = BusinessController.getInstance().getAllFavoriteGroupEx();
        assertEquals(1, groups.size());
        assertEquals("Front", groups.get(0).getGroupName());
        // Saving stores one group holding both playing channels.
        assertEquals(2, groups.get(0).getChannels().size());
        view.onClickFavoriteViewBtn();
        dialogClick(R.id.dlg_sure, "Front");
        assertEquals(string(R.string.device_videoplay_favoritecolection_group_name_is_existed), ShadowToast.getTextOfLatestToast());
        // A second save under the same name shows a toast and keeps the count at 1.
        assertEquals(1, BusinessController.getInstance().getAllFavoriteGroupEx().size());

        view.onMoveUpDestroy(3, 0);
        // Closes windows 0 and 1 so the group's playback starts from empty windows.
        view.onMoveUpDestroy(3, 1);
        assertNull(window(0));
        view.onClickFavouriteBtn();
        // Plays the stored group's channels from window 0.
        view.onClickStartPlayFavoutite(groups.get(0).getChannels(), 0);
        waitFor("group playing", () -> view.getVideoplayOnline(0) == 2 && view.getVideoplayOnline(1) == 2);

        view.onclickEditGroupName(groups.get(0));
        dialogClick(R.id.dlg_sure, "Entrance");
        assertEquals("Entrance", BusinessController.getInstance().getAllFavoriteGroupEx().get(0).getGroupName());
        view.onClickFavouriteBtn();
        view.onClickDelete(0);
        // Deleting group 0 and confirming leaves no groups stored.
        dialogClick(R.id.dlg_sure, null);
        assertTrue(BusinessController.getInstance().getAllFavoriteGroupEx().isEmpty());
    }

    /** Share a playing channel to the public square: the web service gets the channel. */
    @Test
    public void shareChannelToPublicSquare() throws Exception {
        // The area is stored before launch; the share menu below is tested with it set.
        com.mobile.mainframe.main.AreaUtils.setArea(RuntimeEnvironment.getApplication(), com.mobile.mainframe.main.AreaUtils.AREA_CHINA);
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        // Share types are loaded into shared preferences after launch, so the share dialog waits
        // for them.
        waitFor("share types loaded", () -> com.mobile.common.util.ShareSaveUtil.getShareTypeDataForSharedPreferences(
                RuntimeEnvironment.getApplication(), "ShareTypeData", "shareType") != null);
        // The menu popup is read through the view's menuList field.
        View menu = ((android.widget.PopupWindow) get(get(view, "menuList"), "popupWindow")).getContentView();
        menu.findViewById(R.id.ll_videoplay_menulist_share).performClick();
        android.app.AlertDialog dlg = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        View content = dlg.getWindow().getDecorView();
        android.widget.GridView types = (android.widget.GridView) content.findViewById(R.id.public_type);
        // Picks type position 1 of the grid; the service below reports its type id.
        types.performItemClick(null, 1, 1);
        content.findViewById(R.id.dlg_text_share_sure).performClick();
        waitFor("shared", () -> string(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        String hostId = storedHost().getStrId();
        // Queries the web service for this host's share status to confirm the share reached it.
        java.net.URL url = new java.net.URL(AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareStatusByHostIdList?ids=" + hostId);
        org.json.JSONObject reply = new org.json.JSONObject(new String(url.openStream().readAllBytes(), "UTF-8"));
        org.json.JSONObject shared = reply.getJSONObject("content").getJSONArray("hostList").getJSONObject(0).getJSONArray("channels").getJSONObject(0);
        assertEquals(0, shared.getInt("channelNum"));
        assertEquals("Door", shared.getString("shareName"));
        assertEquals("2", shared.getString("typeId"));
    }

    /** Host events: a logoff stops the host's windows (11); a changed user name clears them (200). */
    @Test
    public void hostEventsStopAndClearWindows() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        Host stored = storedHost();
        // A logoff keeps window 0's PlayStatus but stops it: handle -1 and not playing.
        LogonController.getInstance().logoffHost(stored.getStrId());
        waitFor("stopped", () -> window(0).getPlayFd() == -1 && !window(0).isPlay());

        stored.setUsername("Admin");
        // A changed user name is saved as the test treats success, 0.
        assertEquals(0, BusinessController.getInstance().modifyLocalP2PHost(stored));
        LogonController.getInstance().setThreadLoopType(1);
        // After the logon loop type is set to 1, the window is cleared to null.
        waitFor("cleared", () -> window(0) == null);
    }

    /** QR scan from the menu and the new host's preview, full screen and rotation, and the help guide pages. */
    @Test
    public void qrCodeFullScreenRotationAndGuide() throws Exception {
        launch("video-ipc.json", p2p("Door cam", IPC));
        waitFor("window 0 playing", () -> view.getVideoplayOnline(0) == 2);
        View menu = ((android.widget.PopupWindow) get(get(view, "menuList"), "popupWindow")).getContentView();
        menu.findViewById(R.id.ll_videoplay_menulist_scan).performClick();
        Intent qr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.mobile.device.device.MfrmQRCode.class.getName(), qr.getComponent().getClassName());
        // The QR screen is told it was started from video play through the isFormVideoPlay extra.
        assertEquals(1, qr.getIntExtra("isFormVideoPlay", 0));
        // the add screen stores the new host and hands it over; back on the video screen it is previewed
        main.pause();
        // Stores a second host as the add screen would, then hands it to the controller before
        // resume.
        Host added = p2p("Lobby cam", "7100000000000000000002");
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(added));
        LogonController.getInstance().setThreadLoopType(1);
        controller.setHostInfoFromAddDevideUI(1, added);
        main.resume();
        // The new host is previewed in window 0 once the screen resumes.
        waitFor("new host previewed", () -> window(0) != null && added.getStrId().equals(window(0).getHost().getStrId())
                && view.getVideoplayOnline(0) == 2);

        TextView fullScreen = (TextView) get(view.findViewById(R.id.device_video_videoscreenview), "fullScreenTxt");
        fullScreen.performClick();
        // Full screen only requests landscape; the test applies the landscape configuration
        // itself.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Landscape sets the window's full-screen flag and shows the horizontal bottom menu.
        assertTrue((main.get().getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_videoplay_hor_bottommenu).getVisibility());
        assertEquals(string(R.string.videoplay_screen_controls), fullScreen.getText().toString());
        controller.onClickExitFullScreen();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Portrait clears the full-screen flag and the text goes back to full screen.
        assertEquals(0, main.get().getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(string(R.string.videoplay_screen_fullscreen), fullScreen.getText().toString());

        // the guide continues after its first page: pages 2, 3 and 4, then the screen counts as guided
        ViewGroup decor = (ViewGroup) main.get().getWindow().getDecorView();
        // Counts the decor's children so each guide page can be seen as one extra child on top.
        int before = decor.getChildCount();
        controller.continueGuide(false);
        for (int page = 2; page <= 4; page++) {
            assertEquals("guide page " + page, before + 1, decor.getChildCount());
            ViewGroup guide = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
            // Clicking child 1 of the top guide page moves to the next page; after page 4 the
            // guide is removed.
            guide.getChildAt(1).performClick();
        }
        assertEquals(before, decor.getChildCount());
        // The screen is then stored as guided in the preferences under the controller's class
        // name.
        assertTrue(com.mobile.common.base.MyPreferences.activityIsGuided(main.get(), MfrmVideoPlayController.class.getName()));
    }
}
