// Stand-in for the host framework's PartnerController (the framework's requests to its own server).
package com.dcproxy.framework.httpcontroller;

import android.text.TextUtils;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.util.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's server requests the plug-in uses: verifying a channel login and creating an order.
 * Answered here in-process.
 */
public class PartnerController {

    /** Answer of a host request. */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    private static final String[] LOGIN_FIELDS = {"uid_42", "time_42", "u_token_42", "age_42", "sign_42"};
    private static final AtomicLong ORDER_SEQ = new AtomicLong();

    /**
     * Verifies a channel login: all five fields must be there and non-empty. On success the host's
     * user is the channel uid and its token the channel token.
     */
    public static void authLogin(SortedMap<String, String> params, SuccessCallback cb) {
        for (String field : LOGIN_FIELDS) {
            if (TextUtils.isEmpty(params.get(field))) {
                cb.onFaile("登录校验失败: 缺少 " + field);
                return;
            }
        }
        String uid = params.get("uid_42");
        String token = params.get("u_token_42");
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("account", uid);
            data.put("token", token);
        } catch (JSONException e) {
            cb.onFaile(e.getMessage());
            return;
        }
        PrileLorConfig.sUid = uid;
        PrileLorConfig.sAccount = uid;
        PrileLorConfig.sToken = token;
        cb.onSuccess(data);
    }

    /**
     * Creates a host order for the payment: a new order id on every call, pay type 1 (the
     * channel's own payment) and the host's notify URL.
     */
    public static void payOrder(String channelUid, String channelToken, String ext1, String ext2,
                                String hostUid, DcPayParam param, SuccessCallback cb) {
        String orderId = PrileLorConfig.JYSL_GAMEID + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet();
        DcLogUtil.d("PartnerController", "payOrder " + orderId + " uid=" + hostUid + " channelUid=" + channelUid
                + " price=" + param.getPrice());
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("payType", 1);
            data.put("callback_url", "https://www.jysl-host.example/pay/notify/" + PrileLorConfig.JYSL_GAMEID);
        } catch (JSONException e) {
            cb.onFaile(e.getMessage());
            return;
        }
        cb.onSuccess(data);
    }
}
