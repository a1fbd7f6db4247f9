/*
 * Immutable pair of an account name and its password, held exactly as passed to the constructor.
 */
package com.telrotia.hssdk.entity;

/**
 * A saved login: account and password.
 */
public class AutoAccountBean {
    private final String account;
    private final String pwd;

    public AutoAccountBean(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
