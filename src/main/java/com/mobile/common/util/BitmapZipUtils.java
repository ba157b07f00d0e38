/*
 * Decodes drawable resources at a reduced size and frees the bitmaps that image views hold.
 */
package com.mobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片压缩
 */
public class BitmapZipUtils {

    /**
     * Decodes a drawable resource scaled down by a power of two until it fits the screen,
     * in RGB_565.
     */
    public static Bitmap zip(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options.outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int sampleSize = 1;
        // sampleSize doubles only while halving again still leaves both sides at least screen
        // size. Example: a 4320x7680 image on a 1080x1920 screen goes to 2 (2160x3840), then to 4
        // (1080x1920), and stops because 540 < 1080.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 释放ImageView中的图片
     */
    public static void recycleImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached before its bitmap is recycled, so the view is no longer showing
        // that bitmap when it is recycled.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Null and already-recycled bitmaps are skipped, so a second call on the same view
            // does nothing more.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
