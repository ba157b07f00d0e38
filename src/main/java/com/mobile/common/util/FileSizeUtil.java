/*
 * Forwards to FileUtils.getFileSize and returns its byte count unchanged.
 */
package com.mobile.common.util;

public class FileSizeUtil {

    /**
     * 文件大小(字节)
     */
    public static int getFileSize(String path) {
        return FileUtils.getFileSize(path);
    }
}
