package com.mobile.device.share;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.mainframe.main.AreaUtils;

import java.util.List;

/**
 * Pages of the public square, one per share type; the tab titles are the types' names (the Chinese
 * name in the CN area).
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<ShareType> shareTypes;

	public FragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<ShareType> shareTypes) {
		super(fm);
		this.fragments = fragments;
		this.shareTypes = shareTypes;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		ShareType shareType = shareTypes.get(position);
		return AreaUtils.isCN() ? shareType.getNameCN() : shareType.getName();
	}
}
