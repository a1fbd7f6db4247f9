/*
 * Checks the withdrawal dialog, opened either from the money bag or directly through LogicWin. One
 * option is laid out per entry of the user's txList in btn_container1. Submitting then leads to a
 * success tip and a reloaded total, a refusal remark, a short-balance toast, a WeChat bind first,
 * or an address form for a real prize. Waits use the option count and server records to know when
 * replies have been applied.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.util.LogicWin;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;

import standin.GameServer;
import standin.WeChatApp;

/** The withdrawal dialog, and binding WeChat before a withdrawal. */
public class WithdrawalPageTest extends ViewTestBase {

    /**
     * Opens the dialog directly through LogicWin, without the panel.
     */
    WithdrawalPage open() {
        LogicWin.showWithdrawalPage();
        return loaded(waitForDialog(WithdrawalPage.class, "WithdrawalPage"));
    }

    WithdrawalPage loaded(WithdrawalPage w) {
        // The dialog counts as loaded once it holds one option per txList entry.
        waitFor(() -> ((ViewGroup) v(w.getView(), "btn_container1")).getChildCount() == user.txList.size());
        return w;
    }

    TextView option(WithdrawalPage w, int i) {
        return (TextView) ((ViewGroup) v(w.getView(), "btn_container1")).getChildAt(i);
    }

    /**
     * Success shows a TipWin with 提现成功, and then the withdrawal dialog closes.
     */
    void tipSaysWithdrawn() {
        TipWin tip = waitForDialog(TipWin.class, "TipWin");
        assertNotNull(byText(tip.getView(), "提现成功"));
        waitFor(() -> fragment("WithdrawalPage") == null);
    }

    @Test
    public void moneyBagWithdrawalShowsTipClosesAndReloadsPanel() {
        login();
        user.wxBound = true;
        user.total = new BigDecimal("5");
        RedPacketPage p = openPanel().getRedPacketPage();
        waitFor(() -> text(p, "total_money").equals("￥5.00"));
        v(p, "cz_my_red_page").performClick();
        byText(find(p, x -> x instanceof MyMoneyBag), "提现").performClick();
        WithdrawalPage w = loaded(waitForDialog(WithdrawalPage.class, "WithdrawalPage"));
        // The dialog is laid out at least 240 dp wide.
        assertTrue(w.getView().getWidth() >= ConvertUtils.dp2px(240));
        assertEquals("0.3元", option(w, 0).getText().toString());
        assertEquals("5元", option(w, 2).getText().toString());
        assertEquals("零钱余额：5.00元", text(w.getView(), "tip_text1"));
        option(w, 1).performClick();
        // Choosing the second option shows its amount as ￥1.0.
        assertEquals("￥1.0", text(w.getView(), "total_money"));
        v(w.getView(), "btn_submit").performClick();
        tipSaysWithdrawn();
        // The chosen second option is sent as num T2.
        assertEquals("T2", server.records("withdraw").get(0).get("num"));
        // The panel reloads the balance: 5.00 minus 1 gives ￥4.00.
        waitFor(() -> text(p, "total_money").equals("￥4.00"));
    }

    @Test
    public void refusedOptionAndShortBalance() throws InterruptedException {
        login();
        user.wxBound = true;
        user.total = new BigDecimal("0.5");
        // Options 0 and 2 are refused, each with its own remark.
        user.txList.get(2).is_get = "0";
        user.txList.get(2).is_get_remark = "等级不足";
        user.txList.get(0).is_get = "0";
        user.txList.get(0).is_get_remark = "新用户专享";
        WithdrawalPage w = open();
        // Submitting with the first option selected by default toasts its remark and leaves the
        // balance at 0.5.
        v(w.getView(), "btn_submit").performClick();
        waitFor(() -> "新用户专享".equals(toast()));
        assertEquals(0, user.total.compareTo(new BigDecimal("0.5")));
        option(w, 2).performClick();
        assertEquals("等级不足", toast());
        // Tapping refused option 2 toasts its remark and keeps the amount at ￥0.3.
        assertEquals("￥0.3", text(w.getView(), "total_money"));
        option(w, 1).performClick();
        Thread.sleep(WithdrawalPage.LIMIT_TIME + 100); // the submit gate reads the wall clock
        v(w.getView(), "btn_submit").performClick();
        // Option 1 needs more than the 0.5 balance, so the check refuses it locally.
        assertEquals("零钱不足无法提现", toast());
        idle();
        // The one withdraw record is the refused first submit; the short-balance attempt sent
        // nothing.
        assertEquals(1, server.records("withdraw").size());
    }

    @Test
    public void unboundWechatBindsThenWithdraws() {
        login();
        user.total = new BigDecimal("1");
        WithdrawalPage w = open();
        v(w.getView(), "btn_submit").performClick();
        BindWechatTipDialog d = waitForDialog(BindWechatTipDialog.class, "BindWechatTipDialog");
        WeChatApp.signIn("wx_openid_2", "玩家");
        byText(d.getView(), "去绑定").performClick();
        tipSaysWithdrawn();
        assertTrue(user.wxBound);
        // The default 0.3 option is withdrawn once WeChat is bound: 1 minus 0.3 leaves 0.7.
        assertEquals(0, user.total.compareTo(new BigDecimal("0.7")));
    }

    @Test
    public void realPrizeOpensAddressFormThatSubmits() {
        login();
        GameServer.Item prize = user.txList.get(2);
        // These two fields turn option 2 into a real prize, so submitting opens the address form.
        prize.tx_award_type = "2";
        prize.is_exchange_tx = "1";
        WithdrawalPage w = open();
        option(w, 2).performClick();
        v(w.getView(), "btn_submit").performClick();
        RealObjectFrg f = waitForDialog(RealObjectFrg.class, "RealObjectFrg");
        String[][] form = {{"收货人姓名", "张三"}, {"手机号码", "13900000000"}, {"详细地址", "北京市1号"}};
        for (String[] e : form) {
            // Each field is found by its hint text.
            EditText et = find(f.getView(), x -> x instanceof EditText && e[0].equals(((EditText) x).getHint().toString()));
            et.setText(e[1]);
        }
        byText(f.getView(), "提交").performClick();
        waitFor(() -> "提交成功".equals(toast()));
        Map<String, String> r = server.records("exchangeReal").get(0);
        // Option 2 is sent as num T3 along with the three address fields.
        assertEquals("T3", r.get("num"));
        assertEquals("张三", r.get("name"));
        assertEquals("13900000000", r.get("phone"));
        assertEquals("北京市1号", r.get("address"));
        waitFor(() -> fragment("RealObjectFrg") == null);
    }
}
