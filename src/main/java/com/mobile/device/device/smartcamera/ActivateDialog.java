/*
 * A dialog that asks for a new device password twice and hands it to a listener. onCreate inflates
 * the layout and calls initView, which attaches a character filter to both fields, a strength
 * watcher to the first field, focus handlers that show each field's visibility toggle, and the
 * confirm and cancel handlers. The watcher writes modifyPasswordIsNotAllow as the user types, and
 * the confirm button reads that flag after checking for empty and mismatched input. setListener
 * must be called before either button is pressed, since both handlers call the listener directly.
 */
package com.mobile.device.device.smartcamera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.CheckPasswordStrength;
import com.mobile.common.util.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivateDialog extends Dialog {


    private EditText edtPassword;

    private EditText edtSure;

    private TextView titleTxt;

    private TextView contentTxt;

    private TextView submitTxt;

    private LinearLayout userPswEditCancle;

    private LinearLayout userPswEditConfir;

    private ImageView passwordImg;

    private ImageView imgActivatePassword;

    private ImageView imgActivatePasswordSure;

    private ImageView userPasswordImg;

    private ImageView userPasswordSureImg;
    //确认密码的显示切换按钮
    private ImageView userPswEditConfImg;
    private Context mContext;
    //设备登陆用户名
    private String userName;
    //设备登陆密码
    private String userPassword;
    //设备确认登陆密码
    private String userPasswordSure;

    //修改密码相关
    private EditText presiousPasswordEd;
    private EditText newPasswordEd;
    private EditText newPasswordConfEd;
    private ImageView newPasswordStrenthImg;
    private TextView txtModifyPasswordLevel;
    //以前密码 修改密码
    private String presiousPassword;
    private String newPassword;
    private String newPasswordConfir;

    //密码强度
    private TextView txtPasswordLevl;

    //是否允许添加密码(满足安全规则)
    private boolean addPasswordIsNotAllow;
    //修改密码是否允许
    private boolean modifyPasswordIsNotAllow;


    //是否显示密码
    private boolean isPasswordOpen = false;
    private boolean isPasswordSureOpen = false;
    private boolean isShowDialog = false;

    //修改设备是否显示密码
    private boolean isNewPasswordOpen = false;
    /**
     * Each flag records whether its field currently shows plain text; both start false, meaning
     * masked, and the toggle handlers flip them together with the icon.
     */
    private boolean isNewPasswordConfirOpen = false;


    public ActivateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Receives the chosen password and the cancel request; it has no default and stays null until
     * setListener runs.
     */
    private OnCloseListener listener;

    /**
     * Returns this dialog so the call can be chained after construction.
     */
    public ActivateDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_smart_device_modifypassword);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        // initView must run after setContentView, because every findViewById lookup searches the
        // layout just set.
        initView();
    }

    private void initView() {
        //新家用户修改配置的初始化
        newPasswordEd = (EditText) findViewById(R.id.dlg_new_userpassword);
        passwordImg = (ImageView) findViewById(R.id.new_password);
        newPasswordStrenthImg = (ImageView) findViewById(R.id.img_password_level_smartmanage);
        txtModifyPasswordLevel = (TextView) findViewById(R.id.txt_remote_setting_password_smartlevel);
        newPasswordConfEd = (EditText) findViewById(R.id.dlg_new_userpassword_comfir);
        userPswEditConfImg = (ImageView) findViewById(R.id.img_new_password_comfir);
        userPswEditConfir = (LinearLayout) findViewById(R.id.ll_btn_sure_smartmanage);
        userPswEditCancle = (LinearLayout) findViewById(R.id.ll_btn_cancel_smartmanage);
        // Both fields get the same filter; only the first field has the strength watcher, so the
        // confirm entry never affects the rating.
        setEditTextInhibitInputSpeChat(newPasswordEd);
        setEditTextInhibitInputSpeChat(newPasswordConfEd);
        newPasswordEd.addTextChangedListener(new ModifyUserPasswordChangedListener());
        // While the field has focus the parent of the toggle icon is shown; when focus is lost it
        // becomes INVISIBLE, keeping its space so the row does not reflow.
        newPasswordEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为得到焦点时的处理内容
                if (hasFocus) {
                    ((View) passwordImg.getParent()).setVisibility(View.VISIBLE);
                }
                // 此处为失去焦点时的处理内容
                else {
                    ((View) passwordImg.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        });

        //修改密码的可见与不可
        passwordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the current mode: when plain text is shown, a tap masks it again
                // with PasswordTransformationMethod and swaps the icon; otherwise
                // HideReturnsTransformationMethod shows the characters as typed.
                if (isNewPasswordOpen) {
                    newPasswordEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isNewPasswordOpen = false;
                    passwordImg.setBackgroundResource(R.drawable.device_pwd_apper);
                } else {
                    newPasswordEd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isNewPasswordOpen = true;
                    passwordImg.setBackgroundResource(R.drawable.device_pwd_hide);
                }
            }
        });
        //第二次输入密码
        newPasswordConfEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为得到焦点时的处理内容
                if (hasFocus) {
                    ((View) userPswEditConfImg.getParent()).setVisibility(View.VISIBLE);
                }
                // 此处为失去焦点时的处理内容
                else {
                    ((View) userPswEditConfImg.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same toggle for the confirm field, with its own flag so the two fields switch
        // independently.
        userPswEditConfImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewPasswordConfirOpen) {
                    newPasswordConfEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isNewPasswordConfirOpen = false;
                    userPswEditConfImg.setBackgroundResource(R.drawable.device_pwd_apper);
                } else {
                    newPasswordConfEd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isNewPasswordConfirOpen = true;
                    userPswEditConfImg.setBackgroundResource(R.drawable.device_pwd_hide);
                }
            }
        });

        userPswEditConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are trimmed before comparing, so leading or trailing whitespace
                // never decides a mismatch.
                newPassword = newPasswordEd.getText().toString().trim();
                newPasswordConfir = newPasswordConfEd.getText().toString().trim();
                // Checks run in order: empty, then mismatch, then the strength rule. For example
                // "abc123" against "abc124" stops at the mismatch message even if the first entry
                // would also be rejected by the rule. The rule flag is not reset when the field is
                // cleared, but the empty check catches that case first.
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordConfir)) {
                    T.showShort(getContext(), getContext().getResources().getString(R.string.password_empty));
                } else if (!newPassword.equals(newPasswordConfir)) {
                    T.showShort(getContext(), getContext().getResources().getString(R.string.input_different_password));
                } else if (modifyPasswordIsNotAllow) {
                    T.showShort(getContext(), getContext().getResources().getString(R.string.device_pwd_not_allow));
                } else {
                    // The dialog argument is passed as null; the listener gets only the password
                    // and closes the dialog itself if it needs to.
                    listener.onClickActivateDevice(null, newPassword);
                }
            }
        });

        userPswEditCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss the dialog here; that is left to the listener.
                listener.hiddenDiallog();
            }
        });
    }

    /**
     * 禁止输入特殊字符
     */

    private void setEditTextInhibitInputSpeChat(EditText editText) {
        // The filter runs on each insertion: if the inserted text contains any character of the
        // class in speChat, the whole insertion is discarded, so pasting "ab#c" adds nothing;
        // returning null keeps the inserted text unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The class holds a single quote, #, :, ;, @, a double quote and a backslash; the
                // backslash is written four times, two escapes for Java and two for the regex.
                String speChat = "['#:;@\"\\\\]";//要过滤的
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());

                if (matcher.find()) {
                    return "";
                } else if (source.equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        // setFilters replaces the field's whole filter array, so any filter set earlier, such as a
        // length limit from the layout, no longer applies.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * onClickActivateDevice receives the confirmed password; hiddenDiallog is the cancel request.
     */
    public interface OnCloseListener {
        public void onClickActivateDevice(Dialog dialog, String userPassword);
        public void hiddenDiallog();
    }

    /**
     * Returns false without calling the Dialog implementation, so the base handling of key-down
     * events, including back-key tracking, is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    class ModifyUserPasswordChangedListener implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the field directly instead of the editable argument; an empty field resets the
            // indicator and hides the level text.
            CheckPasswordStrength ck = new CheckPasswordStrength();
            if ("".equals(newPasswordEd.getText().toString())) {
                newPasswordStrenthImg.setImageResource(R.drawable.password_lv_default);
                txtModifyPasswordLevel.setVisibility(View.GONE);
            } else {
                txtModifyPasswordLevel.setVisibility(View.VISIBLE);
                // Codes 1001 to 1003 show the weak, medium and strong displays and allow the
                // password; 3001 and 3002 show the not-allowed text and block confirm; any other
                // code leaves the indicator and the flag unchanged.
                switch (ck.checkPassword(newPasswordEd.getText().toString())) {
                    case 1001:
                        newPasswordStrenthImg.setImageResource(R.drawable.password_lv_low);
                        txtModifyPasswordLevel.setTextColor(getContext().getResources().getColor(R.color.red));
                        txtModifyPasswordLevel.setText(getContext().getResources().getString(R.string.strength_status_weak));
                        modifyPasswordIsNotAllow = false;
                        break;
                    case 1002:
                        newPasswordStrenthImg.setImageResource(R.drawable.password_lv_mi);
                        txtModifyPasswordLevel.setTextColor(getContext().getResources().getColor(R.color.password_yellow));
                        txtModifyPasswordLevel.setText(getContext().getResources().getString(R.string.strength_status_medium));
                        modifyPasswordIsNotAllow = false;
                        break;
                    case 1003:
                        newPasswordStrenthImg.setImageResource(R.drawable.password_lv_hi);
                        txtModifyPasswordLevel.setTextColor(getContext().getResources().getColor(R.color.password_blue));
                        txtModifyPasswordLevel.setText(getContext().getResources().getString(R.string.strength_status_strong));
                        modifyPasswordIsNotAllow = false;
                        break;
                    case 3001:
                        newPasswordStrenthImg.setImageResource(R.drawable.password_lv_default);
                        txtModifyPasswordLevel.setTextColor(getContext().getResources().getColor(R.color.red));
                        txtModifyPasswordLevel.setText(getContext().getResources().getString(R.string.strength_status_not_allow));
                        modifyPasswordIsNotAllow = true;
                        break;
                    case 3002:
                        newPasswordStrenthImg.setImageResource(R.drawable.password_lv_default);
                        txtModifyPasswordLevel.setTextColor(getContext().getResources().getColor(R.color.red));
                        txtModifyPasswordLevel.setText(getContext().getResources().getString(R.string.strength_status_not_allow));
                        modifyPasswordIsNotAllow = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
