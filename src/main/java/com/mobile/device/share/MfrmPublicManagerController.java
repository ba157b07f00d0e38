/*
 * Builds the public-share screen: it reads the stored share categories, makes one tab page for
 * each, and keeps the selected tab across pauses. onCreateViewFunc parses the saved JSON into
 * ShareType entries, appends an all-categories entry, creates a TabFragment for each entry keyed
 * by its oid, and passes both lists to MfrmPublicManagerView. onPause saves the view's selected
 * index under "positionFlag" in the "position" preferences and stops TabFragment requests.
 * onResume either clears that store or reads it back and moves the pager to the saved index.
 */
package com.mobile.device.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MfrmPublicManagerController extends BaseFragmentController implements MfrmPublicManagerView.MfrmPublicManagerDegelte {

	private MfrmPublicManagerView mfrmDeviceManagerView;
	/**
	 * Parallel to shareTypes: typeId[i] is the oid of tab i, and the last slot is "default" for
	 * the all entry.
	 */
	private String typeId[];
	private final String all ="全部";
	private final String all_en ="All";
	private List<ShareType> shareTypes;
    private List<Fragment> mFragments;
	private int position = 0;


	@Override
	protected void getBundleData() {

	}

	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_public_manager_controller, null);
		mfrmDeviceManagerView = (MfrmPublicManagerView) view.findViewById(R.id.device_share_mfrmpublicmanagerview);
		mfrmDeviceManagerView.setDelegate(this);

		// A null or empty string means nothing is stored; the else branch then shows a failure
		// toast and showData is never called, so the view has no adapter.
		String jsonStr = ShareSaveUtil.getShareTypeDataForSharedPreferences(getActivity(), "ShareTypeData", "shareType");
		if (jsonStr != null && !"".equals(jsonStr)) {
			shareTypes = new ArrayList<ShareType>();
			// Any exception, such as a malformed string or an element that is not an object, ends
			// the loop at that element; entries parsed before it are kept and the all entry is
			// still appended.
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					ShareType shareType = new ShareType();
					shareType.setOid(jsonArray.optJSONObject(i).optString("oid"));
					shareType.setNameCN(jsonArray.optJSONObject(i).optString("nameCN"));
					shareType.setName(jsonArray.optJSONObject(i).optString("name"));
					shareType.setSelect(false);
					shareTypes.add(shareType);
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(context, getResources().getString(R.string.get_share_type_failed));
			}
			//添加一个名为“全部”的tab
			ShareType allType = new ShareType();
			allType.setOid("default");
			allType.setNameCN(all);
			allType.setName(all_en);
			shareTypes.add(allType);
            typeId = new String[shareTypes.size()];
			for (int i = 0; i < shareTypes.size(); i++) {
				typeId[i] = shareTypes.get(i).getOid();
			}
			mFragments = new ArrayList<>();
			// Fragments are created in shareTypes order, so fragment j and tab j refer to the same
			// category.
			for (int j = 0; j < shareTypes.size(); j++) {
				Fragment fragment = TabFragment.newInstance(shareTypes.get(j).getOid());
				mFragments.add(fragment);
			}
			mfrmDeviceManagerView.showData(mFragments, shareTypes);
		} else {
			T.showShort(getActivity(), getResources().getString(R.string.get_share_type_failed));
		}


		return view;
	}

	@Override
	public void MessageNotify(int what, String message, int id, int error) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公共视界");
		MobclickAgent.onResume(context);

		// FIRST_FLAG is set to 0 in onPause and onDestroy, so only a resume before the first pause
		// discards the old saved position.
		if (AppMacro.FIRST_FLAG == 1) {
            //首次进入时清除之前保存的视图位置
            SharedPreferences sharedPreferences = context.getSharedPreferences("position", Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().apply();
        } else {
            //获取该页面切换时保存的视图位置
            SharedPreferences sharedPreferences = context.getSharedPreferences("position", Context.MODE_PRIVATE);
            position = sharedPreferences.getInt("positionFlag", 0);
            try {
                // Writes the saved index into ViewPager's private mCurItem field so the pager's
                // internal index already matches before the adapter refresh; if the field cannot
                // be reached, the exception is printed and setCurrentItem below still runs.
                Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
                mCurItem.setAccessible(true);
                mCurItem.setInt(mfrmDeviceManagerView.getCurrentViewPager(), position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is null when onCreateViewFunc found no stored share types.
            if (mfrmDeviceManagerView.getFragmentAdapter() != null) {
                mfrmDeviceManagerView.getFragmentAdapter().notifyDataSetChanged();
            }
            mfrmDeviceManagerView.getCurrentViewPager().setCurrentItem(position);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公共视界");
		MobclickAgent.onPause(context);
		//页面切换时保存位置
        position = mfrmDeviceManagerView.getViewPagerPosition();
        SharedPreferences sharedPreferences = context.getSharedPreferences("position", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("positionFlag", position);
        editor.apply();
        //销毁各个fragment里的noHttp请求队列
        TabFragment.stopNohttp();
        AppMacro.FIRST_FLAG = 0;
	}

	@Override
	public void onDestroy(){
		TabFragment.stopNohttp();
        AppMacro.FIRST_FLAG = 0;
		super.onDestroy();
	}

	@Override
	public void onClickToMyShare() {
		MobclickAgent.onEvent(context,"android_share_modify_click", ViewMap.view(MfrmPublicManagerController.class));
		Intent it = new Intent(getActivity(), MfrmMinePublicManagerController.class);
		startActivity(it);
	}
}
