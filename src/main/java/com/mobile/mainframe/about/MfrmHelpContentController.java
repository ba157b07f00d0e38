/*
 * Shows one help topic as a set of images. The Intent's "helpType" string is parsed to an int and
 * handed to MfrmHelpContenterView, which builds the images, and on destroy every ImageView that
 * view created is passed to BitmapZipUtils for recycling. Umeng page timing brackets the visible
 * period in onResume and onPause.
 */
package com.mobile.mainframe.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.BitmapZipUtils;
import com.mobile.common.util.L;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MfrmHelpContentController extends BaseController{

    /**
     * view
     */
    private MfrmHelpContenterView mfrmHelpContenterView;

    /**
     * bundle data
     */
    private String helpTypeTmp;

    private int helpType;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_helpcontent_controller);

        mfrmHelpContenterView = (MfrmHelpContenterView) findViewById(R.id.mainframe_helpabout_helpcontenterview);
        mfrmHelpContenterView.setDelegate(this);

        // helpType keeps its default 0 when the extra was absent or not yet read; 0 matches no
        // case in the view's switches, so no title or images are set.
        initData();
    }

    /**
     * 获取Bundle中的数据
     */
    @Override
    protected void getBundleData(){

        helpTypeTmp = getIntent().getStringExtra("helpType");

        if(helpTypeTmp == null){

            L.e("helpTypeTmp == null");
        }else{

            // Integer.valueOf throws NumberFormatException for a non-numeric extra such as "abc";
            // a value such as "3" becomes 3.
            helpType = Integer.valueOf(helpTypeTmp);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){

        mfrmHelpContenterView.initData(helpType);
    }

    /**
     * 点击返回键，触发的事件
     * @param view
     */
    public void onClickBack(View view){

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart is the same one given to onPageEnd in onPause, so the
        // two calls mark the start and end of one page visit.
        MobclickAgent.onPageStart("帮助图");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("帮助图");
        MobclickAgent.onPause(this);
    }

    /**
     * callback
     * @param fd
     * @param buf
     * @param len
     * @param user
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user){


    }

    /**
     * callback
     * @param msg
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     */
    @Override
    public void MainNotifyFun(int msg, int param1, String param2, int param3, Object param4){


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This is the view's own list, not a copy, so it holds every ImageView that setDisplayImgs
        // added.
        List<ImageView> imgList = mfrmHelpContenterView.getImgViewList();
        if(imgList.size() > 0){

            for(int i = 0; i < imgList.size(); i++){

                // Each ImageView is handed to BitmapZipUtils.recycleImageView after
                // super.onDestroy; with an empty list the loop does nothing.
                BitmapZipUtils.recycleImageView(imgList.get(i));
            }
        }
    }
}
