/*
 * Lays out the area selection form: the area text and the image button both ask the delegate to
 * open the picker, and the commit button asks it to confirm. The controller writes the chosen area
 * into the text through setTextViewInfo and reads it back through getTextViewInfo to decide
 * whether confirming is allowed.
 */
package com.mobile.mainframe.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

public class MfrmAreaSelectView extends BaseView {
    private TextView textView;
    private Button btnAreaSelectConmit;
    private ImageButton imgbtnAreaSelect;

    MfrmAreaSelectDelegate delegate;

    public MfrmAreaSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MfrmAreaSelectDelegate {
        void onClickConmit(); // 确定

        void onClickAreaSelect(); // 地区
    }

    @Override
    protected void setInflate() {
        // Attaches activity_area_select as a child of this view.
        view = LayoutInflater.from(context).inflate(R.layout.activity_area_select, this);
    }

    @Override
    public void initData(Object... data) {
    }

    @Override
    protected void initViews() {
        textView = (TextView) findViewById(R.id.text_area_select);
        btnAreaSelectConmit = (Button) findViewById(R.id.btn_area_select_conmit);
        imgbtnAreaSelect = (ImageButton) findViewById(R.id.imgbtn_mainframe_area_select);
    }

    @Override
    protected void addListener() {
        // The text itself is clickable, giving a second way to open the picker besides the image
        // button.
        textView.setOnClickListener(this);

        btnAreaSelectConmit.setOnClickListener(this);
        imgbtnAreaSelect.setOnClickListener(this);
    }

    /**
     * 设置地区信息
     */
    public void setTextViewInfo(String area) {
        textView.setText(area);
    }

    public String getTextViewInfo() {
        // Returns the shown text as a String, so an unset field yields an empty string rather than
        // null.
        return textView.getText().toString();
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same picker request.
            case R.id.text_area_select:
            case R.id.imgbtn_mainframe_area_select: // 地区选择
                // Clicks are forwarded only when BaseView's delegate implements
                // MfrmAreaSelectDelegate; otherwise they are dropped.
                if (super.delegate instanceof MfrmAreaSelectDelegate) {
                    ((MfrmAreaSelectDelegate) super.delegate).onClickAreaSelect();
                }
                break;
            case R.id.btn_area_select_conmit: // 确定
                if (super.delegate instanceof MfrmAreaSelectDelegate) {
                    ((MfrmAreaSelectDelegate) super.delegate).onClickConmit();
                }
                break;

            default:
                break;
        }

    }

}
