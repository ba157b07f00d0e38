/*
 * Help screen variant that adds two methods to collapse the device-manage row and the
 * remote-setting row.
 */
package com.mobile.pt.about;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mobile.mainframe.about.MfrmHelpView;

public class PT_MfrmHelpView extends MfrmHelpView {
	public PT_MfrmHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        super.setInflate();
    }

    /**
     * Removes the row's children and gives it zero height at full width, so it stays in the layout
     * but takes no vertical space.
     */
    public void hideDeviceManageRl(){
    	devicemanageRL.removeAllViews();
    	devicemanageRL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }
    
    public void hideRemoteSettingRl(){
    	remotesettingRL.removeAllViews();
    	remotesettingRL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }
}
