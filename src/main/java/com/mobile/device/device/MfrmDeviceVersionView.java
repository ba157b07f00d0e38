/*
 * Shows a device's current and available core and plugin versions and drives the upgrade screen,
 * handing user decisions to a MfrmDeviceVersionDelegate. A tap on the update button opens a
 * confirmation dialog whose positive button calls onClickUpdate. The owner then switches the
 * screen with showProgressVisiable, feeds numbers into updateProgress and finally calls
 * showUpdateSuccess, whose dialog reports back through onClickSuccess. The confirmation and
 * success dialogs share one dialog field, and every delegate call needs setDelegate to have run
 * first.
 */
package com.mobile.device.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.DeviceVersion;

public class MfrmDeviceVersionView extends BaseView{

    private ImageView backImg;//返回
    private Button updateImgBtn;//升级设备
    /**
     * Text views for the installed versions, the new versions, the new plugin description and the
     * two progress labels; updateProgressTxt carries the number text and progressUpdateTxt the
     * status line that becomes the success message.
     */
    private TextView devCoreVersionNumTxt, devPluginsVersionNumTxt,devNewCoreVersionNumTxt, devNewPluginsVersionNumTxt, devNewPluginsVersionInfoTxt,updateProgressTxt,progressUpdateTxt;
    private ProgressBar updateProgress ;
    /**
     * Container for the progress bar and its labels, shown in place of the update button while an
     * upgrade runs.
     */
    private LinearLayout  progressLL;
    public CircleProgressBarView circleProgressBarView;
    /**
     * Holds whichever dialog was built last, either the update confirmation or the success notice.
     */
    private Dialog dialog;

    private MfrmDeviceVersionDelegate delegate;

    public static final int SHOW_UPDATE = 1;
    public static final int SHOW_PROGRESS = 0;
    public static final int SHOW_SUCCESS = 2;

    public MfrmDeviceVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_device_update, this);
    }

    @Override
    public void initData(Object... params) {
    }

    @Override
    protected void initViews() {
        backImg = (ImageView)findViewById(R.id.imgbtn_version_back);
        updateImgBtn = (Button)findViewById(R.id.btn_version_update);
        devCoreVersionNumTxt = (TextView)findViewById(R.id.txt_device_core_version_number);
        devPluginsVersionNumTxt = (TextView)findViewById(R.id.txt_device_plugins_version_number);
        devNewCoreVersionNumTxt = (TextView)findViewById(R.id.txt_device_new_core_number);
        devNewPluginsVersionNumTxt = (TextView)findViewById(R.id.txt_device_plugins_number);
        devNewPluginsVersionInfoTxt = (TextView)findViewById(R.id.txt_device_new_plugins_info);
        circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView_device_version);
        // Lets a long plugin description scroll inside its text view instead of being cut off.
        devNewPluginsVersionInfoTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

        updateProgressTxt = (TextView)findViewById(R.id.txt_device_progress);
        updateProgress = (ProgressBar)findViewById(R.id.progress_device_update);
        progressLL = (LinearLayout)findViewById(R.id.ll_update_progress);
        progressUpdateTxt = (TextView)findViewById(R.id.txt_device_update);


    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        updateImgBtn.setOnClickListener(this);

    }


    /**
     * Handles clicks from the back image and the update button registered in addListener; delegate
     * is used without a null check, so setDelegate must be called before the user can tap.
     */
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_version_back:
                delegate.onClickBack();
                break;
            case  R.id.btn_version_update:
                // The upgrade is not started here: only the dialog's positive button forwards to
                // onClickUpdate, so a cancelled dialog leaves the device untouched.
                dialog = new AlertDialog.Builder(context).setTitle(R.string.device_detail_version_update)
                        .setMessage(R.string.device_detail_sure_update_device_version)
                        .setPositiveButton(R.string.device_delete_dialog_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {

                                delegate.onClickUpdate();

                            }
                        })
                        .setNegativeButton(R.string.smart_camera_activate_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Hides the dialog held in the shared field without calling the
                                // delegate.
                                dialog.hide();
                            }
                        }).create();
                dialog.show();

                break;
        }
    }

    /**
     * true swaps the update button for the progress row and false swaps back, so exactly one of
     * the two is visible after each call.
     */
    public void showProgressVisiable(boolean tag){
        if(tag){
            progressLL.setVisibility(View.VISIBLE);
            updateImgBtn.setVisibility(View.GONE);
        }else{
            progressLL.setVisibility(View.GONE);
            updateImgBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces the progress label with the success text, hides the number label and shows a dialog
     * whose only button reports onClickSuccess.
     */
    public void showUpdateSuccess(){
        progressUpdateTxt.setText(R.string.device_update_success);
        updateProgressTxt.setVisibility(View.GONE);
        dialog = new AlertDialog.Builder(context).setTitle(R.string.device_update_success)
                .setPositiveButton(R.string.device_delete_dialog_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        delegate.onClickSuccess();

                    }
                }).create();
        dialog.show();
        // With cancelling turned off, neither the back key nor a touch outside dismisses the
        // dialog, which leaves the positive button as the way out.
        dialog.setCancelable(false);
    }
    /**
     * Sets the bar to progress and builds the label as the first unit string, the number, then the
     * second unit string; for 45 the label reads unit1, 45, unit2 joined. No clamping is done
     * here.
     */
    public void updateProgress(int progress){
        updateProgress.setProgress(progress);
        updateProgressTxt.setText(context.getResources().getString(R.string.device_update_progress_unit1)+progress+context.getResources().getString(R.string.device_update_progress_unit2));
    }

    /**
     * Fills the current and new version fields independently; a null argument leaves its fields as
     * they were.
     */
    public void showVersionInfo(String name,DeviceVersion deviceVersion,DeviceVersion deviceNewVersion){
        if(deviceVersion!=null){
            devCoreVersionNumTxt.setText(deviceVersion.getVersion());
            devPluginsVersionNumTxt.setText(deviceVersion.getWgVersion());
        }
        if(deviceNewVersion!=null){
            devNewCoreVersionNumTxt.setText(deviceNewVersion.getVersion());
            devNewPluginsVersionNumTxt.setText(deviceNewVersion.getWgVersion());

            devNewPluginsVersionInfoTxt.setText(deviceNewVersion.getWgDescription());

        }
    }



    /**
     * Callbacks to the screen's owner for going back, a confirmed upgrade and an acknowledged
     * success.
     */
    public interface MfrmDeviceVersionDelegate {

        public void onClickBack();

        public void onClickUpdate();

        public void onClickSuccess();

    }

    public void setDelegate(MfrmDeviceVersionDelegate delegate) {
        this.delegate = delegate;
    }
}
