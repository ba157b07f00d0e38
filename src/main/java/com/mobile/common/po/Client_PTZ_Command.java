/*
 * Mutable holder of a PTZ command code, its speed and one extra parameter.
 */
package com.mobile.common.po;

public class Client_PTZ_Command {

    public int cmd;
    public int speed;
    public int param;
}
