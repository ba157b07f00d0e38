/*
 * Passes the same list object to the parent constructor and keeps it, and setList refills that
 * list in place instead of replacing it. Multi-delete selection is held as a separate list of Host
 * references, trimmed to the listed hosts on each setList. getView decorates the row built by the
 * parent and sets its three listeners again on each call, because rows are recycled.
 */
package com.mobile.device.device;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.wiget.business.LogonController;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list's adapter: DeviceListAdapter's rows (its edit, delete, info and QR long press
 * reach the view it is given), plus a tap on the QR code to share, a tap on the status of a locked
 * device, and a multi-delete mode in which a row tap selects the row.
 */
public class DeviceManagerAdapter extends DeviceListAdapter {

	private final List<Host> hosts;
	/**
	 * Hosts selected for deletion; contains, remove and retainAll match them with Host.equals.
	 */
	private final List<Host> delHosts = new ArrayList<Host>();
	private DeviceManagerAdapterDelegate delegate;
	private boolean showDeleteSelect;

	public DeviceManagerAdapter(Context context) {
		this(context, new ArrayList<Host>());
	}

	/**
	 * Private, so the list given to the parent is always the one this class refills.
	 */
	private DeviceManagerAdapter(Context context, List<Host> hosts) {
		super(context, hosts);
		this.hosts = hosts;
	}

	/**
	 * The delegate is the device list view, which also gets the row clicks.
	 */
	public void setDelegate(DeviceManagerAdapterDelegate delegate) {
		this.delegate = delegate;
		// The delegate must be a View; the cast throws ClassCastException otherwise.
		setParentView((View) delegate);
	}

	public void setList(List<Host> list) {
		// Passing the adapter's own list back skips the clear, which would otherwise empty the
		// list before addAll copied from it.
		if (list != hosts) {
			hosts.clear();
			if (list != null) {
				hosts.addAll(list);
			}
		}
		// Drops selections for hosts no longer listed, so a removed host does not stay selected.
		delHosts.retainAll(hosts);
	}

	public List<Host> getList() {
		return hosts;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// A null row from the parent is passed on unchanged.
		if (row == null) {
			return null;
		}
		final Host host = hosts.get(position);
		row.findViewById(R.id.imgview_device_ercode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onClickShare(host);
				}
			}
		});
		row.findViewById(R.id.imgbtn_device_status).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogonStatus status = LogonController.getInstance().getLogonStatusById(host.getStrId());
				if (delegate != null && status != null && status.isDeviceLock()) {
					delegate.showDeviceLockInfo();
				}
			}
		});
		if (showDeleteSelect) {
			// Light grey marks a selected row.
			row.setBackgroundColor(delHosts.contains(host) ? Color.LTGRAY : Color.TRANSPARENT);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns false when the host was not selected, so one tap toggles: an
					// unselected host is added, a selected one is removed.
					if (!delHosts.remove(host)) {
						delHosts.add(host);
					}
					notifyDataSetChanged();
					if (delegate != null) {
						// Both counts are read after the toggle, so the delegate sees the new
						// state.
						delegate.isSelectAll(delHosts.size() == hosts.size());
						delegate.checkIsSelectAnyone(delHosts.size() > 0);
					}
				}
			});
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
			// setOnClickListener leaves the view clickable even when given null, so clickability
			// is turned off separately.
			row.setOnClickListener(null);
			row.setClickable(false);
		}
		return row;
	}

	public void isSelectAll(boolean isSelectAll) {
		delHosts.clear();
		if (isSelectAll) {
			delHosts.addAll(hosts);
		}
		notifyDataSetChanged();
		if (delegate != null) {
			// Only checkIsSelectAnyone is reported; the all-selected state is the one the caller
			// passed in.
			delegate.checkIsSelectAnyone(delHosts.size() > 0);
		}
	}

	public void showDeleteSelect() {
		showDeleteSelect = true;
		delHosts.clear();
		notifyDataSetChanged();
	}

	public void hideDeleteSelect() {
		showDeleteSelect = false;
		delHosts.clear();
		notifyDataSetChanged();
	}

	public boolean getShowDeleteSelect() {
		return showDeleteSelect;
	}

	public List<Host> getDelHosts() {
		// Returns a copy, so the caller can change it without touching the selection.
		return new ArrayList<Host>(delHosts);
	}

	/**
	 * Row actions, answered by the device list view.
	 */
	public interface DeviceManagerAdapterDelegate {
		void onEditHost(int position, Host host);

		void onDeleteHost(int position, Host host);

		void onLongClickHostQRCode(int position, Host host, String savePath);

		void showMoreOptions(View ponit, View downView, View v, Host host, int position);

		void onClickShare(Host host);

		void isSelectAll(boolean isSelectAll);

		void showDeviceLockInfo();

		void checkIsSelectAnyone(boolean isSelectAnyone);
	}
}
