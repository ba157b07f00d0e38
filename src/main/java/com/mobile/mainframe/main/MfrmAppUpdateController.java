/*
 * Runs the app-update prompt as an activity: on creation it loads the stored AppVersionInfo and
 * passes it to MfrmAppUpdateView, which reports confirm, cancel and ignore taps back here. Confirm
 * queues a download of the new package with the system DownloadManager into the public Downloads
 * folder and saves the download id, unless the download provider is disabled, in which case a
 * toast is shown and the prompt stays open. The ignore checkbox only flips ignoreState; the choice
 * is saved as the ignored version when confirm queues a download or cancel is pressed. The back
 * key closes the prompt without saving anything.
 */
package com.mobile.mainframe.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.mainframe.version.AppVersionInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 主界面app升级控制器
 *
 */
public class MfrmAppUpdateController extends BaseController implements
        MfrmAppUpdateView.MfrmAppUpdateViewDelegate {

    /**
     * Loaded once in onCreateFunc; when null, confirm and cancel only log and leave the prompt
     * open.
     */
    private AppVersionInfo appVersionInfo = null;
    private MfrmAppUpdateView mfrmAppUpdateView; // view
    /**
     * Mirrors the checkbox image; read only when confirm or cancel decides whether to save the
     * ignored version.
     */
    private boolean ignoreState = false; // 提示不再提示的状态， 默认不勾选

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_app_update_controller);
        mfrmAppUpdateView = (MfrmAppUpdateView) findViewById(R.id.mfrm_app_update_view);
        mfrmAppUpdateView.setDelegate(this);

        appVersionInfo = AppVersionInfoUtils.getAppVersionInfo(this);
        mfrmAppUpdateView.initData(appVersionInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is paired with the page end in onPause so the analytics service can time this
        // prompt.
        MobclickAgent.onPageStart("主界面app升级提示框"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主界面app升级提示框"); // 统计页面结束
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * 确定升级
     */
    @Override
    public void onClickConfirm() {
        if (null == appVersionInfo) {
            L.e("appVersionInfo == null");
        } else {
            // Set on every confirm that has version data, before the provider check, so it is set
            // even when no download is queued.
            UIMacro.IS_FIRST_ENTER = true;
            DownloadManager dManager = (DownloadManager) this
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            String filePath = appVersionInfo.getFilePath();
            // The stored file path is used as the download URL itself.
            Uri uri = Uri.parse(filePath);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String folderName = Environment.DIRECTORY_DOWNLOADS;
            File folder = Environment.getExternalStoragePublicDirectory(folderName);
            // Creates the public Downloads folder when it is missing so the destination below can
            // be written.
            if (!(folder.exists() && folder.isDirectory())) {
                folder.mkdirs();
            }
            // The saved file name is the last path segment: a path ending in /pkg/app.apk gives
            // app.apk; since split drops trailing empty strings, a path ending in a slash gives
            // the segment before it.
            String[] strings = filePath.split("/");
            request.setDestinationInExternalPublicDir(folderName,
                    strings[strings.length - 1]); // 存储目录
            request.setDescription(getResources().getString(R.string.app_name)
                    + getResources().getString(R.string.mainframe_helpabout_new_versions_download));
            // Keeps a notification during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 设置通知
            // The APK MIME type lets the system hand the finished file to the package installer.
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            int state = getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            // Any of the three disabled states means the system download provider cannot run, so
            // the user gets a hint and nothing is queued; default and enabled states fall through
            // to enqueue.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                T.showShort(this, getResources().getString(R.string.mainframe_helpabout_auto_update));
            } else {
                // 将下载请求加入下载队列
                long refernece = dManager.enqueue(request);
                // The download id is written to the private preferences file downloadcomplete
                // under the key refernece, replacing any earlier id; apply writes asynchronously.
                SharedPreferences sPreferences = getSharedPreferences(
                        "downloadcomplete", 0);
                sPreferences.edit().putLong("refernece", refernece)
                        .apply();
                // The ignored version is saved only after a download has been queued.
                if (ignoreState) {
                    appVersionInfo.setIgnoreUpdateVersion(appVersionInfo
                            .getNewVersion());
                    AppVersionInfoUtils
                            .saveAppVersionInfo(this, appVersionInfo);
                }
                this.finish();
            }
        }
    }

    /**
     * 取消升级
     */
    @Override
    public void onClickCancel() {
        if (null == appVersionInfo) {
            L.e("appVersionInfo == null");
        } else {
            // Cancel saves the new version as ignored when the box is ticked, then closes either
            // way.
            if (ignoreState) {
                appVersionInfo.setIgnoreUpdateVersion(appVersionInfo
                        .getNewVersion());
                AppVersionInfoUtils.saveAppVersionInfo(this, appVersionInfo);
            }
            this.finish();
        }

    }

    /**
     * 选择是否勾选 不在提示升级检查
     */
    @Override
    public void onClickIngore() {
        // Flips the flag and redraws the checkbox so the image and the state stay in step.
        if (ignoreState) {
            ignoreState = false;
            mfrmAppUpdateView.setIgnoreUpdateState(ignoreState);
        } else {
            ignoreState = true;
            mfrmAppUpdateView.setIgnoreUpdateState(ignoreState);
        }
    }

    @Override
    public void MessageNotify(int MsgId, String msgContent, int param1,
                              int param2) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the prompt without saving ignoreState; repeated key events
        // from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void MainNotifyFun(int msgId, int arg1, String msgContent,
                              int arg2, Object whichChannel) {

    }
}
