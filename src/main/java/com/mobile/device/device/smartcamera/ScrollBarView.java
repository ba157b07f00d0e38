/*
 * Relays callbacks that may arrive on any thread to a MessageCallBackListener on the main thread.
 * MessageNotify packs fd and the string into a Message, and the handler on the main looper unpacks
 * them and calls the listener.
 */
package com.mobile.device.device.smartcamera;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ScrollBarView {
	private static final String TAG = "ScrollBarView";
	private static final int MESSAGE_CALLBACK = 1;
	private Handler handler = null;
	//消息回调监听器
	private MessageCallBackListener mListener = null;
	/**
	 * constructor function
	 * @param listener
	 */
	public ScrollBarView(MessageCallBackListener listener){
		mListener = listener;

		// deliver callbacks on the main thread
		this.handler = new MyHandler(Looper.getMainLooper());
	}

	void MessageNotify(int fd,String buf,int len,int user){
		if(this.handler == null)
			Log.e(TAG, "handler == null");
		else{
			Message msg = new Message();
			msg.what = MESSAGE_CALLBACK;
			msg.arg1 = fd;
			msg.obj  = buf;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Replaces the listener. A message already queued goes to whichever listener is set when it is
	 * handled, and with null it is dropped.
	 */
	public void setOnRefreshListener(MessageCallBackListener listener) {
		this.mListener = listener;
	}

	public interface MessageCallBackListener{
		void MessageNotify(int fd,String buf,int len,int user);
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		public MyHandler(Looper looper){
			super(looper);
		}
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if(msg.what == MESSAGE_CALLBACK)
			{
				int fd   = msg.arg1;
				String json = (String)msg.obj;

				if(null == mListener) return;
				// The listener gets the string's length computed here, 0 for null, and 0 for user,
				// not the len and user passed to MessageNotify.
				mListener.MessageNotify(fd, json, json == null ? 0 : json.length(), 0);
			}
		}
	};
	
	
}
