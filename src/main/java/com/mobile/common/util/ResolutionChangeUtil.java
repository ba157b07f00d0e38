package com.mobile.common.util;

public class ResolutionChangeUtil {

    /**
     * 自定义分辨率: width in the high 16 bits, height in the low 16 bits (640*360 gives 0x02800168).
     */
    public static int resolutionChange(int width, int height) {
        return (width << 16) | height;
    }
}
