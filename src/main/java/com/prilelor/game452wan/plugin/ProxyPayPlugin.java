package com.prilelor.game452wan.plugin;

import android.app.Activity;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.httpcontroller.PartnerController;

/**
 * Gets the order for a payment from the host (order id, pay type, notify URL) before the channel
 * payment starts.
 */
public class ProxyPayPlugin {

    public static void payOrderId(Activity activity, String uid452, String token452, String ext1, String ext2,
                                  String hostUid, DcPayParam param, PartnerController.SuccessCallback cb) {
        PartnerController.payOrder(uid452, token452, ext1, ext2, hostUid, param, cb);
    }
}
