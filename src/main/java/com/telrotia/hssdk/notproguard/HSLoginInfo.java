package com.telrotia.hssdk.notproguard;

import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.util.JPushUtils;
import com.telrotia.hssdk.view.TestDialogFra;

/**
 * Login result handed to the game (parsed with Gson from the login data), and the current login.
 */
public class HSLoginInfo {
    private static HSLoginInfo currentLoginInfo;

    private String uid;
    private String u_token;
    private String sign;
    private long time;
    private int age;

    public String getUid() {
        return uid;
    }

    public String getU_token() {
        return u_token;
    }

    public String getSign() {
        return sign;
    }

    public long getTime() {
        return time;
    }

    public int getAge() {
        return age;
    }

    public static HSLoginInfo getCurrentLoginInfo() {
        return currentLoginInfo;
    }

    public static void setCurrentLoginInfo(HSLoginInfo info) {
        currentLoginInfo = info;
    }

    public static boolean isLogin() {
        return currentLoginInfo != null;
    }

    /**
     * Forgets the login and the user, removes the float button and tells the game.
     */
    public static void logout() {
        currentLoginInfo = null;
        HSUserInfo.setCurrentUser(null);
        JPushUtils.isLoginSuc = false;
        TestDialogFra.getInstance().remove();
        HSSDK.getCallBack().onLogOutBtnClick();
    }
}
