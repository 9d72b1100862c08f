/*
 * Mutable holder for one signed-in account: id, name, password and agent start as null until their
 * setters run, and agent can be written here but is never read back, since no getter returns it.
 */
package com.privoto.def.sdk.code.model;

/**
 * 当前登录的账号信息
 */
public class UserInfo {

    private String userId;
    private String username;
    private String password;
    private String agent;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public void setAgent(String agent) {
        this.agent = agent;
    }
}
