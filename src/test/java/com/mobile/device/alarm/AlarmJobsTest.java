/*
 * Drives the alarm list inside MainActivity. Each test builds MainActivity, clicks the alarm menu
 * item and waits for MfrmAlarmManageView to load at least one alarm; close tears the activity
 * down. Helpers build rows straight from the list's adapter, take the latest popup from the
 * application shadow and read bold type as unread. Tests cover loading pages on scroll, picture
 * download, the type, host and time filters, select mode for marking read and deleting, and
 * opening the detail screen and coming back. Alarms are named by the id helper as
 * AlarmWorld.OFFICE, "_" and the world's alarm name, as in "m24".
 */
package com.mobile.device.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.mainframe.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mobile.device.alarm.AlarmWorld.TODAY;
import static com.mobile.device.alarm.AlarmWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm list (menu "alarm"): pages, pictures, filters, select mode; alarm types named by AlarmTypeUtils. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private ActivityController<MainActivity> main;
    private MfrmAlarmManageView list;

    @Before
    public void openAlarmList() throws Exception {
        AlarmWorld.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.relativelay_alarmmanage).performClick();
        // The view is added after the click is handled, so its presence is awaited before the
        // cast.
        waitFor(() -> main.get().findViewById(R.id.device_alarm_alarmManage) != null, 5000);
        list = (MfrmAlarmManageView) main.get().findViewById(R.id.device_alarm_alarmManage);
        // The alarms load asynchronously; tests start only once at least one is in the list.
        waitFor(() -> list.getAlarmList().size() > 0, 5000);
    }

    @After
    public void close() {
        // Takes MainActivity through pause, stop and destroy, so no screen from this test stays
        // alive into the next one.
        main.pause().stop().destroy();
    }

    private ListView listView() {
        return (ListView) list.findViewById(R.id.alarmList);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row, so it reflects the adapter's
        // current data, not a recycled view.
        return listView().getAdapter().getView(position, null, listView());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int pictureWidth(int position) {
        Drawable picture = ((ImageView) row(position).findViewById(R.id.img_alarm_item_picture)).getDrawable();
        // Gives 0 for anything but a BitmapDrawable, so only a loaded picture can reach the width
        // of 320.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : 0;
    }

    private void click(int id) {
        list.findViewById(id).performClick();
    }

    private static String id(String worldId) {
        return AlarmWorld.OFFICE + "_" + worldId;
    }

    @Test
    public void listShowsTodayPageByPageWithPictures() {
        // today: Office 25 motion + 1 lost, Shop 1 motion; newest first, 20 a page
        assertEquals(20, listView().getAdapter().getCount());
        // The lost alarm comes first and the motion alarms follow it.
        Alarm first = list.getAlarmList().get(0);
        assertEquals(id("lost"), first.getStrId());
        assertEquals("Video lost alarm", ((TextView) row(0).findViewById(R.id.txt_alarm_item_type)).getText().toString());
        assertEquals("Motion detection alarm", ((TextView) row(1).findViewById(R.id.txt_alarm_item_type)).getText().toString());
        // P2P channels are named "Channel<n>" at logon
        assertEquals("Office-Channel1", ((TextView) row(1).findViewById(R.id.txt_alarm_item_device)).getText().toString());

        // scrolling comes to rest on the last row: the next page is appended
        listView().setSelection(19);
        // Lets the selection settle before the idle scroll state is reported by hand, which is
        // what triggers the next page.
        AlarmWorld.run(300);
        list.onScrollStateChanged(listView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 rows plus the remaining 7 of today's 27 alarms (25 + 1 + 1).
        waitFor(() -> listView().getAdapter().getCount() == 27, 5000);
        // The device text is the host and channel joined by "-", so the first part names the host.
        assertEquals("Shop", ((TextView) row(26).findViewById(R.id.txt_alarm_item_device)).getText().toString().split("-")[0]);

        // LogonController's download task fetches the pictures under the alarm's id; the row shows it
        File picture = new File(AppMacro.IMAGE_PATH + id("m24") + "-a.jpg");
        waitFor(picture::exists, 10000);
        // The alarm's image path is set to the downloaded file, and the row at index 1 shows it.
        assertEquals(picture.getPath(), list.getAlarmList().get(1).getStrImage());
        // (the stand-in's pictures are 320 wide)
        waitFor(() -> pictureWidth(1) == 320, 5000);
        // the lost alarm has no picture: the device answers 57 and its row keeps the placeholder
        assertFalse(new File(AppMacro.IMAGE_PATH + id("lost") + "-a.jpg").exists());
        // Index 0 is the lost alarm, whose row never gets a 320-wide picture.
        assertFalse(pictureWidth(0) == 320);
    }

    @Test
    public void filtersByTypeHostAndTime() {
        // type: the popup lists AlarmTypeUtils' names; "Video lost alarm" leaves the lost alarm only
        click(R.id.rl_alarm_select_type);
        ListView types = (ListView) popup().getContentView();
        int lost = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("Video lost alarm".equals(types.getAdapter().getItem(i))) {
                lost = i;
            }
        }
        // Picks the popup row found by its text, not by a fixed position, so the test holds if the
        // type order changes.
        types.performItemClick(null, lost, lost);
        waitFor(() -> list.getAlarmList().size() == 1, 5000);
        assertEquals(id("lost"), list.getAlarmList().get(0).getStrId());
        // less than a page: load-more asks nothing and says there is no more
        list.onScrollStateChanged(listView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // One alarm is less than a page, so the idle scroll asks for nothing and shows the no-more
        // toast.
        assertEquals(main.get().getString(R.string.device_alarm_getList_nomore), ShadowToast.getTextOfLatestToast());
        types.performItemClick(null, 0, 0); // all types
        waitFor(() -> list.getAlarmList().size() == 20, 5000);

        // host: Shop picked in the popup, no channel ticked means all its channels
        click(R.id.rl_alarm_select_host);
        View popup = popup().getContentView();
        // The popup's grid of hosts; each row is built from the adapter and clicked by its label.
        android.widget.GridView hosts = (android.widget.GridView) popup.findViewById(R.id.select_host_gridview);
        for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
            View item = hosts.getAdapter().getView(i, null, hosts);
            if ("Shop".equals(((TextView) item.findViewById(R.id.txt_alarm_select_grid_item)).getText().toString())) {
                item.performClick();
            }
        }
        popup.findViewById(R.id.txt_select_host_ok).performClick();
        // Also checks the host id, since a size of one alone could come from another host's single
        // alarm.
        waitFor(() -> list.getAlarmList().size() == 1
                && AlarmWorld.shop.getStrId().equals(list.getAlarmList().get(0).getStrHostId()), 5000);
        assertEquals("Shop", ((TextView) list.findViewById(R.id.txt_alarm_select_host)).getText().toString());
        // Office tapped and the popup left without OK: reopened, OK keeps Shop
        click(R.id.rl_alarm_select_host);
        for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
            View item = hosts.getAdapter().getView(i, null, hosts);
            if ("Office".equals(((TextView) item.findViewById(R.id.txt_alarm_select_grid_item)).getText().toString())) {
                item.performClick();
            }
        }
        // Dismissing without OK must discard the Office tap.
        popup().dismiss();
        click(R.id.rl_alarm_select_host);
        // Reuses the content view captured at the first opening; OK here still shows Shop.
        popup.findViewById(R.id.txt_select_host_ok).performClick();
        assertEquals("Shop", ((TextView) list.findViewById(R.id.txt_alarm_select_host)).getText().toString());
        click(R.id.rl_alarm_select_host);
        // Reset then OK clears the host filter, so the full first page of 20 comes back.
        popup.findViewById(R.id.txt_select_host_reset).performClick();
        popup.findViewById(R.id.txt_select_host_ok).performClick();
        waitFor(() -> list.getAlarmList().size() == 20, 5000);

        // time: a wrong range is refused, 09:00-10:00 leaves the lost alarm
        click(R.id.rl_alarm_select_time);
        PopupWindow timePopup = popup();
        View time = timePopup.getContentView();
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_start)).setText(TODAY + " 10:00:00");
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_end)).setText(TODAY + " 09:00:00");
        time.findViewById(R.id.btn_alarm_select_time_sure).performClick();
        // A start after the end is refused: the popup stays open and the list is untouched.
        assertTrue(timePopup.isShowing());
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_start)).setText(TODAY + " 09:00:00");
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_end)).setText(TODAY + " 10:00:00");
        time.findViewById(R.id.btn_alarm_select_time_sure).performClick();
        // Only the lost alarm falls between 09:00 and 10:00 today.
        waitFor(() -> list.getAlarmList().size() == 1, 5000);
        assertEquals(id("lost"), list.getAlarmList().get(0).getStrId());
    }

    /** Yesterday's three alarms, reached by the time filter, so no other test sees the changes. */
    private void showYesterday() {
        // Uses the time filter, so yesterday's alarms, which the other tests never load, take the
        // changes.
        click(R.id.rl_alarm_select_time);
        View time = popup().getContentView();
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_start)).setText(AlarmWorld.YESTERDAY + " 00:00:00");
        ((EditText) time.findViewById(R.id.edit_alarm_select_time_end)).setText(AlarmWorld.YESTERDAY + " 23:59:59");
        time.findViewById(R.id.btn_alarm_select_time_sure).performClick();
        // The date is checked as well, since a size above zero alone would also match today's list
        // before the filter applies.
        waitFor(() -> list.getAlarmList().size() > 0 && list.getAlarmList().get(0).getDtTime().startsWith(AlarmWorld.YESTERDAY), 5000);
    }

    private static boolean bold(View row) {
        TextView type = (TextView) row.findViewById(R.id.txt_alarm_item_type);
        // A null typeface counts as not bold.
        return type.getTypeface() != null && type.getTypeface().getStyle() == Typeface.BOLD;
    }

    private void tick(int position) {
        // Clicks the select box on a freshly built row, which goes through the adapter's own
        // listener.
        row(position).findViewById(R.id.img_alarm_item_select).performClick();
    }

    @Test
    public void selectModeMarksReadAndDeletesOnlyOnConfirm() {
        showYesterday();
        assertEquals(3, list.getAlarmList().size());
        // Enters select mode; rows 0 and 1 are ticked and marked read, and row 2 is left unread.
        click(R.id.imgbtn_del_alarm_select);
        tick(0);
        tick(1);
        click(R.id.ll_alarm_select_read);
        waitFor(() -> list.getAlarmList().get(0).getiHaveRead() == 1, 5000);
        assertEquals(1, list.getAlarmList().get(1).getiHaveRead());
        assertEquals(0, list.getAlarmList().get(2).getiHaveRead());
        // Row 1 is no longer bold while the unticked row 2 still is.
        assertFalse(bold(row(1)));
        assertTrue(bold(row(2)));

        click(R.id.imgbtn_del_alarm_select);
        tick(2);
        // The id is taken before deleting, so its absence can be checked afterwards.
        String deleted = list.getAlarmList().get(2).getStrId();
        click(R.id.ll_alarm_select_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_cancel).performClick();
        // Cancel deletes nothing; the pause gives any wrongly started deletion time to show.
        AlarmWorld.run(500);
        assertEquals(3, list.getAlarmList().size());
        click(R.id.ll_alarm_select_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
        // Confirming removes only the ticked alarm.
        waitFor(() -> list.getAlarmList().size() == 2, 5000);
        for (Alarm alarm : list.getAlarmList()) {
            assertFalse(deleted.equals(alarm.getStrId()));
        }
    }

    @Test
    public void detailMarksReadShowsPictureAndHandsTheRowBack() {
        // row 3 is m22: unread, with a picture
        Alarm alarm = list.getAlarmList().get(3);
        assertEquals(id("m22"), alarm.getStrId());
        // Unread rows are bold, which is the state the return from detail must change.
        assertTrue(bold(row(3)));
        listView().performItemClick(row(3), 3, 3);
        // Robolectric records the started intent but builds no activity, so the detail screen is
        // built from it by hand below.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MfrmAlarmDetailController.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fromType", -1));
        ActivityController<MfrmAlarmDetailController> detail = Robolectric.buildActivity(MfrmAlarmDetailController.class, next).setup();
        Activity screen = detail.get();
        assertEquals("Motion detection alarm", ((TextView) screen.findViewById(R.id.tv_alarmpicture_bottom_alarmname)).getText().toString());
        // the picture is fetched under the alarm's id and shown
        ImageView picture = (ImageView) screen.findViewById(R.id.alarm_alarmpicture);
        // The picture is shown once its bitmap, 320 pixels wide, is in the ImageView.
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320, 5000);
        assertTrue(new File(AppMacro.IMAGE_PATH + id("m22") + "-a.jpg").exists());

        // Back hands the alarm to MainActivity: the list shows the row read when it comes back
        screen.findViewById(R.id.img_alarmpicture_top_return).performClick();
        // Back finishes the detail screen.
        assertTrue(screen.isFinishing());
        // MainActivity is paused and resumed by hand, since the separately built detail screen
        // never covered it.
        main.pause().resume();
        assertFalse(bold(row(3)));
        // and the mark was sent: a reload still has it read
        list.onRefresh();
        // A refresh reloads from the world, so a read mark still present shows it was sent, not
        // just kept in the row.
        waitFor(() -> list.getAlarmList().size() == 20 && list.getAlarmList().get(3).getiHaveRead() == 1, 5000);
        // The detail screen is torn down here, since close only handles MainActivity.
        detail.pause().stop().destroy();
    }
}
