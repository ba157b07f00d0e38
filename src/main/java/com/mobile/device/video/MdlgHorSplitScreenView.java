/*
 * Reuses MdlgSplitScreenView unchanged for landscape; the Hor methods forward to the parent's
 * show, hide and delegate methods.
 */
package com.mobile.device.video;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Landscape popup to choose 1, 4, 9 or 16 windows: the portrait popup, shown over the landscape bar.
 */
public class MdlgHorSplitScreenView extends MdlgSplitScreenView {

    public interface HorMdlgSplitScreenViewDelegate extends MdlgSplitScreenViewDelegate {
    }

    public MdlgHorSplitScreenView(Context context) {
        super(context);
    }

    /**
     * Narrows the accepted delegate type; since it extends the parent's interface, the parent
     * stores it as is.
     */
    public void setDelegate(HorMdlgSplitScreenViewDelegate delegate) {
        super.setDelegate(delegate);
    }

    public void showHorPartScreen(RelativeLayout view, int height, int width, int x, int y) {
        showPartScreen(view, height, width, x, y);
    }

    public void hideHorPartScreen() {
        hidePartScreen();
    }
}
