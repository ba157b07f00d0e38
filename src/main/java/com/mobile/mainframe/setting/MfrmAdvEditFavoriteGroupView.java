/*
 * Shows the user's favourite groups in a list and passes every user action on to a delegate. The
 * group list arrives through initData or showFavoriteGroup and is kept in favouriteGroupsList.
 * That same list is handed to the list adapter and to the long-press dialog MdlgFavoriteGroupView.
 * Tapping a row, long-pressing it, pressing back, or confirming a new name in the add dialog each
 * ends in a call on the delegate, and only when the delegate implements
 * MfrmAddFvoritegroupViewDelegate. showFavoriteGroup creates the adapter on its first call, so
 * refreshList has no effect before that.
 */
package com.mobile.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.L;
import com.mobile.common.vo.FavouriteGroup;

import java.util.List;

public class MfrmAdvEditFavoriteGroupView extends BaseView implements AdapterView.OnItemLongClickListener,MdlgFavoriteGroupView.MdlgFavoriteGroupViewDelegate, AdapterView.OnItemClickListener{

    private AttributeSet attributeSet;

    public MfrmAdvEditFavoriteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
    }

    /* 添加按钮 */
    private ImageView editFavoriteGroupAddBtn;

    /* 编辑分组信息收藏列表 */
    private ListView editFavoriteGroupListView;
    
    /* 当前分组信息适配器 */
    private FavoriteGroupListAdapter favoriteGroupListAdapter;
    private ImageView addFavoritegroupBackImg;
    private List<FavouriteGroup> favouriteGroupsList;
    private MdlgFavoriteGroupView favoriteGroupView;
    
    @Override
    protected void setInflate() {
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is what lets findViewById in initViews find them.
        view = LayoutInflater.from(context).inflate(R.layout.activity_mainfram_localsetting_favorite_group_view, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Object... data) {
        if (null == data) {
            L.e("data = null");
        } else {
            // Only the first argument is read, with an unchecked cast; an empty argument array
            // would throw here, and a first argument that is not a List fails with
            // ClassCastException.
            favouriteGroupsList = (List<FavouriteGroup>) data[0];
        }
    }
    
    @Override
    protected void initViews() {
        editFavoriteGroupAddBtn = (ImageView) findViewById(R.id.img_add);
        editFavoriteGroupListView = (ListView) findViewById(R.id.lv_localsetting_editFavoriteGroup);
        addFavoritegroupBackImg = (ImageView)findViewById(R.id.img_add_favorite_group_back);
        
        // The dialog is built once with the list known at this moment; onItemLongClick passes the
        // current list again, so later refreshes still reach it.
        favoriteGroupView = new MdlgFavoriteGroupView(favouriteGroupsList, context);
        favoriteGroupView.setDelegate(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
        case R.id.img_add_favorite_group_back:
            if (delegate instanceof MfrmAddFvoritegroupViewDelegate){
                ((MfrmAddFvoritegroupViewDelegate)delegate).onClickBack();
            }
            break;
        case R.id.img_add:
            showDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void addListener() {
        editFavoriteGroupAddBtn.setOnClickListener(this);
        addFavoritegroupBackImg.setOnClickListener(this);
        editFavoriteGroupListView.setOnItemLongClickListener(this);
        editFavoriteGroupListView.setOnItemClickListener(this);
    }
    
    /**
     * 刷新ListView
     * 
     * @param favouriteGroupsList
     */
    public void refreshList(List<FavouriteGroup> favouriteGroupsList) {
        // Until showFavoriteGroup has created the adapter, this returns early and neither stores
        // the new list nor updates the screen.
        if (null == favouriteGroupsList || null == favoriteGroupListAdapter) return;
        this.favouriteGroupsList = favouriteGroupsList;
        favoriteGroupListAdapter.setFavouriteGroups(favouriteGroupsList);
        favoriteGroupListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 显示我的收藏列表数据
     * 
     * @param favouriteGroupsList
     */
    public void showFavoriteGroup(List<FavouriteGroup> favouriteGroupsList) {
        // The list is stored before the null check, so a null argument also replaces the list that
        // onItemLongClick will later pass on.
        this.favouriteGroupsList = favouriteGroupsList;
        if (null == favouriteGroupsList) {
            L.e("favouriteGroupsList == null");
        } else if (null == favoriteGroupListAdapter) {
            // The first call builds the adapter around the list and attaches it.
            favoriteGroupListAdapter = new FavoriteGroupListAdapter(context, favouriteGroupsList);
            editFavoriteGroupListView.setAdapter(favoriteGroupListAdapter);
        } else {
            // Later calls reattach the existing adapter and hand it the new list instead of
            // building a new one.
            editFavoriteGroupListView.setAdapter(favoriteGroupListAdapter);
            favoriteGroupListAdapter.showFavoriteGroup(favouriteGroupsList);
            favoriteGroupListAdapter.notifyDataSetChanged();
        }
    }
    
    // 显示dialog
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.video_menu_add_favorite_group));
        // The inflated view is final so that the confirm listener can look up the EditText in it
        // when the button is pressed.
        final View view = View.inflate(context, R.layout.dlg_add_favoritegroupname, null);
        builder.setView(view);
        
        // 确认
        builder.setPositiveButton(getResources().getString(R.string.local_setting_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = (EditText) view.findViewById(R.id.dlg_add_editgroupname);
                        String groupNewNameStr = editText.getText().toString();

                        if (null != groupNewNameStr && !"".equals(groupNewNameStr)) {
                            // Every literal space is removed, not only leading and trailing ones:
                            // "my group " becomes "mygroup", and a name made only of spaces
                            // becomes empty and gets the toast below.
                            groupNewNameStr = groupNewNameStr.replaceAll(" ", "");
                        }

                        // An empty name only shows a toast; the delegate is not called.
                        if (TextUtils.isEmpty(groupNewNameStr)) {
                            Toast.makeText(
                                    context,
                                    getResources().getString(R.string.device_input_can_not_be_empty),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            addGroupName(groupNewNameStr);
                        }
                    }
                });
        // 取消
        builder.setNegativeButton(getResources().getString(R.string.local_setting_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    
    private void addGroupName(String groupNewNameStr) {
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate){
            ((MfrmAddFvoritegroupViewDelegate)delegate).onClickAddGroupName(groupNewNameStr);
        }
    }
    
    /**
     * The host implements these callbacks; the positions are ListView row indices into the current
     * group list.
     */
    public interface MfrmAddFvoritegroupViewDelegate {
        void onClickBack();
        void onClickAddGroupName(String groupNewNameStr);
        void onClickDelete(int position);
        void onClickEditName(String id, String channelName);
        void onClickJumpToChannelList(int position);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Returning true consumes the long press, so the ListView does not also fire onItemClick
        // for the same gesture.
        favoriteGroupView.showFavoriteGroupView(favouriteGroupsList, this, position);
        return true;
    }

    @Override
    public void onClickDelete(int position) {
        // Called back from MdlgFavoriteGroupView and forwarded unchanged to the host.
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate){
            ((MfrmAddFvoritegroupViewDelegate)delegate).onClickDelete(position);
        }
    }

    @Override
    public void onClickEditName(String id, String channelName) {
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate){
            ((MfrmAddFvoritegroupViewDelegate)delegate).onClickEditName(id, channelName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A short tap forwards only the row position; the host maps it to a group.
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate){
            ((MfrmAddFvoritegroupViewDelegate)delegate).onClickJumpToChannelList(position);
        }
    }
}
