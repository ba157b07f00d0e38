/*
 * Activity that lets the user pick, audition, rename, delete and add alarm prompt tones kept on a
 * device. Each action gets the logon fd for host and stops any earlier task held in that action's
 * fd field. It then creates a new SDK task with messageCallBack, starts it and shows the progress
 * bar until MessageNotify gets a reply for that fd. MessageNotify matches the fd against the
 * fields and updates recordingAudioList, whose position 0 is a fixed entry prepended on each load.
 * The chosen tone goes back to the caller as result code 2 with extra "recordingAudio", either
 * after a successful save or on back after a rename.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigAlarmLink;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmSmartAudioManageController extends BaseController implements MfrmSmartAudioManageView.MfrmSmartAudioManageViewDelegate{
	private MfrmSmartAudioManageView mfrmSmartAudioManageView;
	private Host host = null;
	/**
	 * Shared by every handler. Positions passed in from the view index straight into this list, so
	 * it must not change between sending a delete or rename and handling its reply.
	 */
	private List<RecordingAudioEx> recordingAudioList = null;
	private int audioRecordingfd = -1;	//获取录音列表fd
	private int audioAuditionfd = -1; //试听已录制声音fd
	private int audioSavefd = -1; //保存设置报警提示音fd
	private int audioDeletefd = -1; //删除录制声音fd
	private int selectDeletePosition = -1; //记录删除项位置
	private int selectRenamePosition = -1; //记录项位置
	private int changeAudioNamefd = -1;	//修改录音名称fd
	/**
	 * Name of the tone in effect when the screen opened. It is used to mark the selected row,
	 * detect deletion of that tone, and choose the result returned on back.
	 */
	private String currentAudioName;
	/**
	 * Entry last sent to onClickSave; the save reply returns it to the caller.
	 */
	private RecordingAudioEx recordingAudio = null;

	/**
	 * The fixed position-0 entry counts toward this limit. A list of 8 (the fixed entry plus 7
	 * recordings) blocks adding.
	 */
	private static final int MAX_AUDIO_LIST_COUNT = 8;
	/**是否删除，如果是则点击返回，选定当前列表选项的第一个选项进行保存。*/
	private boolean isDelete = false;
	
	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			host = (Host) bundle.getSerializable("Host");
			currentAudioName = bundle.getString("audioName");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_smartaudio_manage_controller);
		mfrmSmartAudioManageView = (MfrmSmartAudioManageView) findViewById(R.id.remotesetting_smartaudio_manage_view);
		mfrmSmartAudioManageView.setDelegate(this);
		recordingAudioList = new ArrayList<RecordingAudioEx>();
		getSmartAudios();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("远程配置-报警联动声音设置-选择提示音");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("远程配置-报警联动声音设置-选择提示音");
		MobclickAgent.onPause(this);
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {

	}

	/**
	 * The list loads asynchronously; the reply is handled in the audioRecordingfd branch of
	 * MessageNotify. A missing logon, a failed task creation, or a nonzero startTask result leaves
	 * the screen through onClickBack.
	 */
	private void getSmartAudios() {
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			this.onClickBack();
		} else {
			if(mfrmSmartAudioManageView.circleProgressBarView != null) {
				mfrmSmartAudioManageView.circleProgressBarView.showProgressBar();
			}
			// Stops an unfinished earlier load so only the newest fd can match in MessageNotify.
			if(audioRecordingfd != -1) {
				BusinessController.getInstance().stopTaskEx(audioRecordingfd);
				audioRecordingfd = -1;
			}
			audioRecordingfd = BusinessController.getInstance().sdkGetAudioRecordingList(logonfd, messageCallBack);
			if(audioRecordingfd == -1) {
				T.showShort(getApplicationContext(), R.string.audioGetFail);
				mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				this.onClickBack();
			} else {
				if(BusinessController.getInstance().startTask(audioRecordingfd) != 0) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
					T.showShort(getApplicationContext(), R.string.audioGetFail);
					this.onClickBack();
				}
			}
		}
	}

	/**
	 * 回退保存。
 	 */
	@Override
	public void onClickBack() {
		// After the current tone was deleted, back does not finish directly. It saves the
		// position-0 entry instead, and the save reply in MessageNotify sets result 2 and
		// finishes.
		if (isDelete) {
			int index = 0;
			if (recordingAudioList != null && recordingAudioList.size() >= index) {
				onClickSave(recordingAudioList.get(index), index);
			}
		} else {
			// changeAudioNamefd stays set once a rename has been sent, so back then returns the
			// entry whose name equals currentAudioName. If none matches, no result is set.
			if (changeAudioNamefd != -1) {
				for (RecordingAudioEx item : recordingAudioList) {
					if (item != null) {
						if (item.getAudioName().equals(currentAudioName)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("recordingAudio", item);
							intent.putExtras(bundle);
							setResult(2, intent);
							break;
						}
					}
				}
			}
			finish();
		}
	}
	
	@Override
	public void onClickAudition(RecordingAudioEx recordingAudio) {
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (logonfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		} else {
			if (mfrmSmartAudioManageView.circleProgressBarView != null) {
				mfrmSmartAudioManageView.circleProgressBarView.showProgressBar();
			}
			if (audioAuditionfd != -1) {
				BusinessController.getInstance().stopTaskEx(audioAuditionfd);
				audioAuditionfd = -1;
			}
			// A null entry leaves the progress bar shown, because no task is started to hide it.
			if (recordingAudio != null) {
				audioAuditionfd = BusinessController.getInstance().sdkPlayAudioRecording(logonfd, recordingAudio.getAudioName(), messageCallBack);
				if (audioAuditionfd == -1) {
					T.showShort(getApplicationContext(), R.string.audioAuditionFail);
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				} else {
					if (BusinessController.getInstance().startTask(audioAuditionfd) != 0) {
						mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
						T.showShort(getApplicationContext(), R.string.audioAuditionFail);
					}
				}
			}
		}
	}

	@Override
	public void onClickSave(RecordingAudioEx recordingAudio, int position) {
		MobclickAgent.onEvent(this, "android_remote_click_save_audio", ViewMap.view(MfrmSmartAudioManageController.class));
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		} else {
			if(recordingAudio != null){
				this.recordingAudio = recordingAudio;
				if(mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.showProgressBar();
				}
				if(audioSavefd != -1) {
					BusinessController.getInstance().stopTaskEx(audioSavefd);
					audioSavefd = -1;
				}
				// Position 0 is the fixed entry, so it is saved with link_enable 0 and edev_id 0.
				// Any other position enables the link with that entry's audio id.
				ConfigAlarmLink alarmLink = new ConfigAlarmLink();
				alarmLink.setAlarm_link_type(4);
				alarmLink.setAlarm_type(1);
				if (position == 0) {
					alarmLink.setLink_enable(0);
					alarmLink.setEdev_id(0);
				} else {
					alarmLink.setLink_enable(1);
					alarmLink.setEdev_id(recordingAudio.getAudioId());
				}
				// The name is read from the list row at position, not from the recordingAudio
				// argument.
				alarmLink.setRecording_name(recordingAudioList.get(position).getAudioName());
				audioSavefd = BusinessController.getInstance().sdkSetconfigEx(logonfd, 1, SDKMacro.SET_ALARM_LINK, alarmLink,messageCallBack);
				if(audioSavefd == -1) {
					T.showShort(getApplicationContext(), R.string.audioSetToneFail);
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				} else {
					if(BusinessController.getInstance().startTask(audioSavefd) != 0) {
						mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
						T.showShort(getApplicationContext(), R.string.audioSetToneFail);
					}	
				}
			}
		}
	}

	@Override
	public void onClickAdd() {
		if (recordingAudioList != null) {
			if (recordingAudioList.size() >= MAX_AUDIO_LIST_COUNT) {
				T.showShort(MfrmSmartAudioManageController.this, getResources().getString(R.string.audioToneTooMany));
				return;
			}
			Intent intent = new Intent(MfrmSmartAudioManageController.this, MfrmSmartAudioRecordController.class);
			Bundle bundle = new Bundle();
			// The tone names are handed to the recording screen. Result code 1 carrying "recordAudio"
			// brings about a reload in onActivityResult.
			ArrayList<String> audioNames = new ArrayList<String>();
			for (RecordingAudioEx item : recordingAudioList) audioNames.add(item.getAudioName());
			bundle.putStringArrayList("recordingAudioList", audioNames);
			bundle.putSerializable("Host", host);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onClickDelete(String audioName, int position) {
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		} else {
			// Rejects an empty name before any task is created; the fd field then keeps its
			// previous value.
			if(audioName == null || "".equals(audioName) || (recordingAudioList == null || recordingAudioList.size() < position)) {
				return;
			}
			// Remembered so the delete reply knows which row to remove.
			selectDeletePosition = position;
			if(mfrmSmartAudioManageView.circleProgressBarView != null) {
				mfrmSmartAudioManageView.circleProgressBarView.showProgressBar();
			}
			if(audioDeletefd != -1) {
				BusinessController.getInstance().stopTaskEx(audioDeletefd);
				audioDeletefd = -1;
			}
			audioDeletefd = BusinessController.getInstance().sdkDeleteAudioRecording(logonfd, audioName, messageCallBack);
			if(audioDeletefd == -1) {
				T.showShort(getApplicationContext(), R.string.audioDeleteFail);
				mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
			} else {
				if(BusinessController.getInstance().startTask(audioDeletefd) != 0) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
					T.showShort(getApplicationContext(), R.string.audioDeleteFail);
				}	
			}
		}
	}

	@Override
	public void onClickConfirm(RecordingAudioEx recordingAudio, int position) {
		MobclickAgent.onEvent(this, "android_remote_click_rename_save", ViewMap.view(MfrmSmartAudioManageController.class));
		int logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		} else {
			if(recordingAudioList == null || recordingAudioList.size() < position) {
				return;
			}
			// The reply reads the new name from the row at this position via getNewName, so that
			// row must already hold it.
			selectRenamePosition = position;
			if(mfrmSmartAudioManageView.circleProgressBarView != null) {
				mfrmSmartAudioManageView.circleProgressBarView.showProgressBar();
			}
			if(changeAudioNamefd != -1) {
				BusinessController.getInstance().stopTaskEx(changeAudioNamefd);
				changeAudioNamefd = -1;
			}
			changeAudioNamefd = BusinessController.getInstance().sdkManageAudioRecording(logonfd, 4, recordingAudio, 0, messageCallBack);
			if(changeAudioNamefd == -1) {
				T.showShort(getApplicationContext(), R.string.audio_rename_fail);
				mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
			} else {
				if(BusinessController.getInstance().startTask(changeAudioNamefd) != 0) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
					T.showShort(getApplicationContext(), R.string.audio_rename_fail);
				}
			}
		}
	}

	/**
	 * Clears the list and prepends the fixed entry, with recording type 0 and a localized name,
	 * before parsing. It then adds one entry per element of content.records. audio_name and
	 * recording_type are required; audio_id defaults to 0 through optInt. For example,
	 * {"content":{"records":[{"audio_name":"a","recording_type":1,"audio_id":3}]}} yields [fixed,
	 * a(id 3)] and true. If "content" is missing, getJSONObject throws, so false is returned with
	 * only the fixed entry left.
	 */
	public boolean parseAudioRecordList(final String buf) {
		boolean retVal = false;
		JSONObject jsonContent = null;
		RecordingAudioEx recordingAudioTemp = null;
		if (buf != null && recordingAudioList != null) {
			recordingAudioList.clear();
			RecordingAudioEx recordingAudio = new RecordingAudioEx();
			recordingAudio.setRecordingType(0);
			recordingAudio.setAudioName(getResources().getString(R.string.audioRecordNoeTone));
			recordingAudioList.add(recordingAudio);
			JSONObject json;
			try {
				json = new JSONObject(buf);
				jsonContent = json.getJSONObject("content");
				if (jsonContent != null) {
					JSONArray recordsArray = jsonContent.getJSONArray("records");
					if (recordsArray != null) {
						for (int i = 0; i < recordsArray.length(); i++) {
							JSONObject recordsArrayData = recordsArray.getJSONObject(i);
							if(jsonContent == null) {
								return retVal;
							}
							recordingAudioTemp = new RecordingAudioEx();
							recordingAudioTemp.setAudioName(recordsArrayData.getString("audio_name"));
							recordingAudioTemp.setRecordingType(recordsArrayData.getInt("recording_type"));
							recordingAudioTemp.setAudioId(recordsArrayData.optInt("audio_id"));
							recordingAudioList.add(recordingAudioTemp);
						}
						retVal = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return retVal;
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		try {
			// In every branch the progress bar is hidden first, then an empty buf returns silently
			// with no message.
			if (fd == audioRecordingfd) {
				if (mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					return;
				}
				if (!parseAudioRecordList(buf)) {
					T.showShort(getApplicationContext(), R.string.audioGetFail);
					this.onClickBack();
				} else {
					// Marks each row whose name equals the trimmed currentAudioName; a fresh parse
					// starts with every row unselected.
					for(RecordingAudioEx recordingAudio:recordingAudioList) {
						if(currentAudioName.toString().trim().equals(recordingAudio.getAudioName())) {
							recordingAudio.setSelect(true);
						}
					}
					mfrmSmartAudioManageView.showUpdatelist(recordingAudioList);
				}
			} else if (audioAuditionfd == fd) {
				if (mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				if (ret != 0) {
					T.showShort(getApplicationContext(), R.string.audioAuditionFail);
				}
			} else if (audioSavefd == fd) {
				if (mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				// Success hands the saved entry back as result 2 and closes the screen. On failure
				// the SDK's last error code is appended to the message.
				if (ret == 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("recordingAudio", recordingAudio);
					intent.putExtras(bundle);
					setResult(2, intent);
					finish();
				} else {
					int errorCode = BusinessController.getInstance().getLastErrorCode();
					T.showShort(getApplicationContext(), getResources().getString(R.string.audioSetToneFail) + "(" + errorCode + ")");
				}
			} else if (audioDeletefd == fd) {
				if (mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || "".equals(buf)) {
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				if (ret == 0) {
					// When the deleted row is the current tone, the fixed row 0 is selected and
					// isDelete makes back save it. For example, with [fixed, A, B], current B and
					// delete position 2, the list becomes [fixed, A] and back saves position 0.
					if (currentAudioName.equals(recordingAudioList.get(selectDeletePosition).getAudioName())) {
						isDelete = true;
						recordingAudioList.get(0).setSelect(true);
					}
					recordingAudioList.remove(selectDeletePosition);
					mfrmSmartAudioManageView.showUpdatelist(recordingAudioList);
				} else {
					T.showShort(getApplicationContext(), R.string.audioDeleteFail);
				}
			} else if(changeAudioNamefd == fd) {
				if(mfrmSmartAudioManageView.circleProgressBarView != null) {
					mfrmSmartAudioManageView.circleProgressBarView.hideProgressBar();
				}
				if(buf == null || "".equals(buf)) {
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				if(ret == 0) {
					if (recordingAudioList != null) {
						// The new name becomes the row's name. It also becomes currentAudioName when
						// this row was the current tone, so going back returns this entry.
						RecordingAudioEx recordingAudio = recordingAudioList.get(selectRenamePosition);
						boolean isCurrentAudio = currentAudioName != null && currentAudioName.equals(recordingAudio.getAudioName());
						recordingAudio.setAudioName(recordingAudio.getNewName());
						if (isCurrentAudio) {
							currentAudioName = recordingAudio.getAudioName();
						}
						mfrmSmartAudioManageView.showUpdatelist(recordingAudioList);
					}
				} else {
					T.showShort(getApplicationContext(), R.string.audio_rename_fail);
				}
			}
		} catch (Exception e) {
			// Any parse or index error in a reply is only logged, so the progress bar has already
			// been hidden but no message is shown.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (bundle == null) {
			return;
		}
		// Only result code 1 with a non-null "recordAudio" extra triggers a reload. Other codes
		// and missing extras are ignored.
		switch (resultCode) {
			case 1:
				RecordingAudioEx recordAudio = (RecordingAudioEx) bundle.getSerializable("recordAudio");
				if (recordAudio != null) {
					getSmartAudios();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops each task whose fd is still held and resets the field, for all five operation fds.
		super.onDestroy();
		if(audioRecordingfd != -1) {
			BusinessController.getInstance().stopTaskEx(audioRecordingfd);
			audioRecordingfd = -1;
		}
		if(audioAuditionfd != -1) {
			BusinessController.getInstance().stopTaskEx(audioAuditionfd);
			audioAuditionfd = -1;
		}
		if(audioSavefd != -1) {
			BusinessController.getInstance().stopTaskEx(audioSavefd);
			audioSavefd = -1;
		}
		if(audioDeletefd != -1) {
			BusinessController.getInstance().stopTaskEx(audioDeletefd);
			audioDeletefd = -1;
		}
		if(changeAudioNamefd != -1) {
			BusinessController.getInstance().stopTaskEx(changeAudioNamefd);
			changeAudioNamefd = -1;
		}
	}
}
