/*
 * Drives the sliding side menu: after inflating its layout it registers itself as the click
 * listener of every menu row, and each click picks a content fragment, hands it to the host
 * MainActivity through switchFragment and then closes the pane. The host must call setListener
 * first, because onClick, switchFragment and closeMenu all go through the stored activity. During
 * setup the remote-playback row is collapsed and the share row is shown only when AreaUtils.isCN()
 * holds. The host drives the two update badges, and isAppUpdate reads the app badge's visibility
 * back as its only record of a pending update.
 */
package com.mobile.mainframe.main;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.device.alarm.MfrmAlarmManageController;
import com.mobile.device.device.MfrmDeviceManageController;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.device.remotesetting.MfrmRemoteSettingController;
import com.mobile.device.share.MfrmPublicManagerController;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.about.MfrmHelpAboutController;
import com.mobile.mainframe.filemanage.MfrmFileManageController;
import com.mobile.mainframe.setting.MfrmLocalSettingController;

/**
 * 侧边栏
 */
public class MenuFragment extends Fragment implements
        android.view.View.OnClickListener {

    public static final int AREA_CHINA = 1;
    public static final int AREA_INTRANET = 0;

    private RelativeLayout videoplayRL; // 实时播放
    private RelativeLayout remoteplayRL; // 远程回放
    private RelativeLayout devicemanageRL; // 设备管理
    private RelativeLayout alarmmanageRL; // 报警管理
    private RelativeLayout filemanageRL; // 文件管理
    private RelativeLayout remoteconfigRL; // 远程配置
    private RelativeLayout localconfigRL; // 本地配置
    private RelativeLayout publicManagerRl;// 分享
    private RelativeLayout helpAboutRL; // 帮助与关于
    /**
     * Host activity supplied by setListener; it stays null until then, and every click, pane close
     * and content switch goes through it.
     */
    private MainActivity activity; // 主界面
    private ImageView updateDevFlagImg; // 设备有更新提示图片
    /**
     * Root returned by onCreateView and exposed through getCurrentView; null until the fragment's
     * view has been created.
     */
    private View currentView;
    private ImageView updateAppFlagImg; // APP有更新提示图片

    public void setListener(MainActivity activity) {
        this.activity = activity;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not resolved against the container;
        // the framework attaches the returned view itself.
        currentView = inflater.inflate(R.layout.fragment_slidingpane_menu_layout, null);
        // All row and badge fields are assigned here before the view is returned, so later calls
        // such as setDevUpdateFlag find them set.
        init(currentView);
        return currentView;
    }

    /**
     * 初始化控件
     */
    private void init(View view) {
        videoplayRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_videoplay);
        videoplayRL.setOnClickListener(this);

        remoteplayRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_remoteplay);
        remoteplayRL.setOnClickListener(this);

        devicemanageRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_devicemanage);
        devicemanageRL.setOnClickListener(this);
        //分享
        publicManagerRl = (RelativeLayout) view
                .findViewById(R.id.relativelay_publicmanage);
        publicManagerRl.setOnClickListener(this);

        alarmmanageRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_alarmmanage);
        alarmmanageRL.setOnClickListener(this);

        filemanageRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_filemanage);
        filemanageRL.setOnClickListener(this);

        remoteconfigRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_remoteconfig);
        remoteconfigRL.setOnClickListener(this);
        localconfigRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_localconfig);
        localconfigRL.setOnClickListener(this);

        helpAboutRL = (RelativeLayout) view
                .findViewById(R.id.relativelay_helpabout);
        helpAboutRL.setOnClickListener(this);

        updateDevFlagImg = (ImageView) view.findViewById(R.id.img_devicemanage_flag);
        updateAppFlagImg = (ImageView) view.findViewById(R.id.img_helpabout_flag);

        // Remote playback is always collapsed, so its row keeps its listener but takes no space;
        // the share row is then set by area.
        hideremoteRL();
        isHidePublic();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 隐藏掉分享管理模块
     */

    @SuppressWarnings("unused")
    private void hidePublic() {
        LinearLayout.LayoutParams remoteconfigRLParams = (LinearLayout.LayoutParams) publicManagerRl
                .getLayoutParams();
        remoteconfigRLParams.height = 0;
        remoteconfigRLParams.weight = 0;
        publicManagerRl.setLayoutParams(remoteconfigRLParams);
    }

    /**
     * 国外不允许使用分享管理模块
     */
    private void isHidePublic() {
        // Unlike the collapse helpers, this works through visibility, so GONE removes the row from
        // layout and VISIBLE brings it back.
        if (AreaUtils.isCN()) {
            publicManagerRl.setVisibility(View.VISIBLE);
        } else {
            publicManagerRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null when the clicked id matches no case; switchFragment then does nothing, but
        // the menu still closes.
        Fragment fragment = null;
        // Portrait is forced on every menu click, before the new content is shown, even when no
        // fragment is chosen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        switch (view.getId()) {
            case R.id.relativelay_videoplay: // 实时播放
                // Live video and playback reuse shared instances from getInstance, while every
                // other row builds a fresh fragment on each click.
                fragment = MfrmVideoPlayController.getInstance();
                break;
            case R.id.relativelay_remoteplay: // 远程回放
                fragment = MfrmRemotePlayController.getInstance();
                // For every build whose app_version_type is neither 5 nor 6, videoPlayView is
                // called with 6 and two nulls before the shared playback fragment is shown; types
                // 5 and 6 show it unchanged.
                if (BuildConfig.app_version_type != 5
                        && BuildConfig.app_version_type != 6) {
                    ((MfrmRemotePlayController) fragment).videoPlayView(
                            6, null,
                            null);
                }
                break;
            case R.id.relativelay_devicemanage: // 设备管理
                fragment = new MfrmDeviceManageController();
                break;
            case R.id.relativelay_publicmanage: //分享
                fragment = new MfrmPublicManagerController();
                // Each open of the share screen raises the static counter AppMacro.FIRST_FLAG by
                // one.
                AppMacro.FIRST_FLAG++;
                break;
            case R.id.relativelay_alarmmanage: // 报警管理
                fragment = new MfrmAlarmManageController();
                break;
            case R.id.relativelay_filemanage: // 文件管理
                fragment = new MfrmFileManageController();
                break;
            case R.id.relativelay_remoteconfig: // 远程配置
                fragment = new MfrmRemoteSettingController();
                break;
            case R.id.relativelay_localconfig: // 本地配置
                fragment = new MfrmLocalSettingController();
                break;
            case R.id.relativelay_helpabout: // 帮助与关于
                fragment = new MfrmHelpAboutController();
                break;
        }
        // Content switches first, then the pane closes, both through the host activity.
        switchFragment(fragment, "");
        closeMenu();
    }

    /**
     * 隐藏远程配置模块
     */
    private void hideremoteconfigRL() {
        LinearLayout.LayoutParams remoteconfigRLParams = (LinearLayout.LayoutParams) remoteconfigRL
                .getLayoutParams();
        remoteconfigRLParams.height = 0;
        remoteconfigRLParams.weight = 0;
        remoteconfigRL.setLayoutParams(remoteconfigRLParams);
    }

    /**
     * Collapses the remote-playback row by giving it zero height and zero weight, so its parent
     * assigns it no space; the cast requires that parent to be a LinearLayout, or a
     * ClassCastException follows.
     */
    private void hideremoteRL() {
        LinearLayout.LayoutParams remoteconfigRLParams = (LinearLayout.LayoutParams) remoteplayRL
                .getLayoutParams();
        remoteconfigRLParams.height = 0;
        remoteconfigRLParams.weight = 0;
        remoteplayRL.setLayoutParams(remoteconfigRLParams);
    }

    /**
     * 隐藏设备管理模块
     */
    private void hideDeviceManageRL() {
        LinearLayout.LayoutParams deviceManageRLParams = (LinearLayout.LayoutParams) devicemanageRL
                .getLayoutParams();
        deviceManageRLParams.height = 0;
        deviceManageRLParams.weight = 0;
        devicemanageRL.setLayoutParams(deviceManageRLParams);
    }

    /**
     * 关闭侧边栏
     */
    public void closeMenu() {
        // Asks the host's SlidingPaneLayout to close the pane; called after every menu click.
        activity.getSlidingPaneLayout().closePane();
    }

    /**
     * 模块切换
     */
    public void switchFragment(Fragment fragment, String s) {
        // A null fragment, as from an unmatched click id, is not passed to the host.
        if (fragment != null) {

            activity.switchContent(fragment);
        }
    }

    /**
     * 设置设备更新提示
     *
     * @param result <ul>
     *               <li>true 设备升级提示图片可视</li>
     *               <li>false 设备升级提示图片隐藏</li>
     *               </ul>
     */
    public void setDevUpdateFlag(boolean result) {
        // GONE rather than INVISIBLE, so a hidden badge frees its space in the row.
        if (result) {
            updateDevFlagImg.setVisibility(View.VISIBLE);
        } else {
            updateDevFlagImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置APP更新提示
     *
     * @param result <ul>
     *               <li>true 升级提示图片可视</li>
     *               <li>false 升级提示图片隐藏</li>
     *               </ul>
     */
    public void setAppUpdateFlag(boolean result) {
        if (result) {
            updateAppFlagImg.setVisibility(View.VISIBLE);
        } else {
            updateAppFlagImg.setVisibility(View.GONE);
        }
    }

    /**
     * 判断APP是否有进行APP升级
     *
     * @return 如果有升级 返回true 否则返回false
     */
    public boolean isAppUpdate() {
        // The badge's visibility is the only state kept: the result follows the last
        // setAppUpdateFlag call, or the layout's initial visibility if that was never called.
        if (updateAppFlagImg.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}
