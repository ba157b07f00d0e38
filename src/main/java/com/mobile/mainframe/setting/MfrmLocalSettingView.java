/*
 * Settings screen view that inflates its layout, finds the setting rows and toggle buttons, and
 * turns each tap into a call on a delegate implementing MfrmLocalSettingViewDelegate. The owner
 * pushes state back in through the setters, which swap the turn_on/turn_off icons and show, hide
 * or grey rows. initViews reads from the layout that setInflate inflated into view, and
 * addListener dereferences the fields initViews fills, so those steps must run in that order.
 * Toggle state lives in alarmEnableFlag, downLoadPictureEnable and splitSnapEnable. Alarm and
 * download flip locally on each tap, while split snap flips only when the delegate reports
 * success. Before the area label is shown, initViews may also rewrite the stored area code.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.AppTestInnerNetUtil;
import com.mobile.common.util.L;
import com.mobile.mainframe.main.AreaUtils;

/**
 * 本地设置
 *
 */
public class MfrmLocalSettingView extends BaseView {
    /**
     * Compared with the stored area code in initViews. Outside inner-net mode, a stored 0 is
     * replaced by AREA_CHINA, so the label shows the mainland name.
     */
    public final static int AREA_INTRANET = 0;//测试内网环境
    public final static int AREA_CHINA = 1;//大陆

	private LinearLayout llSettingDiskReservedSpace;
	private ImageButton settingDiskReservedSpace;
	private LinearLayout llNumberOfScreenshots;
	protected LinearLayout llAreaSet;

	private TextView txtAreaSet;
	private ImageButton numberOfScreenshots;
    /**
     * 分段快照开关
     */
	private ImageButton splitSnapImgBtn;
    /**
     * 图片下载开关
     */
     private ImageButton downLoadPictureBtn;
	private LinearLayout llEditFavoriteGroup;
	private ImageButton editFavoriteGroup;
	private LinearLayout llLocalsettingPassword;
	private ImageButton localSettingPassword;
    //推送关闭后，隐藏关闭报警消息推送
    private LinearLayout llLocalsettingAlarmMessage;
	private LinearLayout localSettingCloudSyncLL;
	private ImageButton cloudSyncImgBtn;

    //硬解码选择控件
    private LinearLayout localSettinghwDecoderLL;
    private ImageButton hwDecoderImgBtn;
	private TextView txtDiskReservedSpaceNumber;
	private TextView txtScreenshotsNumber;
	private TextView txtAlreadySettingLocalsettingPassword;
	private TextView txtScreenshotsNumberTitle;
	/**
	 * inflate with a non-null parent attaches the layout to this view and returns that parent, so
	 * view is this and view.findViewById searches the same tree as findViewById.
	 */
	private View view;
	private ImageButton alarmMessageEnableSwitch;

	/**
	 * Last known download-picture state. Each tap flips it, and setDownLoadPictureEnable
	 * overwrites it without touching the icon.
	 */
	private boolean downLoadPictureEnable;
	/**
	 * Last known alarm-push state, read on each tap to decide which way to toggle and kept in step
	 * by setAlarmMessageEnable.
	 */
	private boolean alarmEnableFlag = false;

    //对讲设置
    private LinearLayout localSettingIntercom;
    private ImageButton intercomImgBtn;

	private boolean splitSnapEnable = false;//是否开启分段快照，true为开启

	private LinearLayout llMyShare;

	public MfrmLocalSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.fragment_localsetting, this);
	}

	@Override
	public void initData(Object... data) {
		// data needs at least one element. A null first element is only logged and leaves the
		// label as it was, and any non-null value other than HAS_PASSWORD shows the no-password
		// text.
		if (null == data[0]) {
			L.e("data[0]==null");
		} else if (UIMacro.HAS_PASSWORD.equals(data[0])) {
            txtAlreadySettingLocalsettingPassword.setText(getResources().getString(R.string.setting_gesture_password_password));
		} else {
            txtAlreadySettingLocalsettingPassword.setText(getResources().getString(R.string.setting_gesture_password_nopassword));
		}
	}

	@Override
	protected void initViews() {
		// Any exception is printed and swallowed, so fields assigned after the failing line stay
		// null.
		try {
			llSettingDiskReservedSpace = (LinearLayout) view.findViewById(R.id.ll_setting_disk_reserved_space);
			settingDiskReservedSpace = (ImageButton) view.findViewById(R.id.imgbtn_setting_disk_reserved_space);
			llNumberOfScreenshots = (LinearLayout) view.findViewById(R.id.ll_number_of_screenshots);
			numberOfScreenshots = (ImageButton) view.findViewById(R.id.imgbtn_number_of_screenshots);
			splitSnapImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_split_snap);

			llEditFavoriteGroup = (LinearLayout) view.findViewById(R.id.ll_edit_favorite_group);
			editFavoriteGroup = (ImageButton) view.findViewById(R.id.imgbtn_edit_favorite_group);
			llLocalsettingPassword = (LinearLayout) view.findViewById(R.id.ll_localsetting_password);
			localSettingPassword = (ImageButton) view.findViewById(R.id.imgbtn_localsetting_password);

			localSettingCloudSyncLL = (LinearLayout) view.findViewById(R.id.ll_localsetting_cloud_sync);
			cloudSyncImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_localsetting_cloud_sync);

            //硬解码选择控件
            localSettinghwDecoderLL = (LinearLayout) view.findViewById(R.id.ll_localsetting_hwdecoder);
            hwDecoderImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_localsetting_hwdecoder);

            //推送关闭后，隐藏关闭报警消息推送
            llLocalsettingAlarmMessage = (LinearLayout) findViewById(R.id.ll_localsetting_alarm_message);
            downLoadPictureBtn= (ImageButton) findViewById(R.id.imgbtn_localsetting_download_picture_enableswitch);

			txtDiskReservedSpaceNumber = (TextView) view.findViewById(R.id.txt_disk_reserved_space_number);
			txtScreenshotsNumber = (TextView) view.findViewById(R.id.txt_screenshots_number);
			txtScreenshotsNumberTitle = (TextView) view.findViewById(R.id.txt_number_of_screenshots);
			txtAlreadySettingLocalsettingPassword = (TextView) view.findViewById(R.id.txt_already_setting_localsetting_password);

            // 消息推送是否可用的开关
            alarmMessageEnableSwitch= (ImageButton) findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch);

			txtAreaSet = (TextView) view.findViewById(R.id.txt_area_set);
            intercomImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_localsetting_tdintercom);
            localSettingIntercom = (LinearLayout) findViewById(R.id.ll_localsetting_tdintercom);

			// Both values are read once here. The area is re-read from AreaUtils for the label
			// because it may be rewritten in between.
			boolean isInnerNet = AppTestInnerNetUtil.getAppInnerNetState(context);
			int areaCode = AreaUtils.getArea(context);

			// 非内网环境下，内网或区域码6时改为大陆
			if (isInnerNet) {
			} else {
				// Example: not inner net and stored code AREA_TEST gives setArea(AREA_CHINA), and
				// the label below then shows that area's name. In inner-net mode the stored code
				// is left as is.
				if (areaCode == AREA_INTRANET || areaCode == AreaUtils.AREA_TEST) {
					AreaUtils.setArea(context, AREA_CHINA);
				}
			}

			txtAreaSet.setText(AreaUtils.getNameCNByAreaCode(context, AreaUtils.getArea(context)));
			// Assigned last, so any earlier exception leaves it null.
			llAreaSet = (LinearLayout) view.findViewById(R.id.ll_area_set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Only toggles visibility. The row and its button stay registered for clicks either way.
     */
    public void showCloudSyncDeviceList(boolean isShow) {
        if (isShow) {
            localSettingCloudSyncLL.setVisibility(VISIBLE);
        } else {
            localSettingCloudSyncLL.setVisibility(GONE);
        }
    }

    public void visibleTDLinkIntercom(Boolean enable) {
        if (enable) {
            localSettingIntercom.setVisibility(VISIBLE);
        } else {
            localSettingIntercom.setVisibility(GONE);
        }
    }

    /**
     * Changes only the icon. This view keeps no intercom flag, and a tap just calls
     * onClickIntercom.
     */
    public void setTDLinkIntercom(Boolean enable) {
        if (enable) {
            intercomImgBtn.setBackgroundResource(R.drawable.turn_on);
        } else {
            intercomImgBtn.setBackgroundResource(R.drawable.turn_off);
        }
    }

	@Override
	protected void addListener() {
		// Rows and their buttons are registered in pairs, so a tap on either reaches the same case
		// in onClickListener.
		llSettingDiskReservedSpace.setOnClickListener(this);
		settingDiskReservedSpace.setOnClickListener(this);
		llNumberOfScreenshots.setOnClickListener(this);
		numberOfScreenshots.setOnClickListener(this);
		llEditFavoriteGroup.setOnClickListener(this);
		editFavoriteGroup.setOnClickListener(this);
		llLocalsettingPassword.setOnClickListener(this);
		localSettingPassword.setOnClickListener(this);
		localSettingCloudSyncLL.setOnClickListener(this);
		cloudSyncImgBtn.setOnClickListener(this);
		alarmMessageEnableSwitch.setOnClickListener(this);
		llAreaSet.setOnClickListener(this);
        splitSnapImgBtn.setOnClickListener(this);
        downLoadPictureBtn.setOnClickListener(this);
        hwDecoderImgBtn.setOnClickListener(this);
        intercomImgBtn.setOnClickListener(this);
	}

	// 判断是否隐藏我的分享
	private void hideMyShareView() {
		if (BuildConfig.app_version_type != 5 && BuildConfig.app_version_type != 6) {
			llMyShare.setVisibility(View.VISIBLE);
		} else {
			llMyShare.setVisibility(View.GONE);
		}
	}

	// 判断是否隐藏我的分享
	private void isHideMyShareView() {
		if (AreaUtils.isCN()) {
			llMyShare.setVisibility(View.VISIBLE);
		} else {
			llMyShare.setVisibility(View.GONE);
		}
	}

    /**
     * Implemented by whoever is set as delegate. onClickSplitSnap receives the requested new state
     * and returns whether it was applied, and the UI changes only on true.
     */
    public interface MfrmLocalSettingViewDelegate {
		/** 我的分享 */
		void onClickMyShare();

		/** 区域设置 */
		void onClickAreaSet();

        void onClickLocalsettingPasswordButton();
        void onClickCloudSync();
        void onClickNumberOfScreenshots();
        void onClickDiskReservedSpace();
        void onClickAlarmMessageSwitch(Boolean isOpen);
        void onClickDownLoadPicture(Boolean isOpen);
        void onClickEditFavoriteGroup();
        void onClickHwDecoder();
        void onClickIntercom();
		boolean onClickSplitSnap(Boolean setSplitSnapEnable);
	}

    /**
     * Stores the flag only. The icon is set separately through setDownLoadPictureState, so callers
     * set both to keep them in step.
     */
    public void setDownLoadPictureEnable(boolean isDownLoadPicture) {
        this.downLoadPictureEnable = isDownLoadPicture;
    }

    /**
     * Sets only the displayed text. Whether it is visible is decided by setSplitSnapEnable.
     */
    public void setScreenshotsNmber(String number) {
        txtScreenshotsNumber.setText(number);
    }

    public void setDiskReservedSpace(String number) {
        txtDiskReservedSpaceNumber.setText(number);
    }

    /**
     * Hides the alarm-message row, which holds the alarm push switch.
     */
    public void setPTJpushViewGone() {
        llLocalsettingAlarmMessage.setVisibility(View.GONE);
    }
    /**
     * The null check lets this run before initViews has found the label.
     */
    public void updateAreaSet(){
       if(txtAreaSet!=null){
           txtAreaSet.setText(AreaUtils.getNameCNByAreaCode(context, AreaUtils.getArea(context)));
       }
    }

    /**
     * Also stores the flag, so the next tap toggles from the state set here.
     */
    public void setAlarmMessageEnable(Boolean isOpen) {
        alarmEnableFlag = isOpen;
        if(isOpen) {
            this.alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_on);
        }else {
            this.alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_off);
        }
    }

	/**
	 * Enabling split snap greys the screenshot-count title, hides the count and its button, and
	 * makes the row unclickable. Disabling restores black text, visibility and clickability.
	 */
	public void setSplitSnapEnable(Boolean setSplitSnapEnable) {
		splitSnapEnable = setSplitSnapEnable;
		if(setSplitSnapEnable) {
			this.splitSnapImgBtn.setBackgroundResource(R.drawable.turn_on);
			llNumberOfScreenshots.setClickable(false);
			numberOfScreenshots.setClickable(false);
			txtScreenshotsNumberTitle.setTextColor(getResources().getColor(R.color.gray));
			numberOfScreenshots.setVisibility(GONE);
			txtScreenshotsNumber.setVisibility(GONE);
		}else {
			this.splitSnapImgBtn.setBackgroundResource(R.drawable.turn_off);
			llNumberOfScreenshots.setClickable(true);
			numberOfScreenshots.setClickable(true);
			txtScreenshotsNumberTitle.setTextColor(getResources().getColor(R.color.black));
			numberOfScreenshots.setVisibility(VISIBLE);
			txtScreenshotsNumber.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onClickListener(View v) {
		// Each case forwards to the delegate only when it implements MfrmLocalSettingViewDelegate.
		// Otherwise the tap does nothing, and for the toggles the flag is not flipped either.
		switch (v.getId()) {
        case R.id.ll_localsetting_password:
        case R.id.imgbtn_localsetting_password:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickLocalsettingPasswordButton();
            }
            break;
        case R.id.imgbtn_localsetting_message_alarm_enableswitch:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                // Example: flag false sets turn_on, calls onClickAlarmMessageSwitch(true), then
                // flips the flag to true. The icon changes before the delegate answers and is not
                // rolled back.
                if(!alarmEnableFlag) {
                    this.alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_on);
                    ((MfrmLocalSettingViewDelegate) delegate).onClickAlarmMessageSwitch(true);
                }else {
                    this.alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_off);
                    ((MfrmLocalSettingViewDelegate) delegate).onClickAlarmMessageSwitch(false);
                }
                alarmEnableFlag = alarmEnableFlag?false:true;
            }
            break;
        case R.id.imgbtn_localsetting_download_picture_enableswitch:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                // On enable the icon changes before the delegate call, and on disable after it.
                // Either way the flag flips afterwards.
                if(downLoadPictureEnable==false) {
                    setDownLoadPictureState(true);
                    ((MfrmLocalSettingViewDelegate) delegate).onClickDownLoadPicture(true);
                }else {
                    ((MfrmLocalSettingViewDelegate) delegate).onClickDownLoadPicture(false);
                    setDownLoadPictureState(false);
                }
                downLoadPictureEnable = downLoadPictureEnable?false:true;
            }
            break;
        case R.id.ll_localsetting_cloud_sync:
        case R.id.imgbtn_localsetting_cloud_sync:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickCloudSync();
            }
            break;

        case R.id.ll_number_of_screenshots:
        case R.id.imgbtn_number_of_screenshots:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickNumberOfScreenshots();
            }
            break;
        case R.id.ll_setting_disk_reserved_space:
        case R.id.imgbtn_setting_disk_reserved_space:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickDiskReservedSpace();
            }
            break;
        case R.id.imgbtn_split_snap:
			if (delegate instanceof MfrmLocalSettingViewDelegate) {
				// Example: splitSnapEnable false asks onClickSplitSnap(true). If true comes back,
				// the flag becomes true and setSplitSnapEnable(true) applies the greyed layout.
				boolean saveSplitSnap = ((MfrmLocalSettingViewDelegate) delegate).onClickSplitSnap(!splitSnapEnable);
				// 设置成功才改变UI
				if (saveSplitSnap) {
					splitSnapEnable = !splitSnapEnable;
					// Redraws the whole split-snap layout. It assigns the field again with the
					// same value.
					setSplitSnapEnable(splitSnapEnable);
				}
			}
			break;
        case R.id.ll_edit_favorite_group:
        case R.id.imgbtn_edit_favorite_group:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickEditFavoriteGroup();
            }
            break;
        case R.id.ll_area_set:
		if (delegate instanceof MfrmLocalSettingViewDelegate) {
			((MfrmLocalSettingViewDelegate) delegate).onClickAreaSet();
        }
		break;
        case R.id.ll_localsetting_hwdecoder:
        case R.id.imgbtn_localsetting_hwdecoder:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickHwDecoder();
            }
		break;
        case R.id.imgbtn_localsetting_tdintercom:
            if (delegate instanceof MfrmLocalSettingViewDelegate) {
                ((MfrmLocalSettingViewDelegate) delegate).onClickIntercom();
			}
			break;
        default:
            break;
        }
    }

    /**
     * Icon only. No decoder flag is kept here, and a tap just calls onClickHwDecoder.
     */
    public void setHwDecoderState(Boolean enable) {
        if(enable) {
            hwDecoderImgBtn.setBackgroundResource(R.drawable.turn_on);
        }else {
            hwDecoderImgBtn.setBackgroundResource(R.drawable.turn_off);
        }
    }

    /**
     * Icon only. It does not change downLoadPictureEnable.
     */
    public void setDownLoadPictureState(Boolean isDowmLoadPicture) {
        if(isDowmLoadPicture) {
            this.downLoadPictureBtn.setBackgroundResource(R.drawable.turn_on);
        }else {
            this.downLoadPictureBtn.setBackgroundResource(R.drawable.turn_off);
        }
    }
}
