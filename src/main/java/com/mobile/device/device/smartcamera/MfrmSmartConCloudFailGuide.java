/*
 * A LinearLayout that inflates the cloud-connection failure screen in its constructor, finds the
 * back arrow and two buttons, and routes their clicks to a ConCloudFailGuideDelegate. setDelegate
 * must run before any of these views is tapped, since the handler calls the delegate without a
 * check.
 */
package com.mobile.device.device.smartcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.EasyLive.R;

public class MfrmSmartConCloudFailGuide extends LinearLayout  {

	public MfrmSmartConCloudFailGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.activity_concloudfail, this);
		initVaraible();
		addListener();
	}
	
	private View view;

	private ImageView imgBack;

	private Button cancelConnectBtn;

	private Button afreshConnectBtn;

	/**
	 * The field shares its name with the interface; inside the handler the name resolves to this
	 * field, because a variable obscures a type of the same name.
	 */
	private ConCloudFailGuideDelegate ConCloudFailGuideDelegate;

	private void initVaraible() {
		imgBack=(ImageView) findViewById(R.id.img_add_back);
		cancelConnectBtn=(Button) findViewById(R.id.cancelConnectBtn);
		afreshConnectBtn=(Button) findViewById(R.id.afreshConnectBtn);

	}

	private void addListener() {
		// Each view gets its own handler instance, but the handler holds no state, so all three
		// behave identically.
		imgBack.setOnClickListener(new onClick());
		cancelConnectBtn.setOnClickListener(new onClick());
		afreshConnectBtn.setOnClickListener(new onClick());

	}

	private class onClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_add_back:
					ConCloudFailGuideDelegate.onClickBack();
					break;
				case R.id.cancelConnectBtn:
					ConCloudFailGuideDelegate.onClickCancleConnection();
					break;
				case R.id.afreshConnectBtn:
					ConCloudFailGuideDelegate.onClickReconnection();
					break;
				default:
					break;
			}

		}

	}


	public void setDelegate(ConCloudFailGuideDelegate delegate){
		ConCloudFailGuideDelegate=delegate;
	}

	public interface ConCloudFailGuideDelegate {
		public void onClickBack();
		public void onClickCancleConnection();
		public void onClickReconnection();
	}

}
