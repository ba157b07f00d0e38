/*
 * Checks what happens when a pushed alarm notification is opened. setUp writes WORLD to a temp
 * file, initialises the business store and registers a local P2P host with two channels for the
 * world's device. The push tags and the stopped state are expected to follow the host list and the
 * alarm-push setting once LogonController runs. The tests open the notification through
 * JPushInterface, follow the launched intent into MfrmPushMessageController and from there into
 * alarm playback. The local waitFor idles the main looper between polls so updates posted by
 * background work take effect, and tearDown stops the logon loop.
 */
package com.mobile.device.push;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.AppHost;
import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.SystemConfig;
import com.mobile.device.alarm.MfrmAlarmRemotePlayController;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pushed alarm opened from its notification: the alarm message screen, its picture and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {
    /**
     * The product id is shared by the world device, the local host and the push tag. Alarm ids are
     * formed as PID + "_" + the world alarm id, e.g. PID + "_p1".
     */
    static final String PID = "7200000000000000000001";
    /**
     * Alarm p1 is on world channel 1. The local channel with iNum 1 is captioned "Yard", and that
     * is the caption the message screen is expected to show.
     */
    static final String WORLD = "{\"devices\":[{\"productId\":\"" + PID + "\",\"devType\":1,"
            + "\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4}],"
            + "\"channels\":[{\"num\":1,\"caption\":\"Door\"},{\"num\":2,\"caption\":\"Yard\"}],"
            + "\"alarms\":[{\"id\":\"p1\",\"channel\":1,\"type\":1,\"typeName\":\"Motion\",\"time\":\"2024-05-01 10:15:00\","
            + "\"description\":\"Motion in the yard\",\"picture\":true}]}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test writes WORLD to a fresh temp file and sets the system property to that file's
        // path.
        File world = tmp.newFile("world.json");
        Files.write(world.toPath(), WORLD.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.world", world.getPath());
        // Deleting the store's JSON file before init removes hosts left by earlier tests, so the
        // add below can return the 0 the assertion expects.
        new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, app);
        host = new Host();
        host.setStrCaption("Home");
        host.setStrProductId(PID);
        host.setiConnType(0);
        host.setUsername("admin");
        host.setPassword("1111");
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(host));
        // Two local channels get ids of the host id plus 0 or 1, with matching numbers and
        // indexes. Index 0 is "Door" and index 1 is "Yard".
        Channel[] channels = new Channel[2];
        for (int j = 0; j < 2; j++) {
            channels[j] = new Channel();
            channels[j].setStrId(host.getStrId() + j);
            channels[j].setiNum(j);
            channels[j].setIndex(j);
            channels[j].setStrCaption(j == 0 ? "Door" : "Yard");
        }
        BusinessController.getInstance().addChannels(host.getStrId(), channels);
        // Starts with no tags, so the device's tag can only appear after the logon loop reloads
        // the hosts.
        JPushInterface.setTags(app, new HashSet<String>());
        // a counted start-up: the push then follows the alarm push setting (on)
        AreaUtils.startUpTimesAdd(app);
    }

    @After
    public void tearDown() {
        LogonController.getInstance().cleanUp();
    }

    @Test
    public void openedAlarmPushShowsTheAlarmWithItsPictureAndPlaysItBack() throws Exception {
        // The logon loop runs and hosts reload until the device is tagged and push is not stopped.
        // Only after that is opening the notification expected to succeed.
        LogonController.getInstance().startUp();
        AppHost.reloadHosts(() -> JPushInterface.getTags().contains(PID) && !JPushInterface.isPushStopped(app));
        String alarmId = PID + "_p1";
        // Opening is started on the application context, so the launched intent is read from the
        // application's shadow, not from an activity.
        assertTrue(JPushInterface.openAlarmNotification(app, PID, alarmId));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MfrmPushMessageController.class.getName(), opened.getComponent().getClassName());

        MfrmPushMessageController push = Robolectric.buildActivity(MfrmPushMessageController.class, opened).setup().get();
        TextView channel = (TextView) push.findViewById(R.id.text_push_message_channel);
        // The channel label fills in asynchronously; the device name and time are checked only
        // once it shows "Yard".
        waitFor(() -> "Yard".equals(channel.getText().toString()), 5000);
        assertEquals("Home", ((TextView) push.findViewById(R.id.text_push_message_device_name)).getText().toString());
        assertEquals("2024-05-01 10:15:00", ((TextView) push.findViewById(R.id.text_push_message_time)).getText().toString());
        // The alarm has "picture": true, and its image is expected under IMAGE_PATH as the alarm
        // id plus "-a.jpg".
        File picture = new File(AppMacro.IMAGE_PATH + alarmId + "-a.jpg");
        waitFor(picture::isFile, 5000);

        // The playback button launches MfrmAlarmRemotePlayController with fromType 1 and the
        // alarm, host and channel as serializable extras.
        push.findViewById(R.id.layout_push_hardplay).performClick();
        Intent play = shadowOf(push).getNextStartedActivity();
        assertEquals(MfrmAlarmRemotePlayController.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("fromType", -1));
        assertEquals(alarmId, ((Alarm) play.getSerializableExtra("Alarm")).getStrId());
        assertEquals(host.getStrId(), ((Host) play.getSerializableExtra("Host")).getStrId());
        assertEquals("Yard", ((Channel) play.getSerializableExtra("Channel")).getStrCaption());
    }

    @Test
    public void noAlarmPushOpensWhenPushIsOffOrTheDeviceIsNotTagged() throws Exception {
        // the device's tag comes from the host list once the logon loop ran
        assertFalse(JPushInterface.openAlarmNotification(app, PID, PID + "_p1"));

        // Alarm push is turned off before the logon loop runs. The device still gets its tag, but
        // push is stopped, so opening the notification is refused and no activity starts.
        SystemConfig config = BusinessController.getInstance().getSystemConfig();
        config.setAlarm_push(0);
        BusinessController.getInstance().setSystemConfig(config);
        LogonController.getInstance().startUp();
        AppHost.reloadHosts(() -> JPushInterface.getTags().contains(PID) && JPushInterface.isPushStopped(app));
        assertFalse(JPushInterface.openAlarmNotification(app, PID, PID + "_p1"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownAlarmIdLeavesTheScreenEmptyWithoutPlayback() throws Exception {
        Intent intent = new Intent(app, MfrmPushMessageController.class).putExtra("id", "no-such-alarm");
        MfrmPushMessageController push = Robolectric.buildActivity(MfrmPushMessageController.class, intent).setup().get();
        // The sleep gives the failed alarm lookup time to finish, and idling the looper runs the
        // failure toast that was posted.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.device_alarm_getList_fail), ShadowToast.getTextOfLatestToast());
        // With no alarm loaded, the playback click starts nothing.
        push.findViewById(R.id.layout_push_hardplay).performClick();
        assertNull(shadowOf(push).getNextStartedActivity());
    }

    /**
     * Polls every 20 ms and idles the main looper before each check. The condition is checked at
     * least once, even when ms is 0, and the test fails with "timed out" once the deadline passes.
     */
    static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
