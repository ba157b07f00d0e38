/*
 * Drives the file-manager screen of MainActivity under Robolectric against a freshly started local
 * store that holds two hosts and three stored files. setUp seeds the store through addHost and
 * record. openFiles opens the screen and waits until all three entries are listed. The tests then
 * read the list back through shown while clicking the text search, advanced search, open and
 * delete controls. searchRange and popup find the advanced-search window among the window
 * manager's views, so the popup must already be open when they look. Every helper reads or writes
 * the BusinessController singleton, so setUp must run before any of them.
 */
package com.mobile.mainframe.files;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManageJobsTest {

	/**
	 * A fresh folder for each test, holding the world file that Jobs.start writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Id of the host captioned Shop, as addHost reads it back after storing the host.
	 */
	private String shopId;

	@Before
	public void setUp() throws Exception {
		// Jobs.start must come first: it deletes the stored database file and initialises the SDK
		// that the later adds write into.
		Jobs.start(tmp.getRoot(), "{}");
		// Shop gets channels s1 (Door) and s2 (Yard), and Home gets h1 (Hall); record links each
		// file to one of these channel ids.
		shopId = addHost("Shop", "1000000000000000000009", "s1", "Door", "s2", "Yard");
		addHost("Home", "1000000000000000000008", "h1", "Hall");
		// A capture on s1 on the earlier day, then a recording on s2 and a capture on h1 on the
		// later day; only Yard is both on the later day and under Shop, which the range searches
		// single out.
		record("Door(10:00:00)", "s1", 1, "2024-05-01 10:00:00");
		record("Yard(09:00:00)", "s2", 0, "2024-05-02 09:00:00");
		record("Hall(11:00:00)", "h1", 1, "2024-05-02 11:00:00");
	}

	/**
	 * Stores the host through the local P2P add, then attaches channels given as flat id/caption
	 * pairs under host.getStrId(), read after the add.
	 */
	static String addHost(String caption, String productId, String... channels) {
		Host host = new Host();
		host.setStrCaption(caption);
		host.setStrProductId(productId);
		BusinessController.getInstance().addLocalP2PHost(host);
		// Channels come in pairs, so the count is half the varargs length; integer division drops
		// an odd trailing value, so five strings give two channels.
		Channel[] list = new Channel[channels.length / 2];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Channel();
			list[i].setStrId(channels[2 * i]);
			list[i].setStrCaption(channels[2 * i + 1]);
			// Channel numbers run from 0 in argument order.
			list[i].setiNum(i);
		}
		BusinessController.getInstance().addChannels(host.getStrId(), list);
		return host.getStrId();
	}

	static void record(String name, String channelId, int type, String time) {
		// Save path and image path both default to "/sdcard/" plus the name, which the
		// delete-by-path test in ShowFileJobsTest relies on.
		record(name, channelId, type, time, "/sdcard/" + name, "/sdcard/" + name);
	}

	/** Stores a file entry as a capture (1) or a recording (0) does. */
	static void record(String name, String channelId, int type, String time, String path, String image) {
		Client_DVR_TIME t = new Client_DVR_TIME();
		// Splitting "yyyy-MM-dd HH:mm:ss" on dash, space or colon yields six fields in order; a
		// time part of 10:00:00 gives hour 10, minute 0, second 0.
		String[] p = time.split("[- :]");
		t.year = Integer.parseInt(p[0]);
		t.month = Integer.parseInt(p[1]);
		t.day = Integer.parseInt(p[2]);
		t.hour = Integer.parseInt(p[3]);
		t.minute = Integer.parseInt(p[4]);
		t.second = Integer.parseInt(p[5]);
		// Start and end time are the same object, and the fourth argument is fixed at 10.
		BusinessController.getInstance().addRecordFile(name, path, t, t, 10, channelId, type, image);
	}

	/** The file names the list shows, in order. */
	static List<String> shown(MainActivity activity) {
		// Walks groups in order and the children of each in order, so names come out as the screen
		// arranges them; a null adapter yields an empty list instead of failing.
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.listView)).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// The adapter's children must be RecodeFile entries, or this cast fails.
				names.add(((RecodeFile) adapter.getChild(g, c)).getStrFileName());
			}
		}
		return names;
	}

	static MainActivity openFiles() {
		// setup() carries the activity through create, start and resume; the file tab then fills
		// its list later, hence the wait.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.relativelay_filemanage).performClick();
		// Both conditions are checked so that shown is never called before the list view exists.
		Jobs.waitFor(() -> activity.findViewById(R.id.listView) != null && shown(activity).size() == 3, 5000);
		return activity;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsSearchesAndDeletesFiles() {
		MainActivity activity = openFiles();
		// The full list prefixes each name with its host caption and runs newest first: Hall at
		// 11:00 and Yard at 09:00 on the later day, then Door on the earlier day.
		assertEquals("[Home-Hall(11:00:00), Shop-Yard(09:00:00), Shop-Door(10:00:00)]", shown(activity).toString());

		((EditText) activity.findViewById(R.id.edt_filemanage_search_input)).setText("yard");
		// "yard" finds Yard despite the case, and search results show the stored name without the
		// host prefix.
		assertEquals("[Yard(09:00:00)]", shown(activity).toString());
		((EditText) activity.findViewById(R.id.edt_filemanage_search_input)).setText("");
		assertEquals(3, shown(activity).size());

		// advanced search: the whole of 2 May on the shop's devices
		searchRange(activity, "2024-05-02 00:00:00", "2024-05-02 23:59:59", "Shop");
		// Hall is on the later day but under Home, and Door is under Shop but on the earlier day,
		// so only Yard is left.
		assertEquals("[Yard(09:00:00)]", shown(activity).toString());
		// The show-all control drops the range filter.
		activity.findViewById(R.id.img_filemanage_show_all).performClick();
		assertEquals(3, shown(activity).size());

		// a tap shows the file with the rest of its day; the list is read again on return
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView);
		// Group 0, child 1 is Yard, the second file of the later day after Hall; getChildView
		// builds that row, and clicking it starts the viewer.
		list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
		// The viewer is started for a result, which is how the list learns to read itself again on
		// return.
		Intent show = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MfrmShowImageController.class.getName(), show.getComponent().getClassName());
		// "list" carries the day's files, and "index" must point at the tapped Yard entry within
		// it.
		assertEquals("Shop-Yard(09:00:00)", ((List<RecodeFile>) show.getSerializableExtra("list")).get(show.getIntExtra("index", -1)).getStrFileName());
		// The file list passes tag 1; the live-view case in ShowFileJobsTest passes 0.
		assertEquals(1, show.getIntExtra("tag", 0));

		// edit: select all, invert back to none, select all again and delete after the confirmation
		activity.findViewById(R.id.img_filemanage_delete_file).performClick();
		activity.findViewById(R.id.ll_file_select_all).performClick();
		activity.findViewById(R.id.img_filemanage_selected_invert).performClick();
		// After the invert nothing is selected, so delete must open no confirmation dialog.
		activity.findViewById(R.id.img_file_select_del).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
		activity.findViewById(R.id.ll_file_select_all).performClick();
		activity.findViewById(R.id.img_file_select_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		// The deletion completes on the main looper after confirmation, so the test waits before
		// checking the store.
		Jobs.waitFor(() -> shown(activity).isEmpty(), 5000);
		assertEquals(0, BusinessController.getInstance().getAllRecordFiles().size());
	}

	/**
	 * With no captions no host is ticked, which the fallback test uses to trigger the
	 * select-device warning.
	 */
	static void searchRange(MainActivity activity, String start, String end, String... hostCaptions) {
		activity.findViewById(R.id.btn_filemanage_up_seach).performClick();
		// The popup is located by its confirm button, so this must run after the up-search click
		// has shown it.
		View popup = popup(activity, R.id.btn_senior_search_sure);
		((EditText) popup.findViewById(R.id.edit_senior_search_start)).setText(start);
		((EditText) popup.findViewById(R.id.edit_senior_search_end)).setText(end);
		ListView hosts = (ListView) popup.findViewById(R.id.list_senior_search_hosts);
		for (String caption : hostCaptions) {
			// indexOf throws for a caption missing from the host list, so a typo fails the test
			// instead of searching nothing.
			hosts.setItemChecked(indexOf(hosts, caption), true);
		}
		popup.findViewById(R.id.btn_senior_search_sure).performClick();
	}

	@Test
	public void advancedSearchChecksItsRangeAndFallsBackToAllWhenEmptied() {
		MainActivity activity = openFiles();
		// afternoon times count in 24 hours: 12:30 is after 11:00
		searchRange(activity, "2024-05-02 12:30:00", "2024-05-02 11:00:00", "Shop");
		assertEquals(activity.getString(R.string.filemanage_time_error), ShadowToast.getTextOfLatestToast());
		// No host ticked: the search is refused and all three files stay listed.
		searchRange(activity, "2024-05-02 00:00:00", "2024-05-02 23:59:59");
		assertEquals(activity.getString(R.string.filemanage_select_device_please), ShadowToast.getTextOfLatestToast());
		assertEquals(3, shown(activity).size());

		searchRange(activity, "2024-05-02 00:00:00", "2024-05-02 23:59:59", "Shop");
		assertEquals("[Yard(09:00:00)]", shown(activity).toString());
		// deleting the range's only file: the range finds nothing, the whole list is back
		activity.findViewById(R.id.img_filemanage_delete_file).performClick();
		activity.findViewById(R.id.ll_file_select_all).performClick();
		activity.findViewById(R.id.img_file_select_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		// Deleting Yard leaves the range with no match; the screen then falls back to the two
		// remaining files and hides show-all.
		Jobs.waitFor(() -> shown(activity).size() == 2, 5000);
		assertEquals("[Home-Hall(11:00:00), Shop-Door(10:00:00)]", shown(activity).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.img_filemanage_show_all).getVisibility());
	}

	static View popup(MainActivity activity, int id) {
		// Scans every root view the shadow window manager holds and returns the first that
		// contains the id; if none does, the test fails.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		for (View v : wm.getViews()) {
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		throw new AssertionError("no popup");
	}

	static int indexOf(ListView list, String caption) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so the host list's adapter items must be the caption
			// strings themselves.
			if (caption.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(caption);
	}
}
