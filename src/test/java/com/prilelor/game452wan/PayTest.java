/*
 * Drives a payment from ProxyPluginSDK through to the scan-to-pay dialog, checking both what the
 * server recorded and what the dialog shows. The first test logs in through the base class and
 * pays. It checks the createOrder record and its sign, picks the first entry of the choice dialog,
 * then reads the dialog's texts and decodes its QR image with ZXing. The second test shows that
 * paying without a host session opens the SDK login. It also shows that paying with a host session
 * but no SDK login only logs a failure and creates no order.
 */
package com.prilelor.game452wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.login.LoginMainFragment;
import com.telrotia.hssdk.view.pay.PaySaoMaDiagFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.GameServer;

/** Pay from the plug-in through the host order and HSSDK.pay to the scan-to-pay dialog. */
public class PayTest extends SdkTestBase {

    /**
     * Both tests share these order values, server "s1" and price 6, and they reappear in the
     * expected sign, money, dialog texts and QR payload.
     */
    private static DcPayParam param() {
        DcPayParam p = new DcPayParam();
        p.setServerId("s1");
        p.setPrice(6);
        return p;
    }

    /**
     * Looks the view up by resource name through ResourceUtil, so ids are given as strings.
     */
    private String text(View v, String id) {
        return ((TextView) v.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, for reading the QR code back
    public void payOpensScanDialog() throws Exception {
        GameServer.User u = logIn();
        ProxyPluginSDK.getInstance().pay(param());
        // The choice dialog is awaited before the createOrder records are read, since get(0) needs
        // at least one record.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Map<String, String> o = server.records("createOrder").get(0);
        String id = o.get("order_id");
        // The host order id is expected to start with the host's game id.
        assertTrue(id.startsWith(PrileLorConfig.JYSL_GAMEID));
        // The middle literal contains the server id s1 and price 6 from param(), and the uid comes
        // first and the order id last.
        assertEquals(HSUtil.md5(u.uid + "sample_app_1001s16sample_pay_key" + id), o.get("sign"));
        assertEquals(id, o.get("extra"));
        assertEquals("6", o.get("money"));
        // Picks the first entry of the choice list, the one whose dialog then asks for an Alipay
        // scan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View v = waitForDialog(PaySaoMaDiagFragment.class, "PaySaoMaDiagFragment").getView();
        assertEquals("￥6", text(v, "tv_pay_money"));
        assertEquals("充值6元", text(v, "tv_pay_prodation"));
        // HS1 is the order number the dialog shows, not the host order id checked above, and it is
        // the same number the QR payload carries.
        assertEquals("HS1", text(v, "tv_pay_ordrid"));
        assertEquals("请使用 支付宝 扫码支付", text(v, "tv_pay_text"));
        ImageView qr = v.findViewById(ResourceUtil.getId(activity, "saoma_img"));
        // The QR image arrives asynchronously, so the test drives the looper until a drawable is
        // set.
        waitFor(() -> qr.getDrawable() != null);
        // getCurrent unwraps the drawable Glide set; NATIVE graphics mode is what gives the bitmap
        // real pixels to decode.
        Bitmap b = ((GlideBitmapDrawable) qr.getDrawable().getCurrent()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource l = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // The payload is pipe-separated: method, order number HS1, amount 6.
        assertEquals("ali|HS1|6", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(l))).getText());
    }

    @Test
    public void payNeedsHostSessionAndSdkLogin() {
        // An empty sUid means no host session, and pay then opens the SDK's login dialog instead
        // of ordering.
        PrileLorConfig.sUid = "";
        ProxyPluginSDK.getInstance().initSDk();
        ProxyPluginSDK.getInstance().pay(param());
        waitForDialog(LoginMainFragment.class, LoginMainFragment.class.getName());
        // The chained assignment sets both uid and token to "h1", so a host session exists while
        // no HSSDK login has happened.
        PrileLorConfig.sUid = PrileLorConfig.sToken = "h1";
        ProxyPluginSDK.getInstance().pay(param());
        // Runs what pay posted, so the log and server checks below see its effects.
        idle();
        assertTrue(ShadowLog.getLogsForTag("DcProxy").stream().anyMatch(l -> l.msg.contains("HG452wanPay failed")));
        assertTrue(server.records("createOrder").isEmpty());
    }
}
