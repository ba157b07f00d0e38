/*
 * Bundles a SurfaceView reference with several int values and a zoom flag. Only decodeType has a
 * getter; the other fields are set-only.
 */
package com.mobile.common.vo;

import android.view.SurfaceView;

public class SurfaceViewEx {

    /**
     * Keeps the view itself, and through it the view's Context, reachable for as long as this
     * object lives.
     */
    private SurfaceView surfaceView;
    private int x;
    private int y;
    private int width;
    private int height;
    private int count;
    private int index;
    private boolean openZoom;
    /**
     * Starts at 0 and is returned exactly as last set.
     */
    private int decodeType;

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOpenZoom(boolean openZoom) {
        this.openZoom = openZoom;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }
}
