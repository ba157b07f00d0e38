/*
 * Shows the host's caption and an input holding the channel's current name. OK trims the name,
 * checks it and the host's logon, and sends it as UTF-8 bytes for channel position + 1. Only the
 * answer to that request is acted on. On ret 0 the name is written into the logged-on host's
 * channel list, or into this host's list when no logged-on host is found. That list is then
 * stored, and position and name go back to the caller.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ChannelCaption;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Remote setting: the name of channel "position" of the host given as "Host". OK sends the name to
 * the device (1-based channel) and stores it for the host; then returns RESULT_OK with "position" and
 * the new name as "strCaption".
 */
public class MfrmRemoteSettingChannelConfigurationController extends MfrmRemoteSettingListController {

	private int position;
	private EditText captionEdit;
	private String caption;
	private int setCaptionfd = -1;

	@Override
	protected void getBundleData() {
		super.getBundleData();
		// Defaults to row 0 when the extra is missing.
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected int getTitleId() {
		return R.string.remotesetting_title_channel;
	}

	@Override
	protected void initList() {
		// An out-of-range position leaves the input hidden and captionEdit null.
		if (host != null && position < host.getChannels().size()) {
			showInfo(host.getStrCaption());
			captionEdit = showInput(host.getChannels().get(position).getStrCaption());
		}
	}

	@Override
	protected void onClickOk() {
		caption = captionEdit.getText().toString().trim();
		// Trimming makes a name of only spaces count as empty, so nothing is sent.
		if ("".equals(caption)) {
			T.showShort(this, R.string.remote_setting_channel_configuration_channel_name_wrong);
			return;
		}
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (logonfd == -1) {
			T.showShort(this, R.string.cannot_set);
			return;
		}
		ChannelCaption channelCaption = new ChannelCaption();
		channelCaption.setCaptionByte(caption.getBytes(StandardCharsets.UTF_8));
		// The device numbers channels from 1, so row 0 is sent as channel 1.
		setCaptionfd = BusinessController.getInstance().sdkSetconfigEx(logonfd, position + 1, SDKMacro.SET_CHANNEL_CAPTION,
				channelCaption, messageCallBack);
		// A request that cannot start only shows a toast, and the screen stays open for another
		// try.
		if (setCaptionfd == -1 || BusinessController.getInstance().startTask(setCaptionfd) != 0) {
			T.showShort(this, R.string.remotesetting_channel_rename_failed);
		}
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		// Answers to any other request are ignored.
		if (fd != setCaptionfd) {
			return;
		}
		try {
			// A non-zero ret or an unparsable answer shows the toast and keeps the screen open.
			if (new JSONObject(buf).getInt("ret") != 0) {
				T.showShort(this, R.string.remotesetting_channel_rename_failed);
				return;
			}
		} catch (Exception e) {
			T.showShort(this, R.string.remotesetting_channel_rename_failed);
			return;
		}
		// the logged-on host (live video, device list) and the store take the new name
		Host logonHost = LogonController.getInstance().getHostById(host.getStrId());
		List<Channel> channels = logonHost != null ? logonHost.getChannels() : host.getChannels();
		// Guards against the chosen list having fewer channels than this position; in that case
		// nothing is stored but the result is still returned.
		if (position < channels.size()) {
			channels.get(position).setStrCaption(caption);
			BusinessController.getInstance().addChannels(host.getStrId(), channels.toArray(new Channel[0]));
		}
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("strCaption", caption);
		setResult(RESULT_OK, intent);
		finish();
	}
}
