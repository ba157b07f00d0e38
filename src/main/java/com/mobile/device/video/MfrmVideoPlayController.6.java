package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.MaxLimitTextWatcher;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements
		MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {
	
	// 保存每页播放的状态
	private Map<Integer, PlayStatus> playStatusMap; // int：屏幕 索引，方便对应（key：值）
	/**
	 * Set to true while a batch reconnect or page switch is running, and set back to false when it
	 * ends.
	 */
	private boolean isConnectAll; 							//批量连接
	private int oneScreenStreamType;
	private int decoderType; 								// 解码器类型
	private AlertDialog editFavoriteGroupsDialog; 			// 输入分组名称
	private EditText editFavoriteGroupsEditText; 			// 输入分组名称输入框
	private MfrmVideoPlay videoPlayView;
	
	@Override
	public void onClickSettingStream(int screenIndex, SurfaceView surface, int setStreamType) {
		if (setStreamType == 0) {
			// 高清
			MobclickAgent.onEvent(context, "android_quality_hd_click", ViewMap.view(MfrmVideoPlayController.class));
		} else if (setStreamType == 1) {
			// 标清
			MobclickAgent.onEvent(context, "android_quality_sd_click", ViewMap.view(MfrmVideoPlayController.class));
		}
		
		Host host = null;
		Channel channel = null;
		// Stored even when the screen has no channel, so this field always holds the last
		// requested stream type.
		oneScreenStreamType = setStreamType;
		PlayStatus status = playStatusMap.get(Integer.valueOf(screenIndex));
		if (status != null) {
			host = status.getHost();
			channel = status.getChannel();
		}
		if (host != null && channel != null) {
			// A stream type equal to the current one leaves playback alone. The old stream is
			// stopped before startPlay so that only one stream uses this screen's surface.
			if (oneScreenStreamType != status.getStreamType()) {// 不同才播放，否则不播放
				onMoveUpDestroy(screenIndex, false, true);
				startPlay(screenIndex, host, channel, surface, oneScreenStreamType, decoderType);
				videoPlayView.setDefinitionImg(oneScreenStreamType, status);
				videoPlayView.videoPlayDefinitionClickable(true);
			}
		}
	}
	
	// /////////////////视频收藏页//////////////////
	
	@Override
	public void onClickStartPlayFavoutite(List<Channel> channels, int position,
										  int screencount, SurfaceView[] videoPlaySurfaces, int viewCount) {
		MobclickAgent.onEvent(context, "android_favorite_play", ViewMap.view(MfrmVideoPlayController.class));
		if (channels == null || channels.size() == 0) { // 无收藏分组情况
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		// All 16 screen slots are stopped, not only the visible ones, so nothing from the previous
		// layout keeps playing.
		for (int i = 0; i < 16; i++) {
			onMoveUpDestroy(i, false, true);
		}
		
		// 根据每个item对应的index播放
		startPlayFavouriteGroup(channels, position, screencount, videoPlaySurfaces, viewCount);
	}
	
	@Override
	public void onClickReconnectAllDevice(List<Channel> channels, int position, int screencount, SurfaceView[] videoPlaySurfaces, int viewCount) {
		if (channels == null || channels.size() == 0) { // 无收藏分组情况
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		// Unlike onClickStartPlayFavoutite, this does not stop the screens first and logs no
		// analytics event.
		startPlayFavouriteGroup(channels, position, screencount, videoPlaySurfaces, viewCount);
	}
	
	private void startPlayFavouriteGroup(List<Channel> channels,int position,int screencount,
			SurfaceView[] videoPlaySurfaces,int viewCount) {
		if(channels==null||channels.size()==0){
			L.e("channels == null || channels.size() == 0");
			return;
		}
			for (int i = 0; i < channels.size(); i++) {
				// Each saved channel is looked up again by id, so the Channel and Host objects
				// held by LogonController are the ones played. The first id that is not found ends
				// the whole loop.
				Channel channel = LogonController.getInstance().getChannelByChannelId(channels.get(i).getStrId());
				
				if (channel == null) {
					return;
				}
				
				Host host = LogonController.getInstance().getHostByChannelId(channel.getStrId());
				
				// With viewCount 0, channel i plays on screen position+i using surface i.
				if(viewCount==0){
					onClickStartPlay(i+position, host, channel, videoPlaySurfaces[i], 1, decoderType);
				}
				
				// With viewCount 1, every channel goes to surface 0 and the screen index comes
				// from the channel. Otherwise the channel index picks both the screen and the
				// surface, and indexes of viewCount or more are skipped.
				if(viewCount==1){
					onClickStartPlay(channels.get(i).getIndex(), host, channel, videoPlaySurfaces[0], 1, decoderType);
				}else{
					//默认标清
					Channel tmpChannel;
					tmpChannel = channels.get(i);
					// 播放索引不能超过视图总数，否则不播放
					if (tmpChannel == null || tmpChannel.getIndex() >= viewCount) {
						continue;
					}
					onClickStartPlay(channels.get(i).getIndex(), host,channel, videoPlaySurfaces[channels.get(i).getIndex()],1, decoderType);
				}
				// The default host always comes from the first channel in the list.
				Host tempHost = LogonController.getInstance().getHostByChannelId(channels.get(0).getStrId());
				videoPlayView.initDefaultHostChannel(tempHost, true);
			}
		
	}
	
	// /////////////////收藏分页///////////////
	
	@Override
	public List<FavouriteGroup> onClickFavouriteBtn() {
		MobclickAgent.onEvent(context, "android_share_btn_click", ViewMap.view(MfrmVideoPlayController.class));
		// 初始化视频播放收藏列表
		List<FavouriteGroup> groups = BusinessController.getInstance().getAllFavoriteGroupEx();
		return groups;
	}
	
	@Override
	public void onClickDisconnectAll(int viewCount) {
		// 保存当前界面通道
		Map<Integer, PlayStatus> tempPlayStatusMap = clonePlayStatusMap(playStatusMap);
		// 保存状态栏通道
		saveAllViewChannels(tempPlayStatusMap, viewCount);
		// 断开所有通道
		Map<Integer, PlayStatus> disPlayStatusMap = clonePlayStatusMap(playStatusMap);
		disConnectAllChannels(disPlayStatusMap);
		
		// Single-screen mode goes back to the screen count that was stored before it.
		if (videoPlayView.getScreenCount() == 1) {
			videoPlayView.setScreenNum(videoPlayView.getBeforeSreenNum());
			videoPlayView.showPage(false,"");
		}
		videoPlayView.closeZoom();
	}
	
	/** 保存所有分屏的播放状态 */
	private void saveAllViewChannels(Map<Integer, PlayStatus> tempPlayStatusMap, int viewCount) {
		MobclickAgent.onEvent(context, "android_favorite_add", ViewMap.view(MfrmVideoPlayController.class));
		// 保存状态栏播放通道
		BusinessControllerEx.getInstance().setPlayStatusMap(tempPlayStatusMap, viewCount);
	}
	
	/** 复制Map，新创建一个用于断开连接 **/
	private Map<Integer, PlayStatus> clonePlayStatusMap(Map<Integer, PlayStatus> tempPlayStatusMap) {
		// This is a shallow copy. Keys and PlayStatus references are shared and null values are
		// dropped. A null input gives an empty map, never null.
		Map<Integer, PlayStatus> disPlayStatusMap = new HashMap<Integer, PlayStatus>();
		if (tempPlayStatusMap != null) {
			Iterator<Integer> iterator = tempPlayStatusMap.keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				PlayStatus status = tempPlayStatusMap.get(key);
				if (status != null) {
					disPlayStatusMap.put(key, status);
				}
			}
		}
		return disPlayStatusMap;
	}
	
	/** 断开所有分屏 */
	private void disConnectAllChannels(
			Map<Integer, PlayStatus> disPlayStatusMap) {
		// 断开前所有分屏
		if (disPlayStatusMap != null && disPlayStatusMap.size() > 0) {
			Set<Integer> keys = disPlayStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = disPlayStatusMap.get(key);
				// The surface is refreshed and stored back on the status, so a later reconnect
				// draws on the current view.
				if (status != null) {
					// 同步播放状态
					onMoveUpDestroy(status.getIndex(), false, true);
					videoPlayView.upDateSurface(status.getIndex());
					// 更新surface
					status.setSurface(videoPlayView.getShowScreenSurfaceView(status.getIndex()));
				}
			}
		}
		// 全部置为断开状态
		for (int i = 0; i < 16; i++) {
			onMoveUpDestroy(i, false, true);
		}
		
		// 按钮置为断开状态
		videoPlayView.setDisConnectAndReconnectImg(false);
		videoPlayView.closeDeleteChennalRL();
	}
	
	// ///////////////重连////////////////
	@Override
	public void onClickReConnectAll() {
		isConnectAll = true;
		Map<Integer, PlayStatus> tempPlayStatusMap = BusinessControllerEx.getInstance().getPlayStatusMap();
		int viewCount = BusinessControllerEx.getInstance().getViewCount();
		if (viewCount != 1) {
			videoPlayView.showPage(false, "");
		}
		
		if (tempPlayStatusMap != null && tempPlayStatusMap.size() > 0) {
			for (int i = 0; i < 16; i++) {
				onMoveUpDestroy(i, false, true);
			}
			
			// The working map now shares its PlayStatus objects with the saved map, so the fd
			// reset below also changes the saved entries.
			playStatusMap = clonePlayStatusMap(tempPlayStatusMap);
			
			if (playStatusMap != null && playStatusMap.size() > 0) {
				List<Channel> onLineChannels = new ArrayList<Channel>();		//在线列表
				List<Channel> downChannels = new ArrayList<Channel>();			//掉线列表
				Channel onLineChannel;
				Set<Integer> keys = playStatusMap.keySet();
				Iterator<Integer> iteator = keys.iterator();
				while (iteator.hasNext()) {
					int key = iteator.next();
					PlayStatus status = playStatusMap.get(key);
					if (status != null) {
						onLineChannel = status.getChannel();
						// Only channels whose host still exists and that had a play fd when saved
						// count as online. Each is given its old screen index and marked
						// disconnected until it is started again.
						if (isHasThisHost(status.getHost().getStrId())) {
							// 播放ID不等于-1，则其必处于播放状态
							if (status.getPlayFd() != -1) {
								onLineChannel.setIndex(status.getIndex());
								onLineChannel.setSelect(true);
								onLineChannels.add(onLineChannel);
								// 置为断开状态
								status.setPlayFd(-1);
								status.setPlay(false);
							}
						}
					}
				}
				
				
				if (onLineChannels.size() != 0) {
					videoPlayView.reconnectAllDevice(onLineChannels, viewCount);
					// 按钮置为重连状态
					videoPlayView.setDisConnectAndReconnectImg(true);
					isConnectAll = false;
				} else {
					// Fallback: every saved channel under keys 0 to 15 is queued, whatever its
					// host or fd. Keys outside that range are ignored.
					boolean isHaveChannels =false;
					//没有在线通道时，重连所有已保存的通道
					for (int i = 0; i < 16; i++) {
						PlayStatus status = playStatusMap.get(i);
						if (status != null) {
							//设置通道的播放索引
							onLineChannel = status.getChannel();
							if(onLineChannel!=null){
								onLineChannel.setIndex(status.getIndex());
								onLineChannel.setSelect(true);
								downChannels.add(onLineChannel);
								isHaveChannels = true;
							}
						}
					}
					if(isHaveChannels){
						videoPlayView.reconnectAllDevice(downChannels, viewCount);
						// 按钮置为重连状态
						videoPlayView.setDisConnectAndReconnectImg(true);
						isConnectAll = false;
					}
				}
			} else {
				T.showShort(context, R.string.no_device_video_can_play); // 没有可播放的设备
				isConnectAll = false;
			}
		} else {
			T.showShort(context, R.string.no_device_video_can_play); // 没有可播放的设备
			isConnectAll = false;
		}
	}
	
	/**
	 * Gives "page/screenCount", e.g. "2/4" for page 2 of 4, or "" when there is no view.
	 */
	private String setPageText(int pageIndex) {
		String viewCountText = "";
		if (videoPlayView == null) {
			viewCountText = "";
		} else {
			int viewCount = videoPlayView.getScreenCount();
			viewCountText = String.valueOf(pageIndex) + "/"
					+ String.valueOf(viewCount);
		}
		return viewCountText;
	}
	
	/** 该设备是否存在 */
	private boolean isHasThisHost(String strId) {
		boolean result;
		Host tempHosts = LogonController.getInstance().getHostById(strId);
		
		if (tempHosts != null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	public boolean getPlayState(int index) {
		boolean result;
		int playFd = getPlayFd(index);
		// A play fd of -1 means the screen is not playing.
		if (playFd == -1) {
			L.e("playFd == -1 index=" + index);
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	// /////////////////更新收藏项/////////////////////
	public void updateFavouriteView() {
		List<FavouriteGroup> groups = BusinessController.getInstance().getAllFavoriteGroupEx();
		if (groups == null) {
			L.e("list == null");
		} else {
			videoPlayView.updateFavouriteView(groups);
		}
	}
	
	/** 保存当前视图组,刷新 */
	@Override
	public void onClickSaveGroupViewName(int index) {
		// 获取当前播放的分屏
		PlayStatus status = null;
		int playCount = 0;
		Set<Integer> keys = playStatusMap.keySet();
		Iterator<Integer> iteator = keys.iterator();
		while (iteator.hasNext()) {
			int key = iteator.next();
			status = playStatusMap.get(key);
			if (status != null) {
				// A screen counts only if it has a play fd and its play flag is set.
				if (status.getPlayFd() != -1 && status.isPlay()) {
					playCount = playCount + 1;
				}
			}
		}
		// 若所有分屏都没有播放，则不允许收藏组
		if (playCount == 0) {
			T.showShort(context, R.string.current_screen_no_video_play);
		} else {
			showAddFavoriteGroupDialog(index);
		}
	}
	
	/** 设置弹出框显示项 */
	private void showAddFavoriteGroupDialog(final int groupViewCount) {
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_addcollection_textview, null);
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		this.editFavoriteGroupsDialog = dlg;
		dlg.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom content bring up the soft
		// keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setContentView(view);
		int screenWidth = DensityUtil.dip2px(context, 286);
		dlg.getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		editFavoriteGroupsEditText = (EditText) view
				.findViewById(R.id.edit_favorite_group_caption);
		
		final EditText editText = editFavoriteGroupsEditText;
		// The name length is passed to MaxLimitTextWatcher with 30 as the limit.
		editText.addTextChangedListener(new MaxLimitTextWatcher(editText, 30));
		
		// 确定
		TextView sureTxt = (TextView) view.findViewById(R.id.dlg_sure);
		sureTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止输入空格处理
				String text = editText.getText().toString().trim();
				if (text != null || "".equals(text)) {
					text.replaceAll(" ", "");
				}
				// A name that is empty after trimming, including one of spaces only, keeps the
				// dialog open.
				if (text.length() == 0) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_groupname),
							Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// 当软键盘已经显示，那么隐藏软键盘
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// 保存分组
					saveFavoriteGroupView(text, groupViewCount);
					dlg.dismiss();
				}
			}
		});

		// 取消
		TextView cancelTxt = (TextView) view.findViewById(R.id.dlg_cancel);
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		// Touching outside does not close the dialog; only the buttons or back do.
		dlg.setCanceledOnTouchOutside(false);
	}
	
	/** 保存视图组 */
	private void saveFavoriteGroupView(String text, int groupViewCount) {
		MobclickAgent.onEvent(context, "android_favorite_add", ViewMap.view(MfrmVideoPlayController.class));
		String channelsText = null;
		// Build types 5 and 6 store the ids and captions of every screen. Other builds store ids
		// and screen indexes of playing screens only.
		if (BuildConfig.app_version_type == 5||BuildConfig.app_version_type == 6) {
			channelsText = getChannelIDArr();
		} else {
			channelsText = getChnnelId();
		}

		if (text != null && !"".equals(text)) {
			// A null or empty channel string means no screen qualified.
			if (channelsText != null && !"".equals(channelsText)) {
				int result = BusinessController.getInstance()
						.addFavoriteGroupEx(text, groupViewCount, channelsText);
				// 0 refreshes the favourite list and -30 shows the name-exists message. Any other
				// result shows nothing.
				if (result == 0) {
					updateFavouriteView();
					T.showShort(context, R.string.device_videoplay_favoritecolection_add_group_success);
				}

				if (result == -30) {
					T.showShort(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_group_name_is_existed));
				}

			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.device_videoplay_favoritecollection_keepopen),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.device_videoplay_favoritecollection_pleaseinputname),
					Toast.LENGTH_SHORT).show();
		}
		return;
	}
	
	/** 获取多屏通道索引号 */
	@SuppressWarnings("null")
	private String getChnnelId() {
		String resultStr = null;
		JSONArray channelJsonArray = null;
		JSONArray channelJsonArrayIndex = null;
		
		try {
			if (playStatusMap == null) {
				return resultStr;
			}
			
			channelJsonArray = new JSONArray();
			channelJsonArrayIndex = new JSONArray();
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = playStatusMap.get(key);
				// Here a status is assumed non-null. The i-th id goes with the i-th index, e.g.
				// screens 0 and 2 playing give {"channel_ids":[a,b],"channel_index":[0,2]}, in map
				// iteration order.
				if (status.getPlayFd() != -1) { // 该通道索引播放中
					String strId = status.getChannel().getStrId();
					int index = status.getIndex();
					channelJsonArray.put(strId);
					channelJsonArrayIndex.put(index);
				}
			}
			
			// Returns null when no screen is playing.
			if (channelJsonArray == null || channelJsonArray.length() == 0) {
				return resultStr;
			}
			
			JSONObject channelJsonObject = new JSONObject();
			channelJsonObject.put("channel_ids", channelJsonArray);
			channelJsonObject.put("channel_index", channelJsonArrayIndex);
			resultStr = channelJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	/** 获取通道ID和通道昵称 */
	@SuppressWarnings("null")
	private String getChannelIDArr() {
		String resultStr = null;
		JSONArray channelJsonArrayID = null;
		JSONArray channelJsonArrayCaption = null;
		
		try {
			
			if (playStatusMap == null) {
				return resultStr;
			}
			
			channelJsonArrayID = new JSONArray();
			channelJsonArrayCaption = new JSONArray();
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = playStatusMap.get(key);
				// Every entry is included whatever its fd, with captions kept parallel to ids.
				String strId = status.getChannel().getStrId();
				String caption = status.getChannel().getStrCaption();
				channelJsonArrayID.put(strId);
				channelJsonArrayCaption.put(caption);
			}
			
			if (channelJsonArrayID == null || channelJsonArrayID.length() == 0
					|| channelJsonArrayCaption == null
					|| channelJsonArrayCaption.length() == 0) {
				return resultStr;
			}
			
			JSONObject channelJsonObject = new JSONObject();
			channelJsonObject.put("channel_captions", channelJsonArrayCaption);
			channelJsonObject.put("channel_ids", channelJsonArrayID);
			resultStr = channelJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	/** 左右切屏，云台打开时不切换 */
	@Override
	public void onClickLeftRightScreen(int index, int flag, int screencount, Host mHost, SurfaceView[] surface, int type) {
		// No screen switching while PTZ is open.
		if(videoPlayView.isPtzOpen()){
			return;
		}
		
		if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
			ptLeftRightScreen(index, flag, screencount, mHost, surface);
		}else{
			if (type == 0) {
				pageLeftRightScreen(index, screencount, surface);
			} else if (type == 1) {
				leftRightScreen(index, flag, screencount, mHost, surface);
			}
		}
	}
	
	/**
	 * @param index 屏
	 * @param orientation 方向
	 * @param surfaceView 多屏
	 */
	public void pageLeftRightScreen(int index, int orientation, SurfaceView[] surfaceView) {
		// orientation 0 moves to the previous page and 1 to the next. Any other value only
		// restores the button image.
		isConnectAll = true;
		if (surfaceView == null || surfaceView.length < 1) {
			L.e("surface == null");
			isConnectAll = false;
			return;
		}
		
		// Read before anything is stopped, so the button image can be put back afterwards.
		boolean connect = videoPlayView.getConnectStatus();
		
		// 方向值： 0：上一屏，1：下一屏
		if (orientation == 0) {
			//上一屏
			int pageIndex = index - 1;
			
			// 已经是第一页，返回
			if (index <= 0) {
				T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000);
				isConnectAll = false;
				return;
			}
			
			// Every slot is stopped before the page changes.
			for (int i = 0; i < 16; i++) {
				int state = videoPlayView.getVideoplayOnline(i);
				if (state == 7) {
					onMoveUpDestroy(i,true,true);
					videoPlayView.setPlayStatus(index, 7, "");
				} else {
					onMoveUpDestroy(i,false,true);
				}
			}
			
			//断开当前的播放通道
			PlayStatus status = playStatusMap.get(Integer.valueOf((int)index));
			if (status != null) {
				status.setPlayFd(-1);
				status.setPlay(false);
			}
			
			// The single-screen layout and label are set before play starts, so
			// surfaceView[pageIndex] is the one shown.
			setScreenViewAndPage(pageIndex);
			PlayStatus mStatus = playStatusMap.get(pageIndex);
			videoPlayView.setDisConnectAndReconnectImg(false);
			
			// With nothing saved for the target page, the page is still switched and only the
			// button image is restored.
			if (mStatus == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			Channel mChannel = mStatus.getChannel();
			if (mChannel == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			// The channel takes the saved screen index so it plays on that screen.
			mChannel.setIndex(mStatus.getIndex());
			startPlayPageLeftRight(mChannel, surfaceView[pageIndex]);
			isConnectAll = false;
		} else if (orientation == 1) {
			//下一屏
			int pageIndex = index + 1;
			// 获取当前的显示策略
			int intViewCount = videoPlayView.getBeforeSreenNum();
			// 已经是最后一页，返回
			if (index >= intViewCount - 1) {
				T.showToast(getActivity(),
						context.getResources().getString(R.string.device_movetolast), 1000);
				isConnectAll = false;
				return;
			}
			
			for (int i = 0; i < 16; i++) {
				int state = videoPlayView.getVideoplayOnline(i);
				if (state == 7) {
					onMoveUpDestroy(i,true,true);
					videoPlayView.setPlayStatus(index, 7, "");
				} else {
					onMoveUpDestroy(i,true,true);
				}
			}
			
			PlayStatus status = playStatusMap.get(Integer
					.valueOf((int) index));
			if (status != null) {
				status.setPlayFd(-1);
				status.setPlay(false);
			}
			
			setScreenViewAndPage(pageIndex);
			
			PlayStatus mStatus = playStatusMap.get(pageIndex);
			if (mStatus == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			Channel mChannel = mStatus.getChannel();
			if (mChannel == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			mChannel.setIndex(mStatus.getIndex());
			startPlayPageLeftRight(mChannel, surfaceView[pageIndex]);
			isConnectAll = false;
		}
		videoPlayView.setDisConnectAndReconnectImg(connect);
	}
	
	private void setScreenViewAndPage(int index){
		videoPlayView.setIndexNum(index);
		videoPlayView.setScreenNum(1);
		int allLooyouts = videoPlayView.getBeforeSreenNum();
		// Page labels are 1-based: index 2 of 4 shows "3/4".
		String page = index + 1 + "/" + allLooyouts;
		videoPlayView.showPage(true, page);
	}
	
}
