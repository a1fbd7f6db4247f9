package com.telrotia.hssdk.view.login;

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
        VerificationLoginFragment fragment = new VerificationLoginFragment();
        Bundle args = new Bundle();
        args.putString(VerificationLoginFragment.PHONE, phone);
        args.putBoolean(VerificationLoginFragment.START_COUNTDOWN, startCountdown);
        fragment.setArguments(args);
        fragment.show(HSSDK.getActivity().getFragmentManager(), VerificationLoginFragment.class.getName());
    }

    /**
     * Shows the account and password login screen, the account field filled with account.
     */
    public static void showAccountLogin(String account) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        args.putString(AccountLoginFragment.ACCOUNT, account);
        fragment.setArguments(args);
        fragment.show(HSSDK.getActivity().getFragmentManager(), AccountLoginFragment.class.getName());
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
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putString(PasswordFragment.PHONE_DATA, phone);
        fragment.setArguments(args);
        fragment.show(HSSDK.getActivity().getFragmentManager(), PasswordFragment.class.getName());
    }

    /**
     * Shows the forgot-password dialog, the number filled in unless phone is null.
     */
    public static void showForgetPwd(String phone) {
        ForgetPwdDiagFragmen fragment = new ForgetPwdDiagFragmen();
        Bundle args = new Bundle();
        args.putString(ForgetPwdDiagFragmen.PHONE, phone);
        fragment.setArguments(args);
        fragment.show(HSSDK.getActivity().getFragmentManager(), ForgetPwdDiagFragmen.class.getName());
    }
}
