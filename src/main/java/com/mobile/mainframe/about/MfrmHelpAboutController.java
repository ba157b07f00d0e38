/*
 * Runs the help/about screen: when the view is created it fills the version label, makes a
 * download QR code image, and sets the update badge from version info saved earlier. The QR code
 * is built here from a fixed address or asked for from the BusinessController. User actions come
 * in from MfrmHelpAboutView through its delegate interface. Version checks and QR lookups run as
 * BusinessController tasks whose handles sit in mfrmVersionCheckfd and getDeviceQRCodefd, and
 * MessageNotify routes each reply by matching its id against them. A version reply is saved and
 * may open a dialog whose confirm button queues the package with DownloadManager; onDestroy stops
 * any handle still set.
 */
package com.mobile.mainframe.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.AppVersionType;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.AppTestInnerNetUtil;
import com.mobile.common.util.AppUtils;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.MakeQrcode;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.mainframe.version.AppVersionInfo;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

public class MfrmHelpAboutController extends BaseFragmentController implements MfrmHelpAboutView.MfrmHelpAboutViewDelegate {
    private String TAG = "MfrmHelpAboutController";
    private MfrmHelpAboutView mfrmHelpAboutView;
    /**
     * Handle of the running latest-version task, or -1 when none is running. MessageNotify treats
     * a reply as a version answer only when its id equals this value.
     */
    private int mfrmVersionCheckfd = -1;
    /**
     * Handle of the running QR download-url task, with the same -1 rule. MessageNotify matches
     * reply ids against it.
     */
    private int getDeviceQRCodefd = -1;

    @Override
    protected View onCreateViewFunc(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        // The layout is inflated without a parent here; the fragment base class attaches the
        // returned view.
        View view = arg0.inflate(R.layout.fragment_helpabout_controller, null);
        mfrmHelpAboutView = (MfrmHelpAboutView) view.findViewById(R.id.mainframe_helpabout_helpaboutview);
        // getSysData runs before the delegate is set, so it talks to the view directly instead of
        // waiting on any callback.
        getSysData();
        //详情代理
        mfrmHelpAboutView.setDelegate(this);
        return view;
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name opened here must match the one closed in onPause so that screen
        // time is paired.
        MobclickAgent.onPageStart("帮助关于");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("帮助关于");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * newVersion, oldVersion and filePath are filled only by a successful version reply in
     * MessageNotify. The update dialog's confirm button reads filePath, so the dialog is opened
     * only after these are set.
     */
    private String versionName, newVersion, oldVersion, filePath;
    /**
     * Loaded from stored preferences in getSysData. While it is null, a version reply is neither
     * saved nor shown.
     */
    private AppVersionInfo appVersionInfo = null;
    private String codePathStr;
    /**
     * Set in showDialog and read inside its confirm listener, so the toggle writes the opposite of
     * the state seen when the dialog opened.
     */
    boolean isInnerNet = false;

    private void getSysData() {
        // The mobile-live build gets its QR code through getQRCodePic, which goes to the network
        // when connected. The easy-live build encodes a fixed address straight away. Any other
        // build type makes no QR code here.
        if (BuildConfig.app_version_type == AppVersionType.AppTypeMobileLive.getValue()) {
            getQRCodePic();
        } else if (BuildConfig.app_version_type == AppVersionType.AppTypeEasyLive.getValue()) {
            String qrcode = "http://download.example:7000/wsp2p/download/download.jsp";
            codePathStr = setQrCode(qrcode);
            mfrmHelpAboutView.getQRCodePic(codePathStr);
        }
        getSoftwareVersion();
        //获取之前保存在软件版本信息类
        appVersionInfo = AppVersionInfoUtils.getAppVersionInfo(getActivity());
        // UIMacro.IS_FIRST_ENTER is a static flag that MessageNotify sets to false when it finds a
        // newer version, and that the dialog's confirm button sets back to true. While it is false
        // the badge is forced on. Otherwise the badge comes from comparing the saved current and
        // new versions.
        if (UIMacro.IS_FIRST_ENTER == true) {
            if (appVersionInfo == null) {
                L.e("appVersionInfo == null");
            } else {
                if (isNewVersion(appVersionInfo.getCurrentVersion(), appVersionInfo.getNewVersion())) {
                    mfrmHelpAboutView.getSoftwareNewVersion(true);
                } else {
                    mfrmHelpAboutView.getSoftwareNewVersion(false);
                }
            }
        } else {
            mfrmHelpAboutView.getSoftwareNewVersion(true);
        }
    }

    /**
     * 获取二维码图片
     */
    private void getQRCodePic() {
        // With no connection there is no lookup; a fixed address is encoded into the QR image at
        // once.
        if (!NetUtils.isConnected(getActivity())) {//如果没连网络直接从本地获取二维码
            String getDeviceQRCode = "http://download.example:7000/wsp2p/download/android_mobilelive.jsp";
            codePathStr = setQrCode(getDeviceQRCode);
            mfrmHelpAboutView.getQRCodePic(codePathStr);
        } else {
            //判断如果存在任务则停止
            if (getDeviceQRCodefd != -1) {
                BusinessController.getInstance().stopTask(getDeviceQRCodefd);
                getDeviceQRCodefd = -1;
            }
            // 显示动画
            mfrmHelpAboutView.circleProgressBarView.showProgressBar();
            // 获取系统类型、版本
            int systemType = 0;
            int version = 0;
            // Both branches keep systemType at 0 and differ only in version: 0 for the first group
            // of build types, 1 for the second. An unmatched build type leaves both at 0.
            if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == AppVersionType.AppTypeEasyLive.getValue()) {
                systemType = 0; //默认视频宝
                version = 0;
            } else if (BuildConfig.app_version_type == 6 || BuildConfig.app_version_type == AppVersionType.AppTypeMobileLive.getValue()) {
                systemType = 0; //默认视频宝
                version = 1;
            }

            // A return of -1 means no task was created; the spinner is hidden and a failure toast
            // shown.
            getDeviceQRCodefd = BusinessController.getInstance().getDownLoadurl(systemType, version, messageCallBack);
            if (getDeviceQRCodefd == -1) {
                if (mfrmHelpAboutView.circleProgressBarView != null) {
                    mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                }
                T.showShort(context,
                        getActivity().getResources().getString(R.string.mainframe_helpabout_versioncheckfail));

            } else {
                // Any nonzero result from startTask counts as a start failure. Only the spinner is
                // hidden and the handle stays stored.
                if (BusinessController.getInstance().startTask(getDeviceQRCodefd) != 0) {
                    if (mfrmHelpAboutView.circleProgressBarView != null) {
                        mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                    }
                    Log.e(TAG, "starTask != 0");
                }
            }
        }
    }

    /*
     * 获取软件版本
     */
    private void getSoftwareVersion() {
        versionName = AppUtils.getVersionName(getActivity());
        // Passes the installed version name to the view, which shows it after the app name.
        mfrmHelpAboutView.initData(versionName);
    }

    /*
     * 判断新版本是否有更新
     */
    private boolean isNewVersion(String oldVersion, String newVersion) {
        if (oldVersion == null || newVersion == null) {
            return false;
        }
        String[] oldVerArray = oldVersion.split("\\.");
        String[] newVerArray = newVersion.split("\\.");
        int verArrayLength = 0;
        boolean result = false;
        // The pairwise loop only covers the shorter array's length.
        if (oldVerArray.length <= newVerArray.length) {
            verArrayLength = oldVerArray.length;
        } else if (oldVerArray.length > newVerArray.length) {
            verArrayLength = newVerArray.length;
        }

        for (int i = 0; i < verArrayLength; i++) {
            if (Integer.parseInt(newVerArray[i]) > Integer.parseInt(oldVerArray[i])) {
                return true; //表示有新版本
            } else if (Integer.parseInt(newVerArray[i]) < Integer.parseInt(oldVerArray[i])) {
                return false; //表示没有新版本
            }
        }
        // Only newVersion's extra parts are checked; for "2.0" against "2.0.5" the part 5 > 0
        // returns true.
        for (int i = verArrayLength; i < newVerArray.length; i++) {
            if (Integer.parseInt(newVerArray[i]) > 0) {
                return true; //表示有新版本
            }
        }
        // Reached when nothing decided, for example "2.0" against "2.0.0", which counts as not
        // newer.
        return result;
    }

    /*
     * 对Dialog方法的封装
     */
    private void alertDialog(String param, String downloadURL) {
        //加载自定义dialog布局
        final View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.alertdialog_versioncheck_content, null);
        TextView textView = (TextView) layout.findViewById(R.id.txt_helpabout_versioncheck_params);
        // The message line shows the newVersion field in parentheses, followed by the update notes
        // passed in as param.
        textView.setText(getResources().getText(R.string.mainframe_helpabout_sure_update_versions) + "(" + newVersion + ")" + "\n" + param);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        // AlertDialog builds its default content when shown, so the custom layout is set on the
        // window after show() to replace it.
        alertDialog.show();
        alertDialog.getWindow().setContentView(layout);

        //确定跳转到软件下载页
        TextView yesRL = (TextView) layout.findViewById(R.id.rl_helpabout_versioncheck_yes);
        // Both buttons share one listener class, which branches on the clicked view's id.
        yesRL.setOnClickListener(new DialogOnClickListener(alertDialog));
        //取消更新
        TextView noRL = (TextView) layout.findViewById(R.id.rl_helpabout_versioncheck_no);
        noRL.setOnClickListener(new DialogOnClickListener(alertDialog));
        //这里设置dialog的大小
        int screenWidth = DensityUtil.dip2px(context, 286);
        alertDialog.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Holds the dialog so either button can dismiss it after doing its work.
     */
    private class DialogOnClickListener implements View.OnClickListener {
        private AlertDialog view;

        public DialogOnClickListener(AlertDialog view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_helpabout_versioncheck_yes) {
                //确定跳转到软件下载页
                mfrmHelpAboutView.getSoftwareNewVersion(false);
                // Clears the "newer version found" state, so getSysData goes back to comparing the
                // saved versions for the badge.
                UIMacro.IS_FIRST_ENTER = true;
                DownloadManager dManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                Uri url = Uri.parse(filePath);
                DownloadManager.Request request = new DownloadManager.Request(url);
                String folderName = Environment.DIRECTORY_DOWNLOADS;
                File folder = Environment.getExternalStoragePublicDirectory(folderName);
                // Creates the public Downloads folder if it is missing, before the request targets
                // it.
                if (!folder.exists() || !folder.isDirectory()) {
                    folder.mkdirs();
                }
                // The saved file name is the last path segment of filePath; for example
                // "a/b/c.apk" is saved as "c.apk".
                String[] strings = filePath.split("/");
                request.setDestinationInExternalPublicDir(folderName, strings[strings.length - 1]);
                request.setDescription(getActivity().getResources().getString(R.string.app_name) + getActivity().getResources().getString(R.string.mainframe_helpabout_new_versions_download));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setMimeType("application/vnd.android.package-archive");
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);
                // Checks whether the system downloads provider is disabled in any of the three
                // listed states. If it is, the user only gets a toast and the dialog stays open.
                int state = getActivity().getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    //提醒用户开启下载管理器
                    T.showShort(context,
                            getActivity().getResources().getString(R.string.mainframe_helpabout_auto_update));
                } else {
                    // 加入下载队列
                    long refernece = dManager.enqueue(request);
                    // Keeps the DownloadManager id under key "refernece" in the "downloadcomplete"
                    // preferences.
                    SharedPreferences sPreferences = getActivity().getSharedPreferences("downloadcomplete", 0);
                    sPreferences.edit().putLong("refernece", refernece).apply();
                    // The dialog closes only after the request has been queued.
                    view.dismiss();
                }
            } else if (v.getId() == R.id.rl_helpabout_versioncheck_no) {
                //取消更新
                mfrmHelpAboutView.getSoftwareNewVersion(true);
                view.dismiss();
            }
        }
    }

    /**
     * 生成二维码方法
     */
    private String setQrCode(String qrcode) {
        // Null or empty text returns a null path, which is then passed on to the view. Otherwise a
        // 300x300 QR bitmap is written to the same fixed file name under
        // AppMacro.QRCODE_IMAGE_PATH on every call, and that path is returned.
        String qrcode_path = null;
        if (qrcode == null || "".equals(qrcode)) {
            L.e("qrcode == null");
            return qrcode_path;
        } else {
            qrcode_path = AppMacro.QRCODE_IMAGE_PATH + "qrcode.bmp";
            Bitmap logoBitmap = MakeQrcode.generateQRCode(qrcode, 300, 300);
            MakeQrcode.savePicpath(logoBitmap, qrcode_path);
        }
        return qrcode_path;
    }

    @Override
    public void onClickFeedBack() {
        Intent intent = new Intent();
        intent.setClass(context, MfrmFeedBackController.class);
        startActivity(intent);
    }

    @Override
    public void onClickNewVersion() {
        // Records a version-check click event for analytics before anything else happens.
        MobclickAgent.onEvent(context, "android_version_check_click", ViewMap.view(MfrmHelpAboutController.class));
        // With no connection a failure toast is shown and no task is started.
        if (!NetUtils.isConnected(getActivity())) {
            T.showLong(getActivity(), R.string.mainframe_helpabout_versioncheckfail);
        } else {
            // Stops an earlier version check so that only this handle can match a reply.
            if (mfrmVersionCheckfd != -1) {
                BusinessController.getInstance().stopTask(mfrmVersionCheckfd);
                mfrmVersionCheckfd = -1;
            }
            // 显示动画
            mfrmHelpAboutView.circleProgressBarView.showProgressBar();
            // 获取系统类型、版本
            int systemType = 0;
            // Maps the build type to the server's system type code: 1, 0, 2, 3 or 4. An unmatched
            // build type leaves it at 0.
            if (BuildConfig.app_version_type == AppVersionType.AppTypeTiandy.getValue()) {
                systemType = 1;
            } else if (BuildConfig.app_version_type == AppVersionType.AppTypeOem.getValue()) {
                systemType = 0;
            } else if (BuildConfig.app_version_type == AppVersionType.AppTypeSmart.getValue()) {
                systemType = 2;
            } else if (BuildConfig.app_version_type == AppVersionType.AppTypeEasyLive.getValue()) {
                systemType = 3;
            } else if (BuildConfig.app_version_type == AppVersionType.AppTypeMobileLive.getValue()) {
                systemType = 4;
            }
            // A return of -1 means the task could not be created; the spinner is hidden and a
            // failure toast shown.
            mfrmVersionCheckfd = BusinessController.getInstance().getLastestVersion(systemType, messageCallBack);
            if (mfrmVersionCheckfd == -1) {
                if (mfrmHelpAboutView.circleProgressBarView != null) {
                    mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                }
                T.showShort(context,
                        getActivity().getResources().getString(R.string.mainframe_helpabout_versioncheckfail));

            } else {
                // A nonzero startTask result is treated as a failure to start; the spinner is
                // hidden and the handle kept.
                if (BusinessController.getInstance().startTask(mfrmVersionCheckfd) != 0) {
                    if (mfrmHelpAboutView.circleProgressBarView != null) {
                        mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                    }
                    Log.e(TAG, "starTask != 0");
                }
            }
        }
    }

    /**
     * 是否显示内外网切换对话框
     */
    @Override
    public void showDialog() {
        // Reads the current inner-network state so the dialog title can describe the switch in the
        // matching direction.
        isInnerNet = AppTestInnerNetUtil.getAppInnerNetState(context);
        //显示
        String title = isInnerNet ? "要关闭内网，需要重启客户端重新选择地区服务器，确定继续吗？"
                : "要切换到内网，请在“本地配置-地区选择”选项中进行设置，确定继续吗？";

        CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
        commomDialog.show();
        commomDialog.setTitle(title);
        commomDialog.setListener(new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The confirm button stores the opposite of the state read when the dialog opened.
                AppTestInnerNetUtil.setAppTestInnerNet(context, !isInnerNet);
            }
        });
    }

    @Override
    public void onClickGetHelpContent() {
        Intent intent = new Intent();
        intent.setClass(context, MfrmHelpController.class);
        startActivity(intent);
    }


    @Override
    public void MainNotifyFun(int fd, int userId, String data, int size, Object object) {

    }

    /*
     * 处理任务返回的消息
     */
    @Override
    public void MessageNotify(int id, String buf, int len, int userId) {
        // Any exception, including a JSON error or a missing key, is caught and printed, so a bad
        // reply only leaves the screen as it is.
        try {
            // Replies are routed by task id; an id matching neither handle is ignored.
            if (mfrmVersionCheckfd == id) {
                if (mfrmHelpAboutView.circleProgressBarView != null) {
                    // The spinner is hidden before the body is parsed, so it also goes away for
                    // empty or failed replies.
                    mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || buf.equals("")) {
                    L.e("buf == null ");
                } else {
                    JSONObject jobj = new JSONObject(buf);
                    // ret 0 means success, and content then holds a JSON string of version
                    // details.
                    int ret = jobj.getInt("ret");
                    if (ret == 0) {
                        String content = jobj.getString("content");
                        // A content of the literal string "null" means there is no version info,
                        // and nothing is shown.
                        if (!content.equals("null")) {
                            JSONObject object = new JSONObject(content);

                            if (appVersionInfo == null) {
                                L.e("appVersionInfo == null");
                            } else {
                                //保存自动更新的最新版本号
                                newVersion = object.getString("version");
                                appVersionInfo.setNewVersion(newVersion);
                                //保存自动更新的下载地址
                                filePath = object.getString("filePath");
                                appVersionInfo.setFilePath(filePath);
                                //保存当前版本号
                                oldVersion = AppUtils.getVersionName(context);
                                appVersionInfo.setCurrentVersion(oldVersion);
                                //获取自动更新的更新内容
                                String param = object.getString("param");
                                appVersionInfo.setUpdateContent(param);
                                //将软件更新的信息保存到本地sharedpreferencr中
                                AppVersionInfoUtils.saveAppVersionInfo(getActivity(), appVersionInfo);

                                // A newer version sets IS_FIRST_ENTER to false, which keeps the
                                // badge on in getSysData, and opens the update dialog.
                                if (isNewVersion(oldVersion, newVersion)) {
                                    UIMacro.IS_FIRST_ENTER = false;
                                    alertDialog(param, filePath);
                                } else {
                                    // The same toast string is used here and in the ret != 0
                                    // branch below.
                                    T.showShort(
                                            context,
                                            getActivity()
                                                    .getResources()
                                                    .getString(
                                                            R.string.mainframe_helpabout_setting_dialogToast));
                                }
                            }
                        }

                    } else {
                        //这里提示获取软件更新失败
                        T.showShort(
                                context,
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.mainframe_helpabout_setting_dialogToast));
                    }
                }
            } else if (getDeviceQRCodefd == id) {
                if (mfrmHelpAboutView.circleProgressBarView != null) {
                    mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || buf.equals("")) {
                    L.e("buf == null ");
                } else {
                    // A QR reply with ret 0 carries in content the text to encode. Any other ret
                    // falls back to a fixed address chosen by build type.
                    JSONObject object = new JSONObject(buf);
                    int ret = object.getInt("ret");
                    if (ret == 0) {
                        String content = object.getString("content");
                        codePathStr = setQrCode(content);
                        mfrmHelpAboutView.getQRCodePic(codePathStr);
                    } else {
                        if (BuildConfig.app_version_type == AppVersionType.AppTypeEasyLive.getValue()) {
                            String qrcode = "http://download.example:7000/wsp2p/download/android_easylive.jsp";
                            codePathStr = setQrCode(qrcode);
                            mfrmHelpAboutView.getQRCodePic(codePathStr);
                        } else if (BuildConfig.app_version_type == AppVersionType.AppTypeMobileLive.getValue()) {
                            String qrcode = "http://download.example:7000/wsp2p/download/android_mobilelive.jsp";
                            codePathStr = setQrCode(qrcode);
                            mfrmHelpAboutView.getQRCodePic(codePathStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Stops each task whose handle is still set and resets the handle to -1.
        super.onDestroy();

        if (getDeviceQRCodefd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceQRCodefd);
            getDeviceQRCodefd = -1;
        }

        if (mfrmVersionCheckfd != -1) {
            BusinessController.getInstance().stopTaskEx(mfrmVersionCheckfd);
            mfrmVersionCheckfd = -1;
        }

    }
}
