/*
 * Robolectric tests of favourite groups in the local settings: adding them, checking names,
 * renaming and deleting through the long-press menu, and filling them with channels through a
 * picker limited to 16. The helpers always act on the latest AlertDialog, so each step has to open
 * its dialog before it touches it. ok idles the main looper because the dialog listeners run from
 * it. longPress calls the list's listener directly instead of sending touches.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouriteGroupJobsTest extends SettingTestBase {

	private static List<FavouriteGroup> groups() {
		// Reads the groups from BusinessController on every call, so the assertions check the
		// store and not the list adapter.
		return BusinessController.getInstance().getAllFavoriteGroupEx();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** OK of the latest dialog; its listener runs from the main looper. */
	private static void ok() {
		// Clicks the positive button of whichever dialog was shown last.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The add dialog of the group list, filled with name and confirmed. */
	private static void addGroup(Activity list, String name) {
		list.findViewById(R.id.img_add).performClick();
		((EditText) shadowOf(dialog()).getView().findViewById(R.id.dlg_add_editgroupname)).setText(name);
		ok();
	}

	private static void longPress(Activity list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.lv_localsetting_editFavoriteGroup);
		// The row is passed as both position and id; getChildAt(row) needs the list rows to exist
		// already.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
	}

	@Test
	public void groupsAreAddedRenamedFilledAndDeleted() throws Exception {
		world("{}");
		Host host = new Host();
		host.setStrProductId(CAM);
		host.setStrCaption("Shop");
		BusinessController.getInstance().addLocalP2PHost(host);
		// 17 channels, one more than the 16 a group may hold.
		Channel[] channels = new Channel[17];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new Channel();
			channels[i].setStrId("c" + i);
			channels[i].setStrCaption("Cam " + i);
			channels[i].setiNum(i);
		}
		BusinessController.getInstance().addChannels(host.getStrId(), channels);

		MainActivity main = openLocalSettings();
		main.findViewById(R.id.ll_edit_favorite_group).performClick();
		Activity list = next(main, MfrmAdvEditFavoriteGroupController.class);

		// A name of blanks counts as empty and is refused.
		addGroup(list, "   ");
		assertEquals(text(R.string.device_input_can_not_be_empty), toast());
		addGroup(list, "Front");
		// The second "Front" is refused as a duplicate, so the store and the list each keep one
		// group.
		addGroup(list, "Front");
		assertEquals(text(R.string.device_videoplay_favoritecolection_group_name_is_existed), toast());
		assertEquals(1, groups().size());
		ListView lv = (ListView) list.findViewById(R.id.lv_localsetting_editFavoriteGroup);
		assertEquals(1, lv.getAdapter().getCount());

		longPress(list, 0);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) shadowOf(dialog()).getView()).setText("Entrance");
		ok();
		assertEquals("Entrance", groups().get(0).getGroupName());

		// the channels of the group: at most 16 are taken from the picker
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		// The editor is built from the intent the list started, so it opens on the clicked group.
		ActivityController<MfrmEditFGChannelController> c = Robolectric.buildActivity(MfrmEditFGChannelController.class, edit).setup();
		MfrmEditFGChannelController editor = c.get();
		editor.findViewById(R.id.btn_fg_channel_left).performClick();
		Activity picker = next(editor, MfrmHostChannelControler.class);
		ListView rows = (ListView) picker.findViewById(R.id.lv_list);
		// The picker offers all 17 channels of the host.
		assertEquals(17, rows.getAdapter().getCount());
		for (int i = 0; i < 17; i++) {
			rows.setItemChecked(i, true);
		}
		picker.findViewById(R.id.txt_list_ok).performClick();
		// With 17 checked, the OK button is refused with the 16-channel message and the picker
		// stays open.
		assertEquals(text(R.string.device_videoplay_favoritecolection_max_16), toast());
		assertFalse(picker.isFinishing());
		// Unchecking the last row leaves exactly 16 checked, which OK accepts.
		rows.setItemChecked(16, false);
		picker.findViewById(R.id.txt_list_ok).performClick();
		assertTrue(picker.isFinishing());
		// Pausing and resuming makes the editor reload the group after the picker has saved it.
		c.pause().resume();
		String groupId = groups().get(0).getGroupId();
		assertEquals(16, BusinessController.getInstance().getFavoriteGroupByGroupId(groupId).getChannels().size());
		ListView shown = (ListView) editor.findViewById(R.id.lv_fg_channel);
		assertEquals(16, shown.getAdapter().getCount());

		// remove the first two
		editor.findViewById(R.id.btn_fg_channel_right).performClick();
		shown.setItemChecked(0, true);
		shown.setItemChecked(1, true);
		editor.findViewById(R.id.btn_fg_channel_left).performClick();
		List<Channel> left = BusinessController.getInstance().getFavoriteGroupByGroupId(groupId).getChannels();
		assertEquals(14, left.size());
		// The remaining channels keep their order, so c2 comes first once c0 and c1 are gone.
		assertEquals("c2", left.get(0).getStrId());
		assertEquals(14, shown.getAdapter().getCount());

		// the picker offers only what the group does not hold yet
		editor.findViewById(R.id.btn_fg_channel_left).performClick();
		picker = next(editor, MfrmHostChannelControler.class);
		// 17 channels minus the 14 held leaves 3 to offer.
		assertEquals(3, ((ListView) picker.findViewById(R.id.lv_list)).getAdapter().getCount());

		// The list screen from the start is still alive, so its long press deletes the group the
		// editor just changed.
		longPress(list, 0);
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// ok confirms the delete dialog that the menu's item 1 opened.
		ok();
		assertTrue(groups().isEmpty());
		assertEquals(0, lv.getAdapter().getCount());
		assertNull(BusinessController.getInstance().getFavoriteGroupByGroupId(groupId));
	}

	@Test
	public void renamingToATakenNameIsRefusedWithAMessage() throws Exception {
		world("{}");
		MainActivity main = openLocalSettings();
		main.findViewById(R.id.ll_edit_favorite_group).performClick();
		Activity list = next(main, MfrmAdvEditFavoriteGroupController.class);
		addGroup(list, "Front");
		addGroup(list, "Back");
		assertEquals(2, groups().size());

		// Row 1 holds Back; renaming it to Front must be refused, and Back stays in second place.
		longPress(list, 1);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) shadowOf(dialog()).getView()).setText("Front");
		ok();
		assertEquals(text(R.string.device_videoplay_favoritecolection_group_name_is_existed), toast());
		assertEquals("Back", groups().get(1).getGroupName());
	}
}
