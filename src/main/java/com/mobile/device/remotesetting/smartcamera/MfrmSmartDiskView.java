/*
 * Builds the disk-management screen: it inflates the layout, sets the title, and shows either the
 * disk list or the "no card" panel. Back clicks, and format clicks passed up from
 * SmartDiskListAdapter, go to the delegate only when it implements MfrmTfCardViewDelegate.
 * circleProgressBarView is public so the controller can show and hide the spinner directly.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.DiskInfo;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * <pre>
 * 任务：远程设置的磁盘管理view
 * </pre>
 */

public class MfrmSmartDiskView extends BaseView implements SmartDiskListAdapter.SmartDiskAdapterDelegate{

	private TextView titleTxtView;
	private ImageView backImg;
	private SmartDiskListAdapter smartDiskAdapter;
	private ListView smartDiskListview;
	public CircleProgressBarView circleProgressBarView;
	private RelativeLayout noDiskRl;

	/**
	 * <pre>
	 * 描述：构造函数
	 * </pre>
	 * 
	 * @param context
	 * @param attrs
	 */
	public MfrmSmartDiskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_tf_card_format, this);
	}

	@Override
	public void initData(Object... params) {
	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_back);
		titleTxtView = (TextView) findViewById(R.id.tv_title_name);
		titleTxtView.setText(R.string.remote_setting_disk_manage);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		smartDiskListview = (ListView) findViewById(R.id.smart_disk_listview);
		noDiskRl = (RelativeLayout) findViewById(R.id.rl_not_insert_card);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);

	}

	/**
	 * true shows the no-disk panel and hides the list; false does the reverse, so exactly one of
	 * them is visible.
	 */
	public void  setNoDiskVIew(boolean tag) {
		if (tag) {
			noDiskRl.setVisibility(View.VISIBLE);
			smartDiskListview.setVisibility(View.GONE);
		} else {
			noDiskRl.setVisibility(View.GONE);
			smartDiskListview.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// A delegate of any other type gets no callback.
			if (delegate instanceof MfrmTfCardViewDelegate) {
				((MfrmTfCardViewDelegate) delegate).onClickBack();
			}
			break;

		}
	}
	
	public void reloadListData(List<DiskInfo> diskInfos) {
		// A null list is ignored. The first call creates the adapter and makes this view its
		// delegate; later calls pass the new list to it and refresh.
		if (diskInfos != null ) {

			if (smartDiskAdapter == null) {
				smartDiskAdapter = new SmartDiskListAdapter(context,
						diskInfos);
				smartDiskListview.setAdapter(smartDiskAdapter);
				smartDiskAdapter.setDelegate(this);
			} else {
				smartDiskAdapter.updateDsikList(diskInfos);
				smartDiskAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setTitle(Host host) {
		// A null host keeps the default title set in initViews.
		if (host != null) {
			titleTxtView.setText(host.getStrCaption());
		}
	}

	@Override
	public void onClickFormtDisk(DiskInfo diskInfo, int position) {
		// Passes the adapter's format click on with the same item and list position.
		if (delegate instanceof MfrmTfCardViewDelegate) {
			((MfrmTfCardViewDelegate) delegate).onClickFormat(diskInfo,position);
		}
	}

	/**
	 * <pre>
	 * 目的：远程设置的回调事件
	 * 类名：MfrmTfCardViewDelegate
	 * </pre>
	 */
	public interface MfrmTfCardViewDelegate {
		void onClickBack();

		void onClickFormat(final DiskInfo diskInfo , final int position);
	}
}
