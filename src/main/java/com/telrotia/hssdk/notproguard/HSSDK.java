/*
 * Static hub for the SDK: it keeps the current activity, the application context and the game's
 * two callbacks, and the login, pay and float-button screens read them from here. login stores the
 * activity and login callback, copies the ad flags from the manifest meta-data into SPUtils,
 * records the orientation and hands the saved accounts to LoginMainFragment. pay creates an order
 * through HttpUtil and, once the server answers, shows a payment chooser that opens the
 * scan-to-pay dialog. Reports and device data are posted with ReportCallBack, which only logs the
 * outcome.
 */
package com.telrotia.hssdk.notproguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotia.hssdk.blankj.SPUtils;
import com.telrotia.hssdk.entity.AutoAccountBean;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.LogA;
import com.telrotia.hssdk.util.db.UserLoginDao;
import com.telrotia.hssdk.view.TestDialogFra;
import com.telrotia.hssdk.view.login.LoginMainFragment;
import com.telrotia.hssdk.view.pay.PaySaoMaDiagFragment;

import java.util.List;

/**
 * Entry point of the SDK for the plug-in: login, float button, pay, reports and exit.
 */
public class HSSDK {
    /** 1 while the float button may show; set from the server's login-list settings. */
    public static int open_float = 1;
    /** 0 when the game runs landscape, 1 otherwise; taken from the activity at login. */
    public static int orientation = 0;

    /**
     * Set by login and by the lifecycle hooks onStart and onResume; the screens open their dialogs
     * on it, and getApplicationContext falls back to it.
     */
    private static Activity sActivity;
    /**
     * Filled through the package-private setter, which the HSLifeSycleCallBack constructor calls.
     */
    private static Context sAppContext;
    /**
     * logout and the exit dialog call this callback without a check, so the game must register it
     * before either can run.
     */
    private static HSSDKCallBack sCallBack;
    /**
     * Stored by login; the account login calls it on success, so login must have run before a
     * login request answers.
     */
    private static HSLoginCallBack sLoginCallBack;

    public static void setCallBack(HSSDKCallBack callBack) {
        sCallBack = callBack;
    }

    public static HSSDKCallBack getCallBack() {
        return sCallBack;
    }

    public static HSLoginCallBack getLoginCallBack() {
        return sLoginCallBack;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    /**
     * Prefers the stored context; otherwise an activity must already be set, or the fallback call
     * fails on null.
     */
    public static Context getApplicationContext() {
        if (sAppContext != null) {
            return sAppContext;
        }
        return sActivity.getApplicationContext();
    }

    public static String getMyPackageName() {
        return getApplicationContext().getPackageName();
    }

    /** Whether the player may close the login window before logging in: never in this SDK. */
    public static boolean isIsLoginWindowClose() {
        return false;
    }

    public static String getAppid() {
        // Read from the app's manifest meta-data under this key.
        return getMetaData("j452wan_app_id");
    }

    public static String getMid() {
        return getMetaData("j452wan_mid");
    }

    /**
     * A key missing from the manifest gives the text "null", not an empty string, because the
     * absent value is passed to String.valueOf; an integer value comes back as its decimal text.
     */
    private static String getMetaData(String key) {
        Context context = getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package can't be found; the caller then gets an empty
            // string.
            LogA.e("meta-data " + key + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * Opens the login dialog (with the saved accounts when there are any). The returned
     * OnTencentResult only logs activity results: no QQ login service is used here.
     */
    public static OnTencentResult login(Activity activity, HSLoginCallBack callBack) {
        // Stored first, so getActivity and the login callback are ready before any dialog below
        // uses them.
        sActivity = activity;
        sLoginCallBack = callBack;
        // The ad-SDK flags the pay dialog reads, from the game's meta-data; a missing key is off.
        for (String flag : new String[]{"isGism", "isAQY", "isJRTT", "isKS", "isGDT"}) {
            // parseBoolean is true only for "true" in any case; a missing key yields "null", which
            // gives false.
            SPUtils.getInstance().put(flag, Boolean.parseBoolean(getMetaData(flag)));
        }
        // Landscape gives 0; portrait or an undefined orientation gives 1.
        orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        List<AutoAccountBean> accounts = UserLoginDao.getInstance(activity).getAccounts();
        // An empty list is passed as null, so the chooser gets either saved accounts or nothing.
        LoginMainFragment.getInstance().setAutoFragment(accounts.isEmpty() ? null : accounts);
        return new OnTencentResult() {
            @Override
            public void result(int requestCode, int resultCode, Intent data) {
                LogA.d("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
            }
        };
    }

    public static void addDragFloatButtin(Activity activity) {
        // open_float starts at 1; any other value the server sets keeps the float button hidden.
        if (open_float == 1) {
            TestDialogFra.getInstance().show(activity);
        }
    }

    /**
     * Same singleton that addDragFloatButtin shows.
     */
    public static TestDialogFra getCustomerFloat() {
        return TestDialogFra.getInstance();
    }

    /**
     * Creates the order on the server, lets the player choose Alipay or WeChat and opens the
     * scan-to-pay dialog for that choice.
     */
    public static void pay(final Activity activity, String uid, String serverId, String price, String sign, String orderId, String extra) {
        // Only onSuccess is overridden here, so the chooser appears only after the server has
        // created the order.
        HttpUtil.url("/mobile/?ct=pay&ac=createOrder")
                .add("uid", uid)
                .add("server_id", serverId)
                .add("money", price)
                .add("sign", sign)
                .add("order_id", orderId)
                .add("extra", extra)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // The response must carry all five fields; get returns null for an absent
                        // one and the following getAsString call then throws.
                        JsonObject order = JsonParser.parseString(data).getAsJsonObject();
                        final String money = order.get("money").getAsString();
                        final String orderNum = order.get("order_num").getAsString();
                        final String orderName = order.get("order_name").getAsString();
                        final String aliUrl = order.get("ali_url").getAsString();
                        final String wxUrl = order.get("wx_url").getAsString();
                        // The chooser lists Alipay at index 0 and WeChat at index 1.
                        new AlertDialog.Builder(activity)
                                .setTitle("选择支付方式")
                                .setItems(new String[]{"支付宝", "微信"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Index 0 picks Alipay; any other index picks WeChat.
                                        boolean ali = which == 0;
                                        // Passes the amount, the pay-type tag, the price shown to
                                        // the player (money "6" becomes "￥6"), the QR URL of the
                                        // chosen method, the order name and the order number.
                                        new PaySaoMaDiagFragment()
                                                .setSaoMaParams(money, ali ? "AliPaySM" : "wxPaySM", "￥" + money,
                                                        ali ? aliUrl : wxUrl, orderName, orderNum)
                                                .show(activity.getFragmentManager(), "PaySaoMaDiagFragment");
                                    }
                                })
                                .show();
                    }
                });
    }

    /**
     * Every value goes to the server as given; the sign must already be computed by the caller.
     */
    public static void reportUserInfo(String serverId, String uid, String roleId, String roleName, String roleLevel,
                                      String vip, String money, String updateTime, String cpId, String upType, String sign) {
        HttpUtil.url("/mobile/?ct=report&ac=userInfo")
                .add("server_id", serverId)
                .add("uid", uid)
                .add("role_id", roleId)
                .add("role_name", roleName)
                .add("role_level", roleLevel)
                .add("vip", vip)
                .add("money", money)
                .add("update_time", updateTime)
                .add("cp_id", cpId)
                .add("up_type", upType)
                .add("sign", sign)
                .post(new ReportCallBack("reportUserInfo"));
    }

    /**
     * The JSON text is sent unchanged in the "data" field next to its type.
     */
    public static void commonReport(String json, String type) {
        HttpUtil.url("/mobile/?ct=report&ac=common")
                .add("data", json)
                .add("type", type)
                .post(new ReportCallBack("commonReport"));
    }

    /**
     * Asks the player to confirm; on confirm tells the game and finishes the activity.
     */
    public static void exitHSGame(final Activity activity) {
        // The dialog is built on the passed activity, which the confirm button then finishes.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The game is told first, so it runs before its activity begins finishing.
                        getCallBack().onExistBtnClick();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; the game is not told.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Reports are background work: the result is only logged. */
    public static class ReportCallBack extends HttpCallBack {
        /**
         * Prefixes every log line, so each report can be told apart in the log.
         */
        private final String name;

        public ReportCallBack(String name) {
            this.name = name;
        }

        /**
         * The response data is ignored; only success is logged.
         */
        @Override
        public void onSuccess(String data, String msg) {
            LogA.d(name + " ok");
        }

        /**
         * Failures are logged with their code and message and are not retried.
         */
        @Override
        public void onFailed(String code, String msg, String data) {
            LogA.e(name + " failed " + code + " " + msg);
        }
    }
}
