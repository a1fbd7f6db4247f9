/*
 * Tests the scan-to-pay dialog. Each test logs in, calls HSSDK.pay, picks the second item in the
 * payment chooser and waits for the dialog. It then drives order polling through getOrderInfo or
 * the main looper clock. Outcomes are read from the server's recorded requests, log lines by tag,
 * the last toast, the dialog's static isClose flag and the pending-order JSON kept in SPUtils
 * under Constant.PAY_TEMP. Orders are numbered HS1, HS2 and so on, in the order pay() runs within
 * one test.
 */
package com.telrotia.hssdk.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.blankj.SPUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The scan-to-pay dialog's order store, polling, success reports, expiry and the check after close. */
public class PaySaoMaTest extends SdkTestBase {

    /**
     * Set by open() and reused by pay() for later orders in the same test.
     */
    private String uid;

    /** Sets the ad flags in the game's manifest meta-data, logs in and opens order HS1. */
    private PaySaoMaDiagFragment open(String... flags) {
        for (String f : flags) {
            // Flags must be in the meta-data before logIn() and pay() run.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putBoolean(f, true);
        }
        uid = logIn().uid;
        return pay();
    }

    /** Creates the next order (HS1, HS2, ...) and picks WeChat. */
    private PaySaoMaDiagFragment pay() {
        // Keeping the previous alert dialog makes the wait end only when a new chooser appears,
        // not on one left from an earlier order.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        HSSDK.pay(activity, uid, "s1", "6", "x", "o1", "o1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Index 1 is the chooser's second entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return waitForDialog(PaySaoMaDiagFragment.class, "PaySaoMaDiagFragment");
    }

    private static long logs(String tag, String text) {
        // Counts this tag's log lines that contain the text, so waits can check how many times an
        // event happened.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static String payTemp() {
        // The store is a JSON string, so tests check it with contains.
        return SPUtils.getInstance().getString(Constant.PAY_TEMP);
    }

    private static void idleFor(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void tag1PaidReportsToAdsAndCloses() {
        PaySaoMaDiagFragment f = open("isJRTT", "isKS", "isGism");
        assertEquals("请使用 微信 扫码支付", ((TextView) f.getView().findViewById(ResourceUtil.getId(activity, "tv_pay_text"))).getText().toString());
        // The order is in the pending store as soon as the dialog opens.
        assertTrue(payTemp().contains("\"HS1\""));
        f.getOrderInfo();
        // Polling an unpaid order logs status 0 and leaves the dialog open.
        waitFor(() -> logs("LogA", "onSuccess：0") == 1);
        Map<String, String> c = server.records("checkCall").get(0);
        // The check request carries the mid, the order id and the package name.
        assertEquals("sample_mid_2002|HS1|" + activity.getPackageName(), c.get("cid") + "|" + c.get("oid") + "|" + c.get("package_name"));
        assertTrue(f.isAdded() && !PaySaoMaDiagFragment.isClose);

        server.markPaid("HS1");
        f.getOrderInfo();
        // Once HS1 is marked paid, the next poll closes the dialog, sends one activate report and
        // logs one event for each flag set in open().
        waitFor(() -> !f.isAdded() && server.records("activate").size() == 1 && logs("GismSDK", "onEvent") == 1);
        Map<String, String> a = server.records("activate").get(0);
        assertEquals("pay|HS1|wxPaySM", a.get("type") + "|" + a.get("order_id") + "|" + a.get("pay_type"));
        assertEquals(1, logs("TurboAgent", "onPay 6.0"));
        assertEquals(1, logs("HSLog", "(toutiao) type=money name=yuanbao id=HS1"));
        assertEquals(1, logs("HSLog", "(gdt) orderId=HS1"));
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        // The paid order is removed from the pending store.
        assertFalse(payTemp().contains("HS1"));
        assertTrue(PaySaoMaDiagFragment.isClose);
    }

    @Test
    public void tag2WithoutAdFlag() {
        server.settings.put("tag", "2");
        PaySaoMaDiagFragment f = open();
        // With tag 2 from the server, nothing is written to the pending store.
        assertEquals("", payTemp());
        SPUtils.getInstance().put("data", "old");
        f.getOrderInfo();
        // The first poll clears the data key; the second wait checks it stays empty after the paid
        // poll.
        waitFor(() -> SPUtils.getInstance().getString("data").isEmpty());
        assertTrue(f.isAdded());

        server.markPaid("HS1");
        f.getOrderInfo();
        waitFor(() -> !f.isAdded() && SPUtils.getInstance().getString("data").isEmpty());
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        // With no ad flag set, no activate report is sent.
        assertTrue(server.records("activate").isEmpty());
    }

    @Test
    public void qrExpiresAfterFiveMinutes() throws Exception {
        PaySaoMaDiagFragment f = open("isGDT");
        // At 299 s the expiry text is still hidden; one second more shows it and sets isClose.
        idleFor(299);
        assertEquals(View.GONE, f.tv_textshow.getVisibility());
        assertFalse(PaySaoMaDiagFragment.isClose);
        idleFor(1);
        assertEquals(View.VISIBLE, f.tv_textshow.getVisibility());
        assertTrue(PaySaoMaDiagFragment.isClose);
        // Closing the expired QR checks nothing; the next dialog, closed by its button, checks its
        // order.
        f.getView().findViewById(ResourceUtil.getId(activity, "iv_close")).performClick();
        // pay() now creates HS2.
        PaySaoMaDiagFragment g = pay();
        g.getView().findViewById(ResourceUtil.getId(activity, "iv_close")).performClick();
        idle();
        // The check after closing is waited for in real time, so the test sleeps just under five
        // seconds and then polls for it.
        Thread.sleep(4900);
        waitFor(() -> !server.records("checkOrder").isEmpty());
        Map<String, String> c = server.records("checkOrder").get(0);
        assertEquals("HS2|youku_uc", c.get("oid") + "|" + c.get("activity_type"));
        // Only HS2 is checked; closing the expired HS1 sent nothing.
        assertEquals(1, server.records("checkOrder").size());
    }

    @Test
    public void closeChecksAfterFiveSecondsThenRetriesFiveTimes() throws Exception {
        PaySaoMaDiagFragment f = open("isJRTT");
        f.getView().findViewById(ResourceUtil.getId(activity, "iv_close")).performClick();
        idle();
        assertFalse(f.isAdded());
        // The first check comes after about five seconds of real time.
        Thread.sleep(4900);
        for (int i = 1; i <= 6; i++) {
            int n = i;
            // After the i-th logged failure, the server holds i+1 check requests.
            waitFor(() -> logs("LogA", "再次检查订单失败 status:0") == n);
            assertEquals(i + 1, server.records("checkOrder").size());
            // The stored retry count reads 2 only after the second failure.
            assertEquals(i == 2, payTemp().contains("\"num\":2"));
            // Each retry is 20 s later on the looper clock.
            idleFor(20);
        }
        idleFor(20);
        // Seven checks in all; after the last, the order is dropped from the pending store.
        assertEquals(7, server.records("checkOrder").size());
        assertEquals("youku_jrtt", server.records("checkOrder").get(6).get("activity_type"));
        assertFalse(payTemp().contains("HS1"));
    }
}
