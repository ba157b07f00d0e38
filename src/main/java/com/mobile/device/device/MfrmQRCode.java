package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;

/**
 * The add-device entry. The camera is a device, so the code a scan would read (a 22-digit ID or a
 * shared device's JSON) is typed in and handed to MfrmAddDeviceController as "Code"; "manual add"
 * opens the connection-type choice. The add screens answer 20 (saved), 30 (preview), 2005 (several
 * found devices added) or 10 (synced); this screen answers its caller 10, or 9 for 2005. A preview
 * also switches the main screen to video play with the new host.
 */
public class MfrmQRCode extends BaseController implements View.OnClickListener {

	private static final int ADD_REQUEST = 1;
	private static final int BACK_FROM_SYNC_SUCCESS = 10;
	private static final int BACK_FROM_CLICK_SAVE = 20;
	private static final int BACK_FROM_CLICK_PREVIEW = 30;
	private static final int BACK_FROM_ADD_ALL = 2005;
	private static final int RESULT_SUCCESS = 10;
	private static final int RESULT_SUCCESS_ADD_ALL = 9;

	private EditText codeEdit;
	/**
	 * Video play sends the flag as int 1; the add screens read it as a boolean.
	 */
	private boolean isFormVideoPlay;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFormVideoPlay = bundle.getInt("isFormVideoPlay") == 1;
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.device_qrcode);
		codeEdit = (EditText) findViewById(R.id.edit_qrcode_code);
		findViewById(R.id.img_qrcode_back).setOnClickListener(this);
		findViewById(R.id.btn_qrcode_sure).setOnClickListener(this);
		findViewById(R.id.btn_qrcode_manual_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_qrcode_back:
				finish();
				break;
			case R.id.btn_qrcode_sure:
				String code = codeEdit.getText().toString().trim();
				if ("".equals(code)) {
					T.showShort(this, R.string.device_input_can_not_be_empty);
					return;
				}
				Intent addIntent = new Intent(this, MfrmAddDeviceController.class);
				addIntent.putExtra("Code", code);
				addIntent.putExtra("isFormVideoPlay", isFormVideoPlay);
				startActivityForResult(addIntent, ADD_REQUEST);
				break;
			case R.id.btn_qrcode_manual_add:
				Intent selectIntent = new Intent(this, MfrmDeviceAddSelectController.class);
				selectIntent.putExtra("isFormVideoPlay", isFormVideoPlay);
				startActivityForResult(selectIntent, ADD_REQUEST);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != BACK_FROM_CLICK_SAVE && resultCode != BACK_FROM_CLICK_PREVIEW
				&& resultCode != BACK_FROM_ADD_ALL && resultCode != BACK_FROM_SYNC_SUCCESS) {
			return;
		}
		if (resultCode == BACK_FROM_CLICK_PREVIEW && data != null) {
			Host host = (Host) data.getSerializableExtra("host");
			if (host != null) {
				MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;
				MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1, host);
			}
		}
		// The device list starts the logon of new hosts itself when it gets the result.
		if (isFormVideoPlay) {
			LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
			LogonController.getInstance().checkNetWorkStatus();
		}
		setResult(resultCode == BACK_FROM_ADD_ALL ? RESULT_SUCCESS_ADD_ALL : RESULT_SUCCESS, data);
		finish();
	}

	/**
	 * True for a non-empty string of digits only.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {

	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int len, Object udata) {

	}
}
