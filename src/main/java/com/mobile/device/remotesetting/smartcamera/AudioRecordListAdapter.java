/*
 * Binds a list of RecordingAudioEx entries to rows of the audio_record_item layout, showing each
 * entry's name with a selected or normal image. Taps on a row's audition area go to the adapter's
 * own onClick, which passes the row position to an optional delegate. Row 0 never shows the
 * audition area. The list is held by reference and can be swapped with updataList.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.RecordingAudioEx;

import java.util.List;

public class AudioRecordListAdapter extends BaseAdapter implements View.OnClickListener {
	private List<RecordingAudioEx> recordingAudioList;
	private Context context;
	private AudioRecordListAdapterDelegate delegate;

	public AudioRecordListAdapter(Context context, List<RecordingAudioEx> recordingAudioList) {
		this.context = context;
		this.recordingAudioList = recordingAudioList;
	}

	@Override
	public int getCount() {
		return recordingAudioList == null ? 0 : recordingAudioList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordingAudioList == null ? null : recordingAudioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, so ids are not stable across list changes.
		return recordingAudioList == null ? 0 : position;
	}


	/**
	 * Replaces the held list without calling notifyDataSetChanged, so rows refresh only when the
	 * caller triggers that.
	 */
	public void updataList(List<RecordingAudioEx> recordingAudioList) {
		this.recordingAudioList = recordingAudioList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once and its child views are cached in a ViewHolder tag. A recycled
		// row reuses that holder, so every per-row property below must be set on both branches.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_record_item, null);
			holder = new ViewHolder();
			holder.audioSelectstateImg = (ImageView) convertView.findViewById(R.id.img_audio_selectstate);
			holder.auditionRl = (RelativeLayout) convertView.findViewById(R.id.rl_audition_sound);
			holder.audioNameTxt = (TextView) convertView.findViewById(R.id.txt_audio_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordingAudioEx recordingAudio = recordingAudioList.get(position);
		if (recordingAudio.isSelect()) {
			holder.audioSelectstateImg.setImageResource(R.drawable.img_select);
		} else {
			holder.audioSelectstateImg.setImageResource(R.drawable.img_normal);
		}
		holder.audioNameTxt.setText(recordingAudioList.get(position).getAudioName());

		// The else branch matters because a recycled view may have come from row 0 and still be
		// hidden.
		if (position == 0) {
			holder.auditionRl.setVisibility(View.GONE);
		} else {
			holder.auditionRl.setVisibility(View.VISIBLE);
		}
		// The Integer position is rewritten on each bind because a recycled view carries its old
		// row's tag; onClick reads it back.
		holder.auditionRl.setTag(position);
		holder.auditionRl.setOnClickListener(this);
		return convertView;
	}

	private class ViewHolder {
		ImageView audioSelectstateImg;
		RelativeLayout auditionRl;
		TextView audioNameTxt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_audition_sound:
				if (delegate != null) {
					delegate.onClickAudition((Integer) v.getTag());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * While no delegate is set, audition taps are ignored.
	 */
	public void setDelegate(AudioRecordListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public interface AudioRecordListAdapterDelegate {
		void onClickAudition(int position);
	}
}
