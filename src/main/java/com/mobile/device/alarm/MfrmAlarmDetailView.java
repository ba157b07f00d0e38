/*
 * Displays the details of one alarm, including its picture, type, time, device name, channel and
 * description, and reports user clicks to a delegate. initData takes an Alarm and a Bitmap and
 * calls showAlarmInfo, which looks up the alarm's host by id through BusinessController. If the
 * alarm's channel number is a valid index into the host's channel list, that channel's caption is
 * shown; otherwise the alarm is treated as a port alarm. The picture area is driven from outside
 * through showProgress, setDownPicErrorTxt and clearDownPicView, and clicks on the back button,
 * remote playback, video playback and picture go to a MfrmAlarmDetailViewDelegate.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.po.Alarm;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;

public class MfrmAlarmDetailView extends BaseView {

    protected TextView alarmTypeText;
    protected TextView alarmTimeText;
    protected TextView alarmDeviceNameText;
    protected TextView alarmChannelText;
    protected TextView alarmDescriptiopnText;
    protected TextView alarmDetailTopTxt;
    private ImageView alarmPicture;
    private Bitmap bitmap;

    private ImageView alarmBackImg;
    protected RelativeLayout alarmRemotePlayRL;
    protected RelativeLayout alarmVidioPlayRL;
    protected RelativeLayout alarmPictureRL;
    protected Alarm alarm;

    /**
     * Callbacks reach the delegate only when it implements this interface; for any other delegate
     * the clicks are ignored.
     */
    public interface MfrmAlarmDetailViewDelegate {
        void onClickBack();

        void onClickRemotePlay();

        void onClickVidioPlay();

        void onClickDownAlarmPicture();
    }

    protected RelativeLayout alarmDeviceNameRL;
    private ProgressBar progressBar;
    protected TextView alarmPicErrorTxt;
    protected RelativeLayout alarmBottomRl;
    protected TextView alarmChannelTxt;

    public MfrmAlarmDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // lookups in initViews search its children.
        view = LayoutInflater.from(context).inflate(R.layout.activity_alarmdetail_view, this);
    }

    @Override
    public void initData(Object... data) {
        // Only a null array is skipped; data[0] must be an Alarm and data[1] a Bitmap, and an
        // array with fewer than two elements throws ArrayIndexOutOfBoundsException.
        if (data != null) {
            alarm = (Alarm) data[0];
            bitmap = (Bitmap) data[1];
            showAlarmInfo();
        }

    }

    protected void showAlarmInfo() {
        // The picture, type and time are set before the host lookup. If the host is not found, the
        // device, channel and description views keep whatever text they had before.
        if (alarm != null) {
            alarmPicture.setImageBitmap(bitmap);
            alarmTypeText.setText(AlarmTypeUtils.getAlarmTypeName(getContext(), alarm.getiAlarmTypeId()));
            alarmTimeText.setText(alarm.getDtTime() + "");
            Host host = BusinessController.getInstance().getHostById(alarm.getStrHostId());
            if (null != host) {
                alarmDeviceNameText.setText(host.getStrCaption());
                // The channel is valid when 0 <= number < channel count. For example, on a host
                // with 4 channels, numbers 0 to 3 show that channel's caption and the channel
                // description.
                if (alarm.getiChannelNum() < host.getChannels().size() && alarm.getiChannelNum() >= 0) {
                    alarmBottomRl.setVisibility(View.VISIBLE);
                    alarmChannelTxt.setText(context.getResources().getString(R.string.device_alarm_channel));
                    Channel channel = host.getChannels().get(alarm.getiChannelNum());
                    alarmChannelText.setText(host.getChannels().get(alarm.getiChannelNum()).getStrCaption());
                    alarmDescriptiopnText.setText(AlarmTypeUtils.montageAlarmDescription(context, alarm, host));
                } else {

                    // Outside the valid range the raw number is shown one-based, so channel number
                    // 5 on a 4-channel host displays "6", and the port-style description is used.
                    alarmChannelText.setText(alarm.getiChannelNum() + 1 + "");
                    alarmDescriptiopnText.setText(AlarmTypeUtils.
                            montagePortAlarmDescription(context, alarm, host));

                    // An alarm type id of 5 hides the bottom button row and labels the field as a
                    // port. Every other out-of-range alarm keeps the row visible and labels the
                    // field as a channel.
                    if (alarm.getiAlarmTypeId() == 5) {
                        alarmBottomRl.setVisibility(View.GONE);
                        alarmChannelTxt.setText(context.getResources().getString(R.string.device_alarm_port));
                    } else {
                        alarmBottomRl.setVisibility(View.VISIBLE);
                        alarmChannelTxt.setText(context.getResources().getString(R.string.device_alarm_channel));
                    }

                }

            }

        }
    }

    @Override
    protected void initViews() {
        //找到拹件并赋值给对应变量
        alarmPicture = (ImageView) findViewById(R.id.alarm_alarmpicture);
        alarmBackImg = (ImageView) findViewById(R.id.img_alarmpicture_top_return);
        alarmRemotePlayRL = (RelativeLayout) findViewById(R.id.relativelayout_alarmpicture_bottom_left);
        alarmVidioPlayRL = (RelativeLayout) findViewById(R.id.relativelayout_alarmpicture_bottom_right);
        alarmTypeText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmname);
        alarmTimeText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmtime);
        alarmDeviceNameText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_devicename);
        alarmChannelText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmchannel);
        alarmDescriptiopnText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmstate);
        alarmPictureRL = (RelativeLayout) findViewById(R.id.relativeLayout_alarmpicture);
        alarmDeviceNameRL = (RelativeLayout) findViewById(R.id.relativeLayout_alarm_device_name);
        alarmDetailTopTxt = (TextView) findViewById(R.id.txt_alarmdetail_top);
        alarmBottomRl = (RelativeLayout) findViewById(R.id.relativelayout_alarmpicture_bottom_button);
        alarmChannelTxt = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmchannel_name);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_loading_process_dialog);
        alarmPicErrorTxt = (TextView) findViewById(R.id.alarm_alarmpicture_error_txt);

        // This must run after alarmPictureRL has been assigned above, because setAlarmPictureSize
        // reads that field's layout params.
        setAlarmPictureSize();

    }

    /**
     * 设置图片的错误文本
     *
     * @param errorTxt　错误文本
     */
    public void setDownPicErrorTxt(String errorTxt) {
        // A null message clears the error text instead of passing null to setText.
        if (null == errorTxt) {
            alarmPicErrorTxt.setText("");
        } else {
            alarmPicErrorTxt.setText(errorTxt);
        }


    }

    /**
     * Resets the picture area by showing the given bitmap and clearing any earlier download error
     * message.
     */
    public void clearDownPicView(Bitmap bitmap) {
        alarmPicture.setImageBitmap(bitmap);
        alarmPicErrorTxt.setText("");
    }

    /**
     * 显示进度条
     *
     * @param isShow true is 显示进度条，否在隐藏
     */
    public void showProgress(boolean isShow) {
        // If the layout has no progress bar, the call only logs an error instead of throwing.
        if (null == progressBar) {
            L.e("progressBar == null");
        } else {
            if (isShow) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    private void setAlarmPictureSize() {
        /** 屏幕宽高*/
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) alarmPictureRL.getLayoutParams();
        // The picture box height is four fifths of the screen width, so a 1080-pixel-wide screen
        // gives 864. The cast above requires the box's parent to be a LinearLayout, otherwise it
        // throws ClassCastException.
        linearParams.height = ScreenUtils.getScreenWidth(context) * 4 / 5;
        alarmPictureRL.setLayoutParams(linearParams);
    }

    @Override
    protected void addListener() {
//        设置返回按钮、远程回放、录像播放的监听器
        alarmBackImg.setOnClickListener(this);
        alarmRemotePlayRL.setOnClickListener(this);
        alarmVidioPlayRL.setOnClickListener(this);
        alarmPicture.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
//        若按下返回按钮或远程回放或视频播放通知回调方式
        switch (v.getId()) {
            case R.id.img_alarmpicture_top_return:
                if (delegate instanceof MfrmAlarmDetailViewDelegate) {
                    ((MfrmAlarmDetailViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.relativelayout_alarmpicture_bottom_left:
                if (delegate instanceof MfrmAlarmDetailViewDelegate) {
                    ((MfrmAlarmDetailViewDelegate) delegate).onClickRemotePlay();
                }
                break;
            case R.id.relativelayout_alarmpicture_bottom_right:
                if (delegate instanceof MfrmAlarmDetailViewDelegate) {
                    ((MfrmAlarmDetailViewDelegate) delegate).onClickVidioPlay();
                }
                break;
            case R.id.alarm_alarmpicture:
                if (delegate instanceof MfrmAlarmDetailViewDelegate) {
                    ((MfrmAlarmDetailViewDelegate) delegate).onClickDownAlarmPicture();
                }
                break;
            // Clicks from any other view id do nothing.
            default:
                break;
        }
    }
}
