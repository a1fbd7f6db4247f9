package com.telrotia.hssdk.util;

import android.app.Activity;

import com.telrotia.hssdk.util.db.UserLoginDao;
import com.telrotia.hssdk.view.login.LoginPhoneFragment;

/**
 * Login state and the first login screen. There is no one-click login service here, so the
 * "auth dialog" is the phone login.
 */
public class JPushUtils {
    /** True after a successful login, false again after logout. */
    public static boolean isLoginSuc;

    /**
     * Opens the phone login unless saved logins exist (then the saved-accounts chooser is used).
     */
    public static void initAuthDialog(Activity act) {
        if (!UserLoginDao.getInstance(act).getAccounts().isEmpty()) {
            return;
        }
        new LoginPhoneFragment().show(act.getFragmentManager(), LoginPhoneFragment.class.getName());
    }
}
