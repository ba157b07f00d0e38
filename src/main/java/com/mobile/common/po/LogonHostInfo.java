/*
 * Public-field record of logon settings with no methods: credentials, addresses, ports, a token
 * and a ca_path. Callers fill the fields directly, and nothing here checks them or gives them
 * defaults.
 */
package com.mobile.common.po;

public class LogonHostInfo {

    public int type;
    public String username;
    public String password;
    public int hasSecret;
    public int tcp_enable;
    public String account_name;
    public String account_passwd;
    public String nvs_ip;
    public int dns_server_port;
    public int port;
    public String proxy_ip;
    public String url;
    public String host_id;
    public String token;
    public String refresh_base_url;
    public String cloudname;
    public String ca_path;
}
