package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.po.ChannelStatus;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.device.share.ShareType;
import com.mobile.jni.BusinessJNIAPI;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {
	private MfrmVideoPlay videoPlayView;
	private Host priviewHost;
	private Host currentHost;
	private List<Host> hosts;
	private int decoderType;
	private Map<Integer, PlayStatus> playStatusMap;

	private int FROM_WHERE_SWITCH;
    private Timer closeCircleProgressBarTimer;

    private String tempHostByLeftRigthId;
	private DialogShareTypeGridViewAdapter adapter;
	private int shareTypePosition;// 所选择的权限等级
    /**
     * 当前整体播放的页数
     */
    private int allPlayNowPage;
    /**
     * 整体播放的总页数
     */
    private int allPlayCount;

    private boolean isCurShow;
    private class MyHandler extends Handler{
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				L.i("msg.what == HANDLE_GET_CHANNEL_STATUS");
				ChannelStatus channelStatus = (ChannelStatus) msg.obj;
				setChannelStatus(channelStatus);

				// Pages are recomputed only once per host, and only while both the cut view and
				// the progress bar are showing. The stored id blocks repeats for the same host.
				if (!currentHost.getStrId().equals(tempHostByLeftRigthId) && videoPlayView.isShowCutVideoView() && videoPlayView.isShowCircleProgressBarView()) {
					tempHostByLeftRigthId = currentHost.getStrId();

					// 所有可以播放的通道
					List<Channel> allShouldLinkChannels = new ArrayList<Channel>();
					List<Channel> channels = currentHost.getChannels();
					for (int i=0; i < channels.size(); i++) {
						Channel midChannel = channels.get(i);
						if (midChannel != null && midChannel.getStatus() == 1) {
							allShouldLinkChannels.add(midChannel);
						}
					}

					// With no channel whose status is 1 there is nothing to page. This returns
					// early, so refreshCurHostChannelState below is skipped.
					if (allShouldLinkChannels.size() == 0) {
						videoPlayView.hideCutButtom();
						return;
					} else {
						int screenNum = videoPlayView.getScreenCount();

						// 获得可以播放的通道的时候就去计算总页数
						if (allShouldLinkChannels.size() != 0 && allShouldLinkChannels.size() % screenNum != 0) {
							// Ceiling division of playable channels by screen count, e.g. 10
							// channels on 4 screens gives 10 / 4 + 1 = 3 pages. The screen count
							// must be nonzero, or the division throws ArithmeticException.
							allPlayCount = allShouldLinkChannels.size() / screenNum + 1;
						}else {
							allPlayCount = allShouldLinkChannels.size() / screenNum;
						}
						allPlayNowPage = 1;
						// Portrait screens use the vertical page popup; landscape or square
						// screens use the horizontal one.
						if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                            videoPlayView.updateCutVideoPlayPop(allPlayNowPage, allPlayCount);
						}else {
                            videoPlayView.updateHorCutVideoPlayPop(allPlayNowPage, allPlayCount);
						}
                        videoPlayView.hideCircleProgressBarView();
					}
				}

				refreshCurHostChannelState();
			} else if (msg.what == 2) {// 流量
				Iterator<Integer> iterator = playStatusMap.keySet().iterator();
				while (iterator.hasNext()) {
					int key =iterator.next();
					PlayStatus value = playStatusMap.get(key);
					if (value != null) {
						int playfd = value.getPlayFd();
						if (playfd != -1) {
							int bytes = BusinessJNIAPI.GetInstance().buss_sdk_realplay_get_rx_bytes_per_sec(playfd);
							if (bytes != -1) {
								// Traffic is counted only when the phone network state is nonzero
								// and the stream is actually playing.
								if (0 != UIMacro.PHONE_NET_STATE) {
									//only when play , network use count
									if (value.isPlay()) {
										//current use count bytes unit
										netWorkUse(value, bytes);
									}
								}
								// Integer division truncates, e.g. 1536 bytes shows as "1KB/s".
								// Screens whose fd or byte count is -1 are skipped.
								videoPlayView.showFlow(value.getIndex(), bytes/1024 + "KB/s");

							}
						}

					}

				}
			} else if (msg.what == 3) {

				updateHost();
				if (null != hosts && hosts.size() > 0) {
					// 当前主机仍存在则初始化当前主机，否则初始化第一个在线主机
					if (currentHost != null && isHasThisHost(currentHost.getStrId())) {
						videoPlayView.initDefaultHostChannel(currentHost, false);
					} else {
						for (int i = 0; i < hosts.size(); i++) {
							Host midHost = hosts.get(i);
							if (midHost.getIsOnline() == 1) {// 在线
								videoPlayView.initDefaultHostChannel(midHost, false);
								return;
							}
						}
					}
				} else {
					L.e("HANDLE_INIT_DEFAULT_HOST_CHANNEL hosts == null || hosts.size() <= 0");
				}

			} else if (msg.what == 4) {// 连接成功后打开声音
				int index = msg.arg1;
				onClickSound(true, index);
			} else if (msg.what == 5) {// 播放网络错误
				videoPlayView.circleProgressBarView.hideProgressBar();
				if (msg.arg1 == 47) {
					T.showShort(context, getResources().getString(R.string.device_state_password_error));
				} else if (msg.arg1 == 48) {
					T.showShort(context, getResources().getString(R.string.device_state_locked));
				} else {
					if (null == priviewHost) {
						T.showShort(context, getResources().getString(R.string.device_notonline));
						L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost == null");
						return;
					} else {
						if (priviewHost.getChannels().size() <= 0) {
							L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost.getChannels().size() <= 0");
							return;
						} else {
							Channel channel = priviewHost.getChannels().get(0);
							videoPlayView.initDefaultHostChannel(priviewHost, false);
							// Multi-screen layouts always restart the preview in screen 0; a
							// single screen uses the current screen index.
							if (videoPlayView.getScreenCount() != 1) {
								onClickStartPlay(0, priviewHost, channel, videoPlayView.getShowScreenSurfaceView(0), 1, decoderType);
							} else {
								if (videoPlayView.getScreenCount() != -1) {
									onClickStartPlay(videoPlayView.getCurScreenIndex(), priviewHost, channel, videoPlayView.getShowScreenSurfaceView(videoPlayView.getCurScreenIndex()), 1, decoderType);
								}
							}
							// Cleared after the preview restarts, so a later error does not reuse
							// this switch source.
							FROM_WHERE_SWITCH = -1;
						}
					}
				}
			} else if (msg.what == 6) {
				L.i("msg.what == HANDLE_REST_CONNECT_HOST_CHANNEL");
				/***********************************************开始播放全部视频*******************************************************/
				if (null != hosts && hosts.size() > 0) {
					resetStartPlayAllVideo();
					FROM_WHERE_SWITCH = -1;
				} else {
					L.e("HANDLE_INIT_DEFAULT_HOST_CHANNEL hosts == null || hosts.size() <= 0");
				}
			} else if (msg.what == 7) {
				resetPtStartPlayAllVideo();
			} else if (msg.what == 8) {
				L.i("msg.what == HANDLE_CLEAR_HOST_CHANNEL");
				// 清空控制栏界面
				videoPlayView.clearHostInfo();
			} else if (msg.what == 100) {// 主机上线
				// Hosts coming online are restarted only while this screen is shown.
				if (isCurShow) {
					Host host =  (Host) msg.obj;
					resetStartPlayVideo(host);
				}
			} else if (msg.what == 9) {
				videoPlayView.setTalkEnable(true);
			} else if (msg.what == 101)	{// 主机下线
				Host host = (Host) msg.obj;
				// In single-screen mode only the current screen's stream is checked. Otherwise,
				// map keys 0 to screenCount - 1 are scanned.
				if (videoPlayView.getScreenCount() == 1) {
					PlayStatus value = playStatusMap.get(videoPlayView.getCurScreenIndex());
					if (value != null&& value.getHost().getStrId().equals(host.getStrId()) ) {
						resetViewBtnStatus(videoPlayView.getCurScreenIndex());
					}
				} else {
					for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
						PlayStatus value = playStatusMap.get(i);
						if (value != null&& value.getHost().getStrId().equals(host.getStrId()) ) {
							resetViewBtnStatus(value.getIndex());
						}
					}
				}


			} else if (msg.what == 200) {
				String hostId = (String) msg.obj;
				clearPlayStatusMapByHostId(hostId);
			} else if (msg.what == 10) {// 对讲失败
                // The timer is cancelled and dropped first, so its pending task cannot act after
                // the talk failure has been handled.
                if (closeCircleProgressBarTimer != null) {
                    closeCircleProgressBarTimer.cancel();
                    closeCircleProgressBarTimer=null;
                }
				T.showShort(context, getResources().getString(R.string.device_videoplay_talk_failed));
				startTalkFailed();
				videoPlayView.setTalkEnable(true);
				videoPlayView.setBottomClick(true);
				videoPlayView.circleProgressBarView.hideProgressBar();
			} else if (msg.what == 11) {// 停止该主机的所有播放
				Host host = (Host) msg.obj;
				if (null != host) {
					for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
						PlayStatus value = playStatusMap.get(i);
						if (value != null) {
							if (value.getHost().getStrId().equals(host.getStrId())) {
								// Only running streams are stopped. The fd is cleared and play is
								// reset even when the stop call fails, so the entry is never
								// stopped twice.
								if (value.getPlayFd() != -1) {
									int ret = sdkRealplayStop(value.getPlayFd(), false);
									if (ret != 0) {
										L.e("sdkRealplayStop failed");
									}
									value.setPlayFd(-1);
									value.setPlay(false);
								}
							}
						}
					}
				}

			}
		};
	}

	private class OnItemTypeClick implements AdapterView.OnItemClickListener {
		private ArrayList<ShareType> list;

		public OnItemTypeClick(ArrayList<ShareType> publics) {
			list = publics;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Single selection: the clicked item is selected and every other item is cleared. The
			// position must index into the list.
			if (list.size() >= 1) {
				list.get(position).setSelect(true);
				shareTypePosition = position;
				for (int i = 0; i < list.size(); i++) {
					if (i != position) {
						list.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class LimitInputemojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null keeps the typed text. Returning "" drops the whole inserted chunk if
			// any character in it is in U+1F000–U+1F7FF or U+2600–U+27FF.
			String emoji = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
			String dest2 = null;
			Pattern pattern = Pattern.compile(emoji, Pattern.UNICODE_CASE
					| Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(source);
			if (matcher.find()) {
				T.showShort(getActivity(),R.string.share_name_not_support_emoticons);
				
				dest2 = "";
			}

			return dest2;
		}
	}

	class PtHostDetail {
		/**
		 * Pairs the host with the fd of its pending detail query.
		 */
		public Host host;
		public int queryHostDetailFd;
	}

	class PtChannelDetail {
		/**
		 * Pairs the channel and its target screen with the fd of its pending detail query.
		 */
		public Channel channel;
		public int queryDetailFd;
		public int screenIndex;
	}
}
