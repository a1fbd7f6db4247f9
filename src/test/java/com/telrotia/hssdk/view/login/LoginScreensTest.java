/*
 * Drives the login screens through Robolectric against the server from SdkTestBase. Each test
 * starts init and login, or opens a screen directly, then works the screen: it finds views by
 * resource name through ResourceUtil, types text, and clicks after moving the main looper clock
 * past the click gate. It then checks toasts, screen text, which dialog fragments remain and which
 * requests the server recorded. The helpers chain: login() opens the host dialog, and codeScreen()
 * goes on through the phone screen to the code screen, where several tests start. Server state,
 * such as added users and issued codes, is read back through server.records and server.lastCode.
 */
package com.telrotia.hssdk.view.login;

import static android.os.Looper.getMainLooper;
import static android.text.InputType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilelor.game452wan.ProxyPluginSDK;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.util.FragmentUtils;
import com.telrotia.hssdk.util.LogicWin;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.AgreementDialog;
import com.telrotia.hssdk.util.db.UserLoginDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login host dialog, phone login, password login, phone binding code. */
public class LoginScreensTest extends SdkTestBase {
    /**
     * Eleven-digit number used as the valid phone; tests drop its last digit to get the ten-digit
     * number that the format check refuses.
     */
    static final String PHONE = "13800001111";

    /**
     * Looks a view up by resource name in the fragment's own view tree; the fragment must already
     * have a view, or getView() is null and the lookup throws.
     */
    View v(Fragment f, String id) {
        return f.getView().findViewById(ResourceUtil.getId(activity, id));
    }

    /**
     * Works for any TextView subclass, EditText included, and returns the shown text as a plain
     * String.
     */
    String text(Fragment f, String id) {
        return ((TextView) v(f, id)).getText().toString();
    }

    /** Clicks after the 500 ms double-click gate. */
    void click(Fragment f, String id) {
        // Moving the clock 600 ms first puts every pair of clicks in a test more than 500 ms
        // apart, so the second click is not dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        v(f, id).performClick();
        // Runs what the click posted, so the next assertion sees the screens opened or toasts
        // shown by its handler.
        idle();
    }

    /**
     * Sets the text directly, with no key events or click, so no click gate applies.
     */
    void type(Fragment f, String id, String s) {
        ((TextView) v(f, id)).setText(s);
    }

    static String toast() {
        // Only the latest toast is read, so tests check it right after the action that should show
        // it.
        return ShadowToast.getTextOfLatestToast();
    }

    <T extends android.app.DialogFragment> T dialog(Class<T> c) {
        // Uses the class's full name as the tag, so only a dialog added under that tag is found.
        return waitForDialog(c, c.getName());
    }

    LoginMainFragment login() {
        // Init has to run before login; the result is the host fragment found under its class-name
        // tag.
        ProxyPluginSDK.getInstance().initSDk();
        ProxyPluginSDK.getInstance().login();
        return dialog(LoginMainFragment.class);
    }

    VerificationLoginFragment codeScreen() {
        login();
        // The agreement box is ticked before the code request, since phoneChecksInOrder shows the
        // request is refused while it is unticked.
        LoginPhoneFragment p = dialog(LoginPhoneFragment.class);
        click(p, "page_check_box");
        type(p, "et_phone_number", PHONE);
        click(p, "tv_get_verification_code");
        return dialog(VerificationLoginFragment.class);
    }

    @Test
    public void phoneCodeLogin() {
        VerificationLoginFragment c = codeScreen();
        // The request's mobile field must differ from the typed digits, so the number is not sent
        // as typed.
        assertNotEquals(PHONE, server.records("sendSdkLoginCode").get(0).get("mobile"));
        assertEquals("验证码已发送至 +86 " + PHONE, text(c, "tv_phone"));
        // While the resend countdown runs, the label is one or more digits followed by a single
        // unit character.
        assertTrue(text(c, "tv_resend").matches("\\d+秒"));
        // Opening the code screen removes the phone screen.
        assertNull(fragment(LoginPhoneFragment.class.getName()));
        type(c, "et_code", server.lastCode(PHONE));
        click(c, "btn_login");
        // Login finishes asynchronously, so the flag is polled rather than asserted right after
        // the click.
        waitFor(HSLoginInfo::isLogin);
        assertNull(fragment(VerificationLoginFragment.class.getName()));
        // isClose is a static flag on the host fragment and is read here after the login.
        assertTrue(LoginMainFragment.isClose());
    }

    @Test
    public void phoneChecksInOrder() {
        login();
        LoginPhoneFragment p = dialog(LoginPhoneFragment.class);
        // With nothing ticked and no number, the agreement check is the first to fire.
        click(p, "tv_get_verification_code");
        assertEquals("请勾选同意协议", toast());
        // ll_check_ture ticks the box, so the next refusal is the empty number.
        click(p, "ll_check_ture");
        click(p, "tv_get_verification_code");
        assertEquals("手机号码不能为空", toast());
        // Ten digits pass the empty check but fail the format check.
        type(p, "et_phone_number", "1380000111");
        click(p, "tv_get_verification_code");
        assertEquals("手机号码格式错误", toast());
        // page_check_box toggles the same tick that ll_check_ture set, so here it clears it, and
        // the agreement check fires again even with a valid number.
        click(p, "page_check_box");
        type(p, "et_phone_number", PHONE);
        click(p, "tv_get_verification_code");
        assertEquals("请勾选同意协议", toast());
        // None of the refused attempts reached the server.
        assertTrue(server.records("getLoginBtn").isEmpty());
    }

    @Test
    public void timeLimitOpensCodeScreenAndWrongCodeRefused() {
        // Back from the code screen returns to the phone screen; the second request for the same
        // number then falls inside the server's time limit.
        click(codeScreen(), "iv_back");
        LoginPhoneFragment p = dialog(LoginPhoneFragment.class);
        click(p, "page_check_box");
        type(p, "et_phone_number", PHONE);
        click(p, "tv_get_verification_code");
        VerificationLoginFragment c = dialog(VerificationLoginFragment.class);
        // The code screen still opens when the server refuses a new code: a toast is shown
        // instead, and the resend label is ready at once with no countdown.
        assertEquals("验证码已发送，请稍后再试", toast());
        assertEquals("重新获取", text(c, "tv_resend"));
        // A code the server never issued is refused with a toast, and the login flag stays false.
        type(c, "et_code", "000000");
        click(c, "btn_login");
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(HSLoginInfo.isLogin());
    }

    @Test
    public void otherWayOpensAccountLogin() {
        login();
        // The other-way link replaces the phone screen with the account screen rather than
        // stacking it.
        click(dialog(LoginPhoneFragment.class), "tv_other_way_login");
        dialog(AccountLoginFragment.class);
        assertNull(fragment(LoginPhoneFragment.class.getName()));
    }

    String opened() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // next activity started.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    /**
     * Opens an agreement link, reads the URL its WebView loaded, and dismisses the dialog so the
     * next link can open its own. The dialog is found in the phone screen's child fragment manager
     * under an empty tag, and its root's first child must be the WebView.
     */
    String agreement(LoginPhoneFragment p, String id) {
        click(p, id);
        AgreementDialog a = (AgreementDialog) p.getChildFragmentManager().findFragmentByTag("");
        String url = shadowOf((WebView) ((ViewGroup) a.getView()).getChildAt(0)).getLastLoadedUrl();
        a.dismiss();
        // Lets the dismissal finish before the next link is clicked.
        idle();
        return url;
    }

    @Test
    public void linksOpenAgreementsAndService() {
        login();
        LoginPhoneFragment p = dialog(LoginPhoneFragment.class);
        // Both agreement URLs carry the app id as a query parameter.
        assertEquals("https://www.sdk-vendor.example/agreement.html?appid=sample_app_1001", agreement(p, "page_tv_xieyi_regist"));
        assertEquals("https://www.sdk-vendor.example/privacyAgreement.html?appid=sample_app_1001", agreement(p, "page_tv_yinsi_regist"));
        click(p, "tv_login_olinekf");
        assertEquals("https://www.sdk-vendor.example/mobile/?ct=Login&ac=service", opened());
        // Opens the code screen directly, with no code request, to reach the password screen's
        // service link.
        UIModelUtils.showVerficationLogin(PHONE, false);
        click(dialog(VerificationLoginFragment.class), "tv_password_login");
        click(dialog(PasswordFragment.class), "tv_login_question");
        // The password screen's service link points to a different host than the phone screen's.
        assertEquals("https://www.gamesdk.example/mobile/?ct=Login&ac=service", opened());
    }

    @Test
    public void passwordLogin() {
        // The password screen can log in only for a user the server knows with this password.
        server.addUser("u1", PHONE, "pw123");
        click(codeScreen(), "tv_password_login");
        PasswordFragment p = dialog(PasswordFragment.class);
        // The password screen masks the middle four digits: 138, then four stars, then 1111.
        assertEquals("通过密码登录+86 138****1111", text(p, "tv_phone"));
        type(p, "et_psw", "pw123");
        click(p, "page_tv_one_login_acc");
        waitFor(HSLoginInfo::isLogin);
        assertNull(fragment(PasswordFragment.class.getName()));
    }

    @Test
    public void passwordToggleWrongAndBack() {
        server.addUser("u1", PHONE, "pw123");
        click(codeScreen(), "tv_password_login");
        PasswordFragment p = dialog(PasswordFragment.class);
        EditText psw = (EditText) v(p, "et_psw");
        // Each tap on the eye button flips the input type between visible and hidden password,
        // both in the text class.
        click(p, "page_imgbtn_showpwd");
        assertEquals(TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | TYPE_CLASS_TEXT, psw.getInputType());
        click(p, "page_imgbtn_showpwd");
        assertEquals(TYPE_TEXT_VARIATION_PASSWORD | TYPE_CLASS_TEXT, psw.getInputType());
        psw.setText("bad");
        click(p, "page_tv_one_login_acc");
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(HSLoginInfo.isLogin());
        // Back from the password screen removes it and shows the code screen again with the same
        // number.
        click(p, "iv_back");
        assertNull(fragment(PasswordFragment.class.getName()));
        assertEquals("验证码已发送至 +86 " + PHONE, text(dialog(VerificationLoginFragment.class), "tv_phone"));
    }

    ListView chooser(LoginMainFragment m) {
        // The saved-accounts list is in a child fragment of the host that appears asynchronously,
        // so the test waits for that child before reading its list view.
        waitFor(() -> m.getChildFragmentManager().findFragmentByTag(LoginAutoFragment.class.getName()) != null);
        return (ListView) v(m.getChildFragmentManager().findFragmentByTag(LoginAutoFragment.class.getName()), "lv_accounts");
    }

    @Test
    public void hostDialogSwitchesScreensOnTaps() {
        // A saved login makes the host show the saved-accounts chooser first instead of the phone
        // screen.
        UserLoginDao.getInstance(activity).saveLogin("u1", "pw");
        LoginMainFragment m = login();
        chooser(m);
        click(m.getChildFragmentManager().findFragmentByTag(LoginAutoFragment.class.getName()), "tv_other_way_login");
        AccountLoginFragment a = dialog(AccountLoginFragment.class);
        // The account field starts empty when reached from the chooser.
        assertEquals("", text(a, "et_account"));
        click(a, "tv_forget_pwd");
        ForgetPwdDiagFragmen f = dialog(ForgetPwdDiagFragmen.class);
        // With no account typed, the forgot-password phone field is empty; when an account is
        // typed it is prefilled, as forgotPasswordSendsNewPasswordThatLogsIn shows.
        assertEquals("", text(f, "page_edit_bangding_phone"));
        click(f, "page_iv_bangding_back");
        // Back from forgot-password leaves the account screen, and its phone link then replaces it
        // with the phone screen.
        click(a, "tv_phone_login");
        dialog(LoginPhoneFragment.class);
        assertNull(fragment(AccountLoginFragment.class.getName()));
    }

    @Test
    public void hostAddedIntoAContainerShowsWithoutDialog() {
        ProxyPluginSDK.getInstance().initSDk();
        LoginMainFragment m = LoginMainFragment.getInstance();
        // Added as a plain fragment into the activity's content view rather than shown, the host
        // resumes with no dialog window.
        FragmentUtils.add(activity.getFragmentManager(), m, android.R.id.content, LoginMainFragment.class.getName());
        idle();
        assertTrue(m.isResumed());
        assertNull(m.getDialog());
    }

    @Test
    public void forgotPasswordSendsNewPasswordThatLogsIn() {
        server.addUser("u1", PHONE, "old");
        login();
        click(dialog(LoginPhoneFragment.class), "tv_other_way_login");
        AccountLoginFragment a = dialog(AccountLoginFragment.class);
        type(a, "et_account", PHONE);
        click(a, "tv_forget_pwd");
        ForgetPwdDiagFragmen f = dialog(ForgetPwdDiagFragmen.class);
        // The number typed as the account is carried into the forgot-password phone field.
        assertEquals(PHONE, text(f, "page_edit_bangding_phone"));
        assertEquals("忘记密码", text(f, "page_tv_bangding_title"));
        click(f, "page_btn_bangding_getcode");
        waitFor(() -> server.lastCode(PHONE) != null);
        type(f, "page_edit_bangding_code", server.lastCode(PHONE));
        // After next, the server's last code for PHONE is the new password, which the account
        // screen logs in with below.
        click(f, "page_tv_next");
        waitFor(() -> "新密码已发送".equals(toast()));
        assertNull(fragment(ForgetPwdDiagFragmen.class.getName()));
        type(a, "et_psw", server.lastCode(PHONE));
        click(a, "btn_login");
        waitFor(HSLoginInfo::isLogin);
    }

    @Test
    public void savedLoginsChooserLogsIn() {
        server.addUser("u1", PHONE, "pw123");
        UserLoginDao.getInstance(activity).saveLogin("u1", "pw123");
        ListView lv = chooser(login());
        // The chooser holds exactly one entry, the saved uid.
        assertEquals(1, lv.getCount());
        assertEquals("u1", lv.getItemAtPosition(0));
        assertNull(fragment(LoginPhoneFragment.class.getName()));
        // Tapping the entry logs in with its stored password, and no phone screen opens.
        lv.performItemClick(lv, 0, 0);
        waitFor(HSLoginInfo::isLogin);
        assertTrue(LoginMainFragment.isClose());
    }

    @Test
    public void emulatorExitIsPosted() {
        // A generic build fingerprint makes the device look like an emulator.
        ShadowBuild.setFingerprint("generic/sdk_x86/generic_x86");
        // With the server's emulator setting on, login shows the exit toast.
        server.settings.put("emulator_stat", 1);
        login();
        waitFor(() -> "系统检测到使用模拟器，即将退出游戏!".equals(toast()));
        // The exit is posted 2000 ms ahead on the main looper, so the activity is not finishing
        // yet.
        assertEquals(SystemClock.uptimeMillis() + 2000, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void allowedEmulatorOpensPhoneLogin() {
        ShadowBuild.setFingerprint("generic/sdk_x86/generic_x86");
        // Without the server setting, the same emulator fingerprint goes on to the phone screen.
        login();
        dialog(LoginPhoneFragment.class);
    }

    @Test
    public void bindPhoneCodeCountdown() {
        // Opens the bind-phone page directly, with no login first.
        LogicWin.showBindPhonePage();
        PhoneBangDingDiagFragmet b = dialog(PhoneBangDingDiagFragmet.class);
        type(b, "page_edit_bangding_phone", PHONE);
        click(b, "page_btn_bangding_getcode");
        waitFor(() -> "验证码已发送".equals(toast()));
        assertNotNull(server.lastCode(PHONE));
        View btn = v(b, "page_btn_bangding_getcode");
        assertTrue(text(b, "page_btn_bangding_getcode").matches("\\d+秒"));
        // During the countdown the button shows seconds and is disabled.
        assertFalse(btn.isEnabled());
        // Sixty seconds of looper time end the countdown, bringing back the resend label and
        // enabling the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(b, "page_btn_bangding_getcode"));
        assertTrue(btn.isEnabled());
    }

    @Test
    public void bindPhoneChecks() {
        LogicWin.showBindPhonePage();
        PhoneBangDingDiagFragmet b = dialog(PhoneBangDingDiagFragmet.class);
        click(b, "page_btn_bangding_getcode");
        assertEquals("手机号码不能为空", toast());
        type(b, "page_edit_bangding_phone", "1380000111");
        click(b, "page_btn_bangding_getcode");
        assertEquals("手机号码格式错误", toast());
        // Empty and ten-digit numbers are refused before any code request is sent.
        assertTrue(server.records("mobileEditPasswdSendCode").isEmpty());
        type(b, "page_edit_bangding_phone", PHONE);
        click(b, "page_tv_next");
        // Next without a code is refused before any bind request is sent.
        assertEquals("请输入验证码", toast());
        assertTrue(server.records("mobileEditPasswd").isEmpty());
    }
}
