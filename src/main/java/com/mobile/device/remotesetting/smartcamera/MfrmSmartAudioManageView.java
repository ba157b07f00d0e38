/*
 * Shows the tone list and reports user actions to a delegate, which must implement
 * MfrmSmartAudioManageViewDelegate; every handler checks that type and does nothing otherwise.
 * Selection lives in each item's select flag, so a tap rewrites those flags and Save sends the
 * first flagged item with its index. A long press opens a rename/delete menu, and rename stores
 * the new name on the item before passing it on. The adapter reports audition taps back by row
 * index, which is mapped to the item here.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.RecordingAudioEx;

import java.util.List;

/**
 * Alarm tone list. A tap selects a row, Save sets the selected tone, a long press on a recorded
 * tone (not row 0, "no tone") offers rename and delete.
 */
public class MfrmSmartAudioManageView extends BaseView implements AudioRecordListAdapter.AudioRecordListAdapterDelegate,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public CircleProgressBarView circleProgressBarView;
	private ListView audioListView;
	private AudioRecordListAdapter adapter;
	/**
	 * The list last passed to showUpdatelist; row positions index into it.
	 */
	private List<RecordingAudioEx> recordingAudioList;

	public MfrmSmartAudioManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.smartcamera_audio_manage_view, this);
	}

	@Override
	public void initData(Object... params) {
	}

	@Override
	protected void initViews() {
		audioListView = (ListView) findViewById(R.id.lv_audio_manage);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_audio_manage_back).setOnClickListener(this);
		findViewById(R.id.txt_audio_manage_add).setOnClickListener(this);
		findViewById(R.id.btn_audio_manage_save).setOnClickListener(this);
		audioListView.setOnItemClickListener(this);
		audioListView.setOnItemLongClickListener(this);
	}

	/**
	 * The first call creates and attaches the adapter; later calls hand it the new list and
	 * refresh the rows.
	 */
	public void showUpdatelist(List<RecordingAudioEx> recordingAudioList) {
		this.recordingAudioList = recordingAudioList;
		if (adapter == null) {
			adapter = new AudioRecordListAdapter(context, recordingAudioList);
			adapter.setDelegate(this);
			audioListView.setAdapter(adapter);
		} else {
			adapter.updataList(recordingAudioList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onClickListener(View v) {
		if (!(delegate instanceof MfrmSmartAudioManageViewDelegate)) {
			return;
		}
		MfrmSmartAudioManageViewDelegate d = (MfrmSmartAudioManageViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_audio_manage_back:
			d.onClickBack();
			break;
		case R.id.txt_audio_manage_add:
			d.onClickAdd();
			break;
		case R.id.btn_audio_manage_save:
			// Only the first selected item is saved; if none is selected, Save does nothing.
			if (recordingAudioList != null) {
				for (int i = 0; i < recordingAudioList.size(); i++) {
					if (recordingAudioList.get(i).isSelect()) {
						d.onClickSave(recordingAudioList.get(i), i);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single choice: only the tapped row ends up selected. For example, tapping row 2 clears
		// rows 0, 1 and 3.
		for (int i = 0; i < recordingAudioList.size(); i++) {
			recordingAudioList.get(i).setSelect(i == position);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Row 0 cannot be renamed or deleted; returning false leaves the long press unconsumed.
		if (position == 0) {
			return false;
		}
		// Menu index 0 is rename and 1 is delete; the click handler below relies on this order,
		// treating any which other than 0 as delete.
		String[] items = {context.getString(R.string.remotesetting_audio_rename), context.getString(R.string.remotesetting_audio_delete)};
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					showRenameDialog(position);
				} else if (delegate instanceof MfrmSmartAudioManageViewDelegate) {
					((MfrmSmartAudioManageViewDelegate) delegate).onClickDelete(recordingAudioList.get(position).getAudioName(), position);
				}
			}
		}).show();
		return true;
	}

	/**
	 * The edit box starts with the current name; OK with an empty or blank name does nothing.
	 */
	private void showRenameDialog(final int position) {
		final EditText nameEdit = new EditText(context);
		nameEdit.setText(recordingAudioList.get(position).getAudioName());
		new AlertDialog.Builder(context).setTitle(R.string.remotesetting_audio_rename).setView(nameEdit)
				.setNegativeButton(R.string.remotesetting_cancel, null)
				.setPositiveButton(R.string.remotesetting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						if (!"".equals(name) && delegate instanceof MfrmSmartAudioManageViewDelegate) {
							RecordingAudioEx recordingAudio = recordingAudioList.get(position);
							// The new name is stored on the list item itself before the delegate
							// is told, so the shown list already holds it.
							recordingAudio.setNewName(name);
							((MfrmSmartAudioManageViewDelegate) delegate).onClickConfirm(recordingAudio, position);
						}
					}
				}).show();
	}

	@Override
	public void onClickAudition(int position) {
		if (delegate instanceof MfrmSmartAudioManageViewDelegate) {
			((MfrmSmartAudioManageViewDelegate) delegate).onClickAudition(recordingAudioList.get(position));
		}
	}

	public interface MfrmSmartAudioManageViewDelegate {
		void onClickBack();

		void onClickAudition(RecordingAudioEx recordingAudio);

		void onClickSave(RecordingAudioEx recordingAudio, int position);

		void onClickAdd();

		void onClickDelete(String audioName, int position);

		void onClickConfirm(RecordingAudioEx recordingAudio, int position);
	}
}
