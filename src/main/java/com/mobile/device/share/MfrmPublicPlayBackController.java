/*
 * Plays back time-based recordings of one shared channel on a SurfaceView, using a logon handle
 * opened elsewhere. Playback is tied to the surface: surfaceCreated starts it and keeps the play
 * handle, and surfaceDestroyed stops it. While resumed, the screen registers as the main notify
 * listener, and MainNotifyFun turns events for its own play handle into status text.
 */
package com.mobile.device.share;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.wiget.business.BusinessController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Playback of a shared channel ("newPublic") over the public live screen's logon ("logonFd"): the
 * recordings of the last hour, played from when the surface is ready until it goes.
 */
public class MfrmPublicPlayBackController extends BaseController implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long PLAYBACK_SPAN = 60 * 60 * 1000;
	private static final int PLAYBACK_TYPE_TIME = 1;
	private static final int P2P_PLAY_BACK = 0;
	private static final int CMD_PLAY_START = 41;
	private static final int CMD_NO_FILE = 57;
	private static final int CMD_PLAY_FAILED = 14;

	private Public newPublic;
	/**
	 * -1 means no logon. It is the default when the extra is missing, and surfaceCreated will not
	 * start playback then.
	 */
	private int logonFd = -1;
	/**
	 * -1 while nothing plays; surfaceDestroyed stops only a valid handle and then resets it, so a
	 * stop is never sent twice.
	 */
	private int playFd = -1;
	private SurfaceView surfaceView;
	private TextView statusTxt;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newPublic = (Public) bundle.getSerializable("newPublic");
			logonFd = bundle.getInt("logonFd", -1);
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.public_playback);
		findViewById(R.id.img_public_playback_back).setOnClickListener(this);
		statusTxt = (TextView) findViewById(R.id.txt_public_playback_status);
		surfaceView = (SurfaceView) findViewById(R.id.surface_public_playback);
		surfaceView.getHolder().addCallback(this);
		if (newPublic != null) {
			((TextView) findViewById(R.id.txt_public_playback_title)).setText(newPublic.getShareName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so this screen gets no events while
		// paused.
		BusinessController.getInstance().setMainNotifyListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusinessController.getInstance().setMainNotifyListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_public_playback_back) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (newPublic == null || logonFd == -1) {
			statusTxt.setText(R.string.device_remoteplay_start_playback_failed);
			return;
		}
		// Times are formatted as text in the default time zone. For example, at 10:30:00 the range
		// runs from 09:30:00 to 10:30:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		HardPlayInfo playInfo = new HardPlayInfo();
		playInfo.filename = "";
		playInfo.factory_index = 0;
		// The share's channel number is a zero-based index; the SDK counts from 1.
		playInfo.m_iChannel = newPublic.getChannelNum() + 1;
		playInfo.m_iDecodeType = 0;
		playInfo.m_iStarttime = new Client_DVR_TIME(format.format(new Date(now - PLAYBACK_SPAN)));
		playInfo.m_iStoptime = new Client_DVR_TIME(format.format(new Date(now)));
		playInfo.m_iType = PLAYBACK_TYPE_TIME;
		playInfo.m_iAlarmType = 0;
		playInfo.m_iVideoQuality = 0;
		playInfo.m_iRetransmit = 0;
		playInfo.m_iStreamType = 0;
		playInfo.deviceId = newPublic.getHostId();
		// A return of -1 means the start failed; the status text is chosen from it.
		playFd = BusinessController.getInstance().sdkHardplayStartEx2(logonFd, P2P_PLAY_BACK, 0, playInfo, surfaceView);
		statusTxt.setText(playFd == -1 ? R.string.device_remoteplay_start_playback_failed : R.string.device_remoteplay_start_playback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (playFd != -1) {
			BusinessController.getInstance().sdkHardplayStop(playFd);
			playFd = -1;
		}
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {

	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int len, Object udata) {
		// Events whose fd is not this playback's handle are ignored.
		if (fd != playFd) {
			return;
		}
		switch (cmd) {
			case CMD_PLAY_START:
				// Once playback starts, the status text is cleared.
				statusTxt.setText("");
				break;
			case CMD_NO_FILE:
				statusTxt.setText(R.string.device_alarm_remote_play_file_not_exists);
				break;
			case CMD_PLAY_FAILED:
				statusTxt.setText(R.string.device_remoteplay_playback_failed);
				break;
			default:
				break;
		}
	}
}
