/*
 * Public-field record of device and client ids plus a client_sup_ip and client_sup_port.
 */
package com.mobile.common.po;

public class LogonParaMsInfo {

    public String dev_id;
    public String dev_sup_id;
    public String client_sup_id;
    public String client_sup_ip;
    public int client_sup_port;
}
