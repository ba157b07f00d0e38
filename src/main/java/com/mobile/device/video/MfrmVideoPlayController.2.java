package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.util.L;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.TimeShow;
import com.mobile.pt.controller.PT_LogonController;
import com.mobile.pt.po.PT_DeviceDetails;
import com.mobile.pt.utils.PT_LogonFormatUtils;
import com.mobile.wiget.business.LogonController;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint( "UseSparseArrays" )
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {
	private Host currentHost;
	private Handler handler;
	private Timer initHostTimer;
	private Timer timerFlow;
	private MfrmVideoPlay videoPlayView;
	private Map<Integer, PlayStatus> playStatusMap;
	private List<Host> hosts;
	private Host priviewHost;
	private int getPriviewHostCount;
	private Timer resetStartPlayAllVideoTimer;
	private int resetConnectCount;
	private Alarm alarmInfo;
	private List<Channel> ptChannels;
	private Map<Channel, Integer> fdMaps;
	private Timer timer;
	private int FROM_WHERE_SWITCH;
	private Timer taikTimer;
	private TimerTask timerTalkTask;
	private int decoderType;
	private int oneScreenStreamType;
	private boolean isHasOnClickVideoScreen;/** 用于判断是否点击过窗口 */
	@Override
	protected void getBundleData() {
	}
	private void setTalkEnableTimer() {
		if (taikTimer != null) {
			taikTimer.cancel();
			taikTimer = null;
		}
		if (taikTimer == null) {
			taikTimer = new Timer();
		}
		if (timerTalkTask != null) {
			timerTalkTask = null;
		}
		timerTalkTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessage(msg);
			}
		};
		// This is a one-shot timer. Message 9 is posted 5 s later, and any earlier pending task is
		// cancelled above.
		taikTimer.schedule(timerTalkTask, 1000 * 5);
	}
	public boolean isScreenOriatationPortrait(Context context) {

		// Returns true only when the configuration orientation is landscape. A portrait or
		// undefined orientation gives false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	
	
	private void resetStartPlayAllVideo() {
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}else {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while(iakeys.hasNext()) {
				int key = iakeys.next();
				boolean isExeit = false;
				for (int i = 0; i < hosts.size(); i++) {
					// An entry with a null status or host never matches, so it is removed too. If
					// hosts is empty, every entry is removed.
					if(playStatusMap.get(key) == null ||playStatusMap.get(key).getHost() == null) {
						continue;
					}
					if(playStatusMap.get(key).getHost().getStrId().equals(hosts.get(i).getStrId())) {
						isExeit = true;
						break;
					}
				}
				if(!isExeit) {
					iakeys.remove();
				}
			}
			PlayStatus playStatus = null;
			if (videoPlayView.getScreenCount() == 1) {
				PlayStatus value = playStatusMap.get(videoPlayView.getCurScreenIndex());
				if (value == null) {
					return;
				}
				if (value.getPlayFd() != -1) {
					return;
				}
				onMoveUpDestroy(value.getIndex(), false, true);
				playStatus = value;
				// 开始视频
				startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), oneScreenStreamType, decoderType);
				// 设置主次码流按钮状态
				videoPlayView.setDefinitionImg(oneScreenStreamType, value);
				videoPlayView.videoPlayDefinitionClickable(true);
			} else {
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getPlayFd() == -1) {
						onMoveUpDestroy(value.getIndex(), false, true);
						// Split-screen windows always restart with stream type 1. Only the
						// single-screen path uses oneScreenStreamType.
						startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, decoderType);
						playStatus = value;
					}
				}
			}

			// The last window restarted above picks the default host. The move view is shown only
			// if the user has not clicked a window yet.
			if (playStatus != null && playStatus.getHost()!=null) {
				videoPlayView.initDefaultHostChannel(playStatus.getHost(), false);
				if (!isHasOnClickVideoScreen) {
					videoPlayView.showMoveView(playStatus.getIndex());
				}

			}
			
		}
		
	}

	/***
	 * 重新开始该设备在各窗口的播放
	 */
	private void resetStartPlayVideo(Host host) {
		L.d("");
		if (playStatusMap == null || playStatusMap.size() == 0) {
			L.e("playStatusMap == null");
			return;
		}else {
			if (videoPlayView.getScreenCount() == 1) {
				// In single-screen mode the selected screen number is used here.
				// resetStartPlayAllVideo uses getCurScreenIndex.
				PlayStatus value = playStatusMap.get(videoPlayView.getCurSelectScreenNum());
				if (value == null) {
					return;
				}
				// 对比host设备
				if (value.getHost().getStrId().equals(host.getStrId())) {
					// 停止当前视频
					onMoveUpDestroy(value.getIndex(), false, true);
					// 开始视频
					startRestartPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, value.getDecoderType());
				}
			} else {
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getHost().getStrId().equals(host.getStrId())) {
						onMoveUpDestroy(value.getIndex(), false, false);
					}
				}
				// This second pass runs only after the loop above has stopped every window showing
				// this host, so no window restarts while another window of the same device is
				// still open.
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getHost().getStrId().equals(host.getStrId())) {
						startRestartPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, value.getDecoderType());
					}
				}
			}
		}
		
	}

	private void resetPtStartPlayAllVideo() {
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}
		int screenNum = videoPlayView.getScreenCount();
		int focusIndex = videoPlayView.getCurSelectScreenNum();
		if (screenNum <= 0) {
			L.e("screenNum <= 0 screenNum=" + screenNum);
			return;
		}
		if (screenNum == 1) { // 全屏
			if (focusIndex < 0) {

				L.e("focusIndex <= 0 focusIndex=" + focusIndex);
				return;
			}
			PlayStatus value = playStatusMap.get(focusIndex);
			if (value == null) {
				L.e("value == null ");
				return;
			}

			if (value.getPlayFd() != -1) {
				L.e("value.getPlayFd() != -1");
				return;
			}
			// 停止视频
			onMoveUpDestroy(value.getIndex(), false, true);
			Channel ptChannel = value.getChannel();
			// Each channel gets its own login fd, kept in fdMaps by channel. A result of -1 skips
			// the window and leaves it stopped.
			int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
			if (fd == -1) {
				L.e("fd == -1");
				return;
			}
			fdMaps.put(ptChannel, fd);
			onClickStartPlay(value.getIndex(), ptChannel.getHost(), ptChannel, value.getSurface(), 1, decoderType);

		} else {
			// If no window restarts, lastvalue stays 0 and screen 0 gets selected.
			int lastvalue = 0;
			for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
				PlayStatus value = playStatusMap.get(i);
				if (value != null && value.getPlayFd() == -1) {
					onMoveUpDestroy(value.getIndex(), false, true);
					/**开启实时预览*/
					Channel ptChannel = value.getChannel();
					int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
					if (fd == -1) {
						continue;
					}
					fdMaps.put(ptChannel, fd);
					onClickStartPlay(value.getIndex(), ptChannel.getHost(), ptChannel, value.getSurface(), 1, decoderType);
					lastvalue = value.getIndex();
				}
			}
			videoPlayView.onClickNumScreen(lastvalue);
		}

	}

	private void resetStoptPlayAllVideo() {
		// The timers are cancelled first, so no scheduled task can restart or refresh playback
		// during teardown.
		if (resetStartPlayAllVideoTimer != null) {
			resetStartPlayAllVideoTimer.cancel();
			resetStartPlayAllVideoTimer = null;
		}
		if (timerFlow != null) {
			timerFlow.cancel();
			timerFlow = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}
		// Only screen indices 0 to 15 are torn down, whatever the current screen count is.
		for (int i = 0; i < 16; i++) {
			PlayStatus playStatus = playStatusMap.get(i);
			if (playStatus != null) {
				// 重置播放按钮
				resetViewBtnStatus(i);
				// 更新列表状态
				videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
				// The stream is stopped while the entry still holds its fd. The fd is reset to -1
				// only afterwards.
				sdkRealplayStop(playStatus.getPlayFd(), false);
				// 清除surface
				videoPlayView.upDateSurface(i);
				playStatus.setSurface(videoPlayView.getShowScreenSurfaceView(i));
				// -1 marks a window as idle. The restart paths and getPlayStatus rely on this
				// value.
				playStatus.setPlayFd(-1);
				playStatus.setPlay(false);
				videoPlayView.setPlayStatus(i, 0, "");
				videoPlayView.setPlayChannelText(i, "");
				videoPlayView.showFlow(i, "");
			}
		}
		videoPlayView.closeViedoScreen();
	}

	/**
	 * 设置从哪个界面切换过来
	 * 
	 * @param from
	 *            来源界面
	 */
	public void setonKeyDownFlag(int from) {
		FROM_WHERE_SWITCH = from;
	}

	/**
	 * 设置设备列表传入的平台设备信息
	 * 
	 * @param from
	 *            来源界面
	 * @param deviceDetails
	 */
	public void setPTDeviceInfoFromPTDeviceListUI(int from, List<PT_DeviceDetails> deviceDetails) {
		if (deviceDetails == null || deviceDetails.size() < 1) {
			L.e("deviceDetails == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		// The context is set before formatting, and an empty list leaves FROM_WHERE_SWITCH
		// unchanged.
		PT_LogonFormatUtils.setContext(getActivity());
		ptChannels = PT_LogonFormatUtils.formatDetailsToChannels(getActivity(), deviceDetails);
	}

	/**
	 * 设置报警界面传入的报警信息
	 * 
	 * @param from
	 *            来源界面
	 * @param alarm
	 *            报警实体
	 */
	public void setAlarmInfoFromAlarmUI(int from, Alarm alarm) {
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		alarmInfo = alarm;
	}

	private void startPlayFromAlarmUI(int index) {
		if (alarmInfo == null) {
			L.e("alarm == null");
			return;
		}
		videoPlayView.setScreenNum(1);
		Host host = LogonController.getInstance().getHostById(alarmInfo.getStrHostId());
		if (host == null) {
			L.e("host == null");
			return;
		}

		int channelNum = alarmInfo.getiChannelNum();
		// The alarm channel number is used as a list index and must be inside the host's channel
		// list.
		if (channelNum < 0 || channelNum >= host.getChannels().size()) {
			return;
		}
		Channel channel = host.getChannels().get(channelNum);
		videoPlayView.initDefaultHostChannel(host, false);
		// Playback starts only for the NetVideoServer device type. Other types only get the host
		// shown.
		if (host.getiDevTypeId() == com.mobile.common.macro.Enum.DevType.NetVideoServer.getValue()) {
			startPlay(index, host, channel, videoPlayView.getShowScreenSurfaceView(index), 1, decoderType);
		}

		// The alarm is cleared only after a host and a valid channel were found, so it is not
		// replayed on the next entry.
		alarmInfo = null;
		FROM_WHERE_SWITCH = -1;
	}

	/**
	 * 设置添加设备界面传入的预览设备
	 * 
	 * @param from
	 *            来源界面
	 * @param host
	 */
	public void setHostInfoFromAddDevideUI(int from, Host host) {
		if (host == null) {
			L.e("host == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		priviewHost = host;

	}

	private void resetStartPlayAllVideoTimer() {
		if (resetStartPlayAllVideoTimer != null) {
			resetStartPlayAllVideoTimer.cancel();
			resetStartPlayAllVideoTimer = null;
		}
		if (resetStartPlayAllVideoTimer == null) {
			resetStartPlayAllVideoTimer = new Timer();
		}
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				List<Host> hostsTem = LogonController.getInstance().getOnlineHostList();
				// Only acts when FROM_WHERE_SWITCH is 3. hostsTem only decides whether any host is
				// online; the matching below uses hosts.
				if (FROM_WHERE_SWITCH == 3) {
					if (resetConnectCount < 10) {
						resetConnectCount++;
						if (hostsTem != null && hostsTem.size() > 0) {
							int sameCount = 0;// 相同的播放设备个数
							Set<Integer> keys = playStatusMap.keySet();
							Iterator<Integer> iakeys = keys.iterator();
							while (iakeys.hasNext()) {
								int key = iakeys.next();
								PlayStatus value = playStatusMap.get(key);
								Host mapHost = value.getHost();
								for (Host host : hosts) {
									if (host.getStrId().equals(mapHost.getStrId())) {
										sameCount++;
										break;
									}
								}
							}
							// Message 6 is posted once every played host is found in hosts, or
							// after 10 ticks at the latest. Either way the counter is reset.
							if (sameCount == playStatusMap.size()) {
								if (resetStartPlayAllVideoTimer != null) {
									resetStartPlayAllVideoTimer.cancel();
									resetStartPlayAllVideoTimer = null;
								}
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
								resetConnectCount = 0;
							}
						}
					}else if(resetConnectCount >= 10){
						if (resetStartPlayAllVideoTimer != null) {
							resetStartPlayAllVideoTimer.cancel();
							resetStartPlayAllVideoTimer = null;
						}
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
						resetConnectCount = 0;
					}
				}
			}
		};
		// First run after 1 s, then every 1 s, so the forced restart comes about 11 s after
		// scheduling.
		resetStartPlayAllVideoTimer.schedule(timerTask, 1000, 1 * 1000);
	}

	/**
	 * @Description: 定时等待可用设备后显示默认设备
	 */
	private void initDefaultHostChannelTimer() {
		// A remembered host that is no longer in the list is dropped before polling starts.
		if (currentHost != null && !isHasThisHost(currentHost.getStrId())) {
			currentHost = null;
			videoPlayView.clearHostInfo();
		}
		if (initHostTimer != null) {
			initHostTimer.cancel();
			initHostTimer = null;
		}
		if (initHostTimer == null) {
			initHostTimer = new Timer();
		}

		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				if (FROM_WHERE_SWITCH == 1) {
					// getPriviewHostCount is shared with the default-host branch below and is
					// reset whenever either branch finishes.
					if (getPriviewHostCount < 20) {
						getPriviewHostCount++;
						boolean isLogon = LogonController.getInstance().getLogonStatus(priviewHost.getStrId());
						if (isLogon) {
							// The lookup can return null. The later checks guard priviewHost for
							// that reason.
							priviewHost = LogonController.getInstance().getHostById(priviewHost.getStrId());
							if (priviewHost != null && priviewHost.getChannels().size() > 0 && priviewHost.getChannels().get(0).getRmtRealplayAuth() != -1) {
								if (initHostTimer != null) {
									initHostTimer.cancel();
									initHostTimer = null;
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								getPriviewHostCount = 0;
								FROM_WHERE_SWITCH = -1;
								return;
							}
						}
						// The outcomes share message 5. Password errors use arg1 47 and lock
						// errors use arg1 48. Success and timeout carry no arg1, but a timeout
						// also clears priviewHost.
						if (priviewHost != null && (LogonController.getInstance().isPwdError(priviewHost.getStrId()) || LogonController.getInstance().getDDNSPwdErrorType(priviewHost.getStrId()))) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							priviewHost = null;
							Message msg = new Message();
							msg.what = 5;
							msg.arg1 = 47;
							handler.sendMessage(msg);
							getPriviewHostCount = 0;
							FROM_WHERE_SWITCH = -1;
							return;
						}
						if (priviewHost != null && LogonController.getInstance().getDeviceLockErrorType(priviewHost.getStrId())) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							priviewHost = null;
							Message msg = new Message();
							msg.what = 5;
							msg.arg1 = 48;
							handler.sendMessage(msg);
							getPriviewHostCount = 0;
							FROM_WHERE_SWITCH = -1;
							return;
						}
					} else if (getPriviewHostCount >= 20) {
						if (initHostTimer != null) {
							initHostTimer.cancel();
							initHostTimer = null;
						}
						priviewHost = null;
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
						getPriviewHostCount = 0;
						FROM_WHERE_SWITCH = -1;
						return;
					}
				} else if (FROM_WHERE_SWITCH == -1 || FROM_WHERE_SWITCH == 3) {
					if (currentHost == null) { // 没设置的时候，默认打开监控界面
						if (getPriviewHostCount < 20) {
							getPriviewHostCount++;
							// The first online host is taken in list order. If it has no channels,
							// the method still returns and polling goes on.
							if (hosts != null && hosts.size() > 0) {
								Host temphost = null;
								for (Host host : hosts) {
									if (host.getIsOnline() == 1) {
										temphost = host;
										break;
									}
								}
								if (temphost != null && temphost.getChannels().size() > 0) {
									if (initHostTimer != null) {
										initHostTimer.cancel();
										initHostTimer = null;
									}
									L.i("HANDLE_INIT_DEFAULT_HOST_CHANNEL start");
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
									getPriviewHostCount = 0;
								}
								return;
							}
						} else if (getPriviewHostCount >= 20) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							getPriviewHostCount = 0;
							Message msg = new Message();
							msg.what = 8;
							handler.sendMessage(msg);
							return;
						}
					} else {
						if (initHostTimer != null) {
							initHostTimer.cancel();
							initHostTimer = null;
						}
					}

				}
			}
		};
		// First run after 1 s, then every 2 s. With the 20-tick limit, the timeout branch fires at
		// about 41 s.
		initHostTimer.schedule(timerTask, 1 * 1000, 2 * 1000);
	}

	private boolean isHavePriViewHost(List<Host> hosts) {
		for (Host host : hosts) {
			if (host.getStrId().equals(priviewHost.getStrId())) {
				if (host.getChannels().size() > 0) {
					// priviewHost is replaced by the list instance, and only when that host has
					// channels.
					priviewHost = host;
					return true;
				}
			}
		}

		return false;
	}

	private int getPlayFd(int index) {
		PlayStatus playStatus = null;
		playStatus = playStatusMap.get(index);
		if (playStatus == null) {
			return -1;
		}
		return playStatus.getPlayFd();
	}
	
	private PlayStatus getPlayStatus(int playFd) {
		PlayStatus playStatus = null;
		// Idle windows hold -1, so searching for -1 would match any of them. In that case null is
		// returned instead.
		if (playFd != -1) {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while (iakeys.hasNext()) {
				int key = iakeys.next();
				PlayStatus value = playStatusMap.get(key);
				// The first matching entry is returned. Map iteration order decides which one if
				// two entries share an fd.
				if (playFd == value.getPlayFd()) {
					playStatus = value;
					break;
				} 	
			}	
		}else {
			L.e("playFd == -1");
		}
		return playStatus;
	}
	
	private PlayStatus getPlayStatusByTalkFd(int talkFd) {
		PlayStatus playStatus = null;
		if (talkFd != -1) {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while (iakeys.hasNext()) {
				int key = iakeys.next();
				PlayStatus value = playStatusMap.get(key);
				if (talkFd == value.getTalkFd()) {
					playStatus = value;
					break;
				} 	
			}	
		}else {
			L.e("talkFd == -1");
		}
		return playStatus;
	}
	private String getPictureName(Client_DVR_TIME time, String hostName, String channelName) {
		// Each field except the year is padded to at least two digits. For example, month 3 gives
		// "03" and millisecond 123 stays "123", so the length of the name can vary.
		String strTime = "" + time.year + intFormat(time.month) + intFormat(time.day) + intFormat(time.hour) + intFormat(time.minute) + intFormat(time.second) + intFormat(time.millisecond);
		return AppMacro.PICTURE_PATH +hostName+"-"+channelName+"-"+strTime+"-v.jpg";
	}
	/**
	 * @Description: 获取当前时间
	 */
	private Client_DVR_TIME getCurrentTime() {
		TimeShow timeShow = new TimeShow();
		Client_DVR_TIME cur_time = new Client_DVR_TIME();
		cur_time.day = timeShow.getDay();
		cur_time.month = timeShow.getMonth() + 1;
		cur_time.year = timeShow.getYear();
		cur_time.hour = timeShow.getHour();
		cur_time.minute = timeShow.getMinute();
		cur_time.second = timeShow.getSecond();
		cur_time.millisecond = timeShow.getMilliSecond();
		return cur_time;
	}

	private String intFormat(int value) {
		// Values from 0 to 9 get a leading zero. A negative value such as -1 becomes "0-1".
		return value > 9 ? ("" + value) : ("0" + value);
	}
}
