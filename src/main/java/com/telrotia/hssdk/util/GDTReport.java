package com.telrotia.hssdk.util;

/**
 * Purchase report for an ad SDK. The ad SDK can't be had here, so the purchase only goes to
 * HSLog.
 */
public class GDTReport {

    public static void onEventPurchase(String orderId, String money, String payType) {
        HSLog.i("purchase (gdt) orderId=" + orderId + " money=" + money + " payType=" + payType);
    }
}
