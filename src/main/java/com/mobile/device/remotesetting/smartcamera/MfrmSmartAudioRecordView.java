/*
 * Drives the record and audition buttons from two flags and leaves the work itself to a delegate
 * implementing MfrmSmartAudioRecordViewDelegate. A tap reads isRecording or isAuditioning and
 * calls the matching start or stop method. The delegate then calls the setters below to update the
 * flags and button labels. initData must supply the existing names before showDialog, which checks
 * the typed name against them, and only the most recently shown dialog is kept for hiddenDialog.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.T;

import java.util.ArrayList;

/**
 * Recording screen of an alarm tone: record / stop, audition / stop, and after a recording a
 * naming dialog whose name must not be one of the tones already on the device.
 */
public class MfrmSmartAudioRecordView extends BaseView {

	public CircleProgressBarView circleProgressBarView;
	private TextView timeTxt;
	private Button recordBtn;
	private Button auditionBtn;
	/**
	 * Set only through setRecorderState, so the record button's label and this flag change
	 * together.
	 */
	private boolean isRecording;
	/**
	 * Set by setAuditionFlag and cleared by setAuditionStatus(true); the button label is set
	 * separately by setAuditionState.
	 */
	private boolean isAuditioning;
	private ArrayList<String> audioNames;
	/**
	 * The last dialog shown by showDialog or showExitTipDialog; an earlier one can no longer be
	 * reached from here.
	 */
	private Dialog dialog;

	public MfrmSmartAudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.smartcamera_audio_record_view, this);
	}

	@Override
	protected void initViews() {
		timeTxt = (TextView) findViewById(R.id.txt_audio_record_time);
		recordBtn = (Button) findViewById(R.id.btn_audio_record);
		auditionBtn = (Button) findViewById(R.id.btn_audio_audition);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_audio_record_back).setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		auditionBtn.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Object... params) {
		// params[0] must be an ArrayList<String>. An empty params array throws
		// ArrayIndexOutOfBoundsException, and an object that is not an ArrayList throws
		// ClassCastException.
		audioNames = (ArrayList<String>) params[0];
	}

	public void initData(ArrayList<String> audioNames) {
		this.audioNames = audioNames;
	}

	@Override
	protected void onClickListener(View v) {
		if (!(delegate instanceof MfrmSmartAudioRecordViewDelegate)) {
			return;
		}
		MfrmSmartAudioRecordViewDelegate d = (MfrmSmartAudioRecordViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_audio_record_back:
			d.onClickBack();
			break;
		case R.id.btn_audio_record:
			// setInitTimeFlag is called before onClickStartRecord, and only on start, never on
			// stop.
			if (isRecording) {
				d.onClickStopRecord();
			} else {
				d.setInitTimeFlag();
				d.onClickStartRecord();
			}
			break;
		case R.id.btn_audio_audition:
			if (isAuditioning) {
				d.onClickStopAudition();
			} else {
				d.onClickStartAudition();
			}
			break;
		default:
			break;
		}
	}

	/** A new file under the record folder for each recording. */
	public String getAudioRecordFileName() {
		// The millisecond time keeps names distinct, e.g. a time of 1234567 ms gives
		// RECORDFILE_PATH + "1234567.amr"; two calls within the same millisecond give the same
		// name.
		return AppMacro.RECORDFILE_PATH + System.currentTimeMillis() + ".amr";
	}

	public void updateTimeView(String time) {
		timeTxt.setText(time);
	}

	public void setRecorderState(boolean recording) {
		isRecording = recording;
		// While recording, the audition button is disabled, so this screen cannot start both at
		// once.
		recordBtn.setText(recording ? R.string.remotesetting_audio_stop_record : R.string.remotesetting_audio_record);
		auditionBtn.setEnabled(!recording);
	}

	/** true: the audition button shows that a tone is playing. */
	public void setAuditionState(boolean playing) {
		auditionBtn.setText(playing ? R.string.remotesetting_audio_stop_audition : R.string.remotesetting_audio_audition);
	}

	/** true: the next tap on the audition button stops the playback. */
	public void setAuditionFlag(boolean playing) {
		isAuditioning = playing;
	}

	/** true: the playback is over; the audition button is back to its idle state. */
	public void setAuditionStatus(boolean stopped) {
		if (stopped) {
			setAuditionState(false);
			isAuditioning = false;
		}
	}

	/** Asks for the tone's name; OK with a new, non-empty name saves it. */
	public void showDialog() {
		final EditText nameEdit = new EditText(context);
		// The positive button closes the dialog even when the name is rejected, so the user has to
		// reopen it to try again.
		dialog = new AlertDialog.Builder(context).setTitle(R.string.remotesetting_audio_name).setView(nameEdit)
				.setNegativeButton(R.string.remotesetting_cancel, null)
				.setPositiveButton(R.string.remotesetting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String name = nameEdit.getText().toString().trim();
						// Checks run in order: first an empty name, then a name already in
						// audioNames (an exact, case-sensitive match after trimming), then the
						// save.
						if ("".equals(name)) {
							T.showShort(context, R.string.remotesetting_audio_name_empty);
						} else if (audioNames != null && audioNames.contains(name)) {
							T.showShort(context, R.string.remotesetting_audio_name_exists);
						} else if (delegate instanceof MfrmSmartAudioRecordViewDelegate) {
							((MfrmSmartAudioRecordViewDelegate) delegate).onClickSave(name);
						}
					}
				}).show();
	}

	/** Asked on back while recording: OK leaves without saving. */
	public void showExitTipDialog() {
		dialog = new AlertDialog.Builder(context).setMessage(R.string.remotesetting_audio_exit_tip)
				.setNegativeButton(R.string.remotesetting_cancel, null)
				.setPositiveButton(R.string.remotesetting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (delegate instanceof MfrmSmartAudioRecordViewDelegate) {
							((MfrmSmartAudioRecordViewDelegate) delegate).onClickExit();
						}
					}
				}).show();
	}

	public void hiddenDialog() {
		// Does nothing if no dialog has been shown; Dialog allows dismissing one that is already
		// closed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public interface MfrmSmartAudioRecordViewDelegate {
		void onClickBack();

		void onClickExit();

		void onClickStartRecord();

		void onClickStopRecord();

		void onClickStartAudition();

		void onClickStopAudition();

		void onClickSave(String audioName);

		void setInitTimeFlag();
	}
}
