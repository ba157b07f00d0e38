/*
 * The layout is inflated in setInflate, views are found in initViews, and listeners are attached
 * in addListener, with this view receiving the clicks in onClickListener. Each user action goes to
 * the delegate only when it implements MfrmDeviceAutoSearchDelegate. The view holds no search
 * logic: the caller drives it through loading, setSearchStop, setNoData, updateSearchList and
 * setMultipleChoiceView.
 */
package com.mobile.device.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * LAN search screen: the found devices in a DeviceSearchAdapter list, a searching state, an empty
 * state, and a multiple-choice mode whose "add now" asks for one user name and password for all.
 */
public class MfrmDeviceAutoSearchView extends BaseView implements AdapterView.OnItemClickListener {

	private ImageView backImg;
	private TextView multipleChoiceTxt;
	private LinearLayout searchingLl;
	private ProgressBar searchingBar;
	private TextView searchingTxt;
	private TextView noDataTxt;
	private ListView listView;
	private Button addNowBtn;
	private DeviceSearchAdapter adapter;
	/**
	 * The list last passed to updateSearchList, held by reference; positions from the list view
	 * index it.
	 */
	private List<Host> hostList = new ArrayList<Host>();

	public MfrmDeviceAutoSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating with this view as root attaches the layout's views to it, so findViewById
		// works on this.
		view = LayoutInflater.from(context).inflate(R.layout.device_auto_search_view, this);
	}

	@Override
	public void initData(Object... params) {

	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_auto_search_back);
		multipleChoiceTxt = (TextView) findViewById(R.id.txt_auto_search_multiple);
		searchingLl = (LinearLayout) findViewById(R.id.ll_auto_search_searching);
		searchingBar = (ProgressBar) findViewById(R.id.progress_auto_search);
		searchingTxt = (TextView) findViewById(R.id.txt_auto_search_searching);
		noDataTxt = (TextView) findViewById(R.id.txt_auto_search_nodata);
		listView = (ListView) findViewById(R.id.list_auto_search);
		addNowBtn = (Button) findViewById(R.id.btn_auto_search_add_now);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		multipleChoiceTxt.setOnClickListener(this);
		addNowBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// With a delegate of any other type, every click does nothing.
		if (!(delegate instanceof MfrmDeviceAutoSearchDelegate)) {
			return;
		}
		switch (v.getId()) {
			case R.id.img_auto_search_back:
				((MfrmDeviceAutoSearchDelegate) delegate).onClickBack();
				break;
			case R.id.txt_auto_search_multiple:
				((MfrmDeviceAutoSearchDelegate) delegate).onClickMultipleChoice();
				break;
			case R.id.btn_auto_search_add_now:
				((MfrmDeviceAutoSearchDelegate) delegate).onClickAddNow();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions at or past the size of the held list are ignored.
		if (delegate instanceof MfrmDeviceAutoSearchDelegate && position < hostList.size()) {
			((MfrmDeviceAutoSearchDelegate) delegate).onClickDeviceSearchListItem(hostList.get(position), position);
		}
	}

	public void loading() {
		// Shows the searching row and hides the empty text; the list's own visibility is left as
		// it is.
		searchingLl.setVisibility(VISIBLE);
		searchingBar.setVisibility(VISIBLE);
		noDataTxt.setVisibility(GONE);
	}

	public void setSearchStop() {
		// Only the searching row is hidden; setNoData decides separately whether the empty text
		// shows.
		searchingLl.setVisibility(GONE);
	}

	public void setNoData(boolean noData) {
		noDataTxt.setVisibility(noData ? VISIBLE : GONE);
		// The empty text and the list are never visible together.
		listView.setVisibility(noData ? GONE : VISIBLE);
	}

	/**
	 * The list is shown in the order given, so positions reported back index the caller's list.
	 */
	public void updateSearchList(List<Host> list, int addFromType) {
		// Stored without copying, so the caller's later changes show up at the next redraw.
		hostList = list;
		if (adapter == null) {
			// The adapter is created on the first call with that call's addFromType; later calls
			// only swap the list, so a different addFromType is not applied.
			adapter = new DeviceSearchAdapter(context, hostList, addFromType);
			listView.setAdapter(adapter);
		} else {
			adapter.updataList(hostList);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns false, and stays as it is, when there is nothing to choose from.
	 */
	public boolean setMultipleChoiceView(boolean isMultiple) {
		// Also returns false before the first updateSearchList, when there is no adapter yet.
		if (adapter == null || hostList.size() == 0) {
			return false;
		}
		adapter.openMultipleChoice(isMultiple);
		adapter.notifyDataSetChanged();
		// The add button shows only in multiple-choice mode, and the toggle's label switches to
		// cancel.
		addNowBtn.setVisibility(isMultiple ? VISIBLE : GONE);
		multipleChoiceTxt.setText(isMultiple ? R.string.devicemanage_cancel : R.string.devicemanage_multiple_choice);
		return true;
	}

	/**
	 * Only redraws the rows; nothing here changes which devices are selected.
	 */
	public void updateSelectIndex() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks for the user name and password given to every selected device.
	 */
	public void showDialog() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText nameEdit = new EditText(context);
		nameEdit.setHint(R.string.device_remotesetting_edittext_username);
		// The user name is prefilled; the password starts empty.
		nameEdit.setText("admin");
		final EditText passwordEdit = new EditText(context);
		passwordEdit.setHint(R.string.device_remotesetting_edittext_password);
		// Masks the password as it is typed.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(nameEdit);
		layout.addView(passwordEdit);
		new AlertDialog.Builder(context)
				.setView(layout)
				.setNegativeButton(R.string.devicemanage_cancel, null)
				.setPositiveButton(R.string.device_delete_dialog_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						// An empty name shows a message, but the dialog still closes, because a
						// Builder-set button dismisses the dialog after its handler runs.
						if ("".equals(name)) {
							T.showShort(context, R.string.device_input_can_not_be_empty);
							return;
						}
						// Only the name is trimmed and checked; the password is passed as typed
						// and may be empty.
						if (delegate instanceof MfrmDeviceAutoSearchDelegate) {
							((MfrmDeviceAutoSearchDelegate) delegate).onClickBtnSure(name, passwordEdit.getText().toString());
						}
					}
				})
				.show();
	}

	public interface MfrmDeviceAutoSearchDelegate {
		void onClickBack();

		void onClickMultipleChoice();

		void onClickDeviceSearchListItem(Host host, int position);

		void onClickAddNow();

		void onClickBtnSure(String name, String password);
	}
}
