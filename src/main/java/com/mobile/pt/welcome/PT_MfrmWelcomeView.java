/*
 * Welcome-screen view that inflates its layout into itself, shows a welcome image chosen by locale
 * and stretches the image container to the screen height. Taps on the skip text are forwarded to
 * the delegate when it implements the nested PT_MfrmWelcomeViewDelegate interface.
 */
package com.mobile.pt.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

public class PT_MfrmWelcomeView extends BaseView{
	private TextView skipTv;
	private ImageView imgWelcome;
	private LinearLayout welcomeViewRL;

	
	public PT_MfrmWelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.pt_welcome, this);
	}

	@Override
	public void initData(Object... info) {
	}

	@Override
	protected void initViews() {
		init();
	}

	@Override
	protected void addListener() {
		// skipTv is assigned only in init, so this needs initViews to have run first.
		skipTv.setOnClickListener(this);
	}

	private void init(){
		skipTv = (TextView) findViewById(R.id.skipTv);
		welcomeViewRL = (LinearLayout) findViewById(R.id.relativelayout_welcomeview);
		imgWelcome=(ImageView)findViewById(R.id.img_welcome);
		String nameCountry = getResources().getConfiguration().locale
				.getCountry();
		// The country code "CN" selects img_welcome, and every other locale gets img_welcome_en.
		if (nameCountry.equals("CN")) {
			imgWelcome.setBackgroundResource(R.drawable.img_welcome);
		} else {
			imgWelcome.setBackgroundResource(R.drawable.img_welcome_en);
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		// The params are RelativeLayout params with wrap-content width and the display's full
		// height in pixels, centred in the parent.
		RelativeLayout.LayoutParams logoStyle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,wm.getDefaultDisplay().getHeight());
		logoStyle.addRule(RelativeLayout.CENTER_IN_PARENT);
		welcomeViewRL.setLayoutParams(logoStyle);
	}

	@Override
	protected void onClickListener(final View v) {
		switch(v.getId()){
		case R.id.skipTv:
			// A delegate that does not implement the interface gets no call.
			if (delegate instanceof PT_MfrmWelcomeViewDelegate) {
				((PT_MfrmWelcomeViewDelegate) delegate).onClickListener();
			}
			break;
		default:
			break;
		}
	}
	
	public interface PT_MfrmWelcomeViewDelegate{
		void onClickListener();
	}

}
