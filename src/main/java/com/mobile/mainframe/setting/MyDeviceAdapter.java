/*
 * List adapter that shows one caption per Host, reusing row views through a tagged holder: address
 * and port for DDNS hosts, product id for the rest.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.util.L;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * 我的设备：设备列表adapter
 */
public class MyDeviceAdapter extends BaseAdapter {
	private Context context;
	private List<Host> hostlist;
	public MyDeviceAdapter(Context context, List<Host> hostlist) {
		super();
		this.context = context;
		this.hostlist = hostlist;
	}

	@Override
	public int getCount() {
		// A null list is logged and reported as zero rows, so getView is not asked for any
		// position.
		int count=0;
		if (hostlist==null) {
			L.e("hostlist == null");
		}else {
			count=hostlist.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (hostlist==null) {
			L.e("hostlist == null");
		}else {
			obj= hostlist.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the list reference only; the rows change after the caller calls notifyDataSetChanged.
	 */
	public void updataList(List<Host> hostlist){
		this.hostlist=hostlist;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view=convertView;
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; the holder is stored as the
		// tag so recycled rows skip findViewById.
		if (view==null){
			view = LayoutInflater.from(context).inflate(R.layout.include_setting_login_my_deviceview,null);
			viewHolder=new ViewHolder();
			view.setTag(viewHolder);

			viewHolder.settingMyDeviceCaption=(TextView)view.findViewById(R.id.tv_setting_my_device_caption);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		// A DDNS host with address A and port 8000 shows "A:8000"; any other connection type shows
		// its product id.
		if (hostlist.get(position).getiConnType()==ConnType.DDNS.getValue()){//ip
			viewHolder.settingMyDeviceCaption.setText(hostlist.get(position).getAddress()+":"+hostlist.get(position).getiPort());
		}else{//还是设备使用 productId
			viewHolder.settingMyDeviceCaption.setText(hostlist.get(position).getStrProductId());
		}
		return view;
	}

	static class ViewHolder {
		TextView settingMyDeviceCaption;
	}


}
