/*
 * Compound view that inflates the platform middle menu into itself and forwards clicks on its
 * disconnect-all, talk and favorite buttons to a delegate. The constructor inflates and registers
 * listeners at once. setDelegate must be called before the first click, because onClick calls the
 * delegate without a null check. PT_MfrmVideoPlay registers itself as this delegate.
 */
package com.mobile.pt.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.device.video.VideoScreenView;

import java.util.List;

public class PT_MiddleMenuView extends LinearLayout implements View.OnClickListener {

    protected PTMiddleMenuDelegate delegate;
    private ImageView disconnectionAllImgBTn;
    private Context context;
    private ImageView talkImgBtn;
    private ImageView favoriteImgBtn;
    private List<FavouriteGroup> list;
    /**
     * Inflating with this as root attaches the layout and returns this view itself, so the field
     * refers to the menu.
     */
    protected View view;
    private VideoScreenView videoScreenView;
    private boolean isTalkState = true;


    public PT_MiddleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        addListener();
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.pt_include_video_middle_menu, this);
        disconnectionAllImgBTn = (ImageView) findViewById(R.id
                .img_disconnectionall);
        talkImgBtn = (ImageView) findViewById(R.id.pt_img_talk);
        favoriteImgBtn = (ImageView) findViewById(R.id.img_favorite);
    }

    private void addListener() {
        disconnectionAllImgBTn.setOnClickListener(this);
        talkImgBtn.setOnClickListener(this);
        favoriteImgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button maps to exactly one delegate method; unknown IDs are ignored.
        switch (view.getId()) {
            case R.id.img_disconnectionall:
                delegate.OnClickDisconnection();
                break;
            case R.id.pt_img_talk:
                delegate.onClickTalk();
                break;
            case R.id.img_favorite:
                delegate.onClickFavouriteBtn();
                break;
            default:
                break;
        }
    }

    public void setDelegate(PTMiddleMenuDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Implemented by the video play frame, which passes itself to setDelegate.
     */
    public interface PTMiddleMenuDelegate {
        void OnClickDisconnection();

        void onClickTalk();

        void onClickFavouriteBtn();
    }

}
