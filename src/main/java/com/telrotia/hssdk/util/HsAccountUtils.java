package com.telrotia.hssdk.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.db.UserLoginDao;
import com.telrotia.hssdk.view.login.AccountLoginFragment;
import com.telrotia.hssdk.view.login.LoginMainFragment;
import com.telrotia.hssdk.view.login.LoginPhoneFragment;
import com.telrotia.hssdk.view.login.PasswordFragment;
import com.telrotia.hssdk.view.login.VerificationLoginFragment;


/**
 * Account login against the SDK server (by password or by SMS code).
 */
public class HsAccountUtils {
    /**
     * Logs in; on success stores the user and login info, saves the login when a password was
     * given, closes the login dialogs and calls the game's HSLoginCallBack.
     */
    public static void accountLogin(final Activity act, final String account, final String pwd, String code) {
        HttpUtil.url("/mobile/?ct=Login&ac=login")
                .add("account", account == null ? "" : account)
                .add("password", pwd == null ? "" : pwd)
                .add("code", code == null ? "" : code)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        Gson gson = new Gson();
                        HSUserInfo.setCurrentUser(gson.fromJson(data, HSUserInfo.class));
                        HSLoginInfo loginInfo = gson.fromJson(data, HSLoginInfo.class);
                        HSLoginInfo.setCurrentLoginInfo(loginInfo);
                        if (!TextUtils.isEmpty(pwd)) {
                            UserLoginDao.getInstance(act).saveLogin(account, pwd);
                        }
                        JPushUtils.isLoginSuc = true;
                        closeLoginDialogs(act);
                        // The removals run now: a login() from the callback (a refused token) must
                        // find the dialogs gone, not still queued for removal.
                        act.getFragmentManager().executePendingTransactions();
                        HSSDK.getLoginCallBack().onSuccess(loginInfo);
                    }
                });
    }

    private static void closeLoginDialogs(Activity act) {
        if (!LoginMainFragment.isClose()) {
            LoginMainFragment.getInstance().close();
        }
        // Every login screen is shown under its class name.
        for (Class<?> screen : new Class<?>[]{LoginPhoneFragment.class, VerificationLoginFragment.class,
                PasswordFragment.class, AccountLoginFragment.class}) {
            Fragment fragment = act.getFragmentManager().findFragmentByTag(screen.getName());
            if (fragment != null) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
