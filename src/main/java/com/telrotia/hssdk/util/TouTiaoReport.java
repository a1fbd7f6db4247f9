package com.telrotia.hssdk.util;

/**
 * Purchase report for an ad SDK. The ad SDK can't be had here, so the purchase only goes
 * to HSLog.
 */
public class TouTiaoReport {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        HSLog.i("purchase (toutiao) type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
