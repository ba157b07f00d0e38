/*
 * Adapts the base video play frame for the platform. After the base setup, it hides base controls
 * such as the talk row, favorite buttons, host list, host name, QR code, host selector and channel
 * list. It then shows the platform device list and favorite buttons and the platform middle menu,
 * and registers itself as that menu's delegate. Clicks go to the base handler first. Both device
 * list buttons then ask the delegate for the platform device list. The horizontal favorite button
 * fetches favorite groups from the delegate and shows them in a popup.
 */
package com.mobile.pt.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.ScreenUtils;
import com.mobile.device.video.MfrmVideoPlay;

public class PT_MfrmVideoPlay extends MfrmVideoPlay implements PT_MiddleMenuView.PTMiddleMenuDelegate{

    private RelativeLayout videoMiddlelistRl;
    private LinearLayout videoMiddleChannelListLl;
    private LinearLayout videoSelecthostLl;
    private ImageView disconnectionAllImgBTn;
    private ImageView talkImgBtn;
    private LinearLayout qrCodeLl;
    private ImageView hostListImgBtn;
    private ImageButton favorteItemImgBtn;
    private PT_MiddleMenuView pt_layoutVideoMiddleMenuLl;
    private ImageView ptDeviceListImgBtn;

    private ImageButton ptDeviceList;
    private ImageButton ptFavorite;
    private LinearLayout videoMiddleMenuRightLl;
    private LinearLayout videoPlayTalkLl;
    private ImageView favoriteImgBtn;
    private TextView hostNameEdtTxt;
    private ImageButton qrCodeImgBtn;

    public PT_MfrmVideoPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void setInflate() {
        super.setInflate();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up through the inherited root view rather than this view's own findViewById,
        // unlike the lookups after it.
        ptDeviceListImgBtn = (ImageView) view.findViewById(R.id.pt_img_video_devicelist);
        ptDeviceListImgBtn.setVisibility(VISIBLE);
        videoPlayTalkLl = (LinearLayout)findViewById(R.id.ll_talk);
        favoriteImgBtn = (ImageView) findViewById(R.id.img_title_favoriteitem);
        favoriteImgBtn.setVisibility(GONE);


        videoPlayTalkLl.setVisibility(GONE);

        videoMiddleMenuRightLl = (LinearLayout) findViewById(R.id.linearlayout_videoplay_middlemenu_right);
        // Right menu spans the full width with content height; the params class must match the
        // parent's layout type.
        videoMiddleMenuRightLl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        favorteItemImgBtn = (ImageButton) findViewById(R.id.img_video_hor_favoriteitem);
        favorteItemImgBtn.setVisibility(GONE);
        ptDeviceList = (ImageButton) findViewById(R.id.pt_img_video_hor_devicelist);
        ptDeviceList.setVisibility(VISIBLE);
        ptFavorite = (ImageButton) findViewById(R.id.pt_img_video_hor_favorite);
        ptFavorite.setVisibility(VISIBLE);

        hostListImgBtn = (ImageView) findViewById(R.id.img_video_hor_hostlist);
        hostListImgBtn.setVisibility(GONE);

        disconnectionAllImgBTn = (ImageView) findViewById(R.id
                .img_disconnectionall);
        talkImgBtn = (ImageView) findViewById(R.id.pt_img_talk);
        hostNameEdtTxt = (TextView) findViewById(R.id.et_video_selecthost);
        hostNameEdtTxt.setVisibility(GONE);
        qrCodeImgBtn = (ImageButton)findViewById(R.id.img_qr_code);
        qrCodeImgBtn.setVisibility(GONE);
        qrCodeLl = (LinearLayout) findViewById(R.id.ll_qr_code);
        qrCodeLl.setVisibility(GONE);
        // Besides being hidden, the QR row gets zero width inside its LinearLayout parent.
        qrCodeLl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        pt_layoutVideoMiddleMenuLl = (PT_MiddleMenuView) findViewById(R.id.pt_layout_video_middle_menu);
        pt_layoutVideoMiddleMenuLl.setVisibility(VISIBLE);
        // Clicks on the middle menu's buttons now reach this frame's implementations of the menu
        // interface.
        pt_layoutVideoMiddleMenuLl.setDelegate(this);

        // The middle list container is shown while the host selector and channel list inside the
        // area stay hidden.
        videoMiddlelistRl = (RelativeLayout) findViewById(R.id.rl_video_middlelist);
        videoMiddlelistRl.setVisibility(VISIBLE);
        videoSelecthostLl = (LinearLayout) findViewById(R.id.ll_video_selecthost);
        videoSelecthostLl.setVisibility(GONE);
        videoMiddleChannelListLl = (LinearLayout) findViewById(R.id.ll_video_moddle_channellist);
        videoMiddleChannelListLl.setVisibility(GONE);
    }

    @Override
    protected void addListener() {
        super.addListener();
        // Uses fields assigned in initViews, so it must run after that method.
        ptDeviceListImgBtn.setOnClickListener(this);
        ptDeviceList.setOnClickListener(this);
        ptFavorite.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        super.onClickListener(view);
        switch (view.getId()) {
            // The portrait and horizontal device list buttons trigger the same delegate call.
            case R.id.pt_img_video_devicelist:
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate) delegate).onClickPTDeviceList();
                }
                break;
            case R.id.pt_img_video_hor_devicelist:
                if (delegate instanceof MfrmVideoPlayDelegate) {
                    ((MfrmVideoPlayDelegate) delegate).onClickPTDeviceList();
                }
                break;
            case R.id.pt_img_video_hor_favorite:
                if (delegate instanceof MfrmVideoPlayDelegate) {
                    try {
                        // Stores the groups in the inherited list field, then shows the popup
                        // below the horizontal bottom menu. The call passes the screen height, one
                        // third of the screen width (360 px on a 1080 px screen) and -45 dp
                        // converted to pixels.
                        list = ((MfrmVideoPlayDelegate) delegate)
                                .onClickFavouriteBtn();
                        mdlgFavoriteView.showPopWindow(
                                videoplayHrBottomMenu,
                                ScreenUtils.getScreenHeight(context),
                                ScreenUtils.getScreenWidth(context) / 3,
                                DensityUtil.dip2px(context, -45), list);
                    } catch (Exception e) {
                        // Any failure while fetching groups or showing the popup is printed and
                        // swallowed, so no popup appears.
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
}
