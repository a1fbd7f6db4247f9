package com.telrotia.hssdk;

/**
 * Shared constants of the SDK: server addresses, preference keys and the login screen tags.
 */
public class Constant {

    /** The HTTP "Date" header (RFC 1123) of the last server response. */
    public static String SERVER_DATE = "";

    /** SharedPreferences key of the locally kept pay orders. */
    public static final String PAY_TEMP = "pay_temp";

    public static final String BASE_URL = "https://www.sdk-vendor.example";
    public static final String PAY_CHECKCALL = "https://www.paysdk.example/mobile/?ct=pay&ac=checkCall";
    public static final String PAY_CHECKORDERCALLBACK = "https://www.paysdk.example/mobile/?ct=pay&ac=checkOrderCallback";

    // Tags of the login screens, carried by MainEvent.
    public static final String OTHER_WAY_AUTO_LOGIN = "other_way_auto_login";
    public static final String OTHER_WAY_PHONE_LOGIN = "other_way_phone_login";
    public static final String OTHER_WAY_ACCOUNT_LOGIN = "other_way_account_login";
    public static final String VERIFICATION_CODE = "verification_code";
    public static final String PASSWORD_LOGIN = "password_login";
    public static final String FORGET_PSW = "forget_psw";
    public static final String FORGET_PSW_NOT_PHONE = "forget_psw_not_phone";
}
