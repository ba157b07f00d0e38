/*
 * Binds alarms to list rows and keeps each alarm's selection flag (1 selected, 0 not) for a
 * multi-delete mode. The caller fills the rows with setData and addData, supplies the hosts used
 * to name each row's device, and turns select mode on or off with showDeleteSelect and
 * hideDeleteSelect. getView never changes a flag when a check image is tapped: it only sends the
 * row's position, id and wanted state to the delegate through signItem. isSelectAll sets every
 * flag at once. checkIsAllSelect counts the flags and reports the totals to the delegate.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.Alarm;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.vo.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alarm list: picture, type (bold while unread), device-channel and time. In select
 * mode each row has a check image, and a tap on it flips the row's selection through the delegate.
 */
public class AlarmManageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only the list is owned here; the Alarm objects are the caller's, so setIsSelect calls in
	 * this class change the caller's alarms too.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();
	/**
	 * Used only to look up a host caption by id; when it is null, every row gets an empty caption.
	 */
	private List<Host> hostList;
	/**
	 * True while the check images are shown and tappable.
	 */
	private boolean showDeleteSelect;
	private AlarmManagerAdapterDelegate delegate;

	public AlarmManageAdapter(Context context) {
		this.context = context;
	}

	public void setHostList(List<Host> hostList) {
		this.hostList = hostList;
	}

	public void setDelegate(AlarmManagerAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The rows are copied; addData appends to this copy.
	 */
	public void setData(List<Alarm> list) {
		// Neither setData nor addData calls notifyDataSetChanged, so the caller must do so to
		// redraw.
		alarms = new ArrayList<Alarm>();
		if (list != null) {
			alarms.addAll(list);
		}
	}

	public void addData(List<Alarm> list) {
		if (list != null) {
			alarms.addAll(list);
		}
	}

	public void showDeleteSelect() {
		showDeleteSelect = true;
		notifyDataSetChanged();
	}

	public void hideDeleteSelect() {
		showDeleteSelect = false;
		for (Alarm alarm : alarms) {
			// Leaving select mode clears every flag, so entering it again starts with nothing
			// selected.
			alarm.setIsSelect(0);
		}
		notifyDataSetChanged();
	}

	public boolean getSelectState() {
		return showDeleteSelect;
	}

	public void isSelectAll(boolean isSelectAll) {
		for (Alarm alarm : alarms) {
			alarm.setIsSelect(isSelectAll ? 1 : 0);
		}
		notifyDataSetChanged();
	}

	/**
	 * Tells the delegate whether every row, and whether any row, is selected.
	 */
	public void checkIsAllSelect() {
		int selected = 0;
		for (Alarm alarm : alarms) {
			if (alarm.getIsSelect() == 1) {
				selected++;
			}
		}
		notifyDataSetChanged();
		if (delegate != null) {
			// The selected > 0 test keeps an empty list from counting as all selected: with 0
			// rows, 0 == 0 alone would report true.
			delegate.isSelectAll(selected > 0 && selected == alarms.size());
			delegate.checkIsSelectAnyone(selected > 0);
		}
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is given; the holder kept in the tag spares the
			// findViewById calls when Android reuses the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_manage_item, null);
			holder = new ViewHolder();
			holder.selectImg = (ImageView) convertView.findViewById(R.id.img_alarm_item_select);
			holder.pictureImg = (ImageView) convertView.findViewById(R.id.img_alarm_item_picture);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.txt_alarm_item_type);
			holder.deviceTxt = (TextView) convertView.findViewById(R.id.txt_alarm_item_device);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.txt_alarm_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Alarm alarm = alarms.get(position);
		holder.typeTxt.setText(AlarmTypeUtils.getAlarmTypeName(context, alarm.getiAlarmTypeId()));
		// an unread alarm is shown in bold
		holder.typeTxt.setTypeface(null, alarm.getiHaveRead() == 1 ? Typeface.NORMAL : Typeface.BOLD);
		// E.g. host "Office" and channel "Door" give "Office-Door"; a host id with no match gives
		// "-Door".
		holder.deviceTxt.setText(getHostCaption(alarm.getStrHostId()) + "-" + alarm.getChannelCaption());
		holder.timeTxt.setText(alarm.getDtTime());
		ImageLoader.getInstance().loadImage(alarm.getStrImage(), context, R.drawable.img_alarm, holder.pictureImg);
		if (showDeleteSelect) {
			holder.selectImg.setVisibility(View.VISIBLE);
			// Set on every bind because rows are recycled: a reused view would otherwise keep the
			// previous row's image and listener.
			holder.selectImg.setImageResource(alarm.getIsSelect() == 1 ? R.drawable.device_select_choice : R.drawable.device_select_choice_no);
			holder.selectImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						// Sends the wanted state, the inverse of the current flag: a selected row
						// (1) sends false.
						delegate.signItem(position, alarm.getStrId(), alarm.getIsSelect() != 1);
					}
				}
			});
		} else {
			holder.selectImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String getHostCaption(String hostId) {
		if (hostList != null) {
			for (Host host : hostList) {
				// The first host whose id equals hostId supplies the caption.
				if (host.getStrId().equals(hostId)) {
					return host.getStrCaption();
				}
			}
		}
		return "";
	}

	private static class ViewHolder {
		ImageView selectImg;
		ImageView pictureImg;
		TextView typeTxt;
		TextView deviceTxt;
		TextView timeTxt;
	}

	public interface AlarmManagerAdapterDelegate {
		void signItem(int position, String strAlarmid, boolean isSelect);

		void isSelectAll(boolean isSelectAll);

		void checkIsSelectAnyone(boolean isSelectAnyone);
	}
}
