/*
 * Activity that lets the user choose a server area and saves the choice through AreaUtils.
 * initData checks the radio that matches the stored area. It hides the inner-net and test rows
 * unless AppTestInnerNetUtil reports inner-net mode, and in that hidden case it moves a stored
 * inner-net or test area back to China. onClick keeps the six radio buttons exclusive by hand.
 * Submit finishes at once when the selection equals the stored area and no custom IP was entered;
 * otherwise it shows a confirm dialog, whose button saves the area, calls AreaUtils.openNotice and
 * finishes. Five quick taps on the inner-net or test row open a custom-IP dialog that passes the
 * IP to BusinessController straight away.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.RegeisterUnlockBridge;
import com.mobile.common.util.AppTestInnerNetUtil;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.T;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MfrmAreaSet extends Activity implements View.OnClickListener {

	private ImageView img_activity_area_back;
	private LinearLayout layout_activity_area_submit;
	private LinearLayout testInnerNetLL;

	private RadioButton radio_activity_area_china;
	private RadioButton radio_activity_area_amarica;
	private RadioButton radio_activity_area_europe;
	private RadioButton ohterRadio;
	private RadioButton radio_activity_area_inner_net;
	private RadioButton radio_activity_area_test_net;

	private RelativeLayout radioButtonChinaRl;
	private RelativeLayout radioButtonAmaricaRl;
	private RelativeLayout radioButtonEuropeRl;
	private RelativeLayout radioButtonOtherRl;
	private RelativeLayout radioButtonInnerNetRl;
	private RelativeLayout radioButtonTestNetRl;

	/**
	 * Both showCustomAreaDialog and showDialog use this one Dialog; each call replaces its content
	 * view, so only one of the two can be on screen.
	 */
	private Dialog dialog;

	private TextView txtSure, txtCanaeL; // 自定义ip

	private TextView txtSetSure;
	

	/**
	 * The bridge is driven by this activity's onPause and onResume.
	 */
	private RegeisterUnlockBridge mBridge = new RegeisterUnlockBridge(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfrm_area_set);

		// 添加activity到列表
		InitApplication.getInstance().addActivity(this);

		// init must run first because addListener and initData both use the views it looks up.
		init();
		addListener();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBridge.onPause();
		 // Uses the same page name as onResume so that the analytics start and end events pair up.
		 MobclickAgent.onPageEnd("本地配置-地区选择");
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBridge.onResume();
		  MobclickAgent.onPageStart("本地配置-地区选择");
          MobclickAgent.onResume(this);
	}

	private void init() {
		img_activity_area_back = (ImageView) findViewById(R.id.img_activity_area_back);
		layout_activity_area_submit = (LinearLayout) findViewById(R.id.layout_activity_area_submit);

		radio_activity_area_china = (RadioButton) findViewById(R.id.radio_activity_area_china);
		radio_activity_area_amarica = (RadioButton) findViewById(R.id.radio_activity_area_amarica);
		radio_activity_area_europe = (RadioButton) findViewById(R.id.radio_activity_area_europe);
		ohterRadio = (RadioButton) findViewById(R.id.radio_activity_area_other);

		radioButtonChinaRl = (RelativeLayout) findViewById(R.id.rl_activity_area_china);
		radioButtonAmaricaRl = (RelativeLayout) findViewById(R.id.rl_activity_area_amarica);
		radioButtonEuropeRl = (RelativeLayout) findViewById(R.id.rl_activity_area_europe);
		radioButtonOtherRl = (RelativeLayout) findViewById(R.id.rl_activity_area_other);
		testInnerNetLL = (LinearLayout) findViewById(R.id.ll_test_inner_net);
		radioButtonInnerNetRl = (RelativeLayout) findViewById(R.id.rl_activity_area_inner_net);
		radio_activity_area_inner_net = (RadioButton) findViewById(R.id.radio_activity_area_inner_net);

		radioButtonTestNetRl = (RelativeLayout) findViewById(R.id.rl_activity_area_test_net);
		radio_activity_area_test_net = (RadioButton) findViewById(R.id.radio_activity_area_test_net);
		testInnerNetLL = (LinearLayout) findViewById(R.id.ll_test_inner_net);

		dialog = new Dialog(this, R.style.dialog);
	}

	private boolean isLanguageTW() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry().toLowerCase();
		if ("zh".equals(language) && "tw".equals(country)) {
			return true;
		}
		return false;
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		img_activity_area_back.setOnClickListener(this);
		layout_activity_area_submit.setOnClickListener(this);
		radio_activity_area_china.setOnClickListener(this);
		radio_activity_area_amarica.setOnClickListener(this);
		radio_activity_area_europe.setOnClickListener(this);
		ohterRadio.setOnClickListener(this);
		radioButtonChinaRl.setOnClickListener(this);
		radioButtonAmaricaRl.setOnClickListener(this);
		radioButtonEuropeRl.setOnClickListener(this);
		radioButtonOtherRl.setOnClickListener(this);
		radioButtonInnerNetRl.setOnClickListener(this);
		radio_activity_area_inner_net.setOnClickListener(this);
		radioButtonTestNetRl.setOnClickListener(this);
		radio_activity_area_test_net.setOnClickListener(this);
	}

	/**
	 * 填充界面数据
	 */
	private void initData() {
		// The matching radio is checked; for any other code no radio is checked.
		int areaCode = AreaUtils.getArea(this);
		if (areaCode == AreaUtils.AREA_CHINA) {
			radio_activity_area_china.setChecked(true);
		} else if (areaCode == AreaUtils.AREA_AMARICA) {
			radio_activity_area_amarica.setChecked(true);
		} else if (areaCode == AreaUtils.AREA_EUROPE) {
			radio_activity_area_europe.setChecked(true);
		} else if (areaCode == AreaUtils.AREA_INTRANET) {
			radio_activity_area_inner_net.setChecked(true);
		} else if (areaCode == AreaUtils.AREA_TEST) {
			radio_activity_area_test_net.setChecked(true);
		} else if (areaCode == AreaUtils.AREA_OTHER) {
			ohterRadio.setChecked(true);
		}

		// 确定是否测试内网
		boolean isInnerNet = AppTestInnerNetUtil
				.getAppInnerNetState(MfrmAreaSet.this);
		if (isInnerNet) {
			testInnerNetLL.setVisibility(View.VISIBLE);
		} else {
			// Outside inner-net mode the rows are hidden. A stored inner-net or test area is
			// switched to China both on screen and in storage, so the selection never rests on a
			// row the user cannot see.
			testInnerNetLL.setVisibility(View.GONE);

			// 非测试环境，不能使用内网
			if (areaCode == AreaUtils.AREA_INTRANET || areaCode == AreaUtils.AREA_TEST) {
				radio_activity_area_china.setChecked(true);
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_CHINA);
			}
		}

	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.img_activity_area_back:
			finish();
			break;

		case R.id.layout_activity_area_submit: {
		    // 地区有变化时弹出确认框
		    int areaCode = AreaUtils.getArea(this);
            if (radio_activity_area_china.isChecked()) {
                // These literal codes are compared with the stored area; for example, choosing
                // Europe gives 4.
                areaCode = 1;
            } else if (radio_activity_area_amarica.isChecked()) {
                areaCode = 2;
            } else if (radio_activity_area_europe.isChecked()) {
                areaCode = 4;
            } else if (radio_activity_area_inner_net.isChecked()) {
                areaCode = 0;
            } else if (radio_activity_area_test_net.isChecked()) {
                areaCode = 6;
            } else if (ohterRadio.isChecked()) {
                areaCode = 5;
            }
            // Example: the stored area is 2, America is still checked and no custom IP was set, so
            // 2 == 2 and the screen closes without asking. A valid custom IP sets isChangeIp and
            // forces the confirm dialog even when the area is the same.
            if (areaCode == AreaUtils.getArea(this) && !isChangeIp) {
                finish();
                break;
            }

		    showDialog();
			break;
		}

		case R.id.rl_activity_area_china:
		case R.id.radio_activity_area_china:
			// Each area case checks its own radio and clears the other five, because they are
			// separate views rather than a group. It also clears isChangeIp, so a custom IP
			// entered earlier no longer forces the confirm dialog.
			radio_activity_area_china.setChecked(true);
			radio_activity_area_amarica.setChecked(false);
			radio_activity_area_europe.setChecked(false);
			ohterRadio.setChecked(false);
			radio_activity_area_inner_net.setChecked(false);
			radio_activity_area_test_net.setChecked(false);
			isChangeIp = false;
			break;

		case R.id.rl_activity_area_amarica:
		case R.id.radio_activity_area_amarica:
			radio_activity_area_china.setChecked(false);
			radio_activity_area_amarica.setChecked(true);
			radio_activity_area_europe.setChecked(false);
			ohterRadio.setChecked(false);
			radio_activity_area_inner_net.setChecked(false);
			radio_activity_area_test_net.setChecked(false);
			isChangeIp = false;
			break;

		case R.id.rl_activity_area_europe:
		case R.id.radio_activity_area_europe:
			radio_activity_area_china.setChecked(false);
			radio_activity_area_amarica.setChecked(false);
			radio_activity_area_europe.setChecked(true);
			ohterRadio.setChecked(false);
			radio_activity_area_inner_net.setChecked(false);
			radio_activity_area_test_net.setChecked(false);
			isChangeIp = false;
			break;

		case R.id.rl_activity_area_other:
		case R.id.radio_activity_area_other:
			radio_activity_area_china.setChecked(false);
			radio_activity_area_amarica.setChecked(false);
			radio_activity_area_europe.setChecked(false);
			ohterRadio.setChecked(true);
			radio_activity_area_inner_net.setChecked(false);
			radio_activity_area_test_net.setChecked(false);
			isChangeIp = false;
			break;

		case R.id.rl_activity_area_inner_net:
		case R.id.radio_activity_area_inner_net:
			isChangeIp = false;
			radio_activity_area_china.setChecked(false);
			radio_activity_area_amarica.setChecked(false);
			radio_activity_area_europe.setChecked(false);
			ohterRadio.setChecked(false);
			radio_activity_area_inner_net.setChecked(true);
			radio_activity_area_test_net.setChecked(false);

			// 自定义内网地址
			if (onClickAreaNetCount == 0) {
				firstTime = System.currentTimeMillis();
			}

			onClickAreaNetCount++;
			if (onClickAreaNetCount >= MAX_ONCLICK_COUNT) {
				onClickAreaNetCount = 0;

				long tempTime = System.currentTimeMillis();
				if (tempTime - firstTime <= FIVE_ONCLICK_MAX_TIME) {
					showCustomAreaDialog();
				}
			}
			break;

		case R.id.rl_activity_area_test_net:
		case R.id.radio_activity_area_test_net:
			isChangeIp = false;
			radio_activity_area_china.setChecked(false);
			radio_activity_area_amarica.setChecked(false);
			radio_activity_area_europe.setChecked(false);
			ohterRadio.setChecked(false);
			radio_activity_area_inner_net.setChecked(false);
			radio_activity_area_test_net.setChecked(true);

			// 自定义内网地址
			if (onClickAreaNetCount == 0) {
				// Same tap counting as the inner-net case; taps on both rows add to one count.
				firstTime = System.currentTimeMillis();
			}

			onClickAreaNetCount++;
			if (onClickAreaNetCount >= MAX_ONCLICK_COUNT) {
				onClickAreaNetCount = 0;

				long tempTime = System.currentTimeMillis();
				if (tempTime - firstTime <= FIVE_ONCLICK_MAX_TIME) {
					showCustomAreaDialog();
				}
			}
			break;

			/***************** 自定义IP ******************/
		case R.id.txt_btn_cancel: // 取消
			// Cancelling discards any custom-IP state, so submit again compares only the area.
			isChangeIp = false;
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case R.id.txt_btn_sure:
			// 判断IP地址
			String customIp = customIpEdit.getText().toString().trim();
			// An invalid address shows a toast and leaves the dialog open for another try.
			if (!CheckInput.CheckIP(customIp)) {
				T.showShort(this, R.string.remote_setting_channel_configuration_channel_name_wrong);
				break;
			}

			// IP地址设置
			if (radio_activity_area_inner_net.isChecked()) {
				// The IP is applied at once with code 0 for inner net or 6 for test net, the same
				// codes submit uses; AreaUtils stores nothing here.
				BusinessController.getInstance().changeAreaIp(0, customIp);
			} else if (radio_activity_area_test_net.isChecked()) {
				BusinessController.getInstance().changeAreaIp(6, customIp);
			}

			// Only a valid IP reaches this point, and marking it makes submit show the confirm
			// dialog even when the area is unchanged.
			isChangeIp = true;
			if (dialog != null) {
				dialog.cancel();
			}
			break;

			
		case R.id.txt_btn_set_sure:
			// The save uses the AreaUtils constants, while submit compares numeric literals
			// against the stored area.
			if (radio_activity_area_china.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_CHINA);
			} else if (radio_activity_area_amarica.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_AMARICA);
			} else if (radio_activity_area_europe.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_EUROPE);
			} else if (radio_activity_area_inner_net.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_INTRANET);
			} else if (radio_activity_area_test_net.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_TEST);
			} else if (ohterRadio.isChecked()) {
				AreaUtils.setArea(MfrmAreaSet.this, AreaUtils.AREA_OTHER);
			}
			// The notice goes out after the new area is stored, and the dialog is dismissed before
			// the activity finishes.
			AreaUtils.openNotice(MfrmAreaSet.this);
			if (dialog != null) {
				dialog.dismiss();
			}
			finish();
			break;
		}
	}

	/**
	 * 自定义内网IP
	 */
	private EditText customIpEdit;
	/**
	 * With these values a custom-IP dialog needs 5 taps within 1500 ms.
	 */
	private int MAX_ONCLICK_COUNT = 5; // 多少次有效点击才触发
	private int FIVE_ONCLICK_MAX_TIME = 1500; // 点击时间段
	private int onClickAreaNetCount = 0; // 点击的次数
	private long firstTime = 0; // 第一次点击时间
	/**
	 * Starts false, is set true only after a valid custom IP, and is cleared by any area tap or by
	 * cancel.
	 */
	private boolean isChangeIp;


	public void showCustomAreaDialog() {
		// A tap outside cannot close the dialog, so it ends through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dlg_area_custom);

		// The views are looked up again after each setContentView, because the previous content
		// has been replaced.
		customIpEdit = (EditText) dialog.findViewById(R.id.edit_custom_ip);

		txtCanaeL = (TextView) dialog.findViewById(R.id.txt_btn_cancel);
		txtSure = (TextView) dialog.findViewById(R.id.txt_btn_sure);

		txtCanaeL.setOnClickListener(this);
		txtSure.setOnClickListener(this);

		dialog.show();
	}
	
    public void showDialog() {
        dialog.setCanceledOnTouchOutside(false);
        // The confirm layout replaces whatever the shared dialog showed before; its button is
        // routed back to onClick by id.
        dialog.setContentView(R.layout.dlg_area_set_sure);

        txtSetSure = (TextView) dialog.findViewById(R.id.txt_btn_set_sure);

        txtSetSure.setOnClickListener(this);

        dialog.show();
    }

	@Override
	protected void onDestroy() {
		// The activity is removed from the application's list before the framework tears it down.
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
