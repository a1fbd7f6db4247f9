package com.telrotia.hssdk.view.login;

import android.app.DialogFragment;
import android.os.Bundle;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Opens the login screens that other screens switch to (LoginMainFragment.showFragmentEvent).
 */
public class UIModelUtils {

    /**
     * Shows the code-login screen for a phone; the resend countdown starts when startCountdown is true.
     */
    public static void showVerficationLogin(String phone, boolean startCountdown) {
        Bundle args = new Bundle();
        args.putBoolean(VerificationLoginFragment.START_COUNTDOWN, startCountdown);
        show(new VerificationLoginFragment(), args, VerificationLoginFragment.PHONE, phone);
    }

    /**
     * Shows the account and password login screen, the account field filled with account.
     */
    public static void showAccountLogin(String account) {
        show(new AccountLoginFragment(), new Bundle(), AccountLoginFragment.ACCOUNT, account);
    }

    /**
     * Shows the phone login.
     */
    public static void showPhoneLogin() {
        new LoginPhoneFragment().show(HSSDK.getActivity().getFragmentManager(), LoginPhoneFragment.class.getName());
    }

    /**
     * Shows the password login for a phone number.
     */
    public static void showPasswordLogin(String phone) {
        show(new PasswordFragment(), new Bundle(), PasswordFragment.PHONE_DATA, phone);
    }

    /**
     * Shows the forgot-password dialog, the number filled in unless phone is null.
     */
    public static void showForgetPwd(String phone) {
        show(new ForgetPwdDiagFragmen(), new Bundle(), ForgetPwdDiagFragmen.PHONE, phone);
    }

    /** Shows the screen under its class name, with args and the one string argument key. */
    private static void show(DialogFragment fragment, Bundle args, String key, String value) {
        args.putString(key, value);
        fragment.setArguments(args);
        fragment.show(HSSDK.getActivity().getFragmentManager(), fragment.getClass().getName());
    }
}
