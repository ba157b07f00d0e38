/*
 * Builds a popup of three wheels for picking a custom stream's resolution, frame rate and code
 * rate, and hands the chosen wheel indices to a delegate when the setting button is tapped.
 * initViews inflates the layout and fills the frame and code rate wheels once. showStreamView
 * chooses the resolution options from the type argument and the host set by setHost, resets every
 * wheel to its default, and shows the popup below an anchor. Because only indices are reported,
 * their meaning depends on the resolution array installed by the most recent showStreamView call.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.util.WheelView;
import com.mobile.common.vo.Host;

/**
 * 自定义码流view
 */
public class MdlgCustomStreamView implements View.OnClickListener{

    /**
     * Receives the index selected on each wheel, not its label text.
     */
    public interface MdlgCustomStreamViewDelegate {
        public void onCustomStreamFinish(int resoCurFlag, int frameCurFlag, int codeRateFlag);
    }

    private WheelView resoRatioWV;
    /**
     * Starting options; showStreamView replaces them when type is 0 or 1, and for any other type
     * the array left by the previous call is kept.
     */
    private String[] resoRatioWVArray = { "CIF", "2CIF", "D1", "720P", "960H", "1080P" };
    private WheelView.ArrayWheelAdapter<Object> resoRatioWVAdapter;

    private WheelView frameRateWV;
    private String[] frameRateWVArray = { "10", "15", "20", "25" };
    private WheelView.ArrayWheelAdapter<Object> frameRateWVAdapter;

    private WheelView codeRateWV;
    private String[] codeRateWVArray = { "64", "128", "256", "512", "1024", "2048" };
    private WheelView.ArrayWheelAdapter<Object> codeRateWVAdapter;
    /**
     * Used only as the enclosing instance needed to construct WheelView's inner ArrayWheelAdapter
     * class.
     */
    private WheelView wheelView;

    private Button settingBtn;

    private Context context;

    private MdlgCustomStreamViewDelegate delegate;

    private LinearLayout customStreamLL;

    private Host host;

    private LinearLayout customStreamLimitLl;

    private PopupWindow customStreamPopupWindow;

    public MdlgCustomStreamView(Context context){
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflated with no parent, so the root has no layout params until showStreamView creates
        // them.
        customStreamLL = (LinearLayout) (LayoutInflater.from(context)).inflate(R.layout.dlg_videoplay_customstream_view, null);

        wheelView = new WheelView(context, null);
        resoRatioWV = (WheelView) customStreamLL.findViewById(R.id.reso_ratio_wv);

        frameRateWV = (WheelView) customStreamLL.findViewById(R.id.frame_rate_wv);
        frameRateWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, frameRateWVArray);
        frameRateWV.setViewAdapter(frameRateWVAdapter);
        // Index 2 selects "20" by default.
        frameRateWV.setCurrentItem(2);

        codeRateWV = (WheelView) customStreamLL.findViewById(R.id.code_rate_wv);
        customStreamLimitLl = (LinearLayout) customStreamLL.findViewById(R.id.custom_stream_limit_ll);
        codeRateWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, codeRateWVArray);
        codeRateWV.setViewAdapter(codeRateWVAdapter);

        // Index 3 selects "512" by default.
        codeRateWV.setCurrentItem(3);

        // Created without a size; height and width are set on each show.
        customStreamPopupWindow = new PopupWindow(customStreamLL);

        settingBtn = (Button) customStreamLL.findViewById(R.id.btn_setting);
        settingBtn.setOnClickListener(this);

    }

    /**
     * type 1 hides the limit row and offers the low resolutions; type 0 shows the limit row and
     * offers the high ones. x and y are offsets for the drop-down below the anchor view.
     */
    public void showStreamView(View view, int height, int width,int x,int y,int type){
        ViewGroup.LayoutParams param = customStreamLL.getLayoutParams();
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        param.height = height;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        customStreamLL.setLayoutParams(param);
        customStreamPopupWindow.setHeight(height);
        customStreamPopupWindow.setWidth(width);
        customStreamPopupWindow.setFocusable(true);
        customStreamPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        customStreamPopupWindow.showAsDropDown(view,x,y);

        //智能设备隐藏最大限制
        if (type == 1){
            customStreamLimitLl.setVisibility(View.INVISIBLE);
            //如果是摄像头类型就多了一个640*360
            if (null != host ) {
                // Only a SmartCamera host gets the extra "640*360" option; with no host set the
                // plain three-item list is used.
                if(host.getiDevTypeId()==DevType.SmartCamera.getValue()){
                    resoRatioWVArray = new String[] { "CIF", "640*360","2CIF", "D1" };
                }else {
                    resoRatioWVArray = new String[] { "CIF", "2CIF", "D1" };
                }
            }else{
                resoRatioWVArray = new String[] { "CIF", "2CIF", "D1" };
            }
        }else if (type == 0){
            customStreamLimitLl.setVisibility(View.VISIBLE);
            resoRatioWVArray = new String[] {"D1", "720P", "960H", "1080P" };
        }

        // A new adapter is built on each show because the resolution array may have changed.
        resoRatioWVAdapter = wheelView.new ArrayWheelAdapter<Object>(context, resoRatioWVArray);
        resoRatioWV.setViewAdapter(resoRatioWVAdapter);
        // Index 1 lands on "2CIF" for type 1 non-camera hosts, "640*360" for SmartCamera hosts and
        // "720P" for type 0.
        resoRatioWV.setCurrentItem(1);

        // Restores the same defaults as initViews, so earlier picks do not carry over between
        // shows.
        codeRateWV.setCurrentItem(3);
        frameRateWV.setCurrentItem(2);
    }

    public void setDelegate(MdlgCustomStreamViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void hidePopWindowTrolley() {
        customStreamPopupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_setting){
            if (delegate != null){
                delegate.onCustomStreamFinish(resoRatioWV.getCurrentItem(), frameRateWV.getCurrentItem(), codeRateWV.getCurrentItem());
            }
            // The popup closes whether or not a delegate is set.
            customStreamPopupWindow.dismiss();
        }
    }

    public void hideCustomStreamPopupWindow(){
        customStreamPopupWindow.dismiss();
    }
}
