/*
 * File helpers built on java.io.File (existence, length and recursive delete), plus a short
 * vibration.
 */
package com.mobile.common.util;

import android.content.Context;
import android.os.Vibrator;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 文件大小(字节), 0 for a missing file
     */
    public static int getFileSize(String path) {
        // File.length returns 0 for a path that doesn't exist, so a missing file and an empty file
        // both give 0.
        return (int) new File(path).length();
    }

    /**
     * 删除文件, or a folder with everything in it
     */
    public static boolean deleteFiles(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because File.delete removes a folder only when it is empty.
        // The result reports only this top entry, not whether every child was removed.
        return file.delete();
    }

    /**
     * 截图震动
     */
    public static void setVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms and needs the app to hold the VIBRATE permission.
        vibrator.vibrate(100);
    }
}
