/*
 * Shows a device sync form with a number field, a password field, a back image, a sync button and
 * a circular progress bar. addListener makes this view the click listener for the back image and
 * the sync button. onClickListener passes those clicks to the delegate when it implements
 * MfrmDeviceSyncViewDelegate. The sync click goes through only when both trimmed fields are
 * non-empty. The owning screen calls showLoadingView around its sync work and closeSoftKB to drop
 * the keyboard.
 */
package com.mobile.device.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.T;

public class MfrmDeviceSyncView extends BaseView {

	private ImageView backImg;
	private EditText numEdit;
	private EditText passwordEdit;
	private Button syncBtn;
	private CircleProgressBarView circleProgressBarView;
	
	public MfrmDeviceSyncView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this as the root attaches the inflated layout to this view, so the later
		// findViewById calls search inside it.
		this.view = LayoutInflater.from(context).inflate(
				R.layout.activity_device_sync_view, this);
	}

	@Override
	public void initData(Object... parms) {
		
	}

	@Override
	protected void initViews() {
		// These lookups only succeed after setInflate has put the layout into this view.
		this.numEdit = (EditText)findViewById(R.id.edit_device_number);
		this.passwordEdit = (EditText)findViewById(R.id.edit_device_password);
		this.backImg = (ImageView)findViewById(R.id.img_device_back);
		this.syncBtn = (Button)findViewById(R.id.btn_sync);
		this.circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView_device_sync);
	}

	@Override
	protected void addListener() {
		this.backImg.setOnClickListener(this);
		this.syncBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.img_device_back:
			// If the delegate is null or of another type, the click does nothing.
			if (this.delegate instanceof MfrmDeviceSyncViewDelegate) {
				((MfrmDeviceSyncViewDelegate) this.delegate).onClickBack();
			}
			break;
			
		case R.id.btn_sync:
			if (this.delegate instanceof MfrmDeviceSyncViewDelegate) {
				// Trimming makes whitespace-only input count as empty: "  " becomes "" and shows
				// the toast instead of reaching onClickSync.
				String number = this.numEdit.getText().toString().trim();
				String password = this.passwordEdit.getText().toString().trim();
				if ("".equals(number) || "".equals(password)) {
					T.showShort(context, R.string.device_input_can_not_be_empty);
				} else {
					((MfrmDeviceSyncViewDelegate) this.delegate).onClickSync(number, password);
				}
			}
			break;

		default:
			break;
		}
	}

	public void showLoadingView(boolean show) {
		if (show) {
			this.circleProgressBarView.showProgressBar();
		} else {
			this.circleProgressBarView.hideProgressBar();
		}
	}

	public interface MfrmDeviceSyncViewDelegate {
		public void onClickBack();
		public void onClickSync(String number, String password);
	}

	public void closeSoftKB() {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both fields' window tokens are passed, so the keyboard is hidden whichever field had
		// focus.
		manager.hideSoftInputFromWindow(this.numEdit.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
	}
}
