/*
 * Connects the host proxy framework (JyslSDK, PrileLorConfig, PlatformConfig) to the HSSDK channel
 * SDK through one lazily created singleton. initSDk stores the host activity and starts DcInit.
 * initChannelSDK reads the channel keys from manifest metadata and registers the callbacks, which
 * reports result 1 to the host. A channel login sends its signed fields to loginVerifyToken, and a
 * successful server check sets the login flag and mUid. Payment, role and power reports then sign
 * their requests with those keys and ids, and the Activity lifecycle events are passed on to the
 * channel's lifecycle callback.
 */
package com.prilelor.game452wan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslApplication;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.game452wan.plugin.ProxyPayPlugin;
import com.prilelor.game452wan.util.JyslMetaData;
import com.telrotia.hssdk.entity.HSHasMap;
import com.telrotia.hssdk.notproguard.HSLoginCallBack;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSSDKCallBack;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.notproguard.OnTencentResult;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {
    private final String TAG = "9130-452wanSDK";
    //内存中持有一个单例对象
    private static volatile ProxyPluginSDK instance;
    /**
     * Set only by initSDk and null before it runs; HG452wanPay checks it, but login and the other
     * channel calls pass it on unchecked.
     */
    private Activity mActivity;
    /**
     * Both stay empty until a server verification succeeds, and they keep the last verified user's
     * values after a later failure.
     */
    private String mUid = "";
    private String mAccount = "";

    /**
     * Read from manifest metadata in initChannelSDK, each defaulting to an empty string; they are
     * only used as parts of md5 signatures.
     */
    private String appId = "";
    private String loginKey = "";
    private String payKey = "";
    /**
     * Cached once in initChannelSDK; only the verification failure path reads it.
     */
    private String gameType = "";

    /**
     * Set from the channel's login result before server verification, so pay sends them even when
     * verification later fails.
     */
    private String token_452wan = "";
    private String uid_452wan = "";
    /**
     * Handler returned by the last HSSDK.login; it stays null until login runs, and
     * onActivityResult forwards results only when it is set.
     */
    OnTencentResult onTencentResult;


    private ProxyPluginSDK(){
    }

    /**
     * Double-checked locking: the volatile instance field lets the unsynchronised first check see
     * a fully built object, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public static ProxyPluginSDK getInstance(){
        if(instance == null){
            synchronized (ProxyPluginSDK.class){
                if(instance == null){
                    instance = new ProxyPluginSDK();
                }
            }
        }
        return instance;
    }

    private void initListener() {
        //登录回调
        hsLoginCallBack = new HSLoginCallBack() {
            @Override
            public void onSuccess(HSLoginInfo loginInfo) {
                uid_452wan = loginInfo.getUid();
                token_452wan = loginInfo.getU_token();

                // The TreeMap keeps keys in sorted order, so the map iterates as age_42, sign_42,
                // time_42, u_token_42, uid_42 whatever the put order; uid_42 sorts last because
                // '_' comes before 'i'.
                SortedMap<String, String> postdata = new TreeMap<>();
                postdata.put("uid_42", loginInfo.getUid());
                postdata.put("time_42", String.valueOf(loginInfo.getTime()));
                postdata.put("u_token_42", loginInfo.getU_token());
                postdata.put("age_42", String.valueOf(loginInfo.getAge()));
                postdata.put("sign_42", loginInfo.getSign());

                loginVerifyToken(postdata);
            }
        };

        //SDK回调
        HSSDK.setCallBack(new HSSDKCallBack() {

            @Override
            public void onExistBtnClick(){
                DcLogUtil.e("点击了退出按钮");
            }

            @Override
            public void onLogOutBtnClick() {
                DcLogUtil.d(TAG, "onLogOutBtnClick");
                PrileLorConfig.getInstance().setIsLogin(false);
                // Result 7 with a null payload tells the host the player logged out; the
                // verification failure path sends the same code with uid and account.
                JyslSDK.getInstance().getResultCallback().onResult(7,null);

                // Reads Game_Type at call time, while the failure path in loginVerifyToken uses the
                // value cached in initChannelSDK. Both default to "h5", and in that case login reopens
                // at once.
                if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                    login();
                }

            }

        });

        //初始化成功
        DcLogUtil.d(TAG, "SDK初始化成功！！！");
        // This runs after both callbacks are set, so once the host receives result 1, login()
        // finds hsLoginCallBack non-null.
        PrileLorConfig.getInstance().setIsInit(true);
        JSONObject initSuccessInfo = new JSONObject();
        try {
            initSuccessInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
            initSuccessInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            initSuccessInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            initSuccessInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            JyslSDK.getInstance().getResultCallback().onResult(1, initSuccessInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void attachBaseContext(final Context base){
    }
    public void applicationOnCreate(final Context application){
    }
    /**
     * Must run after initSDk, because the metadata is read through mActivity.
     */
    public void initChannelSDK(){
        appId = JyslMetaData.getMeTaDataValue(mActivity, "j452wan_app_id", "");
        loginKey = JyslMetaData.getMeTaDataValue(mActivity, "j452wan_login_key", "");
        payKey = JyslMetaData.getMeTaDataValue(mActivity, "j452wan_pay_key", "");

        gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");

        initListener();
    }

    public void initSDk() {
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();
    }

    public void login(){
        DcLogUtil.d(TAG, "开始登录");
        // Without a callback, the plug-in is initialised as initSDk() does it (activity, manifest
        // keys, callbacks, result 1 again). This call still opens no login, so the caller has to
        // call login again.
        if (hsLoginCallBack == null) {
            DcLogUtil.e("Login failed. Please initialize first.");
            initSDk();
            return;
        }
        try {
            // Any exception from the channel login is only logged; onTencentResult then keeps its
            // previous value.
            onTencentResult = HSSDK.login(mActivity, hsLoginCallBack);

        }catch (Exception e) {
            DcLogUtil.d(TAG, "login failed. error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Null until initListener assigns it, and login treats null as not initialised.
     */
    HSLoginCallBack hsLoginCallBack;

    /**
     * Sends the channel login fields to the partner server, which checks them; the result decides
     * the framework login state.
     */
    public void loginVerifyToken(SortedMap<String, String> Param){
        PartnerController.authLogin(Param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d("loginVerifyToken", "onSuccess data: " + data);

                // The floating channel button is added only after the server accepts the login.
                HSSDK.addDragFloatButtin(mActivity);

                // Copied from PrileLorConfig after verification and used as cpId in reports and in
                // the failure payload.
                mUid = PrileLorConfig.sUid;
                mAccount = PrileLorConfig.sAccount;
                PrileLorConfig.getInstance().setIsLogin(true);
            }

            @Override
            public void onFaile(String msg) {
                DcLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
                //登录失败
                PrileLorConfig.getInstance().setIsLogin(false);

                // On a first login this carries empty strings; after an earlier success it carries
                // the previous verified user.
                JSONObject logoutSuccessJS = new JSONObject();
                try {
                    logoutSuccessJS.put("uid", mUid);
                    logoutSuccessJS.put("account", mAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JyslSDK.getInstance().getResultCallback().onResult(7,logoutSuccessJS);

                // With the cached h5 type, every failure reopens the login, so repeated rejections
                // loop through login and verification.
                if (gameType.equals("h5")) {
                    login();
                }
            }

        });
    }


    /**
     * Only the channel login is cleared here; the framework login flag and result 7 come from the
     * channel's logout callback.
     */
    public void logout(){
        DcLogUtil.d(TAG, "logout start");
        HSLoginInfo.logout();
    }

    /**
     * Without a framework uid and token, the payment is dropped and login is opened instead, so
     * the caller must call pay again after logging in.
     */
    public void pay(final DcPayParam param) {
        if (TextUtils.isEmpty(PrileLorConfig.sUid) || TextUtils.isEmpty(PrileLorConfig.sToken)) {
            login();
            return;
        }

        DcLogUtil.d(TAG, "start get orderId");
        // Sends the channel uid and token from the last channel login along with the framework
        // uid.
        ProxyPayPlugin.payOrderId(mActivity, uid_452wan, token_452wan, "", "", PrileLorConfig.sUid , param, new PartnerController.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d(TAG, "get orderId success");
                try {
                    // A missing orderId or callback_url becomes an empty string, and the payment
                    // still goes ahead with it.
                    String orderid = data.has("orderId") ? data.getString("orderId") : "";
                    param.setOrderID(orderid);

                    // payType defaults to 1. Types 2 and 3 do nothing, and any other value, such
                    // as 0 or 4, pays through HG452wanPay like 1.
                    int payType = 1;
                    if (data.has("payType")) {
                        payType = data.getInt("payType");

                    }
                    DcLogUtil.d(TAG, "payType = " + payType);

                    String callback_url = data.has("callback_url") ? data.getString("callback_url") : "";

                    DcLogUtil.d(TAG, "get orderId => get callback_url is success? => " + !TextUtils.isEmpty(callback_url));
                    param.setPayNotifyUrl(callback_url);

                    switch (payType) {
                        case 1:
                            HG452wanPay(param);
                            break;

                        case 2:
                            break;
                        case 3:
                            break;

                        default:
                            HG452wanPay(param);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFaile(String msg) {
                // An order failure is only logged; the host gets no result for it.
                DcLogUtil.e(TAG, "get orderId failed - Exception: " + msg);

            }

        });

    }

    /**
     * Requires both a channel login and a stored activity, otherwise it only logs an error.
     */
    public void HG452wanPay(DcPayParam param) {
        DcLogUtil.d(TAG, "start pay");
        if (HSLoginInfo.isLogin() && mActivity != null) {

            HSLoginInfo hsLoginInfo = HSLoginInfo.getCurrentLoginInfo();
            // The signature concatenates channel uid, HSSDK's app id, server id, price, payKey and
            // order id with no separators, so that order must match what the channel checks; the
            // order id is passed twice to HSSDK.pay.
            String sign = HSUtil.md5(hsLoginInfo.getUid() + HSSDK.getAppid() + param.getServerId() + param.getPrice() + payKey + param.getOrderID());
            HSSDK.pay(mActivity, hsLoginInfo.getUid(), param.getServerId(), String.valueOf(param.getPrice()), sign, param.getOrderID(), param.getOrderID());
        } else {
            DcLogUtil.e("HG452wanPay failed. Please login first.");
        }
    }

    /**
     * upType is "0" for entering the game and "1" for a level-up. Any exception, including one
     * from missing login info, is printed and the report is skipped.
     */
    public void uploadUserInfo(String upType, final DcRoleParam dcRoleInfo) {
        try {
            // The money value is fixed at "1" and is part of the signed string.
            String moneyNum = "1";
            String uid = HSLoginInfo.getCurrentLoginInfo().getUid();
            String cpId = mUid;

            // Milliseconds here, while upLoadPower sends seconds.
            String updateTime = String.valueOf(System.currentTimeMillis());
            String sign = HSUtil.md5(appId + dcRoleInfo.getServerId() + uid + dcRoleInfo.getRoleId() + dcRoleInfo.getRoleLevel() + moneyNum + updateTime + cpId + dcRoleInfo.getRoleName() + upType + loginKey);
            HSSDK.reportUserInfo(dcRoleInfo.getServerId(), uid, dcRoleInfo.getRoleId(), dcRoleInfo.getRoleName(), String.valueOf(dcRoleInfo.getRoleLevel()), "", moneyNum, updateTime, cpId, upType, sign);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Both reports are skipped when no enter-game role is stored; upLoadPower reads the same role
     * object.
     */
    public void enterGame(){
        DcLogUtil.d(TAG, "进入游戏日志上报");

        if (PrileLorConfig.onEnterRoleInfo != null) {
            uploadUserInfo("0", PrileLorConfig.onEnterRoleInfo);
            upLoadPower();
        }
    }

    public void roleUpLevel(){
        DcLogUtil.d(TAG, "角色升级日志上报");

        if (PrileLorConfig.onLevelUpRoleInfo != null) {
            uploadUserInfo("1", PrileLorConfig.onLevelUpRoleInfo);
        }
    }

    /**
     * Unlike uploadUserInfo, this has no try/catch, so a failure here propagates to enterGame's
     * caller.
     */
    public void upLoadPower() {

        final DcRoleParam dcRoleInfo = PrileLorConfig.onEnterRoleInfo;
        String uid = HSLoginInfo.getCurrentLoginInfo().getUid();
        String roleId = dcRoleInfo.getRoleId();
        String cpId = mUid;
        String server_id = dcRoleInfo.getServerId();
        // Integer division gives whole seconds, so 12345678 ms becomes 12345.
        String update_time = String.valueOf(System.currentTimeMillis() / 1000);
        long power = 1;
        // Power defaults to 1 when it is null or empty. A decimal part is dropped, and values
        // beyond the int range are kept. A non-numeric value makes parseDouble throw
        // NumberFormatException, and nothing in this method catches it.
        if (dcRoleInfo.getRolePower() != null && !dcRoleInfo.getRolePower().equals("")) {
            power = (long) Double.parseDouble(dcRoleInfo.getRolePower());
        }
        // power is signed as the truncated long, so a role power of "1500.9" signs and reports as
        // 1500.
        String sign = HSUtil.md5(uid + appId + server_id + roleId + cpId + power + update_time + loginKey);

        HSHasMap map = new HSHasMap();
        map.put("uid", uid);
        map.put("role_id", roleId);
        map.put("cp_id", cpId);
        map.put("server_id", server_id);
        map.put("appid", appId);
        map.put("power", power);
        map.put("update_time", update_time);
        map.put("sign", sign);

        DcLogUtil.d("upLoadPower, map: " + map.toJsonString());

        HSSDK.commonReport(map.toJsonString(), "1");
    }

    public void onCreate(){
        DcLogUtil.d(TAG, "onCreate");
    }

    public void onStart(){
        DcLogUtil.d(TAG, "onStart");
        // Forwarded only when both the host activity and the application's lifecycle callback
        // exist, and the other forwarding methods check the same way.
        if (JyslSDK.getInstance().getActivity() != null && JyslApplication.hsLifeSycleCallBack != null) {
            JyslApplication.hsLifeSycleCallBack.onStart(JyslSDK.getInstance().getActivity());
        }
    }

    public void onRestart(){
        DcLogUtil.d(TAG, "onRestart");
    }

    public void onResume(){
        DcLogUtil.d(TAG, "onResume");
        if (JyslSDK.getInstance().getActivity() != null && JyslApplication.hsLifeSycleCallBack != null) {
            JyslApplication.hsLifeSycleCallBack.onResume(JyslSDK.getInstance().getActivity());
        }
    }

    public void onPause(){
        DcLogUtil.d(TAG, "onPause");
        if (JyslSDK.getInstance().getActivity() != null && JyslApplication.hsLifeSycleCallBack != null) {
            JyslApplication.hsLifeSycleCallBack.onPause(JyslSDK.getInstance().getActivity());
        }
    }

    public void onStop(){
        DcLogUtil.d(TAG, "onStop");
    }

    public void onDestroy(){
        DcLogUtil.d(TAG, "onDestroy");
        // Ends the whole app process when the activity is destroyed.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onNewIntent(Intent intent){
        DcLogUtil.d(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        DcLogUtil.d(TAG, "onActivityResult");
        // Results reach the handler from the latest HSSDK.login, which can take over activity
        // results for its own login flow.
        if (JyslSDK.getInstance().getActivity() != null && onTencentResult != null) {
            onTencentResult.result(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState){
        DcLogUtil.d(TAG, "onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig){
        DcLogUtil.d(TAG, "onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (JyslSDK.getInstance().getActivity() != null && JyslApplication.hsLifeSycleCallBack != null) {
            JyslApplication.hsLifeSycleCallBack.onRequestPermissionsResult(JyslSDK.getInstance().getActivity(), requestCode , permissions, grantResults);

        }
    }

    /**
     * Always consumes the back press and hands it to the channel's exit flow.
     */
    public boolean onBackPressed(){
        ProxyPluginSDK.getInstance().onQuitGame();
        return true;
    }

    public void onQuitGame() {
        DcLogUtil.d(TAG, "退出游戏");
        try{
            // A failure to open the exit flow is only logged, so the back press then has no
            // visible effect.
            HSSDK.exitHSGame(mActivity);
        } catch (Exception e) {
            DcLogUtil.e (TAG, "退出游戏失败， error: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
