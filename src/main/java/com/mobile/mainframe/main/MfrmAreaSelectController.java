/*
 * Runs the area selection screen: taps on the area field launch DlgAreaSelectInfo for a result,
 * and a result with code 0 writes country and continent into the field. Confirm refuses an empty
 * field with a toast and otherwise starts MainActivity and closes this screen. AlREADYCLICK links
 * the launch and the result so only one picker opens at a time.
 */
package com.mobile.mainframe.main;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.L;
import com.mobile.common.util.SaveMessage;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.umeng.analytics.MobclickAgent;

public class MfrmAreaSelectController extends BaseController implements
		MfrmAreaSelectView.MfrmAreaSelectDelegate {

	/**
	 * Request code passed to startActivityForResult; it stays 0 and onActivityResult does not
	 * check it.
	 */
	private int resultNum = 0;
	private MfrmAreaSelectView areaSelectView;
	private SaveMessage saveMessage;

	private final String MSG = "HAD";
	/**
	 * Open guard: 0 allows launching the picker, 1 blocks further launches until the picker
	 * returns without data or with result code 0 or 1, so double taps open one dialog.
	 */
	private int AlREADYCLICK = 0;

	public MfrmAreaSelectController() {

	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_area_select_controller);
		areaSelectView = (MfrmAreaSelectView) findViewById(R.id.mainframe_main_areaSelectViewWfrm);
		areaSelectView.setDelegate(this);
		saveMessage = new SaveMessage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("地区选择"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地区选择"); // 统计页面结束
		MobclickAgent.onPause(this);
	}

	@Override
	protected void getBundleData() {

	}

	// 地区选择
	@Override
	public void onClickAreaSelect() {
		if (AlREADYCLICK == 0) {
			Intent intent = new Intent();
			intent.setClass(this, DlgAreaSelectInfo.class);
			startActivityForResult(intent, resultNum);
			// Each launch stores the marker HAD through SaveMessage.
			saveMessage.saveMsg(MSG);
			AlREADYCLICK = 1;
		}
	}

	// 确认存储
	@Override
	public void onClickConmit() {

		MobclickAgent.onEvent(this, "android_save_btn_click",
				ViewMap.view(MfrmAreaSelectController.class));
		// The field text must be non-empty before moving on; an empty field only shows a toast.
		if (null == areaSelectView.getTextViewInfo()
				|| "".equals(areaSelectView.getTextViewInfo())) {
			T.showShort(this, getString(R.string.device_alarm_delete_plz_select));
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed with no data, such as by the back key, clears the guard so the field can
		// be tapped again.
		if (null == data) {
			L.i("data == null");
			AlREADYCLICK = 0;
		} else {
			switch (resultCode) {
			case 0: // 收到默认值
				String continentCode = data.getStringExtra("continents"); // 洲
				String countryCode = data.getStringExtra("country"); // 国家
				// The field shows country then continent joined by a comma: country X and
				// continent Y give X,Y; a missing extra appears as null in the text.
				String areaStr = countryCode + "," + continentCode;
				areaSelectView.setTextViewInfo(areaStr);
				AlREADYCLICK = 0;
				break;
			case 1:
				AlREADYCLICK = 0;
				break;
			}
		}
	}

	@Override
	public void MessageNotify(int MsgId, String msgContent, int param1,
			int param2) {
	}

	@Override
	public void MainNotifyFun(int msgId, int arg1, String msgContent,
			int arg2, Object whichChannel) {

	}

}
