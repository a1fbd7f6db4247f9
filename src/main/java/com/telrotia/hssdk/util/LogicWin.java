package com.telrotia.hssdk.util;

import com.telrotia.hssdk.entity.WXInfoData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.view.SuspendedWin;
import com.telrotia.hssdk.view.TipWin;
import com.telrotia.hssdk.view.WithdrawalPage;
import com.telrotia.hssdk.view.login.PhoneBangDingDiagFragmet;

/**
 * Server requests of the red-packet, withdrawal, WeChat and welfare screens, and the openers of
 * the pages they lead to.
 */
public class LogicWin {
    /** True while the withdrawal dialog is showing; WithdrawalPage clears it on dismiss. */
    public static boolean isShowWithdrawalPage;

    public static void requestRedPacketListInfo(HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=redPacket&ac=info").post(callBack);
    }

    public static void requestGetLeveRedPacket(String num, String cdkType, HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=redPacket&ac=getLevelAward")
                .add("num", num)
                .add("cdk_type", cdkType)
                .post(callBack);
    }

    public static void requestGetPayRedPacket(String num, String cdkType, HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=redPacket&ac=getPayAward")
                .add("num", num)
                .add("cdk_type", cdkType)
                .post(callBack);
    }

    public static void requestWithdrawalListUrl(HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=redPacket&ac=withdrawList").post(callBack);
    }

    public static void requestGetWithdrawDepositsUrl(String num, int type, HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=redPacket&ac=withdraw")
                .add("num", num)
                .add("type", type)
                .post(callBack);
    }

    public static void bindWx(WXInfoData data, HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=wx&ac=bind")
                .add("openid", data.getOpenid())
                .add("unionid", data.getUnionid())
                .add("nickname", data.getNickname())
                .add("headimgurl", data.getHeadimgurl())
                .post(callBack);
    }

    public static void welfareSwitch(HttpCallBack callBack) {
        HttpUtil.url("/mobile/?ct=welfare&ac=switch").post(callBack);
    }

    /**
     * Records a screen or action event on the server; the result is only logged.
     */
    public static void eventAppLog(String event, String type) {
        HttpUtil.url("/mobile/?ct=event&ac=appLog")
                .add("event", event)
                .add("type", type)
                .post(new HSSDK.ReportCallBack("eventAppLog"));
    }

    public static void showWithdrawalPage() {
        if (isShowWithdrawalPage) {
            return;
        }
        isShowWithdrawalPage = true;
        new WithdrawalPage().show(HSSDK.getActivity().getFragmentManager(), "WithdrawalPage");
    }

    public static void showBindPhonePage() {
        PhoneBangDingDiagFragmet page = PhoneBangDingDiagFragmet.getInstance();
        if (!page.isAdded()) {
            page.show(HSSDK.getActivity().getFragmentManager(), PhoneBangDingDiagFragmet.class.getName());
        }
    }

    /**
     * Shows a tip dialog. The type tells what the tip is about (2: activity rules); every type
     * is shown the same way.
     */
    public static void showTipWinPage(int type, String title, String content) {
        LogA.d("showTipWinPage type=" + type);
        new TipWin().setTitle(title).setTip_content(content)
                .show(HSSDK.getActivity().getFragmentManager(), "TipWin");
    }

    /**
     * Reloads the money bag and the red-packet panel when the panel is open.
     */
    public static void notifyMoneyagDataSetChanged() {
        if (SuspendedWin.getSuspendedWin() != null) {
            SuspendedWin.getSuspendedWin().getRedPacketPage().notifyMoneyagDataSetChanged();
        }
    }

    /** Query string added to the agreement pages' URLs. */
    public static String getProtocolStr() {
        return "?appid=" + HSSDK.getAppid();
    }
}
