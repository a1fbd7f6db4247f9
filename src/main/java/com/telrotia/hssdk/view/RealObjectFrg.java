package com.telrotia.hssdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;

/**
 * Address form for a real (physical) prize: name, phone and address are sent with the prize's
 * num and type to the exchange endpoint.
 */
public class RealObjectFrg extends MyDiagFragment {
    private String num;
    private int type;

    public static void open(Activity activity, String num, int type) {
        RealObjectFrg frg = new RealObjectFrg();
        frg.num = num;
        frg.type = type;
        frg.show(activity.getFragmentManager(), "RealObjectFrg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = ConvertUtils.dp2px(16);
        LinearLayout root = newPanel(pad);

        TextView title = new TextView(getActivity());
        title.setText("填写收货信息");
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        final EditText name = field(root, "收货人姓名", InputType.TYPE_CLASS_TEXT);
        final EditText phone = field(root, "手机号码", InputType.TYPE_CLASS_PHONE);
        final EditText address = field(root, "详细地址", InputType.TYPE_CLASS_TEXT);

        TextView submit = newButton("提交", Color.parseColor("#FE6B01"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.url("/mobile/?ct=redPacket&ac=exchangeReal")
                        .add("num", num)
                        .add("type", type)
                        .add("name", name.getText().toString().trim())
                        .add("phone", phone.getText().toString().trim())
                        .add("address", address.getText().toString().trim())
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                CommonUtils.showToast(msg);
                                dismissAllowingStateLoss();
                            }
                        });
            }
        });
        root.addView(submit);
        return root;
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText et = new EditText(getActivity());
        et.setHint(hint);
        et.setInputType(inputType);
        et.setSingleLine(true);
        et.setTextSize(14);
        root.addView(et);
        return et;
    }
}
