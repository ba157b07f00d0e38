/*
 * Binds one row per DiskInfo and forwards format-button taps to a delegate. getView recomputes the
 * label and enabled state from the item on each call. It stores the row position in the button's
 * tag, so the shared onClick can find the disk again.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.DiskInfo;

import java.util.List;

/**
 * Disk rows: name, size and free space, and a format button. The button is off while the disk
 * formats (state 1 on the device, 4 while the request is being sent).
 */
public class SmartDiskListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<DiskInfo> diskInfos;
	private SmartDiskAdapterDelegate delegate;

	public SmartDiskListAdapter(Context context, List<DiskInfo> diskInfos) {
		this.context = context;
		this.diskInfos = diskInfos;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void updateDsikList(List<DiskInfo> diskInfos) {
		this.diskInfos = diskInfos;
	}

	public void setDelegate(SmartDiskAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return diskInfos == null ? 0 : diskInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return diskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field below is set on each call to overwrite the
		// previous disk's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.smartcamera_disk_item, null);
		}
		DiskInfo diskInfo = diskInfos.get(position);
		// For example, formatstate 4 gives a disabled button labelled formatting, while any other
		// value, such as 2, gives an enabled format button.
		boolean formatting = diskInfo.getFormatstate() == 1 || diskInfo.getFormatstate() == 4;
		((TextView) convertView.findViewById(R.id.txt_disk_name)).setText(diskInfo.getDiskname());
		((TextView) convertView.findViewById(R.id.txt_disk_size)).setText(
				context.getString(R.string.remotesetting_disk_size, diskInfo.getDisksize(), diskInfo.getDiskfree()));
		Button formatBtn = (Button) convertView.findViewById(R.id.btn_disk_format);
		formatBtn.setText(formatting ? R.string.remotesetting_disk_formatting : R.string.remotesetting_disk_format);
		formatBtn.setEnabled(!formatting);
		// The tag carries the current position, since a recycled button may have served another
		// row before.
		formatBtn.setTag(position);
		formatBtn.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (delegate != null) {
			int position = (Integer) v.getTag();
			// The disk is looked up in the current list at tap time, so it reflects changes made
			// by updateDsikList.
			delegate.onClickFormtDisk(diskInfos.get(position), position);
		}
	}

	public interface SmartDiskAdapterDelegate {
		void onClickFormtDisk(DiskInfo diskInfo, int position);
	}
}
