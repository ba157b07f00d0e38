/*
 * Turns a list of Host devices into list rows that show the name, the connection type, either the
 * product id or address:port, a generated QR code picture and an online-status indicator. getView
 * binds each row and stores the row position in the tags of its clickable views. The adapter is
 * itself the click and long-click listener, and it uses those tags to hand the position and its
 * Host to the parent MfrmDeviceManagerView. Because getView and both listeners use that parent
 * view, setParentView must be called before rows are shown or tapped. Each bind also asks
 * BusinessController to write the row's QR picture, then loads the returned path through
 * ImageLoader.
 */
package com.mobile.device.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.util.L;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

	private Context context;
	private List<Host> list;
	/**
	 * Holder of the row bound most recently; each getView call overwrites it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Receives every row action and supplies the Context for image loading; it stays null until
	 * setParentView runs.
	 */
	private MfrmDeviceManagerView mfrmDeviceManagerView;

	public DeviceListAdapter (Context context, List<Host> list) {
		this.context = context;
		this.list = list;
	}

	public void setParentView(View mfrmDeviceManagerView) {
		// The cast throws ClassCastException for any View that is not an MfrmDeviceManagerView.
		this.mfrmDeviceManagerView = (MfrmDeviceManagerView) mfrmDeviceManagerView;
	}

	@Override
	public int getCount() {
		if (list == null) {
			L.e("list == null");
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			L.e("list == null");
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (list == null || list.size() <= 0) {
			L.e("list == null || list.size() <= 0");
			return null;
		}

		viewHolder = new ViewHolder();
		// A fresh row inflates the layout, caches its children in the holder kept as the view tag
		// and registers this adapter as listener once; a recycled row reuses the holder and
		// listeners from its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context)
					.inflate(R.layout.adapter_device_list, null);
			convertView.setTag(viewHolder);
			viewHolder.deviceCaptionTxt = (TextView) convertView.findViewById(R.id.txt_device_name);
			viewHolder.deviceProductIdTxt = (TextView) convertView.findViewById(R.id.txt_device_product_id);
			viewHolder.deviceTypeTxt = (TextView) convertView.findViewById(R.id.txt_device_type);
			viewHolder.deviceStatusImgView = (ImageView) convertView.findViewById(R.id.imgbtn_device_status);
			viewHolder.deleteDeviceImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_delete);
			viewHolder.editDeviceImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_edit);
			viewHolder.deviceInfoImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_info);
			viewHolder.deviceQrcodeimgView = (ImageView) convertView.findViewById(R.id.imgview_device_ercode);


			viewHolder.editDeviceLL = (LinearLayout) convertView.findViewById(R.id.linearlayout_device_edit);
			viewHolder.deleteDeviceLL = (LinearLayout) convertView.findViewById(R.id.linearlayout_device_delete);
			viewHolder.deviceInfoLL = (LinearLayout) convertView.findViewById(R.id.linearlayout_device_info);


			viewHolder.deleteDeviceImgBtn.setOnClickListener(this);
			viewHolder.editDeviceImgBtn.setOnClickListener(this);
			viewHolder.deviceInfoImgBtn.setOnClickListener(this);
			viewHolder.deviceQrcodeimgView.setOnLongClickListener(this);


			viewHolder.editDeviceLL.setOnClickListener(this);
			viewHolder.deleteDeviceLL.setOnClickListener(this);
			viewHolder.deviceInfoLL.setOnClickListener(this);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Host host = list.get(position);
		// A null Host leaves whatever the recycled row showed before.
		if (host == null) {
			return convertView;
		}

		// Positions are rewritten on every bind because a recycled view may now stand for a
		// different row; onClick reads them back as Integer.
		viewHolder.deviceStatusImgView.setTag(position);
		viewHolder.deleteDeviceImgBtn.setTag(position);
		viewHolder.editDeviceImgBtn.setTag(position);
		viewHolder.deviceInfoImgBtn.setTag(position);

		viewHolder.editDeviceLL.setTag(position);
		viewHolder.deleteDeviceLL.setTag(position);
		viewHolder.deviceInfoLL.setTag(position);

		viewHolder.deviceQrcodeimgView.setTag(position);


		viewHolder.position = position;
		// The QR picture file is rebuilt on every bind; the path is null when generation failed.
		String codePathStr = setQrCode(host);	
		// Replaces the Integer tag set just above with a QrcodeViewTag; onLongClick casts to this
		// type.
		viewHolder.deviceQrcodeimgView.setTag(new QrcodeViewTag(position, codePathStr));		

		viewHolder.deviceCaptionTxt.setText(context.getResources().getString(R.string.device_name)+":"+host.getStrCaption());

		viewHolder.deviceTypeTxt.setText(context.getResources().getString(R.string.device_type)+":"+getDeviceType(host.getiConnType()));

		// Only type text equal to "P2P" shows the product id; every other type, including unknown
		// codes mapped to "", shows address and port instead.
		if (getDeviceType(host.getiConnType()).equals("P2P")) {
			viewHolder.deviceProductIdTxt.setText(context.getResources().getString(R.string.device_product_id)+":"+host.getStrProductId());
		}else {
			viewHolder.deviceProductIdTxt.setText(context.getResources().getString(R.string.device_domain_name)+":"+host.getAddress()+":"+host.getiPort());
		}

		ImageLoader.getInstance().loadImage(codePathStr, mfrmDeviceManagerView.getContext(), R.drawable.img_defult_2, viewHolder.deviceQrcodeimgView);

		// The animation background is set again on every bind because a recycled online row holds
		// the static drawable, and the next line's cast needs an AnimationDrawable.
		viewHolder.deviceStatusImgView.setBackgroundResource(R.anim.device_online_status);
		viewHolder.animation = (AnimationDrawable)viewHolder.deviceStatusImgView.getBackground();
		viewHolder.animation.setOneShot(false);
		// An isOnline value of 0 loops the animation; any other value stops it and shows the fixed
		// device_online4 image.
		if (host.getIsOnline() == 0) {
			if (!viewHolder.animation.isRunning()) {
				viewHolder.animation.start();	
			}
		} else {
			if (viewHolder.animation.isRunning()) {
				viewHolder.animation.stop();
			}
			viewHolder.deviceStatusImgView.setBackgroundResource(R.drawable.device_online4);
		}

		return convertView;
	}

	/**
	 * Maps a connection type code to its name; codes other than P2P and DDNS give an empty string.
	 */
	public String getDeviceType (int type) {
		String typeTxt = "";
		if (type == ConnType.P2P.getValue()) {
			typeTxt = ConnType.P2P.getName();
		}else if (type == ConnType.DDNS.getValue()) {
			typeTxt = ConnType.DDNS.getName();
		}
		return typeTxt;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The button and its surrounding layout share one case, so tapping either does the same
		// thing.
		case R.id.imgbtn_device_edit:
		case R.id.linearlayout_device_edit:
			// The tag is the row position; each call passes it with the row's Host.
			mfrmDeviceManagerView.onEditHost((Integer) view.getTag(), list.get((Integer) view.getTag()));
			break;
		case R.id.imgbtn_device_delete:
		case R.id.linearlayout_device_delete:
			mfrmDeviceManagerView.onDeleteHost((Integer) view.getTag(), list.get((Integer) view.getTag()));
			break;
		case R.id.imgbtn_device_info:
		case R.id.linearlayout_device_info:
			// The tapped view is passed in all three view arguments, together with the Host and
			// its position.
			mfrmDeviceManagerView.showMoreOptions(view, view, view, list.get((Integer) view.getTag()), (Integer) view.getTag());
			break;
		default:

			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Only the QR view consumes the long press by returning true; other views return false.
		boolean retValue = false;

		switch (view.getId()) {
		case R.id.imgview_device_ercode:
		{
			QrcodeViewTag tag = (QrcodeViewTag) view.getTag();
			// tag.path may be null if the QR picture could not be made.
			mfrmDeviceManagerView.onLongClickHostQRCode(tag.position, list.get(tag.position), tag.path);
			retValue = true;
		}
		break;
		default:
			break;
		}
		return retValue;
	}

	/**
	 * Encodes address, caption, username and channelCount as JSON and asks the SDK to write it as
	 * a .bmp named after the host id. For P2P the address is the product id; for DDNS it is
	 * "address:port", e.g. address "cam" and port 80 give "cam:80".
	 */
	public String setQrCode (Host host) {
		String qrcode = null;
		String qrcode_path = null;
		int iRet = -1;
		if (host == null) {
			L.e("host == null");
			return null;
		}

		if (host.getiConnType() == ConnType.P2P.getValue()) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("address", host.getStrProductId());
				jsonObject.put("caption", host.getStrCaption());
				jsonObject.put("username", host.getUsername());
				jsonObject.put("channelCount", host.getiChannelCount());

				qrcode = jsonObject.toString();
				qrcode_path = AppMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if (host.getiConnType() == ConnType.DDNS.getValue()) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("address", host.getAddress()+":"+host.getiPort());
				jsonObject.put("caption", host.getStrCaption());
				jsonObject.put("username", host.getUsername());
				jsonObject.put("channelCount", host.getiChannelCount());

				qrcode = jsonObject.toString();
				qrcode_path = AppMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		iRet = BusinessController.getInstance().sdkMakeQrcodePicture(qrcode, qrcode_path);

		// A nonzero SDK return means no picture was written, so null is returned instead of the
		// path.
		if (0 != iRet) {
			L.e("sdkMakeQrcodePicture iRet != 0");
			qrcode_path = null;
		}

		return qrcode_path;
	}


	/**
	 * Pairs a row position with its QR picture path so a long press can report both.
	 */
	private class QrcodeViewTag{
		private int position;
		private String path;

		public QrcodeViewTag(int postion, String path) {
			this.position = postion;
			this.path = path;
		}

	}

	public class ViewHolder{
		public TextView deviceCaptionTxt;
		public TextView deviceTypeTxt;
		public TextView deviceProductIdTxt;
		public ImageView deviceStatusImgView;
		public ImageButton deleteDeviceImgBtn;
		public ImageButton editDeviceImgBtn;
		public ImageButton deviceInfoImgBtn;
		public ImageView deviceQrcodeimgView;
		private AnimationDrawable animation;
		public int position;

		private LinearLayout editDeviceLL;
		private LinearLayout deleteDeviceLL;
		private LinearLayout deviceInfoLL;
	}
}
