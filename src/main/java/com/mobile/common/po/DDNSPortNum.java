/*
 * Read-only holder of a port number; nothing in this class sets it.
 */
package com.mobile.common.po;

public class DDNSPortNum {

    private int portNum;

    public int getPortNum() {
        return portNum;
    }
}
