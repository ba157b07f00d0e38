/*
 * Binds a list of Public items to grid cells, each showing the share name and a preview image
 * loaded with Glide. When a local snapshot file named from the item's host id and channel number
 * exists, it replaces the item's image URL. This happens both in getView and in updateView, which
 * redraws one visible cell without rebuilding the grid.
 */
package com.mobile.device.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;

import java.io.File;
import java.util.ArrayList;

public class MfrmPublicManagerGridViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<Public> mList = null;

	public MfrmPublicManagerGridViewAdapter(Context context, ArrayList<Public> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : position;
	}
	
	/**
	 * A null argument is ignored and the old list is kept; the adapter is not notified, so the
	 * caller must refresh the grid.
	 */
	public void updateList(ArrayList<Public> mList) {
		if (mList != null) {
			this.mList = mList;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MfrmPublicManagerViewHolder holder;
		if (convertView == null) {
			holder = new MfrmPublicManagerViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.include_main_gridview_item, null);
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (MfrmPublicManagerViewHolder) convertView.getTag();
		}
		
		// When the list is null or shorter than position, null is returned instead of a row.
		if (mList == null || mList.size() <= position) {
			convertView = null;
		} else {
			holder.ItemText.setText(mList.get(position).getShareName());

            // For host id "h1" and channel 2, the path is SHARE_IMAGE_PATH followed by "h1-2.jpg".
            String strImagePath = AppMacro.SHARE_IMAGE_PATH + mList.get(position).getHostId() + "-" + mList.get(position).getChannelNum() + ".jpg";
			File file = new File(strImagePath);
			// The file path is stored on the item, so later loads of this item use the local file
			// even if this check is skipped.
			if (file.exists()){
				mList.get(position).setImageUrl(strImagePath);
			}

			Glide.with(mContext)
					.load(mList.get(position).getImageUrl())
					.override(200, 100)
					//修改 DiskCacheStrategy.NONE 在同样的场景下才不显示旧图。
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.error(R.drawable.img_defult_2)
					.into(holder.ItemImage);
		}
		
		return convertView;
	}
	
	public class MfrmPublicManagerViewHolder {
		public ImageView ItemImage;
		public TextView ItemText;
	}
	
	/**
	 *	更新指定位置指定item的view 
	 * 
	 * @param view ListView中对应的view
	 * @param index 更新view的索引值
	 * */
	public void updateView(View view, int index){
		// Only a view holding a tag set by getView is updated, and the image is reloaded only when
		// the snapshot file exists; otherwise the old picture stays.
		if (view != null) {
			MfrmPublicManagerViewHolder holder = (MfrmPublicManagerViewHolder) view.getTag();
			if (holder != null && mList.size() > index) {
				holder.ItemText.setText(mList.get(index).getShareName());
				String strImagePath = AppMacro.SHARE_IMAGE_PATH + mList.get(index).getHostId() + "-" + mList.get(index).getChannelNum() + ".jpg";
				File file = new File(strImagePath);
				if (file.exists()){
					mList.get(index).setImageUrl(strImagePath);
					// Skipping the memory cache and using a time-based signature forces a fresh
					// decode on each call, so an overwritten snapshot file is shown at once.
					Glide.with(mContext)
							.load(file)
							//作为静态图加载
							.asBitmap()
							//不显示缓存图
							.skipMemoryCache(true)
							.override(200, 100)
							//修改 DiskCacheStrategy.NONE 在同样的场景下才不显示旧图。
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							//每次使用新签名，避免读取旧缓存
							.signature(new StringSignature(""+System.currentTimeMillis()))
							.error(R.drawable.img_defult_2)
							.into(holder.ItemImage);
				}
			}
		}
	}


}
