/*
 * Robolectric tests for public sharing. They cover the share square in MainActivity (a tab per
 * share type, paging, pull refresh and a remembered tab), the shared live view with its controls,
 * alarm entry and failure closes, and the my-shares manager that renames, retypes and cancels
 * shares. setUp writes the device world file and re-initialises the business layer on a fresh
 * local store. It then points AppMacro.WEB_SERVICE_URL at the reported web server, clears all
 * service shares, stores the share types and adds the admin host "Home". Shares are made with
 * share(), which posts the request live video sends, and are checked with serviceShare; waitFor
 * drains the main looper on every poll so main-thread work runs while a test waits.
 */
package com.mobile.device.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.WebServerInfo;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public share square, my shares and a share made the way live video makes it, against the web
 * service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublicShareJobsTest {
    /**
     * Product ids for the local hosts; only PID appears in WORLD.
     */
    static final String PID = "7100000000000000000001";
    static final String PID2 = "7100000000000000000002";
    /**
     * One device with an admin user (password 1111), a guest user (2222) and two captioned
     * channels; setUp writes it to a file.
     */
    static final String WORLD = "{\"devices\":[{\"productId\":\"" + PID + "\",\"devType\":1,"
            + "\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4},{\"name\":\"guest\",\"password\":\"2222\",\"auth\":1}],"
            + "\"channels\":[{\"num\":1,\"caption\":\"Door\"},{\"num\":2,\"caption\":\"Yard\"}]}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File world = tmp.newFile("world.json");
        Files.write(world.toPath(), WORLD.getBytes(StandardCharsets.UTF_8));
        // The file path goes into the standin.world property before the business layer is
        // initialised below.
        System.setProperty("standin.world", world.getPath());
        // Removes the JSON file kept beside the local database, so init starts without hosts left
        // by an earlier test.
        new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, app);
        WebServerInfo info = BusinessController.getInstance().getWebServerInfo();
        // Built from the server info the business layer reports; http and share both use it, so it
        // must be set before cancelAllShares.
        AppMacro.WEB_SERVICE_URL = "http://" + info.getIp() + ":" + info.getPort();
        // The service keeps shares across tests, so they are cleared before a test adds its own.
        cancelAllShares();
        // the share types as live video saves them from the service
        ShareSaveUtil.saveShareTypeDataForSharedPreferences(app, new JSONObject(http("GET", "/wsp2p/rest/public/getShareTypeList", null))
                .getJSONObject("content").getJSONArray("types"), "ShareTypeData", "shareType");
        // "Home" uses admin/1111 and PID, matching the WORLD device.
        host = addHost("Home", "admin", "1111");
    }

    // ---- the square ----

    @Test
    public void squareTabsListSharesWithLoadMoreRefreshAndKeptPage() throws Exception {
        // Channels 0 to 21 are shared as type "1", more than one page of the grid.
        for (int ch = 0; ch < 22; ch++) {
            assertEquals(0, share(host, ch, "Scene " + ch, "1"));
        }
        // One type "3" share, for the tab at index 2.
        assertEquals(0, share(host, 30, "Pet", "3"));
        // The area is set before MainActivity is built, and the square then shows four tabs.
        AreaUtils.setArea(app, AreaUtils.AREA_CHINA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.relativelay_publicmanage).performClick();
        idle();

        TabLayout tabs = (TabLayout) main.get().findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(3).getText().toString());
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        GridView scenes = grid(adapter, 0);
        // The first page holds 20 of the 22 type "1" shares.
        waitFor(() -> scenes.getCount() == 20, 5000);

        // drag up at the end of the grid: the next page is appended
        scenes.setSelection(19);
        idle();
        View refresh = adapter.getItem(0).getView().findViewById(R.id.rl_complaint_refresh);
        // The grid was moved to its last cell, so the upward drag from y 400 to 100 on the refresh
        // layout loads the next page, bringing the count to 22.
        drag(refresh, 400, 100);
        waitFor(() -> scenes.getCount() == 22, 5000);

        // Tab 2 is expected to list the single type "3" share.
        tabs.getTabAt(2).select();
        GridView pets = grid(adapter, 2);
        waitFor(() -> pets.getCount() == 1, 5000);
        // A share added after the tab loaded appears only once a refresh is started.
        assertEquals(0, share(host, 31, "Cat", "3"));
        ((com.mobile.common.util.BGARefreshLayout) adapter.getItem(2).getView().findViewById(R.id.rl_complaint_refresh)).beginRefreshing();
        waitFor(() -> pets.getCount() == 2, 5000);

        main.pause();
        // Pausing stores the current page, 2, under positionFlag.
        assertEquals(2, app.getSharedPreferences("position", Context.MODE_PRIVATE).getInt("positionFlag", -1));
        // Moving to page 0 before resume proves that resume restores page 2 from the stored value.
        pager.setCurrentItem(0);
        main.resume();
        idle();
        assertEquals(2, pager.getCurrentItem());
    }


    // ---- shared live view ----

    @Test
    public void sharedLiveFromACellPlaysAndRunsVoiceRecordCaptureRateRotateSpeedAndPlayback() throws Exception {
        MfrmPublicLiveController live = Robolectric.buildActivity(MfrmPublicLiveController.class, liveIntent("1111")).setup().get();
        TextView status = (TextView) live.findViewById(R.id.text_public_live_status);
        TextView speed = (TextView) live.findViewById(R.id.text_public_live_speed_port);
        // Waits until the status text is cleared and the speed label reads 64KB/s before any
        // control is used.
        waitFor(() -> "".equals(status.getText().toString()) && "64KB/s".equals(speed.getText().toString()), 5000);
        // first frame: sound on and the square's thumbnail taken
        assertTrue(new File(AppMacro.SHARE_IMAGE_PATH + host.getStrId() + "-0.jpg").isFile());
        View voice = live.findViewById(R.id.img_public_live_bottom_voice_port);
        // The sound button starts in the open state, and one click on its row switches it to
        // closed.
        assertEquals(R.drawable.img_remoteplay_bottom_sound_open, shadowOf(voice.getBackground()).getCreatedFromResId());
        live.findViewById(R.id.ll_public_live_bottom_voice_port).performClick();
        assertEquals(R.drawable.img_remoteplay_bottom_sound_colse, shadowOf(voice.getBackground()).getCreatedFromResId());

        // Recording starts, runs for 300 ms on the test thread, and stops; a capture is then
        // taken.
        live.findViewById(R.id.ll_public_live_bottom_record_port).performClick();
        Thread.sleep(300);
        live.findViewById(R.id.ll_public_live_bottom_record_port).performClick();
        live.findViewById(R.id.ll_public_live_bottom_picture_port).performClick();
        boolean recording = false;
        boolean capture = false;
        // Each |= keeps a true once found, so one existing file of each type whose name starts
        // with the share name "Front(" is enough: type 0 for the recording and type 1 for the
        // capture.
        for (RecodeFile f : BusinessController.getInstance().getAllRecordFiles()) {
            recording |= f.getiFileType() == 0 && f.getStrFileName().startsWith("Front(") && new File(f.getStrSavePath()).isFile();
            capture |= f.getiFileType() == 1 && f.getStrFileName().startsWith("Front(") && new File(f.getStrSavePath()).isFile();
        }
        assertTrue(recording && capture);

        live.findViewById(R.id.ll_public_live_bottom_rate_port).performClick();
        // The rate control changes the stream until the speed label reads 256KB/s.
        waitFor(() -> "256KB/s".equals(speed.getText().toString()), 5000);
        live.findViewById(R.id.img_public_live_toLand_port).performClick();
        // The landscape button must request landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());

        live.findViewById(R.id.ll_public_live_bottom_playback_port).performClick();
        Intent playback = shadowOf(live).getNextStartedActivity();
        assertEquals(MfrmPublicPlayBackController.class.getName(), playback.getComponent().getClassName());
        // The playback request carries the share as "newPublic" with this host and channel 0, plus
        // a logon fd other than -1.
        Public shared = (Public) playback.getSerializableExtra("newPublic");
        assertEquals(host.getStrId(), shared.getHostId());
        assertEquals(0, shared.getChannelNum());
        assertTrue(playback.getIntExtra("logonFd", -1) != -1);
        MfrmPublicPlayBackController back = Robolectric.buildActivity(MfrmPublicPlayBackController.class, playback).setup().get();
        // The playback screen uses the share name as its title.
        assertEquals("Front", ((TextView) back.findViewById(R.id.txt_public_playback_title)).getText().toString());
    }

    @Test
    public void sharedLiveFromAnAlarmUsesTheHostsLogonAndHasNoPlayback() throws Exception {
        // Starts the logon loop with type 1; the test then waits for the host's own logon fd
        // before opening the alarm entry.
        LogonController.getInstance().setThreadLoopType(1);
        LogonController.getInstance().startUp();
        try {
            // Waits up to 8 s for the host to hold a logon fd.
            waitFor(() -> LogonController.getInstance().getLogonFd(host.getStrId()) != -1, 8000);
            Alarm alarm = new Alarm();
            alarm.setStrHostId(host.getStrId());
            // Channel number 1 is the channel captioned Yard in addHost.
            alarm.setiChannelNum(1);
            Intent intent = new Intent(app, MfrmPublicLiveController.class).putExtra("fromType", 2).putExtra("Alarm", alarm);
            MfrmPublicLiveController live = Robolectric.buildActivity(MfrmPublicLiveController.class, intent).setup().get();
            TextView status = (TextView) live.findViewById(R.id.text_public_live_status);
            waitFor(() -> "".equals(status.getText().toString()), 5000);
            // The alarm entry hides the playback button.
            assertEquals(View.GONE, live.findViewById(R.id.ll_public_live_bottom_playback_port).getVisibility());
            live.findViewById(R.id.ll_public_live_bottom_picture_port).performClick();
            boolean capture = false;
            for (RecodeFile f : BusinessController.getInstance().getAllRecordFiles()) {
                // Captures here are named from the host and channel captions, "Home-Yard(", not
                // from a share name.
                capture |= f.getiFileType() == 1 && f.getStrFileName().startsWith("Home-Yard(");
            }
            assertTrue(capture);
        } finally {
            // Paired with startUp, and run even when an assertion fails.
            LogonController.getInstance().cleanUp();
        }
    }

    @Test
    public void sharedLiveWithAWrongPasswordOrAnOfflineDeviceCloses() throws Exception {
        // With a wrong password, the screen closes with the logon-info error toast.
        ActivityController<MfrmPublicLiveController> wrong = Robolectric.buildActivity(MfrmPublicLiveController.class, liveIntent("9999")).setup();
        waitFor(() -> wrong.get().isFinishing(), 5000);
        assertEquals(app.getString(R.string.share_video_longoninfo_error), ShadowToast.getTextOfLatestToast());

        // The same intent with an unknown host id closes with the player_unline toast.
        Intent offline = liveIntent("1111").putExtra("hostId", "no-such-host");
        ActivityController<MfrmPublicLiveController> gone = Robolectric.buildActivity(MfrmPublicLiveController.class, offline).setup();
        waitFor(() -> gone.get().isFinishing(), 5000);
        assertEquals(app.getString(R.string.device_videoplay_player_unline), ShadowToast.getTextOfLatestToast());
    }

    // ---- my shares ----

    @Test
    public void mySharesListsLocalSharesRenamesRetypesAndCancels() throws Exception {
        // A second local host, logged in as guest, on PID2.
        Host guestHost = addHost("Shop", "guest", "2222", PID2);
        assertEquals(0, share(host, 0, "Front", "1"));
        assertEquals(0, share(guestHost, 0, "Till", "2"));
        // shared by the device's admin: not the guest's to manage
        Host adminView = new Host();
        adminView.setStrId(guestHost.getStrId());
        adminView.setUsername("admin");
        adminView.setPassword("1111");
        // The same host id seen as admin shares channel 1.
        assertEquals(0, share(adminView, 1, "Stock", "2"));
        // A host id that was never added locally.
        assertEquals(0, shareOf("someone-else", 0, "Far", "1"));

        ActivityController<MfrmMinePublicManagerController> c = Robolectric.buildActivity(MfrmMinePublicManagerController.class).setup();
        MfrmMinePublicManagerController mine = c.get();
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.expandablelistview);
        waitFor(() -> list.getExpandableListAdapter() != null, 5000);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two groups with one child each: Front under Home and Till under Shop. Stock (admin's
        // share on the guest's device) and Far (unknown host) are left out.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // getChannelAddress holds the share name.
        assertEquals("Till", ((PublicChannel) adapter.getChild(1, 0)).getChannelAddress());

        // rename and retype "Front"
        idle();
        // Flat positions with both groups expanded: 0 is the Home header, 1 Front, 2 the Shop
        // header, 3 Till. The preceding idle lays out the rows so getChildAt finds them.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dlg_shareName);
        assertEquals("Front", name.getText().toString());
        name.setText("Front gate");
        GridView types = (GridView) dialog.findViewById(R.id.public_type);
        // Grid item 2 maps to type "3" on the service, as checked below.
        types.performItemClick(null, 2, 0);
        dialog.findViewById(R.id.dlg_text_share_sure).performClick();
        waitFor(() -> "Front gate".equals(((PublicChannel) list.getExpandableListAdapter().getChild(0, 0)).getChannelAddress()), 5000);
        JSONObject front = serviceShare(host.getStrId(), 0);
        assertEquals("Front gate", front.getString("shareName"));
        assertEquals("3", front.getString("typeId"));
        // Both the old type "1" and the new type "3" are flagged as changed.
        assertTrue(TabFragment.myShareChangeMap.get("1") && TabFragment.myShareChangeMap.get("3"));

        // select "Till" in edit mode and cancel its share
        mine.findViewById(R.id.imgbtn_edit_myshare_select).performClick();
        // Row 3 is Till, and edit mode is on, so the click selects it.
        list.performItemClick(list.getChildAt(3), 3, 0);
        mine.findViewById(R.id.btn_cannel_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        // The confirmed cancel closes the manager; only Till's share is gone, while Stock and
        // Front remain.
        waitFor(mine::isFinishing, 5000);
        assertEquals(null, serviceShare(guestHost.getStrId(), 0));
        assertTrue(serviceShare(guestHost.getStrId(), 1) != null && serviceShare(host.getStrId(), 0) != null);
    }

    @Test
    public void renameDropsEmojiAndKeepsThirtyCharacters() throws Exception {
        assertEquals(0, share(host, 0, "Front", "1"));
        MfrmMinePublicManagerController mine = Robolectric.buildActivity(MfrmMinePublicManagerController.class).setup().get();
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.expandablelistview);
        waitFor(() -> list.getExpandableListAdapter() != null, 5000);
        idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_shareName);
        // A surrogate-pair emoji is dropped on input.
        name.append("\uD83D\uDE00");
        assertEquals("Front", name.getText().toString());
        // 31 more characters are appended but the text is cut at 30: "Front gate " is 11
        // characters, plus the 19 letters a to s.
        name.append(" gate abcdefghijklmnopqrstuvwxyz");
        assertEquals("Front gate abcdefghijklmnopqrs", name.getText().toString());
    }

    @Test
    public void cancellingWithNothingSelectedOnlyHints() throws Exception {
        assertEquals(0, share(host, 0, "Front", "1"));
        MfrmMinePublicManagerController mine = Robolectric.buildActivity(MfrmMinePublicManagerController.class).setup().get();
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.expandablelistview);
        waitFor(() -> list.getExpandableListAdapter() != null, 5000);
        mine.findViewById(R.id.imgbtn_edit_myshare_select).performClick();
        // With edit mode on and nothing selected, cancel only shows the select hint toast, and the
        // share stays.
        mine.findViewById(R.id.btn_cannel_share).performClick();
        assertEquals(app.getString(R.string.public_select_host_channel), ShadowToast.getTextOfLatestToast());
        assertTrue(serviceShare(host.getStrId(), 0) != null);
    }

    // ---- shared from live video, then square, my shares and cancel ----

    @Test
    public void channelSharedFromLiveVideoIsInTheSquareAndMySharesUntilCancelled() throws Exception {
        assertEquals(0, share(host, 1, "Yard view", "2"));
        // Sharing the same channel again is refused with ret -10.
        assertEquals(-10, share(host, 1, "Again", "2"));

        AreaUtils.setArea(app, AreaUtils.AREA_CHINA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.relativelay_publicmanage).performClick();
        idle();
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        // Tab 1 holds the type "2" share.
        GridView traffic = grid(adapter, 1);
        waitFor(() -> traffic.getCount() == 1, 5000);
        // Clicking the cell starts the live view with the share's host, channel, password and
        // name.
        traffic.performItemClick(traffic.getChildAt(0), 0, 0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MfrmPublicLiveController.class.getName(), open.getComponent().getClassName());
        assertEquals(host.getStrId(), open.getStringExtra("hostId"));
        assertEquals(1, open.getIntExtra("channelNum", -1));
        assertEquals("1111", open.getStringExtra("password"));
        assertEquals("Yard view", open.getStringExtra("shareName"));

        // The title's cancel entry opens my shares.
        main.get().findViewById(R.id.txt_title_cancel_public).performClick();
        Intent my = shadowOf(main.get()).getNextStartedActivity();
        MfrmMinePublicManagerController mine = Robolectric.buildActivity(MfrmMinePublicManagerController.class, my).setup().get();
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.expandablelistview);
        waitFor(() -> list.getExpandableListAdapter() != null, 5000);
        // Child rows show the channel caption, Yard, while the share name sits in the address
        // field.
        assertEquals("Yard", ((PublicChannel) list.getExpandableListAdapter().getChild(0, 0)).getChannelName());
        mine.findViewById(R.id.imgbtn_edit_myshare_select).performClick();
        // Selects everything, then cancels and confirms; the manager closes with the success
        // toast.
        mine.findViewById(R.id.txt_select_state).performClick();
        mine.findViewById(R.id.btn_cannel_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        waitFor(mine::isFinishing, 5000);
        assertEquals(app.getString(R.string.public_cancel_suc), ShadowToast.getTextOfLatestToast());

        // back on the square: the changed type's tab reloads
        main.pause();
        // After pause and resume, the changed tab reloads and shows nothing.
        main.resume();
        waitFor(() -> traffic.getCount() == 0, 5000);
    }

    // ---- helpers ----

    GridView grid(FragmentAdapter adapter, int page) throws Exception {
        // Pages not yet created have no view, so this waits up to 3 s before looking up the grid.
        waitFor(() -> adapter.getItem(page).getView() != null, 3000);
        return (GridView) adapter.getItem(page).getView().findViewById(R.id.public_manager);
    }

    void drag(View v, float fromY, float toY) {
        // All three events share one down time: the move comes 50 ms later and the up 100 ms
        // later, all at x 50. For example, 400 to 100 is a 300 px upward drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    Host addHost(String caption, String user, String password) {
        // Defaults to the product id present in WORLD.
        return addHost(caption, user, password, PID);
    }

    Host addHost(String caption, String user, String password, String productId) {
        Host h = new Host();
        h.setStrCaption(caption);
        h.setStrProductId(productId);
        h.setiConnType(0);
        h.setUsername(user);
        h.setPassword(password);
        // The add must return 0, or the test fails here.
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(h));
        // Two local channels with index and number 0 and 1, captioned Door and Yard, whose ids are
        // the host id plus the index.
        Channel[] channels = new Channel[2];
        for (int j = 0; j < 2; j++) {
            channels[j] = new Channel();
            channels[j].setStrId(h.getStrId() + j);
            channels[j].setiNum(j);
            channels[j].setIndex(j);
            channels[j].setStrCaption(j == 0 ? "Door" : "Yard");
        }
        BusinessController.getInstance().addChannels(h.getStrId(), channels);
        // Returns the host as stored, looked up by the id h carries after the add.
        return BusinessController.getInstance().getHostById(h.getStrId());
    }

    Intent liveIntent(String password) {
        // Square entry (fromType 1) for channel 0 of Home as admin, named Front; only the password
        // varies.
        return new Intent(app, MfrmPublicLiveController.class).putExtra("fromType", 1).putExtra("hostId", host.getStrId())
                .putExtra("channelNum", 0).putExtra("username", "admin").putExtra("password", password).putExtra("shareName", "Front");
    }

    int shareOf(String hostId, int channelNum, String name, String typeId) throws Exception {
        // Shares for a host id that has no local host, using admin/1111.
        Host h = new Host();
        h.setStrId(hostId);
        h.setUsername("admin");
        h.setPassword("1111");
        return share(h, channelNum, name, typeId);
    }

    /** The share as the service holds it, or null. */
    static JSONObject serviceShare(String hostId, int channelNum) throws Exception {
        // Asks for one host id's status and returns the first channel entry with that number
        // across all returned hosts, or null when there is none.
        JSONArray hosts = new JSONObject(http("GET", "/wsp2p/rest/public/getShareStatusByHostIdList?ids=" + hostId, null))
                .getJSONObject("content").getJSONArray("hostList");
        for (int i = 0; i < hosts.length(); i++) {
            JSONArray channels = hosts.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < channels.length(); j++) {
                if (channels.getJSONObject(j).getInt("channelNum") == channelNum) {
                    return channels.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The shareChannel request as live video sends it; returns the service's ret. */
    int share(Host h, int channelNum, String name, String typeId) throws Exception {
        // A small fresh temp file serves as the uploaded image for each share.
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        Request<String> request = NoHttp.createStringRequest(AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannel", RequestMethod.POST);
        request.add("hostId", h.getStrId());
        request.add("channelNum", channelNum);
        request.add("shareName", name);
        request.add("username", h.getUsername());
        // The password is encrypted with AESUtil, as the app sends it.
        request.add("password", AESUtil.encrypt(h.getPassword()));
        request.add("file", file);
        request.add("versionRuntime", "1505889921000");
        request.add("typeId", typeId);
        // A one-element array lets the listener store the body. A failed request stores ret -100,
        // so the wait ends and the caller sees -100.
        final String[] body = new String[1];
        NoHttp.newRequestQueue().add(201, request, new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                body[0] = response.get();
            }

            public void onFailed(int what, Response<String> response) {
                body[0] = "{\"ret\":-100}";
            }

            public void onFinish(int what) {
            }
        });
        // waitFor drains the main looper while waiting, so a listener called there can run; no
        // reply within 5 s fails the test.
        waitFor(() -> body[0] != null, 5000);
        return new JSONObject(body[0]).getInt("ret");
    }

    /** The service keeps its shares for the process: every test starts from none. */
    static void cancelAllShares() throws Exception {
        // Lists up to 10000 shares of every type, starting at index 0.
        JSONArray channels = new JSONObject(http("GET", "/wsp2p/rest/public/getShareHostsLimit?index=0&limit=10000&typeId=default", null))
                .getJSONObject("content").getJSONArray("channels");
        JSONArray cancel = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            // One cancel entry per listed share, holding its host id and a one-channel list; with
            // none listed, an empty array is posted.
            cancel.put(new JSONObject().put("hostId", c.getString("hostId")).put("channels", new JSONArray().put(c.getInt("channelNum"))));
        }
        // The array is URL-encoded as the channels form field.
        http("POST", "/wsp2p/rest/public/shareChannelCancel", "channels=" + URLEncoder.encode(cancel.toString(), "UTF-8"));
    }

    static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppMacro.WEB_SERVICE_URL + path).openConnection();
        c.setRequestMethod(method);
        // Only a non-null form creates a request body; GET calls pass null.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for error statuses, so a failing call fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // The deadline counts from the call. The condition is checked at least once, even with ms
        // 0, and "timed out" fails only after a false check past the deadline, with 20 ms sleeps
        // between checks.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
