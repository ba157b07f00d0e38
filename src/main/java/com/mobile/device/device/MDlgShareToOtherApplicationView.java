package com.mobile.device.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares one file (a QR image, a capture or a video) with another application: show() opens the
 * system's chooser of apps that accept the file.
 */
public class MDlgShareToOtherApplicationView {

	private Context context;
	private String filePath;
	private boolean isVideo;

	public MDlgShareToOtherApplicationView(Context context) {
		this.context = context;
	}

	public void setShareFilePath(String filePath, boolean isVideo) {
		this.filePath = filePath;
		this.isVideo = isVideo;
	}

	public void show() {
		if (filePath == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(isVideo ? "video/*" : "image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
