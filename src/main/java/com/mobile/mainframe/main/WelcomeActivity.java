package com.mobile.mainframe.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.init.InitApplication;
import com.mobile.pt.login.PT_MfrmLoginController;

/**
 * First-launch guide, opened without extras by MfrmWelcome and PT_MfrmWelcomeController while the
 * launch count is below 1. Next turns the pages; on the last page it opens the next screen.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	private ViewFlipper flipper;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guide_activity);
		InitApplication.getInstance().addActivity(this);
		flipper = (ViewFlipper) findViewById(R.id.welcome_guide_flipper);
		btnNext = (Button) findViewById(R.id.welcome_guide_next);
		btnNext.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
			flipper.showNext();
			if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
				btnNext.setText(R.string.welcome_guide_start);
			}
			return;
		}
		Intent intent = new Intent();
		if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
			// a first launch has no saved user, which sends the PT flow to its login screen
			intent.setClass(this, PT_MfrmLoginController.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
