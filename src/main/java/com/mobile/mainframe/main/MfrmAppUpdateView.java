/*
 * Renders the update prompt: it inflates app_update_view into itself, finds the version text, the
 * ignore row and the yes and no buttons, and forwards each of their clicks to the delegate when
 * the delegate implements MfrmAppUpdateViewDelegate. The controller fills the text through
 * initData and redraws the ignore checkbox through setIgnoreUpdateState after each toggle.
 */
package com.mobile.mainframe.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.L;
import com.mobile.mainframe.version.AppVersionInfo;

/**
 * 主界面app升级View层
 *
 */
public class MfrmAppUpdateView extends BaseView {

    private TextView newVersionContent; // 新版本
    private LinearLayout ignoreRl;
    private TextView noRL, yesRL;
    private ImageView ignoreUpdateImg; // 忽略升级

    public MfrmAppUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as root attaches the inflated layout as a child of this view.
        view = LayoutInflater.from(context).inflate(R.layout.app_update_view,
                this);
    }

    @Override
    public void initData(Object... data) {
        // Only a null array is caught; otherwise the first element must be an AppVersionInfo.
        if (null == data) {
            L.e("data == null");
        } else {
            AppVersionInfo appVersionInfo = (AppVersionInfo) data[0];
            // The text reads the confirm prompt, the new version in brackets, a line break and the
            // release notes; version 2.1 gives the prompt followed by (2.1), with the notes on the
            // next line.
            newVersionContent.setText(getResources().getText(
                    R.string.mainframe_helpabout_sure_update_versions) + "(" +
                    appVersionInfo.getNewVersion() + ")\n" +
                    appVersionInfo.getUpdateContent());
        }
    }

    @Override
    protected void initViews() {
        newVersionContent = (TextView) findViewById(R.id.txt_app_update_params);

        ignoreRl = (LinearLayout) findViewById(R.id.rl_app_update_ignore);
        yesRL = (TextView) view.findViewById(R.id.rl_app_update_yes);
        noRL = (TextView) view.findViewById(R.id.rl_app_update_no);
        ignoreUpdateImg = (ImageView) findViewById(R.id.app_update_ignore_img);
    }

    /**
     * 设置忽略升级状态
     *
     * @param ignoreState 是否忽略当前升级
     */
    public void setIgnoreUpdateState(boolean ignoreState) {
        // The _s drawable marks the ticked state; false shows the plain box.
        if (ignoreState) {
            ignoreUpdateImg.setImageResource(R.drawable.img_version_check_s);
        } else {
            ignoreUpdateImg.setImageResource(R.drawable.img_version_check);
        }

    }

    @Override
    protected void addListener() {
        ignoreRl.setOnClickListener(this);
        yesRL.setOnClickListener(this);
        noRL.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.rl_app_update_ignore:
                // Each click is forwarded only when the delegate implements this view's interface;
                // otherwise the tap is dropped.
                if (delegate instanceof MfrmAppUpdateViewDelegate) {
                    ((MfrmAppUpdateViewDelegate) delegate).onClickIngore();
                }
                break;
            case R.id.rl_app_update_no:
                if (delegate instanceof MfrmAppUpdateViewDelegate) {
                    ((MfrmAppUpdateViewDelegate) delegate).onClickCancel();
                }
                break;
            case R.id.rl_app_update_yes:
                if (delegate instanceof MfrmAppUpdateViewDelegate) {
                    ((MfrmAppUpdateViewDelegate) delegate).onClickConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the three controls; MfrmAppUpdateController implements them to toggle
     * ignoring, cancel, or start the download.
     */
    public interface MfrmAppUpdateViewDelegate {

        void onClickIngore();

        void onClickCancel();

        void onClickConfirm();

    }
}
