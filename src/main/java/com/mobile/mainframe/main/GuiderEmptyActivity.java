/*
 * Acts as a pass-through entry screen that sends the user straight on to MfrmWelcome.
 */
package com.mobile.mainframe.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.init.InitApplication;

public class GuiderEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the application's activity list and removed in onDestroy; finishing right
        // after starting MfrmWelcome keeps this screen out of the back stack.
        InitApplication.getInstance().addActivity(this);
        Intent intent = new Intent();
        intent.setClass(this , MfrmWelcome.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        InitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
