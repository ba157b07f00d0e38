/*
 * Inflates the remote setting menu and turns each row tap into one call on the delegate, chosen by
 * the row's id. The controller decides which rows are visible through the show setters. It also
 * pushes the device's states into the view: the alarm push, light and infrared lamp switches, and
 * the linkage tone text. The alarm push state is kept in a field so that a tap asks for its
 * opposite rather than reading the box.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.ExtDevAlarmConfig;
import com.mobile.common.po.LinkInfo;
import com.mobile.common.vo.Host;

/**
 * Remote setting menu of one host. The rows for alarm push, voice upload, alert plan, alarm
 * linkage, format card, light and infrared lamp start hidden; the controller shows them when the
 * device supports them. Switches only show what the device confirmed; a tap asks the controller.
 */
public class MfrmRemoteSettingMenuView extends BaseView {

	public CircleProgressBarView circleProgressBarView;
	private TextView titleTxt;
	private CheckBox alarmPushBox;
	private CheckBox lightBox;
	private CheckBox infraredBox;
	private TextView linkageAudioTxt;
	/**
	 * The last alarm push state given to setAlarmPushEnableStatus (1 = on); a tap requests the
	 * other value from it.
	 */
	private int alarmPushEnable;

	public MfrmRemoteSettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating into this view makes the menu layout its child, so the findViewById calls
		// below reach its rows.
		view = LayoutInflater.from(context).inflate(R.layout.remotesetting_menu_view, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_rs_menu_title);
		alarmPushBox = (CheckBox) findViewById(R.id.cb_rs_alarm_push);
		lightBox = (CheckBox) findViewById(R.id.cb_rs_light);
		infraredBox = (CheckBox) findViewById(R.id.cb_rs_infrared);
		linkageAudioTxt = (TextView) findViewById(R.id.txt_rs_linkage_audio);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		// Every id here must exist in the inflated layout, or setOnClickListener fails on null,
		// and each needs a case in onClickListener to reach the delegate.
		int[] ids = {R.id.img_rs_menu_back, R.id.txt_rs_system, R.id.txt_rs_record, R.id.txt_rs_network, R.id.txt_rs_account,
				R.id.txt_rs_alarm, R.id.txt_rs_port_alarm, R.id.txt_rs_channel, R.id.ll_rs_alarm_push, R.id.txt_rs_audio,
				R.id.txt_rs_alert_plan, R.id.ll_rs_linkage, R.id.txt_rs_format, R.id.ll_rs_light, R.id.ll_rs_infrared};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData(Object... params) {
		// Expects a Host as the first argument; any other type fails the cast.
		initData((Host) params[0]);
	}

	public void initData(Host host) {
		remotesettingMenuTxt(host);
	}

	/** Also shows the alarm push row with the device's state (1 = on). */
	public void initData(Host host, int alarmPushEnable) {
		remotesettingMenuTxt(host);
		// Reveals the alarm push row, which starts hidden, before setting its switch.
		findViewById(R.id.ll_rs_alarm_push).setVisibility(VISIBLE);
		setAlarmPushEnableStatus(alarmPushEnable);
	}

	public void remotesettingMenuTxt(Host host) {
		if (host != null) {
			titleTxt.setText(host.getStrCaption());
		}
	}

	public void setAlarmPushEnableStatus(int enable) {
		alarmPushEnable = enable;
		// Any value other than 1 reads as off.
		alarmPushBox.setChecked(enable == 1);
	}

	public void isShowRecordConfigurationRl(boolean show) {
		show(R.id.txt_rs_record, show);
	}

	public void setPortAlarmConfigurationRlView(boolean show) {
		show(R.id.txt_rs_port_alarm, show);
	}

	public void setFormatCardView(boolean show) {
		show(R.id.txt_rs_format, show);
	}

	public void setAudioView(boolean show) {
		show(R.id.txt_rs_audio, show);
	}

	public void setAlartPlanView(boolean show) {
		show(R.id.txt_rs_alert_plan, show);
	}

	public void setNetWorkView(boolean show) {
		show(R.id.txt_rs_network, show);
	}

	public void setSmartIpcView(boolean show) {
		show(R.id.ll_rs_linkage, show);
	}

	public void setSmartLightView(boolean show) {
		show(R.id.ll_rs_light, show);
	}

	public void setSmartInfraredLamView(boolean show) {
		show(R.id.ll_rs_infrared, show);
	}

	/** A smart camera reached over DDNS: only record and disk management work that way. */
	public void showDDNSSmartdView() {
		// These rows are set to gone; account, alarm and channel have no setter here that brings
		// them back.
		int[] hidden = {R.id.txt_rs_network, R.id.txt_rs_account, R.id.txt_rs_alarm, R.id.txt_rs_port_alarm, R.id.txt_rs_channel};
		for (int id : hidden) {
			show(id, false);
		}
		// Format is forced visible even if setFormatCardView hid it earlier, so the order of the
		// calls decides the result.
		show(R.id.txt_rs_format, true);
	}

	/** The alarm linkage tone: the name of the enabled sound link, or "no tone". */
	public void initDevConfig(ExtDevAlarmConfig config) {
		String audioName = context.getString(R.string.audioRecordNoeTone);
		// The default text stays when the config or its list is null, or when no entry matches.
		if (config != null && config.getInfo() != null) {
			for (Object item : config.getInfo()) {
				// Every entry must be a LinkInfo, or the cast fails.
				LinkInfo info = (LinkInfo) item;
				// The first enabled entry of type 4 wins, and later ones are ignored.
				if (info.getType() == 4 && info.getEnable() == 1) {
					audioName = info.getName();
					break;
				}
			}
		}
		setText(audioName);
	}

	public void setText(String audioName) {
		linkageAudioTxt.setText(audioName);
	}

	public void setLightSettingSwitchStatus(boolean on) {
		lightBox.setChecked(on);
	}

	public void updateRedLightEnable(int enable) {
		infraredBox.setChecked(enable == 1);
	}

	/**
	 * GONE rather than INVISIBLE, so hidden rows take no space in the menu.
	 */
	private void show(int id, boolean show) {
		findViewById(id).setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	protected void onClickListener(View v) {
		// Without a delegate of this type, taps do nothing.
		if (!(delegate instanceof MfrmRemoteSettingMenuViewDelegate)) {
			return;
		}
		MfrmRemoteSettingMenuViewDelegate d = (MfrmRemoteSettingMenuViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_rs_menu_back:
			d.onClickBack();
			break;
		case R.id.txt_rs_system:
			d.onClickSystemConfiguration();
			break;
		case R.id.txt_rs_record:
			d.onClickRecordConfiguration();
			break;
		case R.id.txt_rs_network:
			d.onClickNetworkConfiguration();
			break;
		case R.id.txt_rs_account:
			d.onClickAccountConfiguration();
			break;
		case R.id.txt_rs_alarm:
			d.onClickAlarmConfiguration();
			break;
		case R.id.txt_rs_port_alarm:
			d.onClickPortAlarmConfiguration();
			break;
		case R.id.txt_rs_channel:
			d.onClickChannelConfiguration();
			break;
		case R.id.ll_rs_alarm_push:
			// The field is not changed here; it follows only when the controller calls
			// setAlarmPushEnableStatus.
			d.onClickAlarmPushEnable(alarmPushEnable == 1 ? 0 : 1);
			break;
		case R.id.txt_rs_audio:
			d.onClickSpeechUpload();
			break;
		case R.id.txt_rs_alert_plan:
			d.onClickAlertPlanManage();
			break;
		case R.id.ll_rs_linkage:
			d.onClickAlarmLinkageManagement();
			break;
		case R.id.txt_rs_format:
			d.onClickFormatCard();
			break;
		case R.id.ll_rs_light:
			d.onClickLightSettingSwitch();
			break;
		case R.id.ll_rs_infrared:
			d.onClickInfraredLampSwitch();
			break;
		default:
			break;
		}
	}

	public interface MfrmRemoteSettingMenuViewDelegate {
		void onClickAlarmPushEnable(int enable);

		void onClickLightSettingSwitch();

		void onClickInfraredLampSwitch();

		void onClickSpeechUpload();

		void onClickSystemConfiguration();

		void onClickRecordConfiguration();

		void onClickNetworkConfiguration();

		void onClickAccountConfiguration();

		void onClickAlarmConfiguration();

		void onClickPortAlarmConfiguration();

		void onClickChannelConfiguration();

		void onClickBack();

		void onClickAlarmLinkageManagement();

		void onClickFormatCard();

		void onClickAlertPlanManage();
	}
}
