package com.telrotia.hssdk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.entity.WXInfoData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.WXAuthCallback;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.LogicWin;

import standin.WeChatApp;

/**
 * Prompt asking the player to bind WeChat. The bind button gets a WeChat identity from the WeChat
 * app and hands it to the given callback; without a callback the identity is only bound to the
 * account.
 */
public class BindWechatTipDialog extends MyDiagFragment {
    private WXAuthCallback callback;

    /**
     * Shows the prompt; a successful authorization only binds WeChat.
     */
    public static void showDialog() {
        showDialog(null);
    }

    /**
     * Shows the prompt on the current activity; the WeChat identity goes to callback.
     */
    public static void showDialog(WXAuthCallback callback) {
        BindWechatTipDialog dialog = new BindWechatTipDialog();
        dialog.callback = callback;
        dialog.show(HSSDK.getActivity().getFragmentManager(), "BindWechatTipDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = ConvertUtils.dp2px(16);
        LinearLayout root = newPanel(pad);

        TextView tip = new TextView(getActivity());
        tip.setText("请先绑定微信，才能领取奖励");
        tip.setTextColor(Color.BLACK);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, 0, 0, pad);
        root.addView(tip);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = newButton("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        TextView bind = newButton("去绑定", Color.parseColor("#FE6B01"));
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                authorize();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(bind, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private void authorize() {
        final WXAuthCallback cb = callback;
        WeChatApp.authorize(new WeChatApp.Listener() {
            @Override
            public void onAuthorized(WXInfoData data) {
                if (cb != null) {
                    cb.onSuccess(data);
                    return;
                }
                LogicWin.bindWx(data, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        CommonUtils.showToast(msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                CommonUtils.showToast(msg);
                if (cb != null) {
                    cb.onError(code, msg);
                }
            }
        });
    }
}
