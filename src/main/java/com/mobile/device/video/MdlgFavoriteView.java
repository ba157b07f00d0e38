/*
 * Keeps one popup whose column holds a scrolling list of favourite group rows above a fixed
 * add-group row. showPopWindow rebuilds the rows from the given list before showing, and
 * updateFavouriteView can rebuild them while the popup is open. A tap on a group name dismisses
 * the popup and starts playback of that group's channels, while rename and delete go to the
 * delegate without closing the popup. The add row reports its tap through onClickFavoriteViewBtn.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;

import java.util.List;

/**
 * Favourite groups popup. A tap on a group plays its channels, laid out by their count; each
 * row can be renamed or deleted, and the bottom row saves the windows now playing as a group.
 */
public class MdlgFavoriteView {

    public interface MdlgFavoriteViewDelegate {
        void onClickFavoriteViewBtn();

        void onClickStartPlayFavoutite(List<Channel> channelVos, int screenCount);

        void onClickDelete(int index);

        void onclickEditGroupName(FavouriteGroup favouriteGroup);
    }

    private Context context;
    private MdlgFavoriteViewDelegate delegate;
    private PopupWindow popupWindow;
    private LinearLayout groupsLl;

    public MdlgFavoriteView(Context context) {
        this.context = context;
        LinearLayout layout = VideoPopupHelper.column(context);
        ScrollView scrollView = new ScrollView(context);
        groupsLl = new LinearLayout(context);
        groupsLl.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(groupsLl);
        // Zero height with weight 1 lets the scroll view take the space left by the add row, so
        // that row stays visible however many groups there are.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        VideoPopupHelper.item(layout, context.getString(R.string.video_menu_add_favorite_group), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickFavoriteViewBtn();
                }
            }
        });
        popupWindow = VideoPopupHelper.popup(layout);
    }

    public void setDelegate(MdlgFavoriteViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The popup is placed at x 0 and the given y, and the rows are rebuilt from list first so the
     * shown groups match it.
     */
    public void showPopWindow(View view, int height, int width, int y, List<FavouriteGroup> list) {
        updateFavouriteView(list);
        VideoPopupHelper.show(popupWindow, view, height, width, 0, y);
    }

    public void hidePopWindow() {
        VideoPopupHelper.hide(popupWindow);
    }

    public void updateFavouriteView(List<FavouriteGroup> list) {
        // Old rows go first, so a null list leaves the popup with only the add row.
        groupsLl.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // index and group are copied per pass so each row's handlers keep their own group and
            // position; onClickDelete receives the position in the list last passed here.
            final int index = i;
            final FavouriteGroup group = list.get(i);
            LinearLayout row = new LinearLayout(context);
            groupsLl.addView(row);
            TextView nameTxt = VideoPopupHelper.item(row, group.getGroupName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (delegate != null) {
                        // 0 lets the video view choose the layout from the number of channels.
                        delegate.onClickStartPlayFavoutite(group.getChannels(), 0);
                    }
                }
            });
            // Stretches the name across the row so rename and delete sit at its right end.
            nameTxt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            VideoPopupHelper.item(row, context.getString(R.string.videoplay_favorite_rename), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onclickEditGroupName(group);
                    }
                }
            });
            VideoPopupHelper.item(row, context.getString(R.string.videoplay_favorite_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickDelete(index);
                    }
                }
            });
        }
    }
}
