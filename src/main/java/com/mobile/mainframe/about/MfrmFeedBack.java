/*
 * Builds the feedback form view. It has a text box limited to 300 trimmed characters with a live
 * counter, a contact field, a module row that opens the picker popup, and back and submit buttons.
 * Clicks go through onClickListener to the MfrmFeedBackDelegate, which the controller implements,
 * and the controller also supplies the module list for the popup. Picking a module in the popup
 * comes back through onClickItem, which writes the label that the controller later reads with
 * getfuctionalModuleText.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.L;
import com.mobile.common.util.T;

import java.util.List;

public class MfrmFeedBack extends BaseView implements DlgFunctionalModuleView.DlgFunctionalModuleViewDelegate {

    private ImageView backImgBtn;
    private EditText ideaText;
    private Button submitBtn;
    private RelativeLayout problemModuleRl;
    public CircleProgressBarView circleProgressBarView;
    private TextView problemModuleTxt;

    private TextView ideaNumText;
    private EditText userContactEdit;

    private DlgFunctionalModuleView dlgFunctionalModuleView;

    public MfrmFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout to this view, and initViews looks up its
        // children through the view set here.
        view = LayoutInflater.from(context).inflate(R.layout.activity_feedback_view, this);
    }

    @Override
    public void initData(Object... args) {
    }

    @Override
    protected void initViews() {
        backImgBtn = (ImageView) view.findViewById(R.id.img_feed_back_back);
        ideaText = (EditText) view.findViewById(R.id.etxt_feed_back_ideatext);
        submitBtn = (Button) view.findViewById(R.id.btn_feed_back_submit);
        problemModuleRl = (RelativeLayout) view.findViewById(R.id.rl_problem_module);
        problemModuleTxt = (TextView) view.findViewById(R.id.txt_problem_module);
        ideaNumText = (TextView) view.findViewById(R.id.text_feed_back_ideatext);
        userContactEdit = (EditText) view.findViewById(R.id.edit_user_contact);
        // The popup is created here, before addListener registers this view as its delegate.
        dlgFunctionalModuleView = new DlgFunctionalModuleView(context);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        // Sets the counter for whatever text the box starts with, before the watcher is attached
        // in addListener.
        initValues();
    }

    @Override
    protected void addListener() {
        backImgBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        problemModuleRl.setOnClickListener(this);
        dlgFunctionalModuleView.setDelegate(this);
        checkInputData();
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_feed_back_back:
                if (delegate instanceof MfrmFeedBackDelegate) {
                    ((MfrmFeedBackDelegate) delegate).onClickBack();
                }
                break;
            case R.id.btn_feed_back_submit:
                // Only an exactly empty box is rejected. Text made only of spaces passes this
                // check and reaches the delegate trimmed to an empty string.
                if ("".equals(ideaText.getText().toString()) || ideaText.getText().toString() == null) {
                    T.showShort(context, R.string.feed_back_enter_details);
                } else {
                    if (delegate instanceof MfrmFeedBackDelegate) {
                        ((MfrmFeedBackDelegate) delegate).onClicksubmit(ideaText.getText().toString().trim());
                    }
                }
                break;
            case R.id.rl_problem_module:
                // The popup opens before the delegate runs. The controller's onClickArrow then
                // hides the keyboard and loads the module list into the popup through
                // showFuctionalModuleView.
                dlgFunctionalModuleView.showPopuwindow(problemModuleRl);
                if (delegate instanceof MfrmFeedBackDelegate) {
                    ((MfrmFeedBackDelegate) delegate).onClickArrow();
                }
                break;
            default:
                break;
        }

    }

    public void closeSoftKeyBoard() {
        // "input_method" is the system service name for the InputMethodManager. Any view attached
        // to the window can supply the token, and here the back button does.
        InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        imm.hideSoftInputFromWindow(backImgBtn.getWindowToken(), 0);
    }

    public String getUserContact() {
        return userContactEdit.getText().toString().trim();
    }

    public void showFuctionalModuleView(List<String> list) {
        dlgFunctionalModuleView.updatelist(list);
    }

    private void checkInputData() {
        ideaText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (ideaText == null) {
                    L.e("ideaText == null");
                    return;
                }
                String text = ideaText.getText().toString();
                if (text == null) {
                    L.e("text == null");
                    return;
                }
                int textLength = text.trim().length();
                // Deleting a character triggers afterTextChanged again. A paste that reaches 305
                // trimmed characters is therefore cut one character at a time until 300 remain, as
                // long as the removed tail is not whitespace. Only the final call, at 300 or
                // fewer, updates the counter.
                if (textLength > 300) {
                    editable.delete(editable.length() - 1, editable.length());
                    return;
                }
                // The counter string is a format resource filled with the trimmed length, so
                // leading and trailing spaces are not counted.
                String defaultText = getResources().getString(R.string.feed_back_enter_num);

                String result = String.format(defaultText, textLength);
                updateIdeaNumText(result);
            }
        });
    }

    private void updateIdeaNumText(String text) {
        if (text == null || "".equals(text)) {
            L.e("text == null");
            return;
        }
        if (ideaNumText == null) {
            L.e("ideaNumText == null");
            return;
        }
        ideaNumText.setText(text);

    }

    private void initValues() {
        if (ideaText == null) {
            L.e("ideaText == null");
            return;
        }
        String text = ideaText.getText().toString();
        if (text == null) {
            L.e("text == null");
            return;
        }
        int textLength = text.trim().length();
        String defaultText = getResources().getString(R.string.feed_back_enter_num);
        String result = String.format(defaultText, textLength);
        updateIdeaNumText(result);
    }

    public String getfuctionalModuleText() {
        // Returns the label as shown, which the controller compares with the default entry to
        // decide whether a module was chosen.
        return problemModuleTxt.getText().toString().trim();
    }

    public void setfuctionalModuleText(String text) {
        problemModuleTxt.setText(text);
    }

    /**
     * Called by the popup when a row is clicked. The popup also dismisses itself after this
     * returns, and dismissing a window that is no longer showing has no effect.
     */
    @Override
    public void onClickItem(String str) {
        setfuctionalModuleText(str);
        dlgFunctionalModuleView.dissPopupWindow();
    }

    public interface MfrmFeedBackDelegate {
        void onClickBack();

        void onClicksubmit(String content);

        void onClickArrow();
    }
}
