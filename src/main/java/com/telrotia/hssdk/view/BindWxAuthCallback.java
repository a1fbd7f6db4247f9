/*
 * Retries a level reward claim once the user has linked WeChat. A successful WeChat authorization
 * first binds the returned info through LogicWin.bindWx. When the bind succeeds, the reward is
 * re-requested for the adapter row at the stored position. When that request also succeeds, the
 * whole red-packet page reloads through the adapter's owning page.
 */
package com.telrotia.hssdk.view;

import com.telrotia.hssdk.entity.WXInfoData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.notproguard.WXAuthCallback;
import com.telrotia.hssdk.util.LogicWin;

class BindWxAuthCallback implements WXAuthCallback {

    private final RedPacketPage.RedPacketAdapter adapter;
    private final int position;

    BindWxAuthCallback(RedPacketPage.RedPacketAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(WXInfoData data) {

        /*绑定微信*/
        LogicWin.bindWx(data, new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {

                // The row is looked up by position only when the bind has finished, so mData must
                // still hold the same entry at that index by then.
                LogicWin.requestGetLeveRedPacket(adapter.mData.get(position).getNum(), adapter.mData.get(position).getCdk_type(), new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        adapter.view.initData();
                    }

                    @Override
                    public void onFailed(String code, String message, String data) {

                    }
                });


            }
        });

    }

    @Override
    public void onError(int errorCode, String msg) {

    }
}
