/*
 * A white view that stays fully transparent until showAnimation is called. That call makes it
 * opaque and fades it back out over FLASH_TIME milliseconds. It then passes the given index back
 * to the delegate.
 */
package com.mobile.device.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * White flash over the video, shown when a snapshot is taken. The delegate is told when it ends.
 */
public class SplashView extends View {

    public interface MdlgSplashViewDelegate {
        void onSetAnimationEnd(int index);
    }

    /**
     * The fade length, in milliseconds.
     */
    private static final long FLASH_TIME = 300;

    private MdlgSplashViewDelegate delegate;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Starting at alpha 0 keeps the white background from covering the video until a flash is
        // requested.
        setAlpha(0f);
    }

    public void setDelegate(MdlgSplashViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void showAnimation(final int index) {
        // Jumping to opaque first means every call starts a full flash, whatever the current alpha
        // is.
        setAlpha(1f);
        animate().alpha(0f).setDuration(FLASH_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (delegate != null) {
                    // index is passed through unchanged, so the delegate knows which window the
                    // flash belonged to.
                    delegate.onSetAnimationEnd(index);
                }
            }
        }).start();
    }
}
