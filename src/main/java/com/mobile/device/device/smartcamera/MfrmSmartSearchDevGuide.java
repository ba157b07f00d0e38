/*
 * A compound LinearLayout for the step that searches for the smart camera; it inflates its layout
 * into itself and keeps references to the text views, the back image and a circular progress bar.
 * The back image calls the delegate's onClickCancle. The find-device area and the connection text
 * both call onClickConnectionCamera. The hosting code sets the SID and find texts and shows or
 * hides the progress bar through public methods. setDelegate must be called before any click,
 * since onClick does not check for null.
 */
package com.mobile.device.device.smartcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;

public class MfrmSmartSearchDevGuide extends LinearLayout implements View.OnClickListener{
    
	private View view;
	private Context context;
	private ImageView imgBack ;
	private TextView findDevTipWebView; 
	private TextView connectionTxt;
	private RelativeLayout smartFindDeviceRl ;
	private CircleProgressBarView circleProgressBarView;
	private TextView sidTextView;
	private TextView findTextView;
	private MfrmSmartFindDevGuideDelegate delegate;
	public MfrmSmartSearchDevGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// When a root is given, inflate attaches the layout to it and returns that root, so view
		// is this view itself.
		view = LayoutInflater.from(context).inflate(R.layout.activity_smart_finddev_guid, this);
		initVaraible();
		addListener();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	    switch (id) {
            // The back image cancels the step; the two connection targets below share one
            // callback.
            case R.id.img_add_back:
                delegate.onClickCancle();
                break;
            case R.id.rl_smart_find_device:
            case R.id.connectionBtn:
            	delegate.onClickConnectionCamera();
                break;
            default:
                break;
        }
	}

	private void initVaraible() {
        findDevTipWebView = (TextView) findViewById(R.id.findDevTipWebView);
    	connectionTxt = (TextView) findViewById(R.id.connectionBtn);
    	
    	smartFindDeviceRl = (RelativeLayout) findViewById(R.id.rl_smart_find_device);
    	// This lookup goes through view while the others use this, but both search the same tree
    	// because view is this layout.
    	circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.findDevCircleProgressBarView);
    	sidTextView = (TextView) findViewById(R.id.sidTextView);
    	findTextView = (TextView) findViewById(R.id.findTextView);
		imgBack = (ImageView) findViewById(R.id.img_add_back);
	}

	/**
	 * Works only after the constructor has looked up sidTextView; it just replaces the displayed
	 * text.
	 */
	public void setSIdText(String text) {
	    sidTextView.setText(text);
	}
	
	public void showCircleProgress(){
	    // The null check means a layout without the progress bar id makes showing and hiding it do
	    // nothing instead of throwing.
	    if(circleProgressBarView != null){
	        circleProgressBarView.showProgressBar();
	    } 
	}
	
	public void hideCircleProgress(){
	    if(circleProgressBarView != null){
	        circleProgressBarView.hideProgressBar();
	    }
	    
	}
	
	public void hideTextView(){
        if(circleProgressBarView != null){
        }
        
    }
	
	private void addListener() {
	    smartFindDeviceRl.setOnClickListener(this);
	    connectionTxt.setOnClickListener(this);
	    // Only these three views get listeners, so they are the only sources of delegate
	    // callbacks.
	    imgBack.setOnClickListener(this);
	}

	public void setDelegate(MfrmSmartFindDevGuideDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void setfindText(String text){
	    findTextView.setText(text);
	    
	}

	/**
	 * The activity that hosts this view implements this interface and handles the two click
	 * actions.
	 */
	public  interface MfrmSmartFindDevGuideDelegate {
		void onClickConnectionCamera();
		void onClickCancle();  
		
	}
}
