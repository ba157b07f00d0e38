/*
 * A compound LinearLayout for the "device added" screen; it inflates its layout into itself and
 * looks up the back image, the complete button and the finish area. All three views send their
 * clicks to the delegate's onClickFinish. setDelegate must be called before any click, because
 * onClick calls the delegate without a null check.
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

public class MfrmSmartSearchDevFinishGuide extends LinearLayout implements View.OnClickListener{
    
	private View view;
	private Context context;
	private ImageView imgBack;
	private TextView completeBtn;
	private RelativeLayout smartAddFinishRl ;
	
	private MfrmSmartFindDevFinishGuideDelegate delegate;
	public MfrmSmartSearchDevFinishGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls in initVaraible find them.
		view = LayoutInflater.from(context).inflate(R.layout.activity_smart_finddevfinish_guide, this);
		initVaraible();
		// Runs after initVaraible, because it sets listeners on the views that method looks up.
		addListener();
	}

	private void initVaraible(){
	    smartAddFinishRl = (RelativeLayout) findViewById(R.id.rl_smart_add_device_finish);
	    imgBack = (ImageView) findViewById(R.id.img_add_back);
		completeBtn = (TextView) findViewById(R.id.completeBtn);
	}
	
	private void addListener(){
	    imgBack.setOnClickListener(this);
	    completeBtn.setOnClickListener(this);
	    smartAddFinishRl.setOnClickListener(this);
	}
	public void setDelegate(MfrmSmartFindDevFinishGuideDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Implemented by the hosting activity, which decides where each click leads.
	 */
	public  interface MfrmSmartFindDevFinishGuideDelegate {
		void onClickFinish();
		void onClickBack();
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	        // The back image, the finish area and the complete button all lead to the same finish
	        // callback.
	        case R.id.img_add_back:
	        case R.id.rl_smart_add_device_finish:
	        case R.id.completeBtn:
	            delegate.onClickFinish();
	            break;
         case R.id.backImgBtn:
         	delegate.onClickBack();
             break;
         default:
             break;
	    }
		
	}
}
