/*
 * Single public int, Hwnd, with no methods; callers set it directly.
 */
package com.mobile.common.po;

public class PlayInfo {

    public int Hwnd;
}
