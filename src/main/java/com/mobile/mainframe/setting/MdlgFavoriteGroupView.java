/*
 * Shows the long-press menu for one favourite group. Row 0 opens a rename dialog with the current
 * name filled in. Row 1 opens a delete confirmation. Each confirmed choice goes to the delegate.
 * Rename passes the group id and trimmed name, while delete passes the list position.
 */
package com.mobile.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.FavouriteGroup;

import java.util.List;

/**
 * Long-press menu of a favourite group: rename (asks for the new name) or delete (asks to
 * confirm).
 */
public class MdlgFavoriteGroupView {
	private Context context;
	private List<FavouriteGroup> favouriteGroups;
	private MdlgFavoriteGroupViewDelegate delegate;

	public MdlgFavoriteGroupView(List<FavouriteGroup> favouriteGroups, Context context) {
		this.favouriteGroups = favouriteGroups;
		this.context = context;
	}

	public void setDelegate(MdlgFavoriteGroupViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The list and delegate passed here replace the ones from the constructor and setDelegate, so
	 * each call uses its own.
	 */
	public void showFavoriteGroupView(List<FavouriteGroup> favouriteGroups, MdlgFavoriteGroupViewDelegate delegate, final int position) {
		this.favouriteGroups = favouriteGroups;
		this.delegate = delegate;
		String[] items = {context.getString(R.string.setting_favorite_rename), context.getString(R.string.setting_favorite_delete)};
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the menu row: 0 is rename, and anything else is delete.
				if (which == 0) {
					showRenameDialog(position);
				} else {
					showDeleteDialog(position);
				}
			}
		}).show();
	}

	private void showRenameDialog(final int position) {
		// The group is fixed when the dialog opens, so the id sent is that of the group at this
		// position then.
		final FavouriteGroup group = favouriteGroups.get(position);
		final EditText nameEdit = new EditText(context);
		nameEdit.setText(group.getGroupName());
		new AlertDialog.Builder(context).setTitle(R.string.setting_favorite_rename).setView(nameEdit)
				.setNegativeButton(R.string.remotesetting_cancel, null)
				.setPositiveButton(R.string.remotesetting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						// A name that is empty after trimming is ignored without any message, and
						// the dialog just closes.
						if (!"".equals(name)) {
							delegate.onClickEditName(group.getGroupId(), name);
						}
					}
				}).show();
	}

	private void showDeleteDialog(final int position) {
		new AlertDialog.Builder(context).setMessage(R.string.setting_favorite_delete_sure)
				.setNegativeButton(R.string.remotesetting_cancel, null)
				.setPositiveButton(R.string.remotesetting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the position is passed; the delegate maps it to a group in its own
						// list.
						delegate.onClickDelete(position);
					}
				}).show();
	}

	public interface MdlgFavoriteGroupViewDelegate {
		void onClickDelete(int position);

		void onClickEditName(String id, String name);
	}
}
