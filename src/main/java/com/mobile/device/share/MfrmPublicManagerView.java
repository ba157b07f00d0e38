/*
 * Lays out the public-share screen as a TabLayout bound to a ViewPager of category pages, plus a
 * title control that opens the user's own shares. showData creates the FragmentAdapter and links
 * the tabs to the pager. The view also records the selected page through onPageSelected so the
 * owning controller can save and restore it.
 */
package com.mobile.device.share;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.mainframe.main.MainActivity;

import java.util.List;

public class MfrmPublicManagerView extends BaseView implements ViewPager.OnPageChangeListener {
    private TabLayout tablayout;
    private ViewPager viewPager;
    private List<ShareType> shareTypes;
    /**
     * Index last reported by onPageSelected; it stays 0 until a page change is reported.
     */
    private int position;

    private TextView titmeCancelTxt;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> mFragments;
    public MfrmPublicManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        try{
            view = layoutInflater.inflate(R.layout.fragment_public_manager_view, this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        tablayout = (TabLayout)findViewById(R.id.tablayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        titmeCancelTxt = (TextView)findViewById(R.id.txt_title_cancel_public);


    }

    public void showData(List<Fragment> mFragments, List<ShareType> shareTypes) {

        this. mFragments = mFragments;
        this.shareTypes = shareTypes;
        // Pages are managed by MainActivity's support fragment manager, not by a child manager of
        // the owning fragment.
        fragmentAdapter = new FragmentAdapter(context,MainActivity.getInstanceActivity().getSupportFragmentManager(),mFragments,shareTypes);
        viewPager.setAdapter(fragmentAdapter);
        tablayout.setupWithViewPager(viewPager);
        // Fewer than eight entries fit as fixed, centred tabs; with eight or more, for example
        // seven stored categories plus the all entry, the tabs scroll.
        if (shareTypes.size() < 8 ){
            tablayout.setTabMode(TabLayout.MODE_FIXED);
            tablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }else {
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
    }
    public ViewPager getCurrentViewPager() {
        return viewPager;
    }

    public FragmentAdapter getFragmentAdapter() {
        return fragmentAdapter;
    }
    @Override
    protected void addListener() {
        viewPager.setOnPageChangeListener(this);
        titmeCancelTxt.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.txt_title_cancel_public:
                //编辑共享事件
                if (delegate instanceof MfrmPublicManagerDegelte) {
                    ((MfrmPublicManagerDegelte)delegate).onClickToMyShare();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
    }
    /*
    *返回viewpager的current,判断页面切换时候保存切换位置
    * */
    public int getViewPagerPosition(){
        return position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callback the owner implements to handle the edit-shares click.
     */
    interface MfrmPublicManagerDegelte{
        void onClickToMyShare();
    }

}
