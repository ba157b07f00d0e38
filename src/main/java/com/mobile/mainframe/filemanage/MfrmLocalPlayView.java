/*
 * Builds the local video playback screen: a full-width 16:9 surface, a title bar with a back
 * button, a row of playback buttons and a scrollable timeline with date and time labels. Button
 * clicks, surface creation and timeline releases go to the delegate only when it implements
 * MfrmLocalPlayViewDelegate; otherwise they are dropped. The caller pushes state back through
 * setVideoPlayState, setVideoPlayBtnState and setSteppingState for the buttons, and through
 * updatePlayTime and refreshTimeShaft for the timeline. Views are looked up in initViews, so
 * addListener and the state setters need it to have run first, or they hit null fields.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.HardPlayFile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MfrmLocalPlayView extends BaseView implements
		LocalPlayTimeShaftView.LocalPlayTimeShaftViewDelegate, SurfaceHolder.Callback
{
	/**
	 * Callbacks the hosting controller implements; every event in this view reaches it through the
	 * same instanceof check, so a delegate of any other type receives none of them.
	 */
	public interface MfrmLocalPlayViewDelegate
	{
		public void onClickBack();

		public void onClickStepping();

		public void onClickFastBackward();

		/**
		 * isPlaying is the view's own isPlayState at click time, which changes only in
		 * setVideoPlayState.
		 */
		public void onClickPlayPause(boolean isPlaying);

		public void onClickFastForward();

		public void onClickCatchPicture();

		public void onMoveTimeShaftChange(Calendar value);
		
		/**
		 * Called from each surfaceCreated, so a start can be requested again whenever the surface
		 * is recreated.
		 */
		public void startPlayVideo();
	}

	private ImageView titleBackImg;
	private LinearLayout layoutTimeShaft;
	private SurfaceView surfaceView;

	private ImageButton playPauseImgBtn; // 播放暂停
	private ImageButton fastForwardImgBtn; // 向前快进
	private ImageButton fastQuickImgBtn; // 向后快进
	private ImageButton stepImgBtn; // 步进播放
	private ImageButton catchPicureImgBtn; // 截图

	private RelativeLayout localPlayTitleMenuRL;
	private RelativeLayout localplayMiddleView;
	private RelativeLayout layoutTimeShaftBox;

	private LinearLayout localPlayBottomMenuLL;
	private LocalPlayTimeShaftView timeShaft;

	private String[] dateTimeArray;

	private TextView timeText;
	private TextView dateText;
	/**
	 * Starts true and is set to the opposite of isPause by setVideoPlayState; setVideoPlayBtnState
	 * leaves it unchanged.
	 */
	private boolean isPlayState = true;
	private AttributeSet attrs;

	public MfrmLocalPlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.attrs = attrs;
	}

	@Override
	public void initData(Object... params)
	{

	}

	@Override
	protected void setInflate()
	{
		this.view = LayoutInflater.from(context).inflate(
				R.layout.activity_filemanage_localplay, this);
	}

	@Override
	protected void initViews()
	{
		this.initPortraitLocalPlayView();
		this.initTimeShaftViews();
		this.titleBackImg = (ImageView) this
				.findViewById(R.id.filemanage_localplay_img);
		this.surfaceView = (SurfaceView) findViewById(R.id.filemanage_localplay_surfaceview);
		// 16:9 surface spanning the full screen width
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenWidth(context) * 9 / 16);
		// The height uses integer division, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px,
		// rounded down from 607.5.
		this.surfaceView.setLayoutParams(params);
	}

	@Override
	protected void addListener()
	{
		this.stepImgBtn.setOnClickListener(this);
		this.fastQuickImgBtn.setOnClickListener(this);
		this.fastForwardImgBtn.setOnClickListener(this);
		this.playPauseImgBtn.setOnClickListener(this);
		this.catchPicureImgBtn.setOnClickListener(this);
		this.titleBackImg.setOnClickListener(this);
		// Registering the holder callback is what later triggers startPlayVideo through
		// surfaceCreated.
		if (surfaceView != null)
		{
			this.surfaceView.getHolder().addCallback(this);
		}
	}

	public SurfaceView getSurfaceView()
	{
		// Returns null until initViews has found the surface.
		if (surfaceView == null)
		{
			return null;
		} else
		{
			return this.surfaceView;
		}
	}

	@Override
	protected void onClickListener(View v)
	{
		// Routes by view id: the rew id maps to fast backward, speed to fast forward, singleframe
		// to stepping and partscreen to capture.
		switch (v.getId())
		{
			case R.id.filemanage_localplay_img:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate).onClickBack();
				}
			}
				break;
			case R.id.img_bottom_localplay_partscreen:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate)
							.onClickCatchPicture();
				}
			}
				break;
			case R.id.img_remoteplay_rew:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate).onClickFastBackward();
				}
			}
				break;
			// The view does not flip isPlayState here; it only changes when setVideoPlayState is
			// called.
			case R.id.img_remoteplay_videoplay:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate).onClickPlayPause(isPlayState);
				}
			}
				break;
			case R.id.img_remoteplay_speed:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate).onClickFastForward();
				}
			}
				break;
			case R.id.img_remoteplay_singleframeremoteplay:
			{
				if (delegate instanceof MfrmLocalPlayViewDelegate)
				{
					((MfrmLocalPlayViewDelegate) delegate).onClickStepping();
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Reused by every timeline label update instead of allocating a new Date per move.
	 */
	private Date date = new Date();

	public boolean isPlayState()
	{
		return isPlayState;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Playback starts from here, so the delegate must be set before the surface is created or
		// this start request is lost.
		if (delegate instanceof MfrmLocalPlayViewDelegate)
		{
			((MfrmLocalPlayViewDelegate) delegate).startPlayVideo();
			
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	private void initPortraitLocalPlayView()
	{

		this.localPlayTitleMenuRL = (RelativeLayout) this
				.findViewById(R.id.relativelayout_filemanage_localplay_title_menu);
		this.localplayMiddleView = (RelativeLayout) this
				.findViewById(R.id.relativelayout_remoteplay_middle_view);

		this.stepImgBtn = (ImageButton) this
				.findViewById(R.id.img_remoteplay_singleframeremoteplay);
		this.fastQuickImgBtn = (ImageButton) this
				.findViewById(R.id.img_remoteplay_rew);
		this.fastForwardImgBtn = (ImageButton) this
				.findViewById(R.id.img_remoteplay_speed);
		this.playPauseImgBtn = (ImageButton) this
				.findViewById(R.id.img_remoteplay_videoplay);
		this.localPlayBottomMenuLL = (LinearLayout) this
				.findViewById(R.id.linearlayout_filemanage_localplay_bottommenu);
		this.catchPicureImgBtn = (ImageButton) this
				.findViewById(R.id.img_bottom_localplay_partscreen);

	}

	/**
	 * isPause true shows the pressed play icon, makes fast reverse and fast forward clickable,
	 * sets isPlayState false and disables stepping; false does the opposite. For example,
	 * setVideoPlayState(true) followed by a play/pause click sends onClickPlayPause(false).
	 */
	public void setVideoPlayState(boolean isPause)
	{
		if (isPause)
		{
			this.playPauseImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			this.fastQuickImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse);
			this.fastQuickImgBtn.setClickable(true);
			this.fastForwardImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastforward);
			this.fastForwardImgBtn.setClickable(true);

			isPlayState = isPause ? false : true;
			stepImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_unable);
			// Stepping is switched with setEnabled here, while setSteppingState only changes
			// clickability, so the two flags are set independently.
			stepImgBtn.setEnabled(false);
		} else
		{
			this.playPauseImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			this.fastQuickImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
			this.fastQuickImgBtn.setClickable(false);
			this.fastForwardImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
			this.fastForwardImgBtn.setClickable(false);
			isPlayState = isPause ? false : true;
			stepImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_singleframe);
			stepImgBtn.setEnabled(true);
		}
	}

	/**
	 * Makes the same icon and clickability changes for play, fast reverse and fast forward as
	 * setVideoPlayState, but leaves isPlayState and the step button untouched.
	 */
	public void setVideoPlayBtnState(boolean isPause)
	{
		if (isPause)
		{
			this.playPauseImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			this.fastQuickImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse);
			this.fastQuickImgBtn.setClickable(true);
			this.fastForwardImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastforward);
			this.fastForwardImgBtn.setClickable(true);

		} else
		{
			this.playPauseImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			this.fastQuickImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
			this.fastQuickImgBtn.setClickable(false);
			this.fastForwardImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
			this.fastForwardImgBtn.setClickable(false);

		}
	}

	/**
	 * isClick true greys out the step button and stops its clicks; false restores the normal icon
	 * and clickability. The enabled flag is not changed.
	 */
	public void setSteppingState(boolean isClick)
	{
		if (isClick)
		{
			stepImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_unable);
			stepImgBtn.setClickable(false);
		} else
		{
			stepImgBtn
					.setBackgroundResource(R.drawable.remoteplay_btn_singleframe);
			stepImgBtn.setClickable(true);
		}
	}

	private void initTimeShaftViews()
	{
		this.timeShaft = (LocalPlayTimeShaftView) this
				.findViewById(R.id.localplay_timeshaft);
		this.layoutTimeShaftBox = (RelativeLayout) this
				.findViewById(R.id.linear_localplay_timeshaft_frame_box);
		this.layoutTimeShaft = (LinearLayout) this
				.findViewById(R.id.linear_localplay_timeshaft_root);
		this.dateText = (TextView) this
				.findViewById(R.id.text_localplay_timeshaft_date);
		this.timeText = (TextView) this
				.findViewById(R.id.text_localplay_timeshaft_time);
		// Registering this view routes timeline moves back through onMoveTimeShaftChange and
		// onMoveTimeShaftChangeUp.
		this.timeShaft.setDelegate(this);
		this.timeShaft.setScaleUnit(4320);
	}

	/**
	 * Forwards the timeline's chosen time to the delegate without touching the date and time
	 * labels.
	 */
	@Override
	public void onMoveTimeShaftChangeUp(Calendar value)
	{
		if (delegate instanceof MfrmLocalPlayViewDelegate)
		{
			((MfrmLocalPlayViewDelegate) delegate)
					.onMoveTimeShaftChange(value);
		}

	}

	@Override
	public void onMoveTimeShaftChange(Calendar calendarValue)
	{
		// Copies the calendar's instant into the shared date, then formats it twice, as yyyy-MM-dd
		// and as 24-hour HH:mm:ss, both in the device's default time zone.
		date.setTime(calendarValue.getTimeInMillis());
		dateText.setText(date2DateStr(date));
		timeText.setText(date2timeStr(date));

	}

	private String date2DateStr(Date date2)
	{
		// A new formatter is built on each call because SimpleDateFormat keeps internal state and
		// is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date2);
	}

	private String date2timeStr(Date date2)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date2);
	}

	public void updatePlayTime(Calendar calendarValue)
	{
		// If called before initViews found the timeline, the update is logged and dropped rather
		// than throwing.
		if (timeShaft == null)
		{
			L.e("timeShaft == null");
		} else
		{
			timeShaft.updatePlayTime(calendarValue);
		}
	}

	/**
	 * Passes the recording list and a reference time straight to the timeline, with the same null
	 * handling as updatePlayTime.
	 */
	public void refreshTimeShaft(List<HardPlayFile> hardPlayFiles,
			Calendar calendarValue)
	{
		if (timeShaft == null)
		{
			L.e("timeshaft == nul");
		} else
		{
			timeShaft.refreshTimeShaft(hardPlayFiles, calendarValue);
		}
	}
}
