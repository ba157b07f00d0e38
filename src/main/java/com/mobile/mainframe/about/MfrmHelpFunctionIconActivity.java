/*
 * Shows one help topic as a local HTML page in a WebView. onCreate binds the views, then
 * getBundleData turns the "helpType" extra into a title and an asset URL, chosen by topic and by
 * whether the locale's country is "CN". loadLocalHtml then loads that URL with JavaScript enabled.
 * The page closes the screen by navigating to a fixed address, and the back key steps through the
 * WebView's history before leaving.
 */
package com.mobile.mainframe.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.L;
import com.umeng.analytics.MobclickAgent;

public class MfrmHelpFunctionIconActivity extends Activity {

    /**
     * web view
     */
    private WebView loadWebView;

    /**
     * info title name
     */
    private TextView txtInfo;

    /**
     * bundle data
     */
    private String helpTypeTmp;

    private int helpType;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_function_icon_view);

        loadWebView = (WebView) findViewById(R.id.activity_help_function_icon_view);
        loadWebView.setHorizontalScrollBarEnabled(false);
        loadWebView.setVerticalScrollBarEnabled(false);
        // txtInfo must be bound before getBundleData runs, because that method sets its text.
        txtInfo = (TextView) findViewById(R.id.activity_title_info);

        getBundleData();
        // Runs after getBundleData because that call fills the url field; for a topic with no
        // case, url is still null at this point.
        loadLocalHtml(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帮助");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("帮助");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载页面
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void loadLocalHtml(String url) {

        loadWebView.getSettings().setJavaScriptEnabled(true);

        // The client receives each navigation the page starts. Its url parameter is the requested
        // address, not the field or the method parameter of the same name.
        loadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the page navigates to this address to close the help screen
                if("http://start/".equals(url)){
                    finish();
                }
                // Returning true for every URL stops the WebView from loading any address the page
                // navigates to, so links never replace the current page.
                return true;
            }
        });

        loadWebView.setVerticalScrollBarEnabled(false);
        // This url is the method parameter, which shadows the field of the same name; onCreate
        // passes in the field.
        loadWebView.loadUrl(url);
    }

    /**
     * 点击返回键，触发的事件
     * @param view
     */
    public void onClickBack(View view){

        finish();
    }

    /**
     * back
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // When the WebView has history, the back key steps back one page and the event counts as
        // handled. Otherwise Activity's default key handling decides what happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && loadWebView.canGoBack()) {
            loadWebView.goBack(); //goBack()表示返回WebView的上一页面
            result = true;
        }else{

            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 获取Bundle中的数据
     */
    public void getBundleData(){

        helpTypeTmp = getIntent().getStringExtra("helpType");

        if(helpTypeTmp == null){

            L.e("helpTypeTmp == null");
        }else{

            // Integer.valueOf throws NumberFormatException for a non-numeric extra.
            helpType = Integer.valueOf(helpTypeTmp);

            // Topics 1–5, 7 and 9 have pages; 6, 8 or any other number leaves url null and the
            // title unchanged. Each case picks the Chinese asset when the country is "CN" and the
            // _en asset otherwise, so helpType "7" with country "US" gives
            // help_alarmManager_en.html.
            switch (helpType){

                case 1:

                    txtInfo.setText(getResources().getString(R.string.main_menu_live_preview));
                    String str1 = getResources().getConfiguration().locale.getCountry();
                    if(str1.equals("CN")){

                        url = "file:///android_asset/guide/help_videoPlay.html";
                    }else{
                        url = "file:///android_asset/guide/help_videoPlay_en.html";
                    }
                    break;

                case 2:

                    txtInfo.setText(getResources().getString(R.string.device_remoteplay_title));
                    String str2 = getResources().getConfiguration().locale.getCountry();
                    if(str2.equals("CN")){

                        url = "file:///android_asset/guide/help_remotePlay.html";
                    }else{
                        url = "file:///android_asset/guide/help_remotePlay_en.html";
                    }
                    break;

                case 3:

                    txtInfo.setText(getResources().getString(R.string.main_menu_device_manager));
                    String str3 = getResources().getConfiguration().locale.getCountry();
                    if(str3.equals("CN")){

                        url = "file:///android_asset/guide/help_deviceManager.html";
                    }else{
                        url = "file:///android_asset/guide/help_deviceManager_en.html";
                    }
                    break;

                case 4:

                    txtInfo.setText(getResources().getString(R.string.main_menu_file_management));
                    String str4 = getResources().getConfiguration().locale.getCountry();
                    if(str4.equals("CN")){

                        url ="file:///android_asset/guide/help_fileManager.html";
                    }else{
                        url ="file:///android_asset/guide/help_fileManager_en.html";
                    }
                    break;

                case 5:

                    // In this activity, topic 5 is the local configuration page.
                    txtInfo.setText(getResources().getString(R.string.main_menu_local_configuration));
                    String str5 = getResources().getConfiguration().locale.getCountry();
                    if(str5.equals("CN")){

                        url = "file:///android_asset/guide/help_localManager.html";
                    }else{
                        url = "file:///android_asset/guide/help_localManager_en.html";
                    }
                    break;

                case 7:

                    txtInfo.setText(getResources().getString(R.string.main_menu_alarm_management));
                    String str7 = getResources().getConfiguration().locale.getCountry();
                    if(str7.equals("CN")){

                        url = "file:///android_asset/guide/help_alarmManager.html";
                    }else{
                        url = "file:///android_asset/guide/help_alarmManager_en.html";
                    }
                    break;

                case 9:

                    txtInfo.setText(getResources().getString(R.string.main_menu_faq));
                    String str9 = getResources().getConfiguration().locale.getCountry();
                    if(str9.equals("CN")){

                        url = "file:///android_asset/guide/help_faq.html";
                    }else{
                        url = "file:///android_asset/guide/help_faq_en.html";
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
