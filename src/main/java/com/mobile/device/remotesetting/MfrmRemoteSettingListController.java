package com.mobile.device.remotesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled screen with a back button, a line of text, an input field, a list and an OK button,
 * each shown only when a subclass asks for it. Shared by the small setting screens that show a
 * host, pick from a list or take one name. By default it reads the "Host" extra and shows the
 * host's caption.
 */
public abstract class MfrmRemoteSettingListController extends BaseController implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected Host host;
	protected ListView listView;

	protected abstract int getTitleId();

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("Host") instanceof Host) {
			host = (Host) bundle.getSerializable("Host");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.remotesetting_list_screen);
		setTitleText(getString(getTitleId()));
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setOnItemClickListener(this);
		findViewById(R.id.img_list_back).setOnClickListener(this);
		findViewById(R.id.txt_list_ok).setOnClickListener(this);
		initList();
	}

	/** Fills the screen; by default shows the host's caption. */
	protected void initList() {
		if (host != null) {
			showInfo(host.getStrCaption());
		}
	}

	protected void setTitleText(CharSequence title) {
		((TextView) findViewById(R.id.txt_list_title)).setText(title);
	}

	protected void showInfo(CharSequence text) {
		TextView infoTxt = (TextView) findViewById(R.id.txt_list_info);
		infoTxt.setText(text);
		infoTxt.setVisibility(View.VISIBLE);
	}

	/** Shows the input field holding text, and the OK button. */
	protected EditText showInput(String text) {
		EditText inputEdit = (EditText) findViewById(R.id.edit_list_input);
		inputEdit.setText(text);
		inputEdit.setVisibility(View.VISIBLE);
		showOk();
		return inputEdit;
	}

	protected void showOk() {
		findViewById(R.id.txt_list_ok).setVisibility(View.VISIBLE);
	}

	/** Shows the rows; with multiChoice each row gets a tick box and the OK button appears. */
	protected void showRows(List<String> rows, boolean multiChoice) {
		listView.setAdapter(new ArrayAdapter<String>(this, multiChoice ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, rows));
		if (multiChoice) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			showOk();
		}
	}

	protected static List<String> captions(List<Channel> channels) {
		List<String> rows = new ArrayList<String>();
		if (channels != null) {
			for (Channel channel : channels) {
				rows.add(channel.getStrCaption());
			}
		}
		return rows;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_list_ok) {
			onClickOk();
		} else {
			finish();
		}
	}

	protected void onClickOk() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}
}
