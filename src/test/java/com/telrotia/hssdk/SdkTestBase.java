package com.telrotia.hssdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.game452wan.ProxyPluginSDK;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.JPushUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Does the host's part for every test: the stand-in server, the game's activity handed to JyslSDK
 * with a result callback that records each result, and the main looper driven until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected final List<Integer> resultCodes = new ArrayList<>();
    protected final List<JSONObject> resultData = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Static state that would outlive a test: the click gate (the clock restarts each test)
        // and the host's session.
        Field gate = CommonUtils.class.getDeclaredField("lastClickTime");
        gate.setAccessible(true);
        gate.setLong(null, Long.MIN_VALUE / 2);
        PrileLorConfig.getInstance().setIsLogin(false);
        server = GameServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        JyslSDK.getInstance().setActivity(activity);
        JyslSDK.getInstance().setResultCallback((code, data) -> {
            resultCodes.add(code);
            resultData.add(data);
        });
        HSSDK.setActivity(activity);
    }

    @After
    public void stopHost() {
        HSLoginInfo.setCurrentLoginInfo(null);
        HSUserInfo.setCurrentUser(null);
        JPushUtils.isLoginSuc = false;
        controller.pause().stop().destroy();
        idle();
        server.stop();
    }

    /** Logs a new player in through the plug-in (init, login, account login) and returns him. */
    protected GameServer.User logIn() {
        GameServer.User u = server.addUser("p1", "13800000001", "pw1");
        ProxyPluginSDK.getInstance().initSDk();
        ProxyPluginSDK.getInstance().login();
        HsAccountUtils.accountLogin(activity, u.account, u.password, null);
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
        return u;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the condition holds; server replies arrive from another thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 5 s");
    }

    /** The fragment shown under the tag, or null. */
    protected Fragment fragment(String tag) {
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits until a dialog of the class shows under its class name or the given tag. */
    protected <T extends DialogFragment> T waitForDialog(Class<T> type, String tag) {
        waitFor(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        });
        return type.cast(activity.getFragmentManager().findFragmentByTag(tag));
    }
}
