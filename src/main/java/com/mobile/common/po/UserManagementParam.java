/*
 * Holds username, password and auth in public fields. username and password also have accessors,
 * while auth has only a setter; being public, auth can still be read directly.
 */
package com.mobile.common.po;

public class UserManagementParam {

    public String username;
    public String password;
    public int auth;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
