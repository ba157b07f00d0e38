/*
 * Draws the recording screen and turns its taps into calls on a MfrmRecorderViewDelegate. The
 * controller drives it back through setOtherBtnVisiable, setPlaybackState, setRecorderState,
 * updateTime and the progress methods. The playback flag stored by setPlaybackState is the only
 * state it keeps; while it is set, only back and play taps are forwarded.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;

/**
 * 提示音
 * @className MfrmRecorderView
 */
public class MfrmRecorderView extends BaseView {

	private TextView 					textTime;										// 录音计时
	private TextView 					textNotice;									    // 录音提示
	private ImageView 					imgBack;											// 返回
	private ImageView 					imgPlay;											// 回放
	private ImageView 					ingUpload;                                          // 上传
	private ImageView 					imgSync;											// 同步
	private TextView 					textPlay, textUpload, textSync;						// 回放、上传、同步的字
	private ImageView 					imgRecorder;                                              // 录音
	private CircleProgressBarView       circle_recorder_progress;                           //进度条
	

	/**
	 * Copy of the controller's playback state. While true, upload, sync and record taps are
	 * swallowed.
	 */
	private boolean  isPlayback    						= false;      	// 判断是否播放录音

	public MfrmRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// view holds the inflated root that initViews searches.
		view = LayoutInflater.from(context).inflate(R.layout.activity_recorder_view, this);
	}

	@Override
	public void initData(Object... data) {
	}

	@Override
	protected void initViews() {
		textTime = (TextView) view.findViewById(R.id.text_recorder_time);
		textNotice = (TextView) view.findViewById(R.id.text_recorder_notice);
		imgBack = (ImageView) view.findViewById(R.id.img_recorder_back);
		imgPlay = (ImageView) view.findViewById(R.id.img_recorder_play);
		ingUpload = (ImageView) view.findViewById(R.id.img_recorder_upload);
		imgSync = (ImageView) view.findViewById(R.id.img_recorder_sync);
		imgRecorder = (ImageView) view.findViewById(R.id.img_recorder_recorder);
		textPlay = (TextView) view.findViewById(R.id.txt_recorder_play);
		textUpload = (TextView) view.findViewById(R.id.txt_recorder_upload);
		textSync = (TextView) view.findViewById(R.id.txt_recorder_sync);
		circle_recorder_progress = (CircleProgressBarView)view.findViewById(R.id.circle_recorder_progress);
	}
	
	/**
	 * Shows or hides play, upload and sync together. Each label copies its icon's visibility, so
	 * text never shows without its button.
	 */
	public void setOtherBtnVisiable(boolean visiable){
		if(!visiable){
			imgPlay.setVisibility(View.GONE);
			ingUpload.setVisibility(View.GONE);
			imgSync.setVisibility(View.GONE);
		}else{
			imgPlay.setVisibility(View.VISIBLE);
			ingUpload.setVisibility(View.VISIBLE);
			imgSync.setVisibility(View.VISIBLE);
		}
		textPlay.setVisibility(imgPlay.getVisibility());
		textUpload.setVisibility(ingUpload.getVisibility());
		textSync.setVisibility(imgSync.getVisibility());
	}
	
	/**
	 * While playing, the play icon turns to pause and upload, sync and record are greyed out. The
	 * stored flag is what onClickListener checks.
	 */
	public void setPlaybackState(boolean isPlayback){
		this.isPlayback = isPlayback;
		if(isPlayback){
			imgPlay.setImageResource(R.drawable.rc_play_pause);
			ingUpload.setImageResource(R.drawable.rc_upload_disable);
			imgSync.setImageResource(R.drawable.rc_sync_disable);
			imgRecorder.setImageResource(R.drawable.rc_recorder_recorder_disable);
		}else{
			imgPlay.setImageResource(R.drawable.rc_play_play);
			ingUpload.setImageResource(R.drawable.rc_upload);
			imgSync.setImageResource(R.drawable.rc_sync);
			imgRecorder.setImageResource(R.drawable.rc_recorder_recorder);
		}
	}

	@Override
	protected void addListener() {
		imgBack.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		ingUpload.setOnClickListener(this);
		imgSync.setOnClickListener(this);
		imgRecorder.setOnClickListener(this);
	}

	/**
	 * Taps reach the delegate only if it implements MfrmRecorderViewDelegate, so with no delegate
	 * they do nothing. Back and play are always forwarded, so playback can still be stopped.
	 */
	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.img_recorder_back:
			if(delegate instanceof MfrmRecorderViewDelegate){
				((MfrmRecorderViewDelegate)delegate).onClickBack();
			}
			break;
		case R.id.img_recorder_upload:
			if(!isPlayback){
				if(delegate instanceof MfrmRecorderViewDelegate){
					((MfrmRecorderViewDelegate)delegate).onClickUpload();
				}
			}
			break;
			
		case R.id.img_recorder_play:
			if(delegate instanceof MfrmRecorderViewDelegate){
				((MfrmRecorderViewDelegate)delegate).onClickPlay();
			}
			break;
		case R.id.img_recorder_sync:
			if(!isPlayback){
				if(delegate instanceof MfrmRecorderViewDelegate){
					((MfrmRecorderViewDelegate)delegate).onClickSync();
				}
			}
			break;
		case R.id.img_recorder_recorder:
			if(!isPlayback){
				if(delegate instanceof MfrmRecorderViewDelegate){
					((MfrmRecorderViewDelegate)delegate).onClickRecorder();
				}
			}
			break;
		}
	}
	
	public void updateTime(String time){
		textTime.setText(time);
	}
	
	/**
	 * Only the record icon changes; hiding the other buttons goes through setOtherBtnVisiable.
	 */
	public void setRecorderState(boolean state){
		if(state){
			imgRecorder.setImageResource(R.drawable.rc_recorder_pause);
		}else{
			imgRecorder.setImageResource(R.drawable.rc_recorder_recorder);
		}
	}

	/**
	 * Implemented by MfrmRecorderController, which registers itself with setDelegate in
	 * onCreateFunc.
	 */
	public interface MfrmRecorderViewDelegate {

		public void onClickBack();

		public void onClickPlay();

		public void onClickUpload();
		
		public void onClickSync();
		
		public void onClickRecorder();

	}
	
	/**
	 * Shown during upload and sync; the controller hides it on every ending path.
	 */
	public void showProgress(){
		circle_recorder_progress.showProgressBar();
	}
	
	public void hideProgress(){
		circle_recorder_progress.hideProgressBar();
	}
}
