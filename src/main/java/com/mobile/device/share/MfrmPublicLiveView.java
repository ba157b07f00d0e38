/*
 * Renders a live-video screen with separate portrait and landscape control sets and forwards every
 * button tap to a delegate. The caller passes a source type through initData, and that value
 * decides the colors and icons in portrait mode and whether the landscape title bar shows. The
 * host switches layouts with toLand and toPort, and toggles the bars with the setters and
 * isXxxOnShow queries, for example when the video area is tapped. The host then reports playback
 * state back through the setXxxImage, updateSpeed and updateStatus methods, which pick icons by
 * the stored source type. A SplashView flash overlay is shown on request and hides itself through
 * its delegate callback.
 */
package com.mobile.device.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.ScreenUtils;
import com.mobile.device.video.SplashView;

/**
 * Implements the SplashView delegate so the flash overlay can report when its animation ends and
 * be hidden here.
 */
public class MfrmPublicLiveView extends BaseView implements SplashView.MdlgSplashViewDelegate {

    /**
     * Callbacks the host must implement and set as the BaseView delegate; each tap is dropped
     * silently if the delegate is not of this type.
     */
    public interface MfrmPublicLiveViewDelegate {
        void onClickPlayview();

        void onClickVoice();

        void onClickRecorder();

        void onClickPicture();

        void onClickRate();

        void onClickBack();

        void onClick2Port();

        void onClick2Land();

        void onClickPlayback();
    }

    /**
     * Source-type codes passed as the first initData argument; only these two values change any
     * styling.
     */
    private static final int FROM_PUBLICMANAGER_VIEW = 1;
    private static final int FROM_PUSHMESSAGE_VIEW = 2;
    /**
     * Stays -1 until initData runs, and every fromType branch in this class has no else, so with
     * -1 none of the source-specific icon or color changes are applied.
     */
    private int fromType = -1;
    private RelativeLayout layoutTitle_Port; // 竖屏标题栏
    private ImageView imgBack_Port; // 返回键
    private TextView textTitle_Port; // 标题
    private TextView textTitle_Land;
    private RelativeLayout layoutContentBottom_Port;
    private ImageView imgToLand_Port;
    private TextView textSpeed_Port;
    private LinearLayout layoutBottom_Port; // 底部操作键
    private RelativeLayout layoutContent; // 内容区
    private RelativeLayout publicLiveViewRl;
    /**
     * Video output surface, handed to the host through getSurfaceView; taps on it are forwarded as
     * onClickPlayview.
     */
    private SurfaceView playView;
    private SplashView flashView;
    private TextView textSpeed_Land;

    private ImageView imgVoice_Port; // 声音
    private ImageView imgRecorder_Port;// 录像
    private ImageView imgPicture_Port; // 抓拍
    private ImageView imgRate_Port; // 码流
    private ImageView imgVoice_Land;
    private ImageView imgRecorder_Land;
    private ImageView imgRate_Land;
    private ImageView imgExit_Land; // 退出全屏
    private ImageView imgBack_Land; // 退出全屏
    private TextView textStatus; // 播放状态
    private ImageButton imgCapture_Land; // 截图
    private RelativeLayout layoutTitle_Land; //横屏标题栏
    private RelativeLayout layoutContentBottom_Land; //底部操作栏
    private LinearLayout llCapture_Land; //截图功能

    private LinearLayout llVoice_Port;//声音按钮背景
    private LinearLayout llRecorder_Port;//录像按钮背景
    private LinearLayout llPicture_Port;//抓拍按钮背景
    private LinearLayout llRate_Port;//码流按钮背景

    private TextView txtRate_Port;
    private TextView txtRecorder_Port;
    private TextView txtVoice_Port;
    private TextView txtPicture_Port;

    /**
     * Recording indicator, shown only while setRecorderImage(true) is in effect.
     */
    private ImageView imgRedPoint;//录像点

    private ImageView imgPlayback_Port;//回放按钮
    private LinearLayout llPlayback_Port;//回放按钮背景

    public MfrmPublicLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates with this view as the parent, so the layout's views become children of this
        // view and findViewById in initViews can reach them.
        view = LayoutInflater.from(context).inflate(R.layout.layout_public_live_view, this);
    }

    @Override
    public void initData(Object... params) {
        // Expects params[0] to be a boxed int; an empty array throws
        // ArrayIndexOutOfBoundsException and a non-Integer value throws ClassCastException at the
        // cast.
        if (params != null) {
            fromType = (int) params[0];
            setPortView(fromType);
        }
    }

    /**
     * Applies the portrait skin for the source type once, after the views exist: colors, the
     * back-button size and padding, and the starting icons for the bottom buttons.
     */
    private void setPortView(int fromType) {
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            layoutTitle_Port.setBackgroundResource(R.color.mainframe_videoplay_bg);
            publicLiveViewRl.setBackgroundResource(R.color.white);
            // The back button is 46 by 50 dp in both branches; with 15 dp padding on every side
            // the icon gets 16 by 20 dp here, while the 10 dp padding below leaves it 26 by 30 dp.
            ViewGroup.LayoutParams tempLP = imgBack_Port.getLayoutParams();
            tempLP.width = DensityUtil.dip2px(context, 46);
            tempLP.height = DensityUtil.dip2px(context, 50);
            imgBack_Port.setLayoutParams(tempLP);
            imgBack_Port.setPadding(
                    DensityUtil.dip2px(context, 15),
                    DensityUtil.dip2px(context, 15),
                    DensityUtil.dip2px(context, 15),
                    DensityUtil.dip2px(context, 15)
            );
            imgBack_Port.setImageResource(R.drawable.video_btn_hor_back_selector);
            layoutBottom_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_bg);
            llPicture_Port.setBackgroundResource(R.drawable.remoteplay_bottom_selector);
            llRecorder_Port.setBackgroundResource(R.drawable.remoteplay_bottom_selector);
            llVoice_Port.setBackgroundResource(R.drawable.remoteplay_bottom_selector);
            llRate_Port.setBackgroundResource(R.drawable.remoteplay_bottom_selector);
            // Resources.getColor(int) without a theme is deprecated on newer Android levels but
            // still returns the color.
            txtRate_Port.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            txtRecorder_Port.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            txtVoice_Port.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            txtPicture_Port.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            imgVoice_Port.setBackgroundResource(R.drawable.img_rempteplay_bottom_sound_unenable);
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record_unable);
            imgPicture_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture_unenable);
            imgRate_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sd);
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            layoutTitle_Port.setBackgroundResource(R.color.navigation_bar_bg);
            publicLiveViewRl.setBackgroundResource(R.color.navigation_bar_bg);
            ViewGroup.LayoutParams tempLP = imgBack_Port.getLayoutParams();
            tempLP.width = DensityUtil.dip2px(context, 46);
            tempLP.height = DensityUtil.dip2px(context, 50);
            imgBack_Port.setLayoutParams(tempLP);
            imgBack_Port.setPadding(
                    DensityUtil.dip2px(context, 10),
                    DensityUtil.dip2px(context, 10),
                    DensityUtil.dip2px(context, 10),
                    DensityUtil.dip2px(context, 10)
            );
            imgBack_Port.setImageResource(R.drawable.replay_btn_closehostlist_selector);
            layoutBottom_Port.setBackgroundResource(R.mipmap.img_alarm_play_bottom);
            llPicture_Port.setBackgroundResource(R.drawable.alarm_remoteplay_bottom_selector);
            llRecorder_Port.setBackgroundResource(R.drawable.alarm_remoteplay_bottom_selector);
            llVoice_Port.setBackgroundResource(R.drawable.alarm_remoteplay_bottom_selector);
            llRate_Port.setBackgroundResource(R.drawable.alarm_remoteplay_bottom_selector);
            txtRate_Port.setTextColor(getResources().getColor(R.color.white));
            txtRecorder_Port.setTextColor(getResources().getColor(R.color.white));
            txtVoice_Port.setTextColor(getResources().getColor(R.color.white));
            txtPicture_Port.setTextColor(getResources().getColor(R.color.white));
            imgVoice_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sound_colse);
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record);
            imgPicture_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture);
            imgRate_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_sd);

        }
    }

    /**
     * Shows or hides the playback entry in the portrait bottom bar; GONE removes its space so the
     * other buttons can take it.
     */
    public void setRemotePlayBtnOnShow(boolean isShow) {
        if (isShow) {
            llPlayback_Port.setVisibility(View.VISIBLE);
        } else {
            llPlayback_Port.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initViews() {
        layoutTitle_Port = (RelativeLayout) findViewById(R.id.layout_public_live_title_port);
        imgBack_Port = (ImageView) findViewById(R.id.img_public_live_back_port);
        textTitle_Port = (TextView) findViewById(R.id.text_public_live_title_port);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_public_live_content);
        playView = (SurfaceView) findViewById(R.id.view_public_live_view);
        flashView = (SplashView) findViewById(R.id.view_public_live_flash);
        // Registers this view as the splash delegate so onSetAnimationEnd is called back when the
        // animation finishes.
        flashView.setDelegate(this);
        imgRedPoint = (ImageView) findViewById(R.id.img_public_live_red_point);
        // 竖屏底-层布局
        layoutContentBottom_Port = (RelativeLayout) findViewById(R.id.layout_public_live_content_bottom_port);
        imgToLand_Port = (ImageView) findViewById(R.id.img_public_live_toLand_port);
        textSpeed_Port = (TextView) findViewById(R.id.text_public_live_speed_port);
        layoutBottom_Port = (LinearLayout) findViewById(R.id.layout_public_live_bottom_port);
        imgVoice_Port = (ImageView) findViewById(R.id.img_public_live_bottom_voice_port);
        imgRecorder_Port = (ImageView) findViewById(R.id.img_public_live_bottom_record_port);
        imgPicture_Port = (ImageView) findViewById(R.id.img_public_live_bottom_picture_port);
        imgRate_Port = (ImageView) findViewById(R.id.img_public_live_bottom_rate_port);
        imgPlayback_Port = (ImageView) findViewById(R.id.img_public_live_bottom_playback_port);
        llVoice_Port = (LinearLayout) findViewById(R.id.ll_public_live_bottom_voice_port);
        llRecorder_Port = (LinearLayout) findViewById(R.id.ll_public_live_bottom_record_port);
        llPicture_Port = (LinearLayout) findViewById(R.id.ll_public_live_bottom_picture_port);
        llRate_Port = (LinearLayout) findViewById(R.id.ll_public_live_bottom_rate_port);
        llPlayback_Port = (LinearLayout) findViewById(R.id.ll_public_live_bottom_playback_port);
        txtRate_Port = (TextView) findViewById(R.id.txt_public_live_bottom_rate_port);
        txtRecorder_Port = (TextView) findViewById(R.id.txt_public_live_bottom_record_port);
        txtVoice_Port = (TextView) findViewById(R.id.txt_public_live_bottom_voice_port);
        txtPicture_Port = (TextView) findViewById(R.id.txt_public_live_bottom_picture_port);
        // 横屏底-层布局
        layoutTitle_Land = (RelativeLayout) findViewById(R.id.layout_public_live_content_title_land);
        imgBack_Land = (ImageView) findViewById(R.id.img_public_live_back_land);
        textTitle_Land = (TextView) findViewById(R.id.text_public_live_title_land);
        llCapture_Land = (LinearLayout) findViewById(R.id.ll_hor_middle_catchpicture);
        imgCapture_Land = (ImageButton) findViewById(R.id.img_public_live_capture_land);
        layoutContentBottom_Land = (RelativeLayout) findViewById(R.id.layout_public_live_content_bottom_land);
        imgVoice_Land = (ImageView) findViewById(R.id.img_public_live_bottom_voice_land);
        imgRecorder_Land = (ImageView) findViewById(R.id.img_public_live_bottom_record_land);
        imgRate_Land = (ImageView) findViewById(R.id.img_public_live_bottom_rate_land);
        textSpeed_Land = (TextView) findViewById(R.id.text_public_live_speed_land);
        imgExit_Land = (ImageView) findViewById(R.id.img_public_live_bottom_back_port);
        // 播放状态文字
        textStatus = (TextView) findViewById(R.id.text_public_live_status);
        publicLiveViewRl = (RelativeLayout) findViewById(R.id.rl_public_live_view);
        // Starts with the portrait buttons disabled; if fromType is still -1 at this point, only
        // the parts of that method that do not depend on the source type take effect.
        setButtonsUnClickAble();
    }

    @Override
    protected void addListener() {
        // Every clickable view routes to this same listener, and onClickListener tells them apart
        // by view id.
        playView.setOnClickListener(this);
        // 竖屏
        imgToLand_Port.setOnClickListener(this);
        imgBack_Port.setOnClickListener(this);
        llVoice_Port.setOnClickListener(this);//声音按钮
        llRecorder_Port.setOnClickListener(this);//录像按钮
        llPicture_Port.setOnClickListener(this);//抓拍按钮
        llRate_Port.setOnClickListener(this);//码流按钮
        llPlayback_Port.setOnClickListener(this);//回放
        // 横屏
        imgBack_Land.setOnClickListener(this);
        imgVoice_Land.setOnClickListener(this);
        imgRecorder_Land.setOnClickListener(this);
        imgRate_Land.setOnClickListener(this);
        imgCapture_Land.setOnClickListener(this);
        imgExit_Land.setOnClickListener(this); // 退出全屏
    }

    @Override
    protected void onClickListener(View v) {
        // Portrait and landscape buttons for the same action share a case, so both orientations
        // call the same delegate method.
        switch (v.getId()) {
            case R.id.img_public_live_back_port: // 返回
                // The instanceof check also rejects a null delegate, so taps before a delegate is
                // set are ignored.
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.img_public_live_toLand_port: // 点击转横屏
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClick2Land();
                }
                break;

            case R.id.ll_public_live_bottom_voice_port: // 声音
            case R.id.img_public_live_bottom_voice_land: // 声音
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickVoice();
                }
                break;
            case R.id.ll_public_live_bottom_record_port: // 录像
            case R.id.img_public_live_bottom_record_land: // 录像
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickRecorder();
                }
                break;
            case R.id.ll_public_live_bottom_picture_port: // 抓拍
            case R.id.img_public_live_capture_land: // 抓拍
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickPicture();
                }
                break;
            case R.id.ll_public_live_bottom_rate_port: // 码流
            case R.id.img_public_live_bottom_rate_land: // 码流
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickRate();
                }
                break;
            case R.id.view_public_live_view: // 点击真正播放的视图区域
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickPlayview();
                }
                break;
            // The exit-fullscreen image and the landscape back button both return to portrait
            // through onClick2Port rather than closing the screen.
            case R.id.img_public_live_bottom_back_port:
            case R.id.img_public_live_back_land: // 返回（横屏）
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClick2Port();
                }
                break;
            case R.id.ll_public_live_bottom_playback_port://点击回放
                if (delegate instanceof MfrmPublicLiveViewDelegate) {
                    ((MfrmPublicLiveViewDelegate) delegate).onClickPlayback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换横屏
     */
    public void toLand() {
        // Hides all three portrait bars before showing the landscape controls, so the two sets do
        // not show at once.
        layoutTitle_Port.setVisibility(View.GONE);
        layoutBottom_Port.setVisibility(View.GONE);
        layoutContentBottom_Port.setVisibility(View.GONE);

        // The landscape title bar shows only for the public-manager source; for any other
        // fromType, including -1, it stays as it was.
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            layoutTitle_Land.setVisibility(View.VISIBLE);
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            layoutTitle_Land.setVisibility(View.GONE);
        }
        layoutContentBottom_Land.setVisibility(View.VISIBLE);
        llCapture_Land.setVisibility(View.VISIBLE);

        // Resizes the content area to the full screen width and height so the video fills the
        // display; this assumes the content's parent is a RelativeLayout, otherwise the cast
        // throws.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
        lps.width = ScreenUtils.getScreenWidth(context);
        lps.height = ScreenUtils.getScreenHeight(context);
        layoutContent.setLayoutParams(lps);
    }

    /**
     * 切换竖屏
     */
    public void toPort() {
        layoutTitle_Port.setVisibility(View.VISIBLE);
        layoutBottom_Port.setVisibility(View.VISIBLE);
        layoutContentBottom_Port.setVisibility(View.VISIBLE);
        layoutTitle_Land.setVisibility(View.GONE);
        layoutContentBottom_Land.setVisibility(View.GONE);
        llCapture_Land.setVisibility(View.GONE);


        // Portrait mode restores full width but a fixed height of 240 dp, so toPort and toLand
        // together control the video size.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
        lps.width = ScreenUtils.getScreenWidth(context);
        lps.height = DensityUtil.dip2px(context, 240F);
        layoutContent.setLayoutParams(lps);
    }

    /**
     * 返回横屏标题栏栏底部栏显示状态
     */
    public boolean isLandTitleBottomOnShow() {
        // Checks only the landscape bottom bar, which this class always shows and hides together
        // with the capture strip; the title bar can differ by source type.
        return (layoutContentBottom_Land.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * 设置横屏标题栏底部栏显示状态
     */
    public void setLandTitleBottomOnShow(boolean isShow) {
        // Showing follows the same source-type rule as toLand, while hiding clears the title bar,
        // bottom bar and capture strip regardless of source.
        if (isShow) {
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                layoutTitle_Land.setVisibility(View.VISIBLE);
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                layoutTitle_Land.setVisibility(View.GONE);
            }
            layoutContentBottom_Land.setVisibility(View.VISIBLE);
            llCapture_Land.setVisibility(View.VISIBLE);
        } else {
            layoutTitle_Land.setVisibility(View.GONE);
            layoutContentBottom_Land.setVisibility(View.GONE);
            llCapture_Land.setVisibility(View.GONE);
        }
    }

    /**
     * 返回竖屏底部状态显示
     */
    public boolean isPortTitleBottomOnShow() {
        // Reflects only layoutContentBottom_Port, the bar setPortTitleBottomOnShow toggles; the
        // portrait title and bottom button bar are not checked.
        return (layoutContentBottom_Port.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * 设置竖屏底部栏显示
     */
    public void setPortTitleBottomOnShow(boolean isShow) {
        // Affects only the strip over the video with the speed text and the to-landscape button;
        // the title bar and button row keep their visibility.
        if (isShow) {
            layoutContentBottom_Port.setVisibility(View.VISIBLE);
        } else {
            layoutContentBottom_Port.setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Both titles are kept in step so the text is right after a switch in either direction.
        textTitle_Port.setText(title);
        textTitle_Land.setText(title);
    }

    /**
     * 返回播放视图
     */
    public SurfaceView getSurfaceView() {
        // Gives the host the surface to render into; playback control stays outside this view.
        return playView;
    }

    /**
     * 网速显示
     */
    public void updateSpeed(String speed) {
        // Both speed labels are updated on every call so the visible one is current after an
        // orientation change.
        textSpeed_Land.setText(speed);
        textSpeed_Port.setText(speed);
    }


    /**
     * 更新显示状态
     */
    public void updateStatus(String str) {
        // Shows the host's status string over the video; the text is shown as given.
        textStatus.setText(str);
    }

    /**
     * 设置所有按钮不可按状态
     */
    public void setButtonsUnClickAble() {
        // 抓拍
        llPicture_Port.setEnabled(false);
        // Shows the capture icon as unavailable; for the push source that icon is the same as the
        // available one.
        setCapPicImage(false);
        // 声音
        llVoice_Port.setEnabled(false);
        // The record and voice icons are chosen by source type; if fromType is still -1, as during
        // initViews, they keep whatever the layout set.
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record_unable);
            imgVoice_Port.setBackgroundResource(R.drawable.img_rempteplay_bottom_sound_unenable);
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record);
            imgVoice_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sound_colse);
        }
        // Landscape voice and record icons are reset to their normal state on every call, whatever
        // the source type.
        imgVoice_Land.setImageResource(R.drawable.video_img_hor_sound_normal);

        // 录像
        llRecorder_Port.setEnabled(false);
        // Resets the record label from a possible "recording" text back to the idle record text.
        txtRecorder_Port.setText(R.string.device_remoteplay_record);
        imgRecorder_Land.setImageResource(R.drawable.video_img_hor_record_normal_new);

    }

    /**
     * 设置所有按钮可按状态
     */
    public void setButtonsClickAble() {
        // 抓拍
        llPicture_Port.setEnabled(true);
        // Only enables the portrait containers; the capture and voice icons are left to
        // setCapPicImage and setVoiceImage.
        llVoice_Port.setEnabled(true);
        // 录像
        llRecorder_Port.setEnabled(true);
        // The record icon is switched to its active form here because setButtonsUnClickAble sets
        // the unavailable form for the public-manager source.
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record);
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            imgRecorder_Port.setImageResource(R.drawable.img_alarm_play_bottom_record);
        }

    }

    /**
     * 设置声音图标
     */
    public void setVoiceImage(boolean isOpen) {
        // For each state the portrait icon follows the source type while the landscape icon is the
        // same for both sources.
        if (isOpen) {
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgVoice_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sound_open);
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgVoice_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_sound_open);
            }
            imgVoice_Land.setImageResource(R.drawable.video_img_sound_press_new);
        } else {
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgVoice_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sound_colse);
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgVoice_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_close);
            }
            imgVoice_Land.setImageResource(R.drawable.video_img_hor_sound_normal);
        }
    }

    /**
     * 设置抓拍图标
     */
    public void setCapPicImage(boolean canCap) {
        // For the push source both branches use the same capture background, so canCap changes the
        // icon only for the public-manager source.
        if (canCap) {
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgPicture_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture);
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgPicture_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_capture);
            }
        } else {
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgPicture_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture_unenable);
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgPicture_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture);
            }
        }
    }

    /**
     * 设置录像图片
     */
    public void setRecorderImage(boolean isOpen) {
        // The recording state uses the same red icons, red label and visible dot for every source
        // type.
        if (isOpen) {
            imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_recording);
            imgRecorder_Land.setImageResource(R.drawable.img_remoteplay_bottom_recording_new);
            txtRecorder_Port.setText(R.string.device_remoteplay_recording);
            txtRecorder_Port.setTextColor(getResources().getColor(R.color.red));
            //提示点显露
            imgRedPoint.setVisibility(View.VISIBLE);

        } else {
            // Stopping restores the label color and icon for the source type; with fromType -1
            // only the landscape icon, label text and dot are reset.
            imgRecorder_Land.setImageResource(R.drawable.video_img_hor_record_normal_new);
            if (fromType == FROM_PUSHMESSAGE_VIEW) {
                txtRecorder_Port.setTextColor(getResources().getColor(R.color.white));
                imgRecorder_Port.setImageResource(R.drawable.img_alarm_play_bottom_record);
            } else if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgRecorder_Port.setImageResource(R.drawable.img_remoteplay_bottom_record);
                txtRecorder_Port.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            }
            txtRecorder_Port.setText(R.string.device_remoteplay_record);
            //提示点隐藏
            imgRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 设置码流图片
     *
     * @param isClear 是否清晰
     */
    public void setRateImage(boolean isClear) {
        // true selects the HD icons and label, false the SD ones; the landscape icon and label
        // text change for any source type.
        if (isClear) {
            if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgRate_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_hd);
            } else if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgRate_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_hd);
            }
            imgRate_Land.setImageResource(R.drawable.video_btn_clarity_normal_hor_hd);
            txtRate_Port.setText(R.string.device_remoteplay_hd);
        } else {
            if (fromType == FROM_PUSHMESSAGE_VIEW) {
                imgRate_Port.setBackgroundResource(R.drawable.img_alarm_play_bottom_sd);
            } else if (fromType == FROM_PUBLICMANAGER_VIEW) {
                imgRate_Port.setBackgroundResource(R.drawable.img_remoteplay_bottom_sd);
            }
            imgRate_Land.setImageResource(R.drawable.video_btn_clarity_normal_hor_sd);
            txtRate_Port.setText(R.string.device_remoteplay_sd);
        }
    }

    /**
     * Makes the overlay visible before starting the animation; onSetAnimationEnd hides it again
     * when SplashView reports the end.
     */
    public void showFlashViewAnimator() {
        flashView.setVisibility(View.VISIBLE);
        // Starts the overlay animation with index 1.
        flashView.showAnimation(1);// 显示动画
    }

    @Override
    public void onSetAnimationEnd(int index) {
        // Runs for every finished animation whatever its index, so the overlay is hidden after
        // each showFlashViewAnimator call.
        flashView.setVisibility(View.GONE);// 动画结束后隐藏动画view
    }

}
