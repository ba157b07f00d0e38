package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.device.remoteplay.TimeShaftView;

/**
 * The time shaft of local playback: remote playback's time shaft over the span of one file.
 */
public class LocalPlayTimeShaftView extends TimeShaftView {

	public LocalPlayTimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface LocalPlayTimeShaftViewDelegate extends TimeShaftViewDelegate {
	}
}
