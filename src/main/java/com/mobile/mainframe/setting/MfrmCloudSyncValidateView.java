/*
 * Renders the cloud-sync verification form: an optional device-password block, a phone field, a
 * verification-code field with its fetch button, and a confirm button. A controller fills it
 * through the init and update methods and reads the trimmed field values back through the getters.
 * User actions go the other way, dispatched by view id to MfrmCloudSyncValidateDelegate. Views are
 * bound in initViews, so the methods that null-check log and fall back when called before binding,
 * while the show methods assume the views already exist. The password field's masking state lives
 * in showPassWord and is changed only by the eye-icon click.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.L;

/**
 * 产品密码验证界面
 *
 */
public class MfrmCloudSyncValidateView extends BaseView implements View.OnClickListener, View.OnFocusChangeListener {

    private AttributeSet attributeSet;

    private TextView titleText;

    private ImageView backImg;

    private TextView firstDeviceNameText;

    private TextView getValicateCodeText;

    private LinearLayout getValicateCodeLL;

    private TextView validateSureText;

    private LinearLayout validateSureLL;

    private LinearLayout deviceInfoLL;

    private EditText firstDevicePasswordEdt;

    private EditText phoneEdt;

    private EditText valicateEdt;

    private ImageView firstDevicePasswordImg;

    private ImageView seeFirstDevicePasswordImg;

    /**
     * Public so code outside the view can reach the progress indicator directly instead of going
     * through a method.
     */
    public CircleProgressBarView circleProgressBarView;

    /**
     * True while the device password is shown as plain text. Only the eye-icon click in
     * onClickListener changes it, so the first tap always switches the field to plain text.
     */
    private boolean showPassWord = false;

    public MfrmCloudSyncValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
    }

    @Override
    protected void setInflate() {
        // Inflates the layout with this view as parent, so the findViewById calls in initViews
        // search this view's own children.
        view = LayoutInflater.from(context).inflate(R.layout.activity_cloud_sync_validate_view, this);
    }

    @Override
    public void initData(Object... data) {
    }

    @Override
    protected void initViews() {
        // Binds every child view. The setters and getters below null-check these fields because
        // they may be called before this runs.
        titleText = (TextView) findViewById(R.id.txt_cloud_sync_validate_title);
        backImg = (ImageView) findViewById(R.id.img_cloud_sync_validate_back);
        firstDeviceNameText = (TextView) findViewById(R.id.text_first_device_name);
        firstDevicePasswordEdt = (EditText) findViewById(R.id.edt_first_device_password);
        firstDevicePasswordImg = (ImageView) findViewById(R.id.img_first_device_password);
        seeFirstDevicePasswordImg = (ImageView) findViewById(R.id.img_first_device_password_see);
        phoneEdt = (EditText) findViewById(R.id.edt_phone);
        valicateEdt = (EditText) findViewById(R.id.edt_validate_code);
        getValicateCodeText = (TextView) findViewById(R.id.text_get_valicate_code);
        getValicateCodeLL = (LinearLayout) findViewById(R.id.ll_get_valicate_code);
        validateSureText = (TextView) findViewById(R.id.text_cloud_sync_validate);
        validateSureLL = (LinearLayout) findViewById(R.id.ll_cloud_sync_validate);
        deviceInfoLL = (LinearLayout) findViewById(R.id.ll_first_name);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    /**
     * GONE rather than INVISIBLE, so the device name and password block take no space when device
     * verification is not needed.
     */
    public void showDeviceValidate(boolean isShow) {
        if (isShow) {
            deviceInfoLL.setVisibility(View.VISIBLE);
        } else {
            deviceInfoLL.setVisibility(View.GONE);
        }
    }

    public void initTitleText(String titleName) {
        if (titleText == null) {
            L.e("titleText == null");
            return;
        }
        titleText.setText(titleName);
    }

    public void initSureText(String sureName) {
        if (validateSureText == null) {
            L.e("validateSureText == null");
            return;
        }
        validateSureText.setText(sureName);
    }

    public void initFirstDeviceName(String firstDeviceName) {
        if (firstDeviceNameText == null) {
            L.e("firstDeviceNameText == null");
            return;
        }
        firstDeviceNameText.setText(firstDeviceName);
    }

    /**
     * Returns the phone text with surrounding spaces removed, for example "  abc  " gives "abc".
     * Returns "" when the field is not bound, so callers cannot tell a missing view from an empty
     * entry.
     */
    public String getPhoneNum() {
        String phone = "";
        if (phoneEdt == null) {
            L.e("phoneEdt == null");
        } else {
            phone = phoneEdt.getText().toString().trim();
        }
        return phone;
    }

    public String getValidateCode() {
        String validateCode = "";
        if (valicateEdt == null) {
            L.e("valicateEdt == null");
        } else {
            validateCode = valicateEdt.getText().toString().trim();
        }
        return validateCode;
    }

    /**
     * Sets the button label, for example a countdown string. enable true puts the gray background
     * on the button and false puts the green one. Only the text view is null-checked;
     * getValicateCodeLL is assumed bound.
     */
    public void updateValicateCode(String coutDown, boolean enable) {
        if (getValicateCodeText == null) {
            L.e("getValicateCodeText == null");
        } else {
            getValicateCodeText.setText(coutDown);
            if (enable) {
                getValicateCodeLL.setBackground(getResources().getDrawable(R.drawable.device_btn_gray_background));
            } else {
                getValicateCodeLL.setBackground(getResources().getDrawable(R.drawable.device_btn_green_background));
            }
        }
    }

    /**
     * Makes the result icon visible before choosing the image, so one call both reveals it and
     * shows the yes or wrong mark.
     */
    public void updateDevicePasswordImg(boolean isSucess) {
        if (firstDevicePasswordImg == null) {
            L.e("firstDevicePasswordImg == null");
        } else {
            showDevicePasswordImg(true);
            if (isSucess) {
                firstDevicePasswordImg.setImageResource(R.drawable.cloud_sync_device_password_yes);
            } else {
                firstDevicePasswordImg.setImageResource(R.drawable.cloud_sync_device_password_wrong);
            }
        }
    }

    /**
     * No null check, so this throws if called before initViews.
     */
    public void showDevicePasswordImg(boolean isShow) {
        if (isShow) {
            firstDevicePasswordImg.setVisibility(View.VISIBLE);
        } else {
            firstDevicePasswordImg.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field of the same name and leaves the field unchanged, so the next
     * eye-icon tap still toggles from the field's value, not from what this call displayed.
     */
    public void updateDevicePasswordSeeImg(boolean showPassWord) {
        if (seeFirstDevicePasswordImg == null) {
            L.e("firstDevicePasswordImg == null");
        } else {
            showDevicePasswordSeeImg(true);
            if (showPassWord) {
                seeFirstDevicePasswordImg.setImageResource(R.drawable.device_pwd_hide);
            } else {
                seeFirstDevicePasswordImg.setImageResource(R.drawable.device_pwd_apper);
            }
        }
    }

    public void showDevicePasswordSeeImg(boolean showPassWord) {
        if (showPassWord) {
            seeFirstDevicePasswordImg.setVisibility(View.VISIBLE);
        } else {
            seeFirstDevicePasswordImg.setVisibility(View.GONE);
        }
    }

    /**
     * Trimmed like the other getters, so leading or trailing spaces typed in the password are
     * dropped before the caller sees them.
     */
    public String getFirstDevicePassword() {
        String password = "";
        if (firstDevicePasswordEdt == null) {
            L.e("valicateEdt == null");
        } else {
            password = firstDevicePasswordEdt.getText().toString().trim();
        }
        return password;
    }

    /**
     * Needs initViews to have run, because these calls dereference the views without null checks.
     */
    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        validateSureLL.setOnClickListener(this);
        getValicateCodeLL.setOnClickListener(this);
        firstDevicePasswordEdt.setOnFocusChangeListener(this);
        seeFirstDevicePasswordImg.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each branch forwards to the delegate only if it implements
        // MfrmCloudSyncValidateDelegate. With a null or other delegate the click does nothing,
        // except the eye icon, which is handled locally.
        switch (v.getId()) {
            case R.id.img_cloud_sync_validate_back:
                if (delegate instanceof MfrmCloudSyncValidateDelegate) {
                    ((MfrmCloudSyncValidateDelegate) delegate).onClickBack();
                }
                break;
            case R.id.img_first_device_password_see:
                // HideReturnsTransformationMethod shows the text unmasked and
                // PasswordTransformationMethod masks it. The flag and icon are updated together so
                // the icon always reflects the current mode.
                if (showPassWord) {
                    firstDevicePasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassWord = false;
                    seeFirstDevicePasswordImg.setImageResource(R.drawable.device_pwd_apper);
                } else {
                    firstDevicePasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassWord = true;
                    seeFirstDevicePasswordImg.setImageResource(R.drawable.device_pwd_hide);
                }
                break;
            case R.id.ll_get_valicate_code:
                if (delegate instanceof MfrmCloudSyncValidateDelegate) {
                    ((MfrmCloudSyncValidateDelegate) delegate).getValidateCode();
                }
                break;
            case R.id.ll_cloud_sync_validate:
                if (delegate instanceof MfrmCloudSyncValidateDelegate) {
                    ((MfrmCloudSyncValidateDelegate) delegate).onClickSure();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires on focus gain and loss, not on text edits. The delegate's afterTextChanged
        // receives the focus state, so it can check the password when the user leaves the field.
        switch (v.getId()) {
            case R.id.edt_first_device_password:
                if (delegate instanceof MfrmCloudSyncValidateDelegate) {
                    ((MfrmCloudSyncValidateDelegate) delegate).afterTextChanged(hasFocus);
                }
                break;
        }
    }

    /**
     * Callbacks the hosting controller implements. getValidateCode here requests a code, unlike
     * the view's own getValidateCode, which reads the typed code.
     */
    public interface MfrmCloudSyncValidateDelegate {

        void onClickBack();

        void getValidateCode();

        void onClickSure();

        void afterTextChanged(boolean hasFocus);
    }
}
