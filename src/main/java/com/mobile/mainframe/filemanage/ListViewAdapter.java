/*
 * Groups files into an expandable list with one header per start date, each followed by the files
 * of that date. update rebuilds groups and children as parallel lists, so groups at index i is the
 * date of the files in children at index i. The selected state lives on each RecodeFile, so
 * select-all, invert and the selected list all walk children. In edit mode a tap toggles the
 * file's selection, and the delegate is then told whether all files and whether any files are
 * selected.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.vo.RecodeFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures and recordings grouped by their start date, in the order given. A tap opens the file
 * with the rest of its day; a long press asks for edit mode, in which a tap selects the file.
 */
public class ListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Parallel to children: the same index names a date and its files.
	 */
	private List<String> groups = new ArrayList<String>();
	private List<ArrayList<RecodeFile>> children = new ArrayList<ArrayList<RecodeFile>>();
	private boolean isEdit;
	private ListViewAdapterDelegate delegate;

	public ListViewAdapter(Context context) {
		this.context = context;
	}

	public void setDelegate(ListViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void update(ArrayList<RecodeFile> files) {
		// LinkedHashMap keeps dates in the order they first appear in files, so groups follow the
		// input order and are not sorted; for example, dates A, B, A give groups A then B, with A
		// holding the first and third files.
		Map<String, ArrayList<RecodeFile>> byDate = new LinkedHashMap<String, ArrayList<RecodeFile>>();
		if (files != null) {
			for (RecodeFile file : files) {
				// Files with no start date share one group, whose header shows no date.
				String date = file.getStrStartDate() == null ? "" : file.getStrStartDate();
				if (!byDate.containsKey(date)) {
					byDate.put(date, new ArrayList<RecodeFile>());
				}
				byDate.get(date).add(file);
			}
		}
		// Both lists are built from the same map, so their orders match; the caller must notify
		// the adapter afterward.
		groups = new ArrayList<String>(byDate.keySet());
		children = new ArrayList<ArrayList<RecodeFile>>(byDate.values());
	}

	/**
	 * Uses the current group count, so call it after update and after the list view has this
	 * adapter.
	 */
	public void openGroup(ExpandableListView listView) {
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	public boolean getEdit() {
		return isEdit;
	}

	/**
	 * Does not redraw; the caller must notify the adapter so the check marks show or hide.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Unlike selectInvert, this neither notifies the delegate nor redraws.
	 */
	public void setSelectAll(boolean select) {
		for (List<RecodeFile> files : children) {
			for (RecodeFile file : files) {
				file.setSelect(select);
			}
		}
	}

	public void selectInvert() {
		for (List<RecodeFile> files : children) {
			for (RecodeFile file : files) {
				file.setSelect(!file.getSelect());
			}
		}
		notifySelectState();
	}

	/**
	 * Stops at the first unselected file; count makes an empty list return false rather than true.
	 */
	public boolean getIsAllSelect() {
		int count = 0;
		for (List<RecodeFile> files : children) {
			for (RecodeFile file : files) {
				if (!file.getSelect()) {
					return false;
				}
				count++;
			}
		}
		return count > 0;
	}

	public List<RecodeFile> getSelectList() {
		List<RecodeFile> selected = new ArrayList<RecodeFile>();
		for (List<RecodeFile> files : children) {
			for (RecodeFile file : files) {
				if (file.getSelect()) {
					selected.add(file);
				}
			}
		}
		return selected;
	}

	/**
	 * With 2 of 3 files selected, the delegate hears false for all-selected and true for
	 * any-selected.
	 */
	private void notifySelectState() {
		if (delegate != null) {
			delegate.onClickChangeSelectStatus(getIsAllSelect());
			delegate.onClickChangeDeleteStatus(getSelectList().size() > 0);
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition must be a valid index; groups and children always have the same size.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when update regroups the files, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params from the row's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.filemanage_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_filemanage_group_date)).setText(
				groups.get(groupPosition) + " (" + children.get(groupPosition).size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filemanage_child_item, null);
		}
		// Captured as finals for the listeners below; a reused convertView gets new listeners at
		// each bind, so each listener points at the file it shows.
		final ArrayList<RecodeFile> files = children.get(groupPosition);
		final RecodeFile file = files.get(childPosition);
		ImageView selectImg = (ImageView) convertView.findViewById(R.id.img_filemanage_child_select);
		ImageLoader.getInstance().loadImage(file.getStrImage(), context, R.drawable.img_defult_2,
				(ImageView) convertView.findViewById(R.id.img_filemanage_child_picture));
		((TextView) convertView.findViewById(R.id.txt_filemanage_child_name)).setText(file.getStrFileName());
		((TextView) convertView.findViewById(R.id.txt_filemanage_child_type)).setText(
				file.getiFileType() == 0 ? R.string.filelist_type_video : R.string.filelist_type_picture);
		if (isEdit) {
			selectImg.setVisibility(View.VISIBLE);
			selectImg.setImageResource(file.getSelect() ? R.drawable.device_select_choice : R.drawable.device_select_choice_no);
		} else {
			selectImg.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEdit is read at tap time rather than at bind time, so a mode change applies
				// even to rows that have not been redrawn.
				if (isEdit) {
					file.setSelect(!file.getSelect());
					// Redraws the check mark first, then reports the new selection totals.
					notifyDataSetChanged();
					notifySelectState();
				} else if (delegate != null) {
					// Passes the whole day's list with the position, so the receiver gets every
					// file of that date.
					delegate.onClickRecodeFileDetails(files, childPosition);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (delegate != null) {
					delegate.onLongClickRecodeFile();
				}
				// Consumes the long press so that it does not also fire a click.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public interface ListViewAdapterDelegate {
		void onClickRecodeFileDetails(ArrayList<RecodeFile> arraysPrama, int childPositon);

		void onLongClickRecodeFile();

		void onClickChangeSelectStatus(boolean value);

		void onClickChangeDeleteStatus(boolean value);
	}
}
