package com.prilelor.game452wan;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSSDKCallBack;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.login.AccountLoginFragment;
import com.telrotia.hssdk.view.login.LoginMainFragment;
import com.telrotia.hssdk.view.login.LoginPhoneFragment;

import org.junit.Test;

import java.util.Collections;

import standin.GameServer;

/** Jobs 2 and 3: the plug-in's login (host token check) and logout. */
public class LoginJobTest extends SdkTestBase {
    final ProxyPluginSDK sdk = ProxyPluginSDK.getInstance();
    GameServer.User user;

    TextView view(Fragment f, String id) {
        return f.getView().findViewById(ResourceUtil.getId(activity, id));
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** A new player's account login from login(): phone screen, "other way", account screen. */
    void accountLogin() {
        user = server.addUser("u1", "13800001111", "pw");
        sdk.initSDk();
        sdk.login();
        view(waitForDialog(LoginPhoneFragment.class, LoginPhoneFragment.class.getName()), "tv_other_way_login").performClick();
        Fragment a = waitForDialog(AccountLoginFragment.class, AccountLoginFragment.class.getName());
        view(a, "et_account").setText("u1");
        view(a, "et_psw").setText("pw");
        view(a, "btn_login").performClick();
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
        idle();
    }

    @Test
    public void loginAccepted() {
        assertEquals(0, content().getChildCount());
        accountLogin();
        assertEquals(user.uid, PrileLorConfig.sUid);
        assertEquals(user.uid, HSLoginInfo.getCurrentLoginInfo().getUid());
        assertEquals(1, content().getChildCount());
        assertTrue(LoginMainFragment.isClose());
    }

    @Test
    public void refusedTokenSendsResult7AndLogsInAgain() throws Exception {
        accountLogin();
        resultCodes.clear();
        resultData.clear();
        HSSDK.getLoginCallBack().onSuccess(new HSLoginInfo());
        assertEquals(Collections.singletonList(7), resultCodes);
        assertEquals(user.uid, resultData.get(0).getString("uid"));
        assertEquals(user.uid, resultData.get(0).getString("account"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        waitForDialog(LoginMainFragment.class, LoginMainFragment.class.getName());
    }

    @Test
    public void loginBeforeInitSendsResult1Again() throws Exception {
        sdk.initSDk();
        HSSDKCallBack old = HSSDK.getCallBack();
        sdk.hsLoginCallBack = null;
        resultCodes.clear();
        resultData.clear();
        sdk.login();
        assertEquals(Collections.singletonList(1), resultCodes);
        assertEquals(PrileLorConfig.JYSL_GAMEID, resultData.get(0).getString("game_id"));
        assertNotNull(sdk.hsLoginCallBack);
        assertNotSame(old, HSSDK.getCallBack());
        assertNull(fragment(LoginMainFragment.class.getName()));
    }

    @Test
    public void logoutSendsResult7AndLogsInAgain() {
        accountLogin();
        resultCodes.clear();
        resultData.clear();
        sdk.logout();
        assertFalse(HSLoginInfo.isLogin());
        assertNull(HSUserInfo.getCurrentUser());
        assertEquals(0, content().getChildCount());
        assertEquals(Collections.singletonList(7), resultCodes);
        assertNull(resultData.get(0));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        waitForDialog(LoginMainFragment.class, LoginMainFragment.class.getName());
    }
}
