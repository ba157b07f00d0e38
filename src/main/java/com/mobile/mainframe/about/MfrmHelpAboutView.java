/*
 * Builds the help/about screen: the app name with its version, the download QR code image, an
 * update badge, and rows for help, feedback and version check. Taps are passed on only when the
 * delegate implements MfrmHelpAboutViewDelegate. Five taps on the QR image within 1500 ms call
 * showDialog, and a long press opens a share dialog for the QR file once a path is known. The
 * controller pushes data in through initData, getQRCodePic and getSoftwareNewVersion, and shows or
 * hides circleProgressBarView directly.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.ImageLoader;
import com.mobile.device.device.MDlgShareToOtherApplicationView;

import java.util.Locale;

public class MfrmHelpAboutView extends BaseView{
    private String versionName;
    protected ImageView downloadQRCode;
    private TextView versionText;
    private RelativeLayout helpRL;
    protected RelativeLayout feedbackRL,versioncheckRL;
    private ImageView versionUpdata;
    public CircleProgressBarView circleProgressBarView;
    /**
     * The tap count and the time of the first tap together form the five-tap window on the QR
     * image.
     */
    private int onClickDownloadQRCodeCount = 0;
    private long firstTime = 0;
    private int MAX_ONCLICK_COUNT = 5;//最大点击次数
    private int FIVE_ONCLICK_MAX_TIME = 1500;//最大点击次数时间
    private MDlgShareToOtherApplicationView dlgShareToOtherApplicationView;
    /**
     * The path last accepted by getQRCodePic. It stays null until then, which makes a long press
     * do nothing.
     */
    private String imageStr;
    
    public MfrmHelpAboutView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    
    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_helpabout, this);
    }

    @Override
    public void initData(Object... params) {
        // 软件版本名称
        if(params != null){
            // params[0] must be a String. A null version name leaves the label unset.
            versionName = (String)params[0];
            if (versionName == null) {
                return;
            }
            initVersion();
        }
    }

    @Override
    protected void initViews() {
        downloadQRCode = (ImageView)findViewById(R.id.img_qrcodepic);
        versionText = (TextView)findViewById(R.id.txt_helpabout_version);
        helpRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_help);
        feedbackRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_feedback);
        versioncheckRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_versioncheck);
        versionUpdata = (ImageView) findViewById(R.id.img_helpabout_updata);
        circleProgressBarView = (CircleProgressBarView)findViewById(R.id.helpabout_circleProgressBarView);
        
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String conuntry = l.getCountry().toLowerCase();
        // The help row shows only for Chinese or English locales whose country is not TW; for
        // example zh-CN shows it, while zh-TW and fr-FR hide it.
        if (("zh".equals(language) || "en".equals(language)) && !"tw".equals(conuntry)) {
            helpRL.setVisibility(View.VISIBLE);
        } else {
            helpRL.setVisibility(View.GONE);
        }
        
    }

    @Override
    protected void addListener() {
        helpRL.setOnClickListener(this);
        feedbackRL.setOnClickListener(this);
        versioncheckRL.setOnClickListener(this);
        downloadQRCode.setOnLongClickListener(new onLongClick());
        downloadQRCode.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
        case R.id.img_qrcodepic:        
            // The window opens on the first tap, and the count resets after every fifth tap
            // whatever the timing. For example, taps at 0, 300, 600, 900 and 1200 ms show the
            // dialog because 1200 ≤ 1500, while a fifth tap at 1600 ms does nothing and counting
            // starts again.
            if (onClickDownloadQRCodeCount == 0) {
                firstTime = System.currentTimeMillis();
            }
            onClickDownloadQRCodeCount++;
            if(onClickDownloadQRCodeCount >= MAX_ONCLICK_COUNT){
                onClickDownloadQRCodeCount = 0;
                long tempTime = System.currentTimeMillis();
                if (tempTime - firstTime <= FIVE_ONCLICK_MAX_TIME){
                    if (delegate instanceof MfrmHelpAboutViewDelegate) {
                        ((MfrmHelpAboutViewDelegate) delegate).showDialog();
                    }
                }
            }
            break;

        case R.id.relativelayout_helpabout_help:
            if (delegate instanceof MfrmHelpAboutViewDelegate) {
                ((MfrmHelpAboutViewDelegate) delegate)
                        .onClickGetHelpContent();
            }
            break;
        case R.id.relativelayout_helpabout_feedback:
            if (delegate instanceof MfrmHelpAboutViewDelegate) {
                ((MfrmHelpAboutViewDelegate) delegate).onClickFeedBack();
            }
            
            break;
        case R.id.relativelayout_helpabout_versioncheck:
            if (delegate instanceof MfrmHelpAboutViewDelegate) {
                ((MfrmHelpAboutViewDelegate) delegate)
                        .onClickNewVersion();
            }
            break;

        default:
            break;
        }
    }
    /**
     * 获取二维码图片
     */
    public void getQRCodePic(String codePathStr) {
        // Build types 5 and 6 skip loading here and leave imageStr unchanged.
        if (BuildConfig.app_version_type != 5 && BuildConfig.app_version_type != 6) {
            imageStr = codePathStr;
            ImageLoader.getInstance().loadImage(codePathStr,context, R.drawable.img_defult_1,
                    downloadQRCode);
        }
    }
    /**
     * 获取软件更新信息
     */
    public void getSoftwareNewVersion(boolean isNewVersion) {
        if (isNewVersion) {
            //有更新
            versionUpdata.setVisibility(View.VISIBLE);
        } else {
            //没有更新
            versionUpdata.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化版本名称
     */
    private void initVersion() {
        versionText.setText(getResources().getString(R.string.app_name) + versionName);
    }
    
    
    public interface MfrmHelpAboutViewDelegate {
        /**
         * 测试内外网    是否显示对话框
         */
        public void showDialog();
        /*
         * 获取帮助内容
         */
        public void onClickGetHelpContent();
        /*
         * 发送意见反馈
         */
        public void onClickFeedBack();
        // 点击检测最新版本
        public void onClickNewVersion();
    }
    private class onLongClick implements OnLongClickListener {

        @Override
        public boolean onLongClick(View arg0) {
            boolean result = false;
            // Returns true to consume the long press only when a path exists; otherwise it returns
            // false and leaves the long press unconsumed.
            if(imageStr!=null){
                dlgShareToOtherApplicationView = new MDlgShareToOtherApplicationView(context);
                dlgShareToOtherApplicationView.setShareFilePath(imageStr,false);
                dlgShareToOtherApplicationView.show();
                result = true;
            }
            return result;
        }
    }
}
