/*
 * Wraps an Android Dialog around an inflated layout to show a device update notice. The
 * constructor inflates the layout and looks up its views at once, so after construction callers
 * only need show, dismiss and setDataView. setDataView reads a JSON string from the
 * DeviceVersion's update info. Each key present there supplies a label, while the device name and
 * version values come from the DeviceVersion itself. The dialog starts with no title and cannot be
 * closed by the back key or by an outside touch.
 */
package com.mobile.common.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.po.DeviceVersion;
import com.mobile.mainframe.notify.SmartScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class AssCustomDialog {
	private Dialog dialog;
	private View mView;
	private Context context;
	private int layoutRes;// 布局

	private SmartScrollView scrollView;
	private RelativeLayout rlBottom;
	private LinearLayout bottomLl;
	private RelativeLayout updateViewRl;
	private ImageView cancelImg;
	private TextView ignoreTxt, lastVersionTxt;
	private LinearLayout yesLL;
	private TextView txtUpdateTitle;
	private TextView txtDeviceNameTitle;
	private TextView txtDeviceName;
	private TextView txtVersionTitle;
	private TextView txtVersion;
	private TextView txtUpdateInfoTitle;
	private TextView txtUpdateInfo;
	private DeviceVersion deviceVersion;

	/**
	 * init runs here, so layoutRes must contain txt_device_update_info, which init dereferences;
	 * other looked-up views that the layout lacks simply stay null.
	 */
	public AssCustomDialog(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
		init(); // 初始化布局
	}

	/** 显示dialog */
	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** 隐藏dialog */
	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@SuppressLint("InflateParams")
	private void init() {
		dialog = new Dialog(context, R.style.Translucent_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无头

		// Inflated without a parent; mView has to be set before the lookups below because
		// findViewById delegates to it.
		mView = LayoutInflater.from(context).inflate(layoutRes, null);

		ignoreTxt = (TextView) findViewById(R.id.txt_app_update_ignore);
		lastVersionTxt = (TextView) findViewById(R.id.txt_app_max_version);
		yesLL = (LinearLayout) findViewById(R.id.ll_app_update_yes);
		cancelImg = (ImageView) findViewById(R.id.img_cancel);
		bottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		updateViewRl = (RelativeLayout) findViewById(R.id.rl_update_view);
		scrollView = (SmartScrollView) mView.findViewById(R.id.scroll_view);
		rlBottom = (RelativeLayout) mView.findViewById(R.id.rl_bottom);
		txtUpdateTitle = (TextView) mView
				.findViewById(R.id.txt_device_update_title);
		txtDeviceNameTitle = (TextView) mView
				.findViewById(R.id.txt_device_name_title);
		txtDeviceName = (TextView) mView.findViewById(R.id.txt_device_name);
		txtVersionTitle = (TextView) mView
				.findViewById(R.id.txt_device_last_version_title);
		txtVersion = (TextView) mView.findViewById(R.id.txt_last_version);
		txtUpdateInfoTitle = (TextView) mView
				.findViewById(R.id.txt_update_info_title);
		txtUpdateInfo = (TextView) mView
				.findViewById(R.id.txt_device_update_info);
		txtUpdateInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

		dialog.setContentView(mView);
		// With both flags false the dialog closes only through dismiss(), unless
		// setCanceledOnTouchOutside later re-enables outside touches.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	public View getLayout() {
		return mView;
	}

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * A null argument leaves the views untouched. For update info such as
	 * {"title":"Update","newVersion":"Latest"}, only the title and the version label are set, and
	 * the version value shown comes from deviceVersion.getVersion(), not from the JSON.
	 */
	public void setDataView(DeviceVersion deviceVersion) {
		if (deviceVersion == null) {
			return;
		}
		String updateInfo = deviceVersion.getUpdateInfo();
		try {
			// Only this constructor throws JSONException here, since optString never does; when
			// the string isn't valid JSON, no text is changed.
			JSONObject jsonObject = new JSONObject(updateInfo);
			if (jsonObject.has("title")) {
				txtUpdateTitle.setText(jsonObject.optString("title"));
			}
			if (jsonObject.has("deviceName")) {
				txtDeviceNameTitle.setText(jsonObject.optString("deviceName"));
				txtDeviceName.setText(deviceVersion.getDeviceName());
			}
			if (jsonObject.has("newVersion")) {
				txtVersionTitle.setText(jsonObject.optString("newVersion"));
				txtVersion.setText(deviceVersion.getVersion());
			}
			if (jsonObject.has("updateInfoTitle")) {
				txtUpdateInfoTitle.setText(jsonObject
						.optString("updateInfoTitle"));
				// optString yields an empty string when the updateInfo key is missing, so the body
				// is cleared rather than left as laid out.
				txtUpdateInfo.setText(jsonObject.optString("updateInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
