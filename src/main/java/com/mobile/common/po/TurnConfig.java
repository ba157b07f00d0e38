/*
 * Write-only holder for turn_ip, usrname, passwd, realm, turn_port and tls_port. Every field has a
 * setter and none has a getter, so the values can't be read back through this class.
 */
package com.mobile.common.po;

public class TurnConfig {

    private String turn_ip;
    private String usrname;
    private String passwd;
    private String realm;
    private int turn_port;
    private int tls_port;

    public void setTurn_ip(String turn_ip) {
        this.turn_ip = turn_ip;
    }

    public void setUsrname(String usrname) {
        this.usrname = usrname;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setTurn_port(int turn_port) {
        this.turn_port = turn_port;
    }

    public void setTls_port(int tls_port) {
        this.tls_port = tls_port;
    }
}
