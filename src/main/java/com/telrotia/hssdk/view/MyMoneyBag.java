package com.telrotia.hssdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.entity.RedPacketEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.util.LogicWin;

/**
 * Money-bag tab of the red-packet panel: cash balance, number of stored goods and a button that
 * opens the withdrawal dialog.
 */
public class MyMoneyBag extends LinearLayout {
    private final TextView balance;
    private final TextView goods;

    /**
     * type and page are accepted as RedPacketPage passes them; the bag itself needs neither.
     */
    public MyMoneyBag(Context context, int type, RedPacketPage page) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ConvertUtils.dp2px(12);
        setPadding(pad, pad, pad, pad);

        balance = new TextView(context);
        balance.setTextColor(Color.BLACK);
        balance.setTextSize(16);
        addView(balance);
        goods = new TextView(context);
        goods.setTextColor(Color.DKGRAY);
        goods.setPadding(0, pad, 0, pad);
        addView(goods);
        balance.setText("零钱余额：0元");
        goods.setText("物品：0个");

        TextView withdraw = new TextView(context);
        withdraw.setText("提现");
        withdraw.setTextColor(Color.WHITE);
        withdraw.setGravity(Gravity.CENTER);
        withdraw.setPadding(pad * 3, pad / 2, pad * 3, pad / 2);
        withdraw.setBackgroundColor(Color.parseColor("#FE6B01"));
        withdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicWin.showWithdrawalPage();
            }
        });
        addView(withdraw);
    }

    public void setStorage(RedPacketEntry entry) {
        balance.setText("零钱余额：" + entry.getTotal() + "元");
        goods.setText("物品：" + entry.getGoods_total() + "个");
    }

    /**
     * Reloads the balance from the withdrawal list endpoint.
     */
    public void getData() {
        LogicWin.requestWithdrawalListUrl(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                setStorage(new Gson().fromJson(data, RedPacketEntry.class));
            }
        });
    }
}
