/*
 * Checks three paths of the plug-in: role and power reports sent signed to the server, lifecycle
 * calls forwarded to the SDK, and the back key's exit dialog. The role test recomputes each sign
 * locally with MD5 and compares it with the userInfo and common records. The lifecycle test
 * watches HSSDK.getActivity and the messages logged under the LogA tag. The quit test clicks the
 * dialog's buttons and checks whether the activity finishes.
 */
package com.prilelor.game452wan;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.openapi.JyslSDK;
import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.HsAccountUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/** Signed role and power reports, lifecycle forwarding, quit through the SDK's exit dialog. */
public class RoleLifecycleQuitTest extends SdkTestBase {
    /**
     * The same singleton the base class's logIn drives, so state set in one call carries into the
     * next.
     */
    private final ProxyPluginSDK sdk = ProxyPluginSDK.getInstance();

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; %032x pads with zeros, because BigInteger drops
     * leading zero digits, and signum 1 keeps the value positive.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Joins every message for the tag in log order with no separator, for example "onPause
     * android.app.Activity" followed directly by "onRequestPermissionsResult requestCode=5".
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).reduce("", String::concat);
    }

    @Test
    public void rolesAreReportedSigned() throws Exception {
        sdk.initSDk();
        DcRoleParam r = new DcRoleParam();
        r.setServerId("s1");
        r.setRoleId("r1");
        r.setRoleName("英雄");
        r.setRoleLevel(12);
        // An empty power is reported as 1 in the common record checked below.
        r.setRolePower("");
        PrileLorConfig.onEnterRoleInfo = r;
        PrileLorConfig.onLevelUpRoleInfo = r;
        // The later waits for exactly one userInfo and one common record confirm this early call
        // added nothing.
        sdk.uploadUserInfo("0", r); // no SDK login yet: nothing is sent

        server.addUser("p1", "13800000001", "pw");
        sdk.login();
        HsAccountUtils.accountLogin(activity, "p1", "pw", null);
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
        // uid comes from the SDK login, cp is the host uid, and k is the key that ends both kinds
        // of sign.
        String uid = HSLoginInfo.getCurrentLoginInfo().getUid(), cp = PrileLorConfig.sUid, k = "sample_login_key";
        // Taken after login so the update times sent below must fall within a minute of it.
        long now = System.currentTimeMillis();
        // enterGame sends one userInfo and one common record; roleUpLevel below adds only a
        // userInfo record.
        sdk.enterGame();
        waitFor(() -> server.records("userInfo").size() == 1 && server.records("common").size() == 1);
        sdk.roleUpLevel();
        waitFor(() -> server.records("userInfo").size() == 2);

        // Record i carries up_type i: 0 for entering the game, 1 for the level-up.
        for (int i = 0; i < 2; i++) {
            Map<String, String> u = server.records("userInfo").get(i);
            String t = u.get("update_time");
            // userInfo's update_time is in milliseconds (60000 window), while common's is in
            // seconds (compared with now / 1000, 60 window).
            assertTrue(Math.abs(Long.parseLong(t) - now) < 60000);
            assertEquals(uid + "|r1|英雄|12|1|" + cp + "|" + i,
                    u.get("uid") + "|" + u.get("role_id") + "|" + u.get("role_name") + "|" + u.get("role_level")
                            + "|" + u.get("money") + "|" + u.get("cp_id") + "|" + u.get("up_type"));
            // Sign order: app id, server s1, uid, role r1, level 12, money 1, time, cp, role name,
            // up_type, then the key.
            assertEquals(md5("sample_app_1001s1" + uid + "r112" + "1" + t + cp + "英雄" + i + k), u.get("sign"));
        }
        Map<String, String> c = server.records("common").get(0);
        assertEquals("1", c.get("type"));
        JSONObject d = new JSONObject(c.get("data"));
        long t = d.getLong("update_time");
        assertTrue(Math.abs(t - now / 1000) < 60);
        assertEquals(1, d.getInt("power"));
        // The common sign uses another order: uid, app id, server, role, cp, power, time, key.
        assertEquals(md5(uid + "sample_app_1001s1r1" + cp + 1 + t + k), d.getString("sign"));
        assertEquals(uid + "|r1|" + cp + "|s1|sample_app_1001", d.getString("uid") + "|" + d.getString("role_id")
                + "|" + d.getString("cp_id") + "|" + d.getString("server_id") + "|" + d.getString("appid"));

        r.setRolePower("3000000000.5"); // beyond int, with a decimal part
        sdk.enterGame();
        waitFor(() -> server.records("common").size() == 2);
        d = new JSONObject(server.records("common").get(1).get("data"));
        // Power 3000000000.5 arrives as the long 3000000000, with the fraction dropped, and the
        // sign is built from that same truncated number.
        assertEquals(3000000000L, d.getLong("power"));
        assertEquals(md5(uid + "sample_app_1001s1r1" + cp + 3000000000L + d.getLong("update_time") + k), d.getString("sign"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // A second activity set on JyslSDK; onStart hands it to HSSDK.
        ActivityController<Activity> oc = Robolectric.buildActivity(Activity.class).setup();
        Activity other = oc.get();
        JyslSDK.getInstance().setActivity(other);
        sdk.onStart();
        assertSame(other, HSSDK.getActivity());
        HSSDK.setActivity(activity);
        sdk.onResume();
        // Even after HSSDK is pointed back at the base activity, onResume copies JyslSDK's
        // activity again.
        assertSame(other, HSSDK.getActivity());
        // Cleared so LogA holds only what the calls below log.
        ShadowLog.clear();
        sdk.onPause();
        sdk.onRequestPermissionsResult(5, new String[0], new int[0]);
        // This first onActivityResult adds nothing to LogA, as the exact match below shows; after
        // initSDk and login the same call is logged.
        sdk.onTencentResult = null;
        sdk.onActivityResult(6, 1, null);
        assertEquals("onPause android.app.ActivityonRequestPermissionsResult requestCode=5", logs("LogA"));

        sdk.initSDk();
        sdk.login();
        sdk.onActivityResult(6, 1, null);
        assertTrue(logs("LogA").endsWith("onActivityResult requestCode=6 resultCode=1"));
        oc.pause().stop().destroy(); // ends the login dialog shown on it
    }

    @Test
    public void backAsksBeforeQuitting() {
        sdk.initSDk();
        // true means the SDK consumed the back key and showed its exit dialog.
        assertTrue(sdk.onBackPressed());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and keeps the activity running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing() || activity.isFinishing());

        // Cleared so the DcProxy log holds only the quit message.
        ShadowLog.clear();
        sdk.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("点击了退出按钮", logs("DcProxy"));
    }
}
