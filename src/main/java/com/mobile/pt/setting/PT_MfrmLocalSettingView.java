/*
 * Extends the base local settings screen with platform rows for logging out and for incognito
 * snapshots, and hides the base area setting and picture download rows. Clicks go first to the
 * base handler, then the incognito and logout cases here, which reach the inherited delegate only
 * when it implements the nested interface. The incognito switch only asks the delegate for the
 * opposite state. The flag and the switch image change only when setDevTracelessState is called.
 * Logout first shows a confirmation dialog and notifies the delegate only after the user confirms.
 */
package com.mobile.pt.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.mainframe.setting.MfrmLocalSettingView;

public class PT_MfrmLocalSettingView extends MfrmLocalSettingView {

    private LinearLayout llLocalsettingExitLogin;
    private TextView txtLocalsettingExitLogin;
    private LinearLayout settingIncognitoLL;
    //是否开启隐身拍照
    private boolean incognitoSnapEnable = false;
    private ImageButton settingIncognitoImgBtn;
    private LinearLayout llLocalSettingDownLoadPicture;
    /**
     * The code below reaches the inherited delegate with an explicit super.delegate because this
     * class declares its own field also named delegate.
     */
    MfrmLocalSettingView mfrmLocalsettingView;
    PT_MfrmLocalSettingViewDelegate delegate;

    public PT_MfrmLocalSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        super.setInflate();
    }

    @Override
    protected void initViews() {
        // The base setup runs first, so the lookups and visibility changes below override what the
        // base layout shows by default.
        super.initViews();
        llLocalsettingExitLogin = (LinearLayout) findViewById(R.id.pt_ll_localsetting_exit_login);
        txtLocalsettingExitLogin = (TextView) findViewById(R.id.pt_txt_localsetting_exit_login);
        settingIncognitoLL = (LinearLayout) findViewById(R.id.pt_ll_localsetting_incognito);
        llLocalSettingDownLoadPicture = (LinearLayout) findViewById(R.id.ll_localsetting_download_picture);
        //隐身拍照开关
        settingIncognitoImgBtn = (ImageButton) findViewById(R.id.pt_imgbtn_localsetting_incognito_enableswitch);
        llLocalsettingExitLogin.setVisibility(VISIBLE);
        settingIncognitoLL.setVisibility(VISIBLE);
        //隐藏区域设置
        llAreaSet.setVisibility(GONE);
        //隐藏下载图片
        llLocalSettingDownLoadPicture.setVisibility(GONE);
    }

    @Override
    protected void addListener() {
        super.addListener();
        // Each row and the control inside it share this view as listener, so onClickListener
        // treats both IDs of a pair as the same action.
        llLocalsettingExitLogin.setOnClickListener(this);
        txtLocalsettingExitLogin.setOnClickListener(this);
        settingIncognitoLL.setOnClickListener(this);
        settingIncognitoImgBtn.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        // Base IDs are handled by the superclass first; the switch below reacts only to the
        // platform IDs and ignores the rest.
        super.onClickListener(view);
        switch (view.getId()) {
            case R.id.pt_ll_localsetting_incognito:
            case R.id.pt_imgbtn_localsetting_incognito_enableswitch:
                // Requests the inverse of the current flag: with incognitoSnapEnable false the
                // delegate gets true. Nothing happens if the delegate lacks the interface.
                if (super.delegate instanceof PT_MfrmLocalSettingViewDelegate) {
                    if (!incognitoSnapEnable) {
                        ((PT_MfrmLocalSettingViewDelegate) super.delegate).onClickSetDevTracelessSwitch(true);
                    } else {
                        ((PT_MfrmLocalSettingViewDelegate) super.delegate).onClickSetDevTracelessSwitch(false);
                    }
                }
                break;
            case R.id.pt_ll_localsetting_exit_login:
            case R.id.pt_txt_localsetting_exit_login: {
                // The negative button has a null listener, so cancelling only closes the dialog
                // and the delegate is never called.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.pt_uesr_logout_message));
                builder.setPositiveButton(context.getResources().getString(
                        R.string.public_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Inside the anonymous listener the qualified
                        // PT_MfrmLocalSettingView.super form is needed to reach the outer view's
                        // inherited delegate.
                        if (PT_MfrmLocalSettingView.super.delegate instanceof PT_MfrmLocalSettingViewDelegate) {
                            ((PT_MfrmLocalSettingViewDelegate) PT_MfrmLocalSettingView.super.delegate).onClickExitLogin();
                        }
                    }
                });
                builder.setNegativeButton(
                        context.getResources().getString(
                                R.string.smart_camera_activate_cancel), null);
                builder.show();
                break;
            }
        }
    }

    /**
     * Call this once the state is known; it sets the flag the next click inverts and swaps the
     * switch image between turn_on and turn_off.
     */
    public void setDevTracelessState(boolean bEnable) {
        incognitoSnapEnable = bEnable;
        if (bEnable) {
            settingIncognitoImgBtn.setBackgroundResource(R.drawable.turn_on);
        } else {
            settingIncognitoImgBtn.setBackgroundResource(R.drawable.turn_off);
        }
    }

    /**
     * The inherited delegate must implement this for the switch and logout actions to reach
     * anyone.
     */
    public interface PT_MfrmLocalSettingViewDelegate {
        void onClickExitLogin();

        void onClickSetDevTracelessSwitch(boolean bState);
    }
}
