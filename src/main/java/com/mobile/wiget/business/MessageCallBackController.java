package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each message to the listener, then to the LogonController's listener, on the main thread,
 * whatever thread sent it.
 */
public class MessageCallBackController {
	private Handler handler = new Handler(Looper.getMainLooper());
	private MessageCallBackControllerListener mListener = null;
	private MessageCallBackControllerListener mLogonListener = null;

	public MessageCallBackController() {
	}

	public MessageCallBackController(MessageCallBackControllerListener listener) {
		mListener = listener;
	}

	public void MessageNotify(final int fd, final String buf, final int len, final int user) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listeners are read at delivery time.
				if (null != mListener) {
					mListener.MessageNotify(fd, buf, len, user);
				}
				if (null != mLogonListener) {
					mLogonListener.MessageNotify(fd, buf, len, user);
				}
			}
		});
	}

	public void setOnRefreshListenerFromLogonController(MessageCallBackControllerListener listener) {
		this.mLogonListener = listener;
	}

	public interface MessageCallBackControllerListener {
		void MessageNotify(int fd, String buf, int len, int user);
	}
}
