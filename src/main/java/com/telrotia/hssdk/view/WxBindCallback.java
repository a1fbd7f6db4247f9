/*
 * Continues a withdrawal after WeChat authorization. The auth result is sent to LogicWin.bindWx,
 * and on success the withdrawal is requested again for the option the page currently has selected.
 * When that succeeds it refreshes money data, shows the server message and closes the page.
 */
package com.telrotia.hssdk.view;

import com.telrotia.hssdk.blankj.LogUtils;
import com.telrotia.hssdk.entity.WXInfoData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.notproguard.WXAuthCallback;
import com.telrotia.hssdk.util.LogicWin;

class WxBindCallback implements WXAuthCallback {

    /**
     * Holds the dialog so the retry reads its txList and mIndex as they stand when the bind
     * succeeds.
     */
    final  WithdrawalPage page;
    WxBindCallback(WithdrawalPage page){
      this. page = page;
    }
    @Override
    public void onSuccess(WXInfoData mWXInfoData) {
        LogicWin.bindWx(mWXInfoData, new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                // Runs only after the bind succeeds. A failed withdrawal shows the server message,
                // and the dialog stays open.
                LogicWin.requestGetWithdrawDepositsUrl(page.txList.get(page.mIndex).getNum(), 0, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        LogicWin.notifyMoneyagDataSetChanged();
                        TipWin win = new TipWin()
                                .setTitle("")
                                .setTip_content(msg);
                        win.show(page.getActivity().getFragmentManager(), "TipWin");
                        page.dismiss();
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        LogUtils.d("http请求返回参数==========onFailed=====："+code+msg+data);
                        // Hands the failure on to HttpCallBack's own onFailed after logging it.
                        super.onFailed(code, msg, data);

                    }
                });
            }
        });
    }
    /**
     * Authorization errors are ignored, so no withdrawal follows.
     */
    @Override
    public void onError(int errNo, String msg) {

    }
}
