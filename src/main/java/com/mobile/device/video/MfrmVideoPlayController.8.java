package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.po.AlarmOutMsg;
import com.mobile.common.po.AlarmOutPort;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.MaxLimitTextWatcher;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.share.ShareType;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.util.EnumUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Controller for the video play fragment. It handles sharing to the public square, favourite group
 * edits and alarm output get and set requests.
 */
@SuppressLint("UseSparseArrays") 
public class MfrmVideoPlayController extends BaseFragmentController implements 
	MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String>
{
	
	/**视频播放列表*/
	private Map<Integer, PlayStatus> playStatusMap;
	
	/**删除收藏分组的提示框*/
	private AlertDialog deleteFavoriteGroupsDialog;
	
	/**视频播放分享到广场的dialog*/
	private AlertDialog shareAlertDialog;
	
	/**视频播放界面*/
	private MfrmVideoPlay videoPlayView;
	
	/**分享到广场布局*/
	private GridView gridview;
	/**分享到广场的名称输入框*/
	private EditText editText;
	private String tempHostByLeftRigthId;
	
	/** 用来请求分享到广场的功能 */
	private RequestQueue queue;
	/** 请求分享图片到广场API */
	private Request<String> requestShare;
	
	@Override
	public void share2Public(int index) 
	{
		
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_share_btn_click",
				ViewMap.view(MfrmVideoPlayController.class));
		
		// Checks run in order: playing channel, P2P connection, decoder, shared host, admin user,
		// share types. The first failure shows its toast and returns without opening the dialog.
		PlayStatus playStatus = playStatusMap.get(index);
		// 无播放视频
		if(playStatus == null)
		{
			L.e("playStatus == null || !playStatus.isPlay()");
			T.showShort(context, R.string.device_videoplay_nostartplay);
			return;
		}
		else
		{
			// Only P2P hosts can be shared. This is checked before isPlay(), so a stopped DDNS
			// channel shows the DDNS message.
			if(playStatus.getHost().getiConnType() != EnumUtil.ConnType.P2P.getValue())
			{
				L.e("getiConnType() != EnumUtil.ConnType.P2P.getValue()");
				T.showShort(context, R.string.ddns_can_not_share);
				return;
			}
			
			if(!playStatus.isPlay())
			{
				// 无播放视频
				T.showShort(context, R.string.device_videoplay_nostartplay);
				return;
			}
		}
		
		// Under hardware decoding, a decoderType of 0 blocks sharing. Other decoder types fall
		// through to the remaining checks.
		if(isHardDecoder(playStatus))
		{
			if(decoderType == 0)
			{
				T.showShort(context, R.string.tip_decode_hard_no_support_share);
				return;
			}
		}

		// Hosts carrying this owner id were added through sharing, and sharing them on to the
		// public square is refused.
		if(playStatus.getHost().getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED"))
		{
			T.showShort(context, R.string.share_device_hard_no_support_share);
			return;
		}
		
		// 非管理员不支持视频分享到公共广场功能
		if(!playStatus.getHost().getUsername().toLowerCase().equals("admin"))
		{
			T.showShort(context, R.string.not_admin_unsupport_share);
			return;
		}
		
		// 获取分享到公共广场的所有类型
		String json = ShareSaveUtil.getShareTypeDataForSharedPreferences(context, "ShareTypeData", "shareType");
		if (json == null || "".equals(json))
		{
			T.showShort(context, getResources().getString(R.string.get_share_type_failed));
			return;
		}
		else
		{
			//用来封装类型数据，循环展示
			ArrayList<ShareType> data = new ArrayList<ShareType>();
			// 将Json数据转化成为可操作JsonArray
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				for(int i = 0; i < jsonArray.length(); i++)
				{
					ShareType shType = new ShareType();
					shType.setOid(jsonArray.optJSONObject(i).optString("oid"));
					shType.setNameCN(jsonArray.optJSONObject(i).optString("nameCN"));
					shType.setName(jsonArray.optJSONObject(i).optString("name"));
					shType.setSelect(false);
					data.add(shType);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// 获取失败，提示获取视频类型失败
				T.showShort(context, getResources().getString(R.string.get_share_type_failed));
			}
			
			final int pos = index;
			//初始化dialog弹出框的界面
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.dlg_share2public, null);
			final AlertDialog sudialog = new AlertDialog.Builder(context).create();
			shareAlertDialog = sudialog;
			// show() comes before setContentView because AlertDialog builds its own content on
			// show, which would replace a view set earlier. Clearing FLAG_ALT_FOCUSABLE_IM lets
			// the EditText in this dialog raise the soft keyboard.
			shareAlertDialog.show();
			shareAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			shareAlertDialog.getWindow().setContentView(view);
			//实现控制dialog弹出框的高宽
			int width = DensityUtil.dip2px(context, 286);
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			shareAlertDialog.getWindow().setLayout(width, height);
			
			gridview = (GridView)view.findViewById(R.id.public_type);
			//动态加载gridview列的长度
			Configuration config = getResources().getConfiguration(); 
			Locale locale = config.locale; 
			String country = locale.getCountry();
			// The grid uses three columns when the locale country is CN and two otherwise.
			if (country.equals("CN"))
			{
				gridview.setNumColumns(3);
			}
			else
			{
				gridview.setNumColumns(2);
			}
			gridview.setOnItemClickListener(new OnItemTypeClick(data));
			setGridviewAdapter(data);
			
			TextView title = (TextView)view.findViewById(R.id.share_title);
			title.setText(R.string.share_to_public);
			
			final EditText inputShareName = (EditText)view.findViewById(R.id.dlg_shareName);
			String defaultName = playStatus.getChannel().getStrCaption();
			// The channel caption is prefilled only if it passes the same name check the input
			// filter applies.
			if(CheckInput.checkInputChannelName(defaultName))
			{
				inputShareName.setText(defaultName);
			}
			
			inputShareName.setCursorVisible(false);
			inputShareName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					inputShareName.setCursorVisible(true);
				}
			});
			this.editText = inputShareName;
			
			InputFilter filter = new InputFilter()
			{
				// Returning "" drops the typed text and returning null keeps it. In the CN locale
				// the text must also pass checkInputChannelName, while the emoji check applies in
				// every locale.
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend)
				{
					String str = "";
					Configuration configuration = MfrmVideoPlayController.this.getResources().getConfiguration();
					if (configuration.locale.getCountry().equals("CN"))
					{
						boolean speChat = CheckInput.checkInputChannelName(source.toString());
						if (!speChat)
						{
							return str;
						}
					}
					if (CheckInput.LimitInputemojiFilter(source.toString()))
					{
						return str;
					}
					return null;
				}
			};
			inputShareName.setFilters(new InputFilter[] { filter });
			inputShareName.addTextChangedListener(new MaxLimitTextWatcher(inputShareName, 30));
			final ImageView shareClear = (ImageView)view.findViewById(R.id.dlg_share_clear);
			inputShareName.addTextChangedListener(new TextWatcher()
			{
				// 不需要实现的方法
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				// 不需要实现的方法
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				// 对文本内容进行处理
				public void afterTextChanged(Editable editable)
				{
					// Whitespace-only text counts as empty, matching the trimmed length check on
					// the confirm button.
					if (inputShareName.getText().toString().trim().length() == 0)
					{
						shareClear.setVisibility(View.GONE);
					}
					else
					{
						shareClear.setVisibility(View.VISIBLE);
					}
				}
			});
			if (defaultName != null && !"".equals(defaultName.trim()))
			{
				shareClear.setVisibility(View.VISIBLE);
			}
			else
			{
				shareClear.setVisibility(View.GONE);
			}
			shareClear.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					inputShareName.setText("");
				}
			});
			
			
			TextView sure = (TextView)view.findViewById(R.id.dlg_text_share_sure);
			sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (inputShareName.getText().toString().trim().length() < 1)
					{
						T.showShort(context, R.string.input_share_name);
					}
					else
					{
						Channel channel = playStatus.getChannel();
						Host host = playStatus.getHost();
						//截取当前画面作为分享图片
						File file = captureImage4Share(pos);
						// The captured file must exist and be at least 1 in FileUtils.getFileSize
						// before any upload is attempted.
						if(file != null && file.exists() && FileUtils.getFileSize(file.getAbsolutePath()) >= 1) 
						{
							// -1 means no share type was picked. The dialog stays open so the user
							// can choose one.
							if(shareTypePosition == -1)
							{
								// 没有选择类型
								T.showShort(context, R.string.select_type);
							}
							else
							{
								// 调用API上传图片信息到广场
								try
								{
									// 请求分享，密码经 AES 加密
									requestShare = NoHttp.createStringRequest(AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannel", RequestMethod.POST);
									requestShare.add("hostId", host.getStrId());
									requestShare.add("channelNum", channel.getiNum());
									requestShare.add("shareName", inputShareName.getText().toString().trim());
									requestShare.add("username", host.getUsername());
									requestShare.add("password", AESUtil.encrypt(host.getPassword()));
									requestShare.add("file", file);
									requestShare.add("versionRuntime", "1505889921000");
									//上传的广场类型的ID值
									requestShare.add("typeId", data.get(shareTypePosition).getOid());
									//添加请求到请求队列
									queue.add(201, requestShare, MfrmVideoPlayController.this);
								}
								catch(Exception e)
								{
									e.printStackTrace();
									T.showShort(context, R.string.share_failed);
								}
								// 关闭软键盘
								closeSoftKeyBoard(inputShareName);
								// The selection is reset and the dialog closed whether queuing
								// succeeded or threw, so the next dialog starts with no type
								// chosen.
								shareTypePosition = -1;
								// dialog消失
								sudialog.dismiss();
							}
						}
						else
						{
							T.showShort(context, R.string.device_video_catchpicture_fail);
						}
					}
				}
				
			});
			TextView cancel = (TextView)view.findViewById(R.id.dlg_text_share_cancel);
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 关闭软键盘
					closeSoftKeyBoard(inputShareName);
					sudialog.dismiss();
				}
			});
			shareAlertDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Index into the share type list of the open dialog. -1 means nothing selected.
	 */
	private int shareTypePosition;
	
	/**
	 * Keeps a single selection: the clicked entry is marked, all others cleared, and its index
	 * stored. An empty list ignores clicks.
	 */
	private class OnItemTypeClick implements AdapterView.OnItemClickListener
	{
		private ArrayList<ShareType> list;
		
		public OnItemTypeClick(ArrayList<ShareType> publics)
		{
			this.list = publics;
		}
		
		@Override
		public void onItemClick(AdapterView< ?> adapterView, View view, int position, long id)
		{
			if(list.size() >= 1)
			{
				list.get(position).setSelect(true);
				shareTypePosition = position;
				for (int i = 0; i < list.size(); i++)
				{
					if (i == position)
					{
						continue;
					}
					else
					{
						list.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClickDelete(int groupPosition) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_favorite_delete",
				ViewMap.view(MfrmVideoPlayController.class));
		
		showDeleteFavoriteDialog(groupPosition);
	}
	
	/**
	 * 删除收藏组Dailog
	 */
	private void showDeleteFavoriteDialog(final int groupPosition)
	{
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dlg_videoplay_delete_favorite_group_tip, null);
		final AlertDialog subdialog = new AlertDialog.Builder(context).create();
		deleteFavoriteGroupsDialog = subdialog;
		deleteFavoriteGroupsDialog.show();
		
		deleteFavoriteGroupsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		deleteFavoriteGroupsDialog.getWindow().setContentView(view);
		
		// Fixed dialog size of 230 x 113 dp, converted to pixels for the current density.
		int width = DensityUtil.dip2px(context, 230);
		int height = DensityUtil.dip2px(context, 113);
		deleteFavoriteGroupsDialog.getWindow().setLayout(width, height);
		
		TextView sure = (TextView)view.findViewById(R.id.dlg_sure);
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 友盟统计代码
				MobclickAgent.onEvent(context, "android_favorite_delete",
						ViewMap.view(MfrmVideoPlayController.class));
				
				// groupPosition indexes the favourite group list as fetched at click time. The
				// dialog closes and the view refreshes only when deletion returns 0, and on any
				// other result it stays open.
				List<FavouriteGroup> list = BusinessController.getInstance().getAllFavoriteGroupEx();
				int ret = BusinessController.getInstance().deleteFavoriteGroup(list.get(groupPosition).getGroupId());
				if (ret == 0)
				{
					if (ret == 0)
					{
						updateFavouriteView();
						T.showShort(context, R.string.device_remotesetting_delete_successed);
					}
					
					subdialog.dismiss();
				}
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.dlg_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				subdialog.dismiss();
			}
		});
		deleteFavoriteGroupsDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onclickEditGroupName(String groupId, String groupNewName) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_favorite_modify",
				ViewMap.view(MfrmVideoPlayController.class));
		
		// The favourite view is refreshed only when the rename returns 0. Otherwise nothing
		// visible changes.
		int ret = BusinessController.getInstance().modifyFavoriteGroup(groupId, groupNewName);
		if (ret == 0)
		{
			updateFavouriteView();
		}
	}
	
	@Override
	public void onClikCloseCutVideoPop() 
	{
		// Reset to an empty string, not null.
		tempHostByLeftRigthId = "";
	}
	
	private int decoderType;
	
	private class LimitInputemojiFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// 过滤特殊表情
			Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(source);
			if(matcher.find())
			{
				T.showShort(getActivity(), R.string.share_name_not_support_emoticons);
				return "";
			}
			return null;
		}
	}
	
	private List<AlarmOutMsg> alarmOutMsgList;
	
	public boolean isOpenAlarmOutput;

	@Override
	public void onClickAlarmOutPut(int groupPosition, int orientation) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_alarm_output_click",
				ViewMap.view(MfrmVideoPlayController.class));
		
		PlayStatus playStatus = playStatusMap.get(groupPosition);
		if(playStatus == null || !playStatus.isPlay())
		{
			// getAlarmOutputOrientation still holds the orientation of the previous request here,
			// because it is only updated further down after every check passes. These early error
			// texts therefore reach the landscape panel only if the last request was made in
			// landscape.
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
			}
			L.e("playStatus == null");
			return;
		}
		else
		{
			Channel channel = playStatus.getChannel();
			if(channel == null)
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
				}
				L.e("channel == null");
				return;
			}
			
			Host host = playStatus.getHost();
			if(host == null)
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
				}
				L.e("host == null");
				return;
			}
			
			// IpCamera 和 SmartCamera 设备不支持报警输出
			if(host.getiDevTypeId() == DevType.IpCamera.getValue() || 
					host.getiDevTypeId() == DevType.SmartCamera.getValue())
			{
				// For these device types the landscape text is set only while isOpenAlarmOutput is
				// true, but the toast is always shown.
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE && isOpenAlarmOutput)
				{
					videoPlayView.setAlarmOutputTextData(R.string.not_support);
				}
				T.showShort(context, R.string.device_not_support);
				return;
			}
		}
		
		int fd = LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
		// -1 means the host has no logon handle, so no configuration request can be made.
		if (fd == -1)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
			}
			T.showShort(context, R.string.device_detail_cannotSet);
			L.e("logonFd == -1");
			return;
		}
		Host logonHost = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
		// When the host is both configured and currently connected over P2P, its WG version must
		// pass isNewWgVersion against 1007 before alarm output is offered.
		if( logonHost.getiConnType() == ConnType.P2P.getValue() && 
				logonHost.getiCurConntype() == ConnType.P2P.getValue())
		{
			if(!CheckWgVersionUtil.isNewWgVersion
					(1007, logonHost.getWgVersion()))
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.not_support);
				}
				T.showShort(context, R.string.device_not_support);
				return;
			}
		}
		
		beforeScreenIndexId = playStatus.getSurface().getId();
		// 只有横屏的时候才刷新报警输出界面
		getAlarmOutputOrientation = orientation;
		
		// Any earlier get task is stopped first, so at most one alarm output query is outstanding
		// and its fd is the one callbacks are matched against.
		if(getAlarmOutputFd != -1)
		{
			BusinessController.getInstance().stopTaskEx(getAlarmOutputFd);
			getAlarmOutputFd = -1;
		}
		
		AlarmOutPort alarmOutPort = new AlarmOutPort();
		// The channel number is passed plus one here, and setAlarmOutPutEnable uses the same
		// offset. Both calls must stay in step.
		getAlarmOutputFd = BusinessController.getInstance().sdkGetConfigEx(fd, 
				playStatus.getChannel().getiNum() + 1, 
				65, alarmOutPort, messageCallBack);
		if(getAlarmOutputFd == -1)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
			}
			T.showShort(context, R.string.videoplay_alarmout_get_fail);
			return;
		}
		
		int ret = BusinessController.getInstance().startTask(getAlarmOutputFd);
		if(ret != 0)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
			}
			T.showShort(context, R.string.videoplay_alarmout_get_fail);
			return;
		}
		else
		{
			// The progress bar appears only after startTask returns 0. The result itself arrives
			// through messageCallBack.
			videoPlayView.circleProgressBarView.showProgressBar();
		}
	}
	
	/**
	 * The fds are task handles from BusinessController, and -1 means no task is running.
	 */
	private int getAlarmOutputFd;
	private int setAlarmOutputFd;
	private int getAlarmOutputOrientation;
	private int setAlarmOutputPosition;
	private int beforeScreenIndexId;
	
	@Override
	public void setAlarmOutPutEnable(int groupPosition, final int position) 
	{
		PlayStatus playStatus = playStatusMap.get(groupPosition);
		if(playStatus == null)
		{
			L.e("playStatus == null");
			return;
		}
		else
		{
			Channel channel = playStatus.getChannel();
			if(channel == null)
			{
				L.e("channel == null");
				return;
			}
			
			Host host = playStatus.getHost();
			if(host == null)
			{
				L.e("host == null");
				return;
			}
		}
		
		int fd = LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
		if (fd == -1)
		{
			T.showShort(context, R.string.device_detail_cannotSet);
			L.e("logonFd == -1");
			return;
		}
		
		// alarmOutMsgList comes from an earlier alarm output query, and position indexes it.
		// Out-of-range positions are logged and ignored.
		if(position >= alarmOutMsgList.size())
		{
			L.e("position >= alarmOutMsgList.size()");
			return;
		}
		
		// The position is kept so both failure paths below can revert that one row in the view.
		setAlarmOutputPosition = position;
		
		// Like the get path, this keeps at most one set task alive by stopping the previous one
		// before starting another.
		if(setAlarmOutputFd != -1)
		{
			BusinessController.getInstance().stopTaskEx(setAlarmOutputFd);
			setAlarmOutputFd = -1;
		}
		
		// Only the chosen port is sent, as a one-element list with count 1, rather than the whole
		// list.
		AlarmOutMsg[] mList = new AlarmOutMsg[1];
		mList[0] = alarmOutMsgList.get(position);
		
		AlarmOutPort alarmOutPort = new AlarmOutPort();
		alarmOutPort.setCount(1);
		alarmOutPort.setList(mList);
		setAlarmOutputFd = BusinessController.getInstance().sdkSetconfigEx(fd, 
				playStatus.getChannel().getiNum() + 1, 
				66, alarmOutPort, messageCallBack);
		if(setAlarmOutputFd == -1)
		{
			videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
			T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
			return;
		}
		
		int ret = BusinessController.getInstance().startTask(setAlarmOutputFd);
		if(ret != 0)
		{
			videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
			T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
			return;
		}
		else
		{
			videoPlayView.showAlarmOutCircleProgressBarView();
		}
	}
	
}
