/*
 * Pages through a list of files, building a new ImageFragment for each position and giving each
 * one the delegate set by setOnZoom. A fragment gets the delegate only when it is created, so
 * setOnZoom must be called before pages are built if they are to report zoom and taps.
 * setPrimaryItem tracks the fragment on screen and reports it once per change.
 */
package com.mobile.mainframe.filemanage;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mobile.common.vo.RecodeFile;

import java.util.ArrayList;

/**
 * One ImageFragment per file. The page on screen is reported to the delegate as it changes.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();
	private ViewPagerAdapterDeleget delegate;
	private ImageFragment current;

	public ImageViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void initData(ArrayList<RecodeFile> list) {
		// A null list becomes an empty one, so getCount returns 0; updateData only swaps the list,
		// and the caller must notify the adapter to rebuild the pages.
		this.list = list == null ? new ArrayList<RecodeFile>() : list;
	}

	public void updateData(ArrayList<RecodeFile> list) {
		initData(list);
	}

	public void setOnZoom(ViewPagerAdapterDeleget delegate) {
		this.delegate = delegate;
	}

	@Override
	public ImageFragment getItem(int position) {
		return ImageFragment.newInstance(list.get(position), delegate);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Pages are rebuilt after a change, since a delete shifts every later file.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// setPrimaryItem runs on many layout passes; comparing against the last fragment limits
		// onItemChange to one call per real change.
		if (object != current) {
			current = (ImageFragment) object;
			if (delegate != null) {
				delegate.onItemChange(current);
			}
		}
	}

	public interface ViewPagerAdapterDeleget {
		void zoomOpen();

		void zoomClose();

		void onClickPhotoView(RecodeFile recodeFile);

		void onItemChange(ImageFragment fragment);
	}
}
