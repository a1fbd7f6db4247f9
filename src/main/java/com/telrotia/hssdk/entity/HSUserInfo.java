package com.telrotia.hssdk.entity;

/**
 * The logged-in user as the login reply gives it; the current one is kept statically.
 */
public class HSUserInfo {
    private static HSUserInfo currentUser;

    private String uid;
    private String token;

    /** The logged-in user, or null when nobody is logged in. */
    public static HSUserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(HSUserInfo user) {
        currentUser = user;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
