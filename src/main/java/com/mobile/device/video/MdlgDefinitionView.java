/*
 * Bottom popup offering a choice between HD and SD definitions, reporting the choice to a delegate
 * as 0 for HD or 1 for SD and then closing. initViews inflates the layout and wires the two choice
 * rows and the close button to onClick. showDefinitionView sizes and shows the popup, and
 * showStreamTextView toggles the stream labels on both rows.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;

public class MdlgDefinitionView implements View.OnClickListener {

    /**
     * pos is 0 for the HD row and 1 for the SD row.
     */
    public interface MdlgDefinitionViewDelegate{
        public void onClickSettingDefinition(int pos);
    }

    private LinearLayout definitionHdLL;
    private LinearLayout definitionSdLL;
    private LinearLayout definitionLL;
    private ImageView closeDefinitionImg;

    private Context context;

    private MdlgDefinitionViewDelegate delegate;

    private PopupWindow definitionPopWindow;

    private TextView hdStreamText;
    private TextView sdStreamText;

    public MdlgDefinitionView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so showDefinitionView creates layout params on first use.
        definitionLL = (LinearLayout) (LayoutInflater.from(context)).inflate(R.layout.dlg_videoplay_definition_view, null);

        definitionHdLL = (LinearLayout) definitionLL.findViewById(R.id.videoplay_definition_hd);
        definitionSdLL = (LinearLayout)definitionLL.findViewById(R.id.videoplay_definition_sd);
        closeDefinitionImg = (ImageView) definitionLL.findViewById(R.id.close_definition_img);

        hdStreamText = (TextView) definitionLL.findViewById(R.id.text_videoplay_definition_hd);
        sdStreamText = (TextView) definitionLL.findViewById(R.id.text_videoplay_definition_sd);

        definitionSdLL.setOnClickListener(this);
        definitionHdLL.setOnClickListener(this);
        closeDefinitionImg.setOnClickListener(this);

        definitionPopWindow = new PopupWindow(definitionLL);
        definitionPopWindow.setAnimationStyle(R.style.videoplay_bottom_pop_anim);
        definitionPopWindow.setFocusable(true);
        definitionPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

    }

    /**
     * 显示清晰度选择窗
     */
    public void showDefinitionView(View view, int height, int width, int x, int y) {
        ViewGroup.LayoutParams param = definitionLL.getLayoutParams();
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The layout params take the caller's height but are forced to full width; the popup
        // itself uses the given width and appears at the bottom centre, with x and y not applied.
        param.height = height;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        definitionLL.setLayoutParams(param);
        definitionPopWindow.setHeight(height);
        definitionPopWindow.setWidth(width);
        definitionPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 隐藏清晰度选择窗
     */
    public void hidePopupWindow() {
        // Checking isShowing first means calling this when the popup is already closed does
        // nothing.
        if (definitionPopWindow.isShowing()){
            definitionPopWindow.dismiss();
        }
    }

    /**
     * true shows both labels; false sets them GONE so they take no space in their rows.
     */
    public void showStreamTextView(boolean isDevice){
        if (isDevice){
            hdStreamText.setVisibility(View.VISIBLE);
            sdStreamText.setVisibility(View.VISIBLE);
        }else {
            hdStreamText.setVisibility(View.GONE);
            sdStreamText.setVisibility(View.GONE);
        }
    }

    public void setDelegate(MdlgDefinitionViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close_definition_img:
                definitionPopWindow.dismiss();
                break;
            case R.id.videoplay_definition_hd:
                if (delegate != null){
                    // 0 stands for HD in the delegate callback.
                    delegate.onClickSettingDefinition(0);
                }
                // The popup closes even when no delegate is set.
                definitionPopWindow.dismiss();
                break;
            case R.id.videoplay_definition_sd:
                if (delegate != null){
                    // 1 stands for SD in the delegate callback.
                    delegate.onClickSettingDefinition(1);
                }
                definitionPopWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
