/*
 * Builds a column of full-screen help images for one help topic. initData takes the topic number,
 * checks the country of the device locale and calls either the Chinese or the English table. Each
 * table sets the title text and passes an array of drawable ids to setDisplayImgs. setDisplayImgs
 * creates one ImageView per id, adds it to the layout and records it in imgViewList, which the
 * controller reads through getImgViewList to recycle the images. initData relies on the title and
 * layout fields that initViews binds.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.BitmapZipUtils;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MfrmHelpContenterView extends BaseView{

    /**
     * help content title
     */
    private TextView helpContentTetile;

    /**
     * help content imgs
     */
    private LinearLayout disPlayImgsLL;

    /**
     * help content type
     */
    private int helpType;

    /**
     * img list
     */
    private List<ImageView> imgViewList = new ArrayList<ImageView>();

    /**
     * Only the XML constructor is defined, so this view is created from a layout and not with a
     * context alone.
     */
    public MfrmHelpContenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set view
     */
    @Override
    protected void setInflate() {

        // Inflates with this view as root, so the layout's children become children of this view
        // and findViewById in initViews finds them directly.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_helpcontent, this);
    }

    /**
     * init data
     * @param data
     */
    @Override
    public void initData(Object... data) {

        // Only data[0] is read, and it must be an Integer. Any other type throws
        // ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
        if (data != null) {

            helpType = (Integer)data[0];
            // Only the country part of the locale decides the language. "CN" selects the Chinese
            // images, and any other country, such as "TW" or "US", selects the _en images.
            String language = getResources().getConfiguration().locale.getCountry();
            if(language.equals("CN")){

            disPlayHelp(helpType);
            }else{

                disPlayEnglishHelp(helpType);
            }
        }
    }

    /**
     * init views
     */
    @Override
    protected void initViews() {

        helpContentTetile = (TextView) findViewById(R.id.txt_helpcontent_title);
        disPlayImgsLL = (LinearLayout) findViewById(R.id.linearlayout_helpcontent_imgs);
    }

    /**
     * add click listening
     */
    @Override
    protected void addListener() {


    }

    /**
     * click event
     * @param v
     */
    @Override
    protected void onClickListener(View v) {


    }

    /**
     * 显示要显示的应用帮助图片
     * @param helpType 传过来的帮助类型
     */
    private void disPlayHelp(int helpType){

        // Topic numbers 1 to 8 each have a title and an image set; any other number, such as 0 or
        // 9, matches no case and leaves the screen unchanged.
        switch (helpType){

            case 1:

                helpContentTetile.setText(R.string.main_menu_live_preview); //设置实时预览的帮助图

                // Build types 5 and 6 show one image fewer than other builds: here 3 live preview
                // images instead of 4. Cases 4 and 7 drop their second image in the same way.
                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img = {R.drawable.img_help_videohelp_1, R.drawable.img_help_videohelp_2,
                            R.drawable.img_help_videohelp_3};
                    setDisplayImgs(img);
                }else{ //other

                    int[] img = {R.drawable.img_help_videohelp_1, R.drawable.img_help_videohelp_2,
                            R.drawable.img_help_videohelp_3, R.drawable.img_help_videohelp_4};
                    setDisplayImgs(img);
                }
                break;

            case 2:

                helpContentTetile.setText(R.string.device_remoteplay_title);  //设置录像回放的帮助图
                int[] img = {R.drawable.img_help_remoteplay_1};
                setDisplayImgs(img);
                break;

            case 3:

                helpContentTetile.setText(R.string.main_menu_device_manager); //设置设备管理的帮助图
                int[] img1 = {R.drawable.img_help_devicemanage_1};
                setDisplayImgs(img1);
                break;

            case 4:

                helpContentTetile.setText(R.string.main_menu_file_management); //设置文件管理的帮助图
                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img2 = {R.drawable.img_help_filemanage_1};
                    setDisplayImgs(img2);
                }else{ //other

                    int[] img2 = {R.drawable.img_help_filemanage_1, R.drawable.img_help_filemanage_2};
                    setDisplayImgs(img2);
                }

                break;

            case 5:

                helpContentTetile.setText(R.string.main_menu_remote_configuration);  //远程设置的帮助图
                // Images appear in array order, so remote setting images 7 and 8 are shown before
                // 6, followed by 9.
                int[] img3 = {R.drawable.img_help_remotesetting_1, R.drawable.img_help_remotesetting_2,
                        R.drawable.img_help_remotesetting_3, R.drawable.img_help_remotesetting_4, R.drawable.img_help_remotesetting_5,
                        R.drawable.img_help_remotesetting_7, R.drawable.img_help_remotesetting_8,
                        R.drawable.img_help_remotesetting_6, R.drawable.img_help_remotesetting_9};
                setDisplayImgs(img3);
                break;

            case 6:

                helpContentTetile.setText(R.string.main_menu_local_configuration);  //本地设置的帮助图
                int[] img4 = {R.drawable.img_help_localsetting_1, R.drawable.img_help_localsetting_2};
                setDisplayImgs(img4);
                break;

            case 7:

                helpContentTetile.setText(R.string.main_menu_alarm_management);  //报警管理的帮助图
                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img5 = {R.drawable.img_help_alarmmanage_1};
                    setDisplayImgs(img5);
                }else{ //other

                    int[] img5 = {R.drawable.img_help_alarmmanage_1, R.drawable.img_help_alarmmanage_2};
                    setDisplayImgs(img5);
                }
                break;

            case 8:

                helpContentTetile.setText(R.string.main_menu_public);  //资讯频道的帮助图
                int[] img6 = {R.drawable.img_help_shareshannel_1, R.drawable.img_help_shareshannel_2, R.drawable.img_help_shareshannel_3};
                setDisplayImgs(img6);
                break;
        }
    }

    /**
     * 显示要显示的应用帮助图片
     * @param helpType 传过来的帮助类型
     */
    private void disPlayEnglishHelp(int helpType){

        // Mirrors disPlayHelp case for case, with the same titles and build-type splits but the
        // _en drawables. The two tables are separate, so a topic added to one does not appear in
        // the other until it is added there too.
        switch (helpType){

            case 1:

                helpContentTetile.setText(R.string.main_menu_live_preview); //设置实时预览的帮助图

                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img = {R.drawable.img_help_videohelp_1_en, R.drawable.img_help_videohelp_2_en,
                            R.drawable.img_help_videohelp_3_en};
                    setDisplayImgs(img);
                }else{ //other

                    int[] img = {R.drawable.img_help_videohelp_1_en, R.drawable.img_help_videohelp_2_en,
                            R.drawable.img_help_videohelp_3_en, R.drawable.img_help_videohelp_4_en};
                    setDisplayImgs(img);
                }
                break;

            case 2:

                helpContentTetile.setText(R.string.device_remoteplay_title);  //设置录像回放的帮助图
                int[] img = {R.drawable.img_help_remoteplay_1_en};
                setDisplayImgs(img);
                break;

            case 3:

                helpContentTetile.setText(R.string.main_menu_device_manager); //设置设备管理的帮助图
                int[] img1 = {R.drawable.img_help_devicemanage_1_en};
                setDisplayImgs(img1);
                break;

            case 4:

                helpContentTetile.setText(R.string.main_menu_file_management); //设置文件管理的帮助图
                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img2 = {R.drawable.img_help_filemanage_1_en};
                    setDisplayImgs(img2);
                }else{ //other

                    int[] img2 = {R.drawable.img_help_filemanage_1_en, R.drawable.img_help_filemanage_2_en};
                    setDisplayImgs(img2);
                }

                break;

            case 5:

                helpContentTetile.setText(R.string.main_menu_remote_configuration);  //远程设置的帮助图
                int[] img3 = {R.drawable.img_help_remotesetting_1_en, R.drawable.img_help_remotesetting_2_en,
                        R.drawable.img_help_remotesetting_3_en, R.drawable.img_help_remotesetting_4_en, R.drawable.img_help_remotesetting_5_en,
                        R.drawable.img_help_remotesetting_7_en, R.drawable.img_help_remotesetting_8_en,
                        R.drawable.img_help_remotesetting_6_en, R.drawable.img_help_remotesetting_9_en};
                setDisplayImgs(img3);
                break;

            case 6:

                helpContentTetile.setText(R.string.main_menu_local_configuration);  //本地设置的帮助图
                int[] img4 = {R.drawable.img_help_localsetting_1_en, R.drawable.img_help_localsetting_2_en};
                setDisplayImgs(img4);
                break;

            case 7:

                helpContentTetile.setText(R.string.main_menu_alarm_management);  //报警管理的帮助图
                if(BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6){

                    int[] img5 = {R.drawable.img_help_alarmmanage_1_en};
                    setDisplayImgs(img5);
                }else{ //other

                    int[] img5 = {R.drawable.img_help_alarmmanage_1_en, R.drawable.img_help_alarmmanage_2_en};
                    setDisplayImgs(img5);
                }
                break;

            case 8:

                helpContentTetile.setText(R.string.main_menu_public);  //资讯频道的帮助图
                int[] img6 = {R.drawable.img_help_shareshannel_1_en, R.drawable.img_help_shareshannel_2_en, R.drawable.img_help_shareshannel_3_en};
                setDisplayImgs(img6);
                break;
        }
    }

    /**
     * 设定要显示的图片
     * @param arrayId
     */
    private void setDisplayImgs(int[] arrayId){

        // Each id becomes its own ImageView. Nothing is removed first, so a second call appends
        // another set below the existing images and adds those to imgViewList as well.
        for(int i = 0; i < arrayId.length; i++){

            ImageView imgView = new ImageView(context);
            // The bitmap produced from the resource id by BitmapZipUtils.zip is the one the
            // controller later recycles through imgViewList.
            imgView.setImageBitmap(BitmapZipUtils.zip(context, arrayId[i]));
            // Every image gets the full screen width and height as its box, whatever the image's
            // own size; on a 1080 × 1920 screen, for example, each image gets a 1080 × 1920 box.
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            // 5 dp above and below each image, converted to pixels for the screen's density,
            // separates consecutive images.
            imgLayoutParams.setMargins(0, DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5));
            imgView.setLayoutParams(imgLayoutParams);
            // FIT_XY stretches the bitmap to fill that box exactly and ignores its aspect ratio.
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            disPlayImgsLL.addView(imgView);
            // Recorded here so the owning controller can recycle these images when it is
            // destroyed.
            imgViewList.add(imgView);
        }
    }

    /**
     * get img list
     * @return
     */
    public List<ImageView> getImgViewList(){

        // Returns the live list, not a copy, so a caller works on the same ImageViews that are in
        // the layout.
        return imgViewList.size() < 0 ? null : imgViewList;
    }
}
