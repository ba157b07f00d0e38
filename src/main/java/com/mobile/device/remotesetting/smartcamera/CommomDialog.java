/*
 * Wraps a fixed layout in a themed Dialog. Callers set the message text, a listener and whether
 * cancel shows, then show it. Both buttons route through the single onClick, which tells them
 * apart by view id.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;

/**
 * Confirm dialog: a message, a cancel button and an OK button. OK calls the listener, then both
 * buttons close the dialog.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	private TextView titleTxt;
	private TextView cancelTxt;
	private OnCloseListener listener;

	public CommomDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.smartcamera_commom_dialog);
		titleTxt = (TextView) findViewById(R.id.txt_commom_dialog_title);
		cancelTxt = (TextView) findViewById(R.id.txt_commom_dialog_cancel);
		cancelTxt.setOnClickListener(this);
		findViewById(R.id.txt_commom_dialog_sure).setOnClickListener(this);
	}

	/**
	 * Overloads Dialog.setTitle: a String argument resolves here and fills the message view, not
	 * the window title.
	 */
	public void setTitle(String title) {
		titleTxt.setText(title);
	}

	public void setListener(OnCloseListener listener) {
		this.listener = listener;
	}

	public void setNegativeButtonShow(boolean show) {
		cancelTxt.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it can still read the dialog; it is not called on
		// cancel.
		if (v.getId() == R.id.txt_commom_dialog_sure && listener != null) {
			listener.onClick(this);
		}
		dismiss();
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog);
	}
}
