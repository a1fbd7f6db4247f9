/*
 * Covers the red-packet page in the float button's panel. This includes dragging the button, the
 * red dots, switching between the level and pay lists, and countdowns. It also covers claiming
 * after phone or WeChat binding, CDK copy, the rules, the money bag, and how failure replies reset
 * the flag and icon. Each test logs in through ViewTestBase and edits the logged-in user's server
 * data. It then opens the panel or builds the page, waiting until total_money shows the loaded
 * total. Countdowns are moved on by advancing the main looper clock with idleFor, not by real
 * waiting.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.telrotia.hssdk.blankj.SPUtils;
import com.telrotia.hssdk.view.custom.CuntomRedTextView;
import com.telrotia.hssdk.view.login.PhoneBangDingDiagFragmet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standin.WeChatApp;

/** The float button's panel with its red-packet page, and binding WeChat before a level reward is claimed again. */
public class RedPacketPageTest extends ViewTestBase {

    /**
     * Reads CuntomRedTextView's private isShow field by reflection, which holds whether its red
     * dot is shown.
     */
    static boolean dot(View v) throws Exception {
        java.lang.reflect.Field f = CuntomRedTextView.class.getDeclaredField("isShow");
        f.setAccessible(true);
        return f.getBoolean(v);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a device
    public void floatButtonPanelLevelClaim() throws Exception {
        login();
        user.wxBound = true;
        View b = floatButton();
        // A drag by (100, 60) moves the button by exactly that delta, and because the pointer
        // moved, no panel opens.
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b, MotionEvent.ACTION_MOVE, 105, 65);
        touch(b, MotionEvent.ACTION_UP, 105, 65);
        assertEquals(100f, b.getTranslationX(), 0);
        assertEquals(60f, b.getTranslationY(), 0);
        assertNull(fragment("SuspendedWin"));
        SuspendedWin win = openPanel();
        // The panel opens on its welfare page.
        assertNotNull(find(win.getView(), x -> x instanceof WelfarePage));
        RedPacketPage p = win.getRedPacketPage();
        // The total starts at ￥0.00 once the lists have loaded.
        waitFor(() -> text(p, "total_money").equals("￥0.00"));
        // The float button shows the icon the server names in place of the built-in one.
        waitFor(() -> ((ImageView) ((ViewGroup) floatButton()).getChildAt(0)).getDrawable() instanceof GlideDrawable);
        assertTrue(SuspendedWin.isRed);
        assertTrue(dot(byText(win.getView(), "红包")));
        // Only the level tab gets a dot, since its first row waits to be claimed and no pay reward
        // does.
        assertTrue(dot(v(p, "dj_red_packet")));
        assertFalse(dot(v(p, "cz_red_packet")));
        // The float button's second child is its red dot.
        View redDot = ((ViewGroup) floatButton()).getChildAt(1);
        assertEquals(View.VISIBLE, redDot.getVisibility());
        ListView lv = list(p, RedPacketPage.RedPacketAdapter.class);
        assertEquals("待领取", btn(lv, 0).getText().toString());
        btn(lv, 0).performClick();
        // Claiming the first level row adds 0.30 to the total; the row then reads 已存入钱包 and both
        // the tab dot and the button dot clear.
        waitFor(() -> text(p, "total_money").equals("￥0.30"));
        assertEquals("已存入钱包", btn(lv, 0).getText().toString());
        assertFalse(dot(v(p, "dj_red_packet")));
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void levelClaimKeepsLevelTabWhilePayRewardWaits() {
        login();
        user.wxBound = true;
        // Status 1 makes the pay reward claimable, so the page opens on the pay tab (item 1).
        user.payAwardList.get(0).status = 1;
        RedPacketPage p = openPanel().getRedPacketPage();
        androidx.viewpager.widget.ViewPager pager = v(p, "red_view_page");
        waitFor(() -> pager.getCurrentItem() == 1);
        v(p, "dj_red_packet").performClick();
        btn(list(p, RedPacketPage.RedPacketAdapter.class), 0).performClick();
        waitFor(() -> text(p, "total_money").equals("￥0.30"));
        // After the claim reloads the page, the level tab stays selected even though a pay reward
        // still waits.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tabsBySwipeAndTapAndPlaceholder() {
        login();
        // With no pay rewards, the not_red placeholder shows only while the pay tab is selected.
        user.payAwardList.clear();
        RedPacketPage p = panel();
        androidx.viewpager.widget.ViewPager pager = v(p, "red_view_page");
        View notRed = v(p, "not_red");
        assertEquals(View.GONE, notRed.getVisibility());
        v(p, "cz_red_packet").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, notRed.getVisibility());
        // The selected tab's text is black and the other's gray, whether selected by tap or by
        // setting the pager.
        assertEquals(Color.BLACK, ((TextView) v(p, "cz_red_packet")).getCurrentTextColor());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, notRed.getVisibility());
        assertEquals(Color.BLACK, ((TextView) v(p, "dj_red_packet")).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) v(p, "cz_red_packet")).getCurrentTextColor());
    }

    @Test
    public void activityCountdownEndsAndTapWarns() {
        login();
        // A 3-second activity countdown, and a pay row whose shutdown lies 5 seconds ahead with
        // its countdown display on.
        user.countDown = 3;
        user.payAwardList.get(0).shutdown_show_status = 1;
        user.payAwardList.get(0).shutdown = System.currentTimeMillis() / 1000 + 5;
        RedPacketPage p = panel();
        assertTrue(text(p, "djs_time").startsWith("剩余00:00:0"));
        TextView row = btn(list(p, RedPacketPage.WxPacketAdapter.class), 0);
        idle();
        assertTrue(row.getText().toString().startsWith("00:00:0"));
        // After 4 s the header reads 已结束; 2 s more pass the row's 5-second shutdown, so the row
        // reads 已过期.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("已结束", text(p, "djs_time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已过期", row.getText().toString());
        // Tapping the ended countdown shows a warning toast.
        v(p, "djs_time").performClick();
        assertEquals("7天后将无法进入活动，请尽快领取奖励", toast());
    }

    @Test
    public void recycledPayRowDropsItsCountdown() {
        login();
        user.payAwardList.get(0).shutdown_show_status = 1;
        user.payAwardList.get(0).shutdown = System.currentTimeMillis() / 1000 + 60;
        RedPacketPage p = panel();
        ListView wx = list(p, RedPacketPage.WxPacketAdapter.class);
        idle();
        // Takes the row view the list actually shows, not a fresh one from btn, so the same
        // TextView is checked after rebinding.
        TextView row = v(wx.getChildAt(0), "status_btn");
        assertTrue(row.getText().toString().startsWith("00:0"));
        user.payAwardList.get(0).status = 1;
        p.initData();
        waitFor(() -> "待领取".equals(row.getText().toString()));
        // Two seconds later the old countdown must not have overwritten the rebound text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("待领取", row.getText().toString());
    }

    @Test
    public void payClaimAndRefusals() {
        login();
        user.wxBound = true;
        // An empty mobile makes the level claim open the phone-binding dialog and the pay claim
        // toast a request to bind first.
        user.mobile = "";
        user.payAwardList.get(0).status = 1;
        RedPacketPage p = panel();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) v(p, "red_view_page")).getCurrentItem());
        ListView lv = list(p, RedPacketPage.RedPacketAdapter.class);
        ListView wx = list(p, RedPacketPage.WxPacketAdapter.class);
        btn(lv, 0).performClick();
        View b = waitForDialog(PhoneBangDingDiagFragmet.class, PhoneBangDingDiagFragmet.class.getName()).getView();
        btn(wx, 0).performClick();
        waitFor(() -> "请先绑定手机号".equals(toast()));
        ((TextView) v(b, "page_edit_bangding_phone")).setText("13800000009");
        v(b, "page_btn_bangding_getcode").performClick();
        // The server's latest code for the number is typed into the form below.
        waitFor(() -> server.lastCode("13800000009") != null);
        ((TextView) v(b, "page_edit_bangding_code")).setText(server.lastCode("13800000009"));
        v(b, "page_tv_next").performClick();
        waitFor(() -> "绑定成功".equals(toast()) && fragment(PhoneBangDingDiagFragmet.class.getName()) == null);
        assertEquals("13800000009", user.mobile);
        user.wxBound = false;
        // Looper time moves on before each tap so it is not dropped by the click gate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        btn(wx, 0).performClick();
        waitForDialog(BindWechatTipDialog.class, "BindWechatTipDialog");
        user.wxBound = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        btn(wx, 0).performClick();
        waitFor(() -> text(p, "total_money").equals("￥0.50"));
        assertEquals("已领取", btn(wx, 0).getText().toString());
    }

    @Test
    public void unboundWechatBindsThenClaimsLevel() {
        login();
        RedPacketPage p = panel();
        ListView lv = list(p, RedPacketPage.RedPacketAdapter.class);
        btn(lv, 0).performClick();
        BindWechatTipDialog d = waitForDialog(BindWechatTipDialog.class, "BindWechatTipDialog");
        // Prepares the WeChat sign-in that 去绑定 uses; the bind record then carries this openid, and
        // the level claim completes on its own.
        WeChatApp.signIn("wx_openid_1", "玩家");
        byText(d.getView(), "去绑定").performClick();
        waitFor(() -> text(p, "total_money").equals("￥0.30"));
        assertTrue(user.wxBound);
        assertEquals("wx_openid_1", server.records("bind").get(0).get("openid"));
        assertEquals("已存入钱包", btn(lv, 0).getText().toString());
    }

    @Test
    public void cdkCopyRuleAndMoneyBag() {
        login();
        // Status 2 with a CDK turns the second level row's button into 复制, which copies the CDK to
        // the clipboard.
        user.awardList.get(1).status = 2;
        user.awardList.get(1).cdk = "CDK-77";
        user.total = new java.math.BigDecimal("2");
        user.goods = 3;
        RedPacketPage p = panel();
        TextView b = btn(list(p, RedPacketPage.RedPacketAdapter.class), 1);
        assertEquals("复制", b.getText().toString());
        b.performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CDK-77", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        v(p, "rule").performClick();
        TipWin tip = waitForDialog(TipWin.class, "TipWin");
        assertNotNull(byText(tip.getView(), "活动规则"));
        assertNotNull(find(tip.getView(), x -> x instanceof TextView
                && ((TextView) x).getText().toString().startsWith("1. 角色等级")));

        // The money bag shows total 2 as 2.00 yuan and 3 goods, and its 提现 button opens the
        // withdrawal dialog.
        v(p, "cz_my_red_page").performClick();
        MyMoneyBag bag = find(p, x -> x instanceof MyMoneyBag);
        waitFor(() -> byText(bag, "零钱余额：2.00元") != null && byText(bag, "物品：3个") != null);
        byText(bag, "提现").performClick();
        waitForDialog(WithdrawalPage.class, "WithdrawalPage");
    }

    @Test
    public void failureBodiesSetFlagIconAndText() {
        // Each case pairs the server's activity setting with the text djs_time should show; "none"
        // leaves it empty.
        String[][] cases = {{"ended", "活动已结束"}, {"missing", "活动不存在"}, {"none", ""}};
        for (String[] c : cases) {
            server.settings.put("activity", c[0]);
            // Both values are set before each page so the waits below prove the failure reply
            // cleared the flag and stored an icon URL.
            SuspendedWin.isRed = true;
            SPUtils.getInstance().put("rediconurl", "");
            // Built without being attached; the constructor's load is enough to get the reply.
            RedPacketPage p = new RedPacketPage(activity);
            waitFor(() -> !SuspendedWin.isRed);
            assertTrue(SPUtils.getInstance().getString("rediconurl").endsWith("/icon/red_packet.png"));
            assertEquals(c[1], text(p, "djs_time"));
        }
    }
}
