// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image file to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private final File file;

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
