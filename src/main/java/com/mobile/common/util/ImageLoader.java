package com.mobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 图片内存缓存, and loading of local image files
 */
public class ImageLoader {
    private static ImageLoader instance;
    private LruCache<String, Bitmap> memoryCache;

    private ImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * A null bitmap is not cached.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void removeBitmap(String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
    }

    /**
     * Shows the image file at path, or defaultResId while the path is null or unreadable. The
     * file is read on every call, since the same path is rewritten with new content.
     */
    public void loadImage(String path, Context context, int defaultResId, ImageView imageView) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            imageView.setImageResource(defaultResId);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
