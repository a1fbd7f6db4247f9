package com.telrotia.hssdk.view.login;

/**
 * Forgot-password dialog: the phone binding dialog (phone number, SMS code) under its own name.
 */
public class ForgetPwdDiagFragmen extends PhoneBangDingDiagFragmet {
}
