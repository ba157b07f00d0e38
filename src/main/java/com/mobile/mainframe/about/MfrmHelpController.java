/*
 * Lists the help topics and opens MfrmHelpFunctionIconActivity when the view reports a tap through
 * its delegate. The topic number goes along as the "helpType" string extra and must match a case
 * in that activity's getBundleData. Taps on remote setting and public help do nothing.
 */
package com.mobile.mainframe.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.umeng.analytics.MobclickAgent;

public class MfrmHelpController extends BaseController implements MfrmHelpView.MfrmHelpViewDelegate{

    /**
     * help view
     */
    private MfrmHelpView mfrmHelpView;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_help_controller);

        mfrmHelpView = (MfrmHelpView) findViewById(R.id.mainframe_helpabout_helpview);
        // Registers this controller so that MfrmHelpView's taps reach the onClick…Help methods
        // below.
        mfrmHelpView.setDelegate(this);

    }

    /**
     * 获取Bundle中的数据
     */
    @Override
    protected void getBundleData(){


    }

    /**
     * 点击返回键，触发的事件
     * @param view
     */
    public void onClickBack(View view){

        finish();
    }

    /**
     * 视频播放帮助
     */
    @Override
    public void onClickVideoPlayHelp() {

        startHelpContent(1); //视频播放帮助图
    }

    /**
     * 视频回放帮助
     */
    @Override
    public void onClickRemotePlayHelp() {

        startHelpContent(2); //视频回放帮助图
    }

    /**
     * 设备管理帮助
     */
    @Override
    public void onClickDeviceManageHelp() {

        startHelpContent(3); //设备管理帮助图
    }

    /**
     * 报警管理帮助
     */
    @Override
    public void onClickAlarmManageHelp() {

        startHelpContent(7); //报警管理帮助图
    }

    /**
     * 文件管理帮助
     */
    @Override
    public void onClickFileManageHelp() {

        startHelpContent(4); //文件管理帮助图
    }

    /**
     * 常见问题帮助
     */
    @Override
    public void onClickFaqHelp() {

        // 9 selects the FAQ page in MfrmHelpFunctionIconActivity; MfrmHelpContenterView has no
        // image set for 9.
        startHelpContent(9);
    }

    /**
     * 远程设置帮助
     */
    @Override
    public void onClickRemoteSettingHelp() {


    }

    /**
     * 本地设置帮助
     */
    @Override
    public void onClickLocalSettingHelp() {

        // In MfrmHelpFunctionIconActivity, 5 opens the local configuration page;
        // MfrmHelpContenterView's tables number local configuration 6.
        startHelpContent(5);  //本地设置帮助图
    }

    /**
     * 资讯帮助
     */
    @Override
    public void onClickPublicHelp() {


    }

    /**
     * 打开帮助页面进行显示
     * @param helpType 传入帮助的类型
     */
    private void startHelpContent(int helpType){

        Intent intent = new Intent();
        intent.setClass(this, MfrmHelpFunctionIconActivity.class);
        // Sent as a String because the receiver reads it with getStringExtra and parses it; an int
        // extra would make getStringExtra return null.
        intent.putExtra("helpType",String.valueOf(helpType));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帮助");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("帮助");
        MobclickAgent.onPause(this);
    }

    /**
     * callback
     * @param fd
     * @param buf
     * @param len
     * @param user
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user){


    }

    /**
     * callback
     * @param msg
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     */
    @Override
    public void MainNotifyFun(int msg, int param1, String param2, int param3, Object param4){


    }
}
