/*
 * Runs the activity that hosts the feedback form, acts as its delegate and sends the feedback
 * through BusinessController as a task. onCreateFunc builds the module list and shows its first,
 * default entry, and the arrow rebuilds the list and passes it to the form's popup. Submitting
 * stops any earlier task and then creates and starts a new one. The result comes back in
 * MessageNotify, matched by the stored task handle, and on success the screen closes. Umeng page
 * and event tracking runs around resume, pause and submit.
 */
package com.mobile.mainframe.about;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmFeedBackController extends BaseController implements MfrmFeedBack.MfrmFeedBackDelegate {

    private MfrmFeedBack mfrmFeedBack;
    /**
     * Holds the handle of the current feedback task, or -1 when there is none. It is not cleared
     * when the reply arrives, so onDestroy stops whatever handle is still stored.
     */
    private int feedbackfd = -1;
    private static final String phoneySstemType = "android";
    private List<String> list = null;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_controller);
        mfrmFeedBack = (MfrmFeedBack) findViewById(R.id.setting_edit_group);
        mfrmFeedBack.setDelegate(this);
        list = getFuctionalModules();
        // The label starts at the first list entry, which is the default string.
        mfrmFeedBack.setfuctionalModuleText(list.get(0));

        // Keeps the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("意见反馈");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("意见反馈");
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onClickBack() {
        mfrmFeedBack.closeSoftKeyBoard();
        finish();
    }

    @Override
    public void onClicksubmit(String content) {

        try {
            MobclickAgent.onEvent(this, "android_feedback_btn_click", ViewMap.view(this.getClass()));

            // Only one task is kept. A submit while one is pending stops the earlier task, so only
            // the latest reply matches feedbackfd.
            if (feedbackfd != -1) {
                BusinessController.getInstance().stopTask(feedbackfd);
                feedbackfd = -1;
            }
            String fuctionalModule = mfrmFeedBack.getfuctionalModuleText();

            // Leaving the default entry selected sends an empty module field.
            if (fuctionalModule.equals(getResources().getString(R.string.device_videoplay_videoparamset_default))) {
                fuctionalModule = "";
            }
            // Contact and content are URL-encoded as UTF-8, so a contact of "a b" is sent as
            // "a+b". UTF-8 is always supported by Java, so the catch below is not expected to run.
            String userContact = URLEncoder.encode(mfrmFeedBack.getUserContact(), "UTF-8");
            feedbackfd = BusinessController.getInstance().addFeedback(URLEncoder.encode(content.trim(), "UTF-8"),
                                                                      userContact, phoneySstemType, fuctionalModule,
                                                                      messageCallBack);
            // The spinner stays until MessageNotify hides it, the task handle comes back as -1 or the
            // task fails to start.
            mfrmFeedBack.circleProgressBarView.showProgressBar();
            if (feedbackfd == -1) {
                mfrmFeedBack.circleProgressBarView.hideProgressBar();
                // A handle of -1 is reported with the content-too-long message.
                T.showShort(MfrmFeedBackController.this, R.string.feed_content_long);
            } else {
                int starTask = BusinessController.getInstance().startTask(feedbackfd);
                // A start failure is logged, the spinner is hidden and an error is shown.
                if (starTask != 0) {
                    L.e("starTask != 0");
                    mfrmFeedBack.circleProgressBarView.hideProgressBar();
                    T.showShort(MfrmFeedBackController.this, R.string.feed_back_error);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickArrow() {
        if (isSoftShowing()) {
            mfrmFeedBack.closeSoftKeyBoard();
        }
        mfrmFeedBack.showFuctionalModuleView(getFuctionalModules());

    }

    private boolean isSoftShowing() {
        // 获取当前屏幕的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        // 获取View可视区域的边框
        Rect rect = new Rect();
        // With a decor height of 1920 and a visible frame ending at 1100, the gap is 820, so the
        // keyboard counts as shown.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 屏幕高度与可视区域底部不一致时，认为软键盘已弹出
        return screenHeight - rect.bottom != 0;
    }

    private List<String> getFuctionalModules() {
        // Builds a fresh list on each call and also stores it in the field. It has ten entries
        // when AreaUtils.isCN() is true and nine otherwise, with the default string always first.
        list = new ArrayList<String>();
        list.add(getResources().getString(R.string.device_videoplay_videoparamset_default));
        list.add(getResources().getString(R.string.main_menu_live_preview));
        list.add(getResources().getString(R.string.main_menu_device_manager));
        if (AreaUtils.isCN()) {
            list.add(getResources().getString(R.string.main_menu_public));
        }
        list.add(getResources().getString(R.string.device_remoteplay_title));
        list.add(getResources().getString(R.string.main_menu_alarm_management));
        list.add(getResources().getString(R.string.device_alarm_remote_play));
        list.add(getResources().getString(R.string.main_menu_file_management));
        list.add(getResources().getString(R.string.main_menu_remote_configuration));
        list.add(getResources().getString(R.string.main_menu_local_configuration));

        return list;
    }

    @Override
    public void MainNotifyFun(int fd, int event, String buf, int len, Object user) {
    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int userdate) {

        try {
            if (feedbackfd == fd) {
                // The spinner is hidden before any check, so an empty or unparseable reply still
                // clears it.
                mfrmFeedBack.circleProgressBarView.hideProgressBar();
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                // getInt throws JSONException when "ret" is missing or not a number, and the catch
                // below only logs it.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    T.showShort(MfrmFeedBackController.this, R.string.feed_back_thank);
                    // Success reuses onClickBack, which hides the keyboard and finishes the
                    // activity.
                    onClickBack();
                } else {
                    T.showShort(MfrmFeedBackController.this, R.string.feed_back_error);
                    L.e("feedback ret !=0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            L.e("MessageNotify JSONException");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackfd != -1) {
            BusinessController.getInstance().stopTaskEx(feedbackfd);
            feedbackfd = -1;
        }
    }
}
