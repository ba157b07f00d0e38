/*
 * Shows a drop-down PopupWindow holding a ListView of strings and reports the picked string to a
 * delegate. The popup and list are built once, in the constructor. updatelist fills or refreshes
 * the adapter and keeps the same list, so a clicked position maps back to the string shown in that
 * row. showPopuwindow resizes the window from the screen size every time before anchoring it, and
 * a row click calls the delegate and then dismisses the popup.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.EasyLive.R;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DlgFunctionalModuleView implements AdapterView.OnItemClickListener {

    private Context context;

    private PopupWindow popupWindow;
    private LinearLayout linearLayout;
    private DlgFunctionalModuleViewDelegate delegate;
    private ListView listView;
    private FunctionalModuleAdapter adapter;
    private List<String> list = new ArrayList<String>();

    public DlgFunctionalModuleView(Context context) {
        this.context = context;
        initViews();
        addListener();
    }

    private void initViews() {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_fuctional_module_view, null);
        listView = ((ListView) linearLayout.findViewById(R.id.lv_fuction_module));

        // The full-width size given here is replaced in showPopuwindow before every display.
        popupWindow = new PopupWindow(linearLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
    }

    private void addListener() {
        listView.setOnItemClickListener(this);
    }

    public void showPopuwindow(View view) {
        // On a 1080×1920 screen the popup is 720 wide and 930 high (1920 / 2 − 30). It is shifted
        // right by a third of the anchor's width, so a 900-wide anchor gives an x offset of 300.
        popupWindow.setWidth(ScreenUtils.getScreenWidth(context) * 2 / 3);
        popupWindow.setHeight(ScreenUtils.getScreenHeight(context) / 2 - 30);
        popupWindow.showAsDropDown(view, view.getWidth() / 3, 0);

    }

    /**
     * A null list is logged and ignored, and the previous entries stay in place.
     */
    public void updatelist(List<String> list) {
        if (list == null) {
            L.e("hostlist == null");
            return;
        }
        this.list = list;
        if (adapter == null) {
            adapter = new FunctionalModuleAdapter(context, list);
            listView.setAdapter(adapter);
        } else {
            adapter.updataList(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void dissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {

        // The position is checked against the stored list, the same one handed to the adapter, so
        // the index is in range before get is called.
        if (list == null || postion >= list.size()) {
            L.e("list == null || poistion >= this.list.size()");
            return;
        }

        // setDelegate must have been called before any row is clicked, because the delegate is
        // used here without a check.
        delegate.onClickItem(list.get(postion));
        dissPopupWindow();
    }

    public void setDelegate(DlgFunctionalModuleViewDelegate delegate) {
        this.delegate = delegate;
    }

    public interface DlgFunctionalModuleViewDelegate {
        void onClickItem(String str);
    }
}
