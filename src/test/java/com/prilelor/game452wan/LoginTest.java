/*
 * End-to-end login tests that drive the real dialogs: login opens the phone screen, its "other
 * way" link leads to the account screen, and filling that screen and tapping login logs in against
 * the GameServer the tests run on. The cases cover an accepted login, a host refusal caused by an
 * empty uid, login before init and logout.
 */
package com.prilelor.game452wan;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.login.AccountLoginFragment;
import com.telrotia.hssdk.view.login.LoginMainFragment;
import com.telrotia.hssdk.view.login.LoginPhoneFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import standin.GameServer;

/** The plug-in's login (host token check) and logout. */
public class LoginTest extends SdkTestBase {
    /**
     * The plug-in singleton; the login-before-init test replaces it by reflection.
     */
    final ProxyPluginSDK sdk = ProxyPluginSDK.getInstance();
    GameServer.User user;

    TextView view(Fragment f, String id) {
        // Views are found by resource name through ResourceUtil, as the SDK itself finds them.
        return f.getView().findViewById(ResourceUtil.getId(activity, id));
    }

    ViewGroup content() {
        // The activity's content frame; its child count shows whether login added a view.
        return activity.findViewById(android.R.id.content);
    }

    /** Taps from the phone screen: "other way", then the account screen's login as u1. */
    void tapAccountLogin() {
        // Each screen is looked up by its class name, the tag UIModelUtils shows it under.
        view(waitForDialog(LoginPhoneFragment.class, LoginPhoneFragment.class.getName()), "tv_other_way_login").performClick();
        Fragment a = waitForDialog(AccountLoginFragment.class, AccountLoginFragment.class.getName());
        view(a, "et_account").setText("u1");
        view(a, "et_psw").setText("pw");
        view(a, "btn_login").performClick();
    }

    /** A new player's account login from login(): phone screen, "other way", account screen. */
    void accountLogin() {
        // The user must exist on the server before the taps, so that the typed "u1" and "pw" match
        // it.
        user = server.addUser("u1", "13800001111", "pw");
        sdk.initSDk();
        sdk.login();
        tapAccountLogin();
        // Login completes asynchronously: waitFor polls until the config reports login, then idle
        // runs the remaining main-thread work.
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
        idle();
    }

    @Test
    public void loginAccepted() {
        // The content is empty before login and holds one child after it.
        assertEquals(0, content().getChildCount());
        accountLogin();
        assertEquals(user.uid, PrileLorConfig.sUid);
        assertEquals(user.uid, HSLoginInfo.getCurrentLoginInfo().getUid());
        assertEquals(1, content().getChildCount());
        assertTrue(LoginMainFragment.isClose());
    }

    @Test
    public void refusedTokenSendsResult7AndLogsInAgain() throws Exception {
        // The empty uid makes the host refuse, so the flow must report code 7 with a uid key in
        // its data and open the login dialog again.
        server.addUser("u1", "13800001111", "pw").uid = ""; // the host refuses a login without uid
        sdk.initSDk();
        sdk.login();
        tapAccountLogin();
        waitFor(() -> resultCodes.contains(7));
        // Code 7 is looked up by position, since init's code 1 comes first in the lists.
        assertTrue(resultData.get(resultCodes.indexOf(7)).has("uid"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        waitForDialog(LoginMainFragment.class, LoginMainFragment.class.getName());
    }

    @Test
    public void loginBeforeInitSendsResult1ThenOpensWithManifestKeys() throws Exception {
        // Clearing the private static instance makes getInstance build a fresh plug-in whose init
        // never ran.
        Field f = ProxyPluginSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // the plug-in as a new process has it
        ProxyPluginSDK fresh = ProxyPluginSDK.getInstance();
        fresh.login();
        // A login before init answers with code 1 and the game id, as initSDk does, and opens no
        // dialog yet.
        assertEquals(Collections.singletonList(1), resultCodes);
        assertEquals(PrileLorConfig.JYSL_GAMEID, resultData.get(0).getString("game_id"));
        assertNull(fragment(LoginMainFragment.class.getName()));
        user = server.addUser("u1", "13800001111", "pw");
        // The second login, now initialised, opens the screens.
        fresh.login();
        tapAccountLogin();
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
        DcPayParam p = new DcPayParam();
        p.setServerId("s1");
        p.setPrice(6);
        fresh.pay(p);
        waitFor(() -> !server.records("createOrder").isEmpty());
        Map<String, String> o = server.records("createOrder").get(0);
        // The expected sign is the MD5 of the uid, the literal and the server-recorded order_id;
        // s1 and 6, set above, appear in the literal between its other parts.
        assertEquals(HSUtil.md5(user.uid + "sample_app_1001s16sample_pay_key" + o.get("order_id")), o.get("sign"));
    }

    @Test
    public void logoutSendsResult7AndLogsInAgain() {
        accountLogin();
        // Cleared so that only logout's results are checked.
        resultCodes.clear();
        resultData.clear();
        sdk.logout();
        assertFalse(HSLoginInfo.isLogin());
        assertNull(HSUserInfo.getCurrentUser());
        // Logout removes the content view that login added.
        assertEquals(0, content().getChildCount());
        assertEquals(Collections.singletonList(7), resultCodes);
        // Code 7 from logout carries null data, unlike the refused-token case, whose data has a
        // uid.
        assertNull(resultData.get(0));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        // A new login dialog is expected after logout.
        waitForDialog(LoginMainFragment.class, LoginMainFragment.class.getName());
    }
}
