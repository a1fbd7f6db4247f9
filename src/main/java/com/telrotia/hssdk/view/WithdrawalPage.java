/*
 * Shows a non-cancelable withdrawal dialog whose options come from the server. initData starts
 * from onActivityCreated once init has bound the views; it fetches the option list, builds one
 * grid button per option in setData and fills the balance and goods labels. Tapping a button
 * selects that option, updating mIndex, withdrawMoney and the total label, unless the option is
 * marked unavailable. The submit button debounces taps, then either opens the physical-goods flow
 * or, if balance covers withdrawMoney, posts the withdrawal; server codes 601 and 602 open a
 * WeChat bind dialog whose callback repeats the withdrawal. Dismissal clears
 * LogicWin.isShowWithdrawalPage.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.blankj.LogUtils;
import com.telrotia.hssdk.entity.RedPacketEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.LogA;
import com.telrotia.hssdk.util.LogicWin;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Dialog that lists withdrawal options as a grid of buttons. mIndex and withdrawMoney follow the
 * selected option, and balance holds the parsed wallet total.
 */
public class WithdrawalPage extends MyDiagFragment {
    private TextView tip_text1;
    private String title = "";
    /**
     * Null until the list request succeeds, so submit taps before then do nothing.
     */
    List<RedPacketEntry.ListBean> txList;
    /**
     * Index into txList of the selected option; it is 0 by default and is changed only by taps on
     * available options.
     */
    int mIndex = 0;

    float withdrawMoney;//将要提现的金额

    private List<TextView> tv_list;
    private GridLayout btn_container;
    private TextView tv_storage_num;
    private TextView total_money;
    /**
     * Parsed from the response total. It stays 0 before the response arrives and falls back to 0
     * when the total is not a number.
     */
    float balance;
    /**
     * Looks the dialog up by the tag "WithdrawalPage", so it only finds a dialog shown under that
     * exact tag. If none is found, the resulting exception is printed and nothing else happens.
     */
    public static void close(Activity activity) {
        try {
            DialogFragment dialogFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WithdrawalPage");
            dialogFragment.getDialog().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches don't close the dialog; the close button, close() and a
        // successful withdrawal do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar before the content is inflated, since a window feature has to be
        // requested before content is added.
        if (getDialog() != null && getDialog().getWindow() != null)
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "withdrawal_win"), container, false);
        // Created here, before the async list request starts in onActivityCreated, so setData
        // always has a list to fill.
        tv_list = new ArrayList<>();
        init(view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        LogicWin.requestWithdrawalListUrl(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                RedPacketEntry redPacketEntry = new Gson().fromJson(data, new TypeToken<RedPacketEntry>() {}.getType());
                txList = redPacketEntry.getTxList();
                // setData runs inside a try so that a malformed or empty option list is logged and
                // the balance labels below still get filled. With no options, txList.get(0)
                // throws.
                try {
                    setData();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Html.fromHtml renders the total in red inside the label text; the goods count
                // below is formatted the same way.
                String tipText =   "零钱余额：<font color=\"#FF0000\">"+redPacketEntry.getTotal()+"</font>元";
                tip_text1.setText(Html.fromHtml(tipText));
                String goods= "物品："+"<font color=\"#FF0000\">"+redPacketEntry.getGoods_total()+"</font>个";
                tv_storage_num.setText(Html.fromHtml(goods));
                try {
                    // Example: a total of "12.50" gives 12.5, while "abc" or null falls back to 0,
                    // which blocks every withdrawal with a positive amount.
                    balance = Float.parseFloat(redPacketEntry.getTotal());
                } catch (Exception e) {
                    balance = 0;
                }



            }
        });
    }

    private boolean isWithdrawa(String num, String tx) {
        int num_int = Integer.parseInt(num);
        int tx_int = Integer.parseInt(tx);
        return num_int > tx_int;
    }

    private void init(final View view) {
        tip_text1 = (TextView) view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "tip_text1"));
        // 设置关闭按钮
        ImageView iv_close = (ImageView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "close_btn"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView mtitle = (TextView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "title"));
        TextView withdrawal_type = (TextView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "withdrawal_type"));
        tv_storage_num = (TextView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "tv_storage_num"));
        total_money = (TextView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "total_money"));
        TextView btn_submit = (TextView) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "btn_submit"));

        btn_container = (GridLayout) view
                .findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "btn_container1"));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currTimeMillis = Calendar.getInstance().getTimeInMillis();
                // 防止重复点击
                if (currTimeMillis - lastClickTime > LIMIT_TIME) {
                    lastClickTime = currTimeMillis;
                    // An empty or not-yet-loaded list makes the tap a no-op, though it still
                    // resets the debounce timer.
                    if (txList != null && txList.size() > 0) {

                        LogUtils.d("当前的零钱余额"+balance+ "总价："+withdrawMoney);

                        // Options with award type "2" that allow exchange go to RealObjectFrg with
                        // the option's num and skip the balance check entirely.
                        if (txList.get(mIndex).getTx_award_type().equals("2") && txList.get(mIndex).getIs_exchange_tx().equals("1")){
                            RealObjectFrg.open(HSSDK.getActivity(),txList.get(mIndex).getNum(),0);
                            return;
                        }

                       // Example: a balance of 0.5 against an option of 1.0 shows the
                       // insufficient-balance toast. The request is sent only when balance is at
                       // least withdrawMoney.
                       if (balance >= withdrawMoney) {
                           LogicWin.requestGetWithdrawDepositsUrl(txList.get(mIndex).getNum(), 0, new HttpCallBack() {
                               @Override
                               public void onSuccess(String data, String msg) {
                                   // Refreshes the money data before the result tip is shown and
                                   // this dialog is closed.
                                   LogicWin.notifyMoneyagDataSetChanged();
                                   TipWin win = new TipWin()
                                           .setTitle("")
                                           .setTip_content(msg);
                                   win.show(WithdrawalPage.this.getActivity().getFragmentManager(), "TipWin");
                                   WithdrawalPage.this.dismiss();
                               }

                               @Override
                               public void onFailed(String code, String msg, String data) {
                                   LogUtils.d("http请求返回参数==========onFailed=====："+code+msg+data);

                                   // Codes 601 and 602 both open the WeChat bind dialog, whose
                                   // callback retries the withdrawal with the option selected when
                                   // the bind completes. Any other code shows the server message
                                   // and leaves the dialog open.
                                   if (code.equals("601")){
                                       BindWechatTipDialog.showDialog(new WxBindCallback(WithdrawalPage.this));
                                   }else if (code.equals("602")){
                                       BindWechatTipDialog.showDialog(new WxBindCallback(WithdrawalPage.this));
                                   }else {
                                       CommonUtils.showToast(msg);

                                   }
                               }
                           });

                       }else{
                           CommonUtils.showTopToast("零钱不足无法提现");
                       }
                    }
                } else {
                    LogA.d("当前点击提现按钮过快");
                }
            }
        });
    }

    /**
     * Builds one equal-width button per option, tagged with its index. Option 0 starts selected,
     * and its money becomes the initial withdrawMoney and total label.
     */
    private void setData() {
        for (int i = 0; i < txList.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setPadding(ConvertUtils.dp2px(6), 0, ConvertUtils.dp2px(6), 0);
            tv_list.add(textView);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            if(i==0){
                textView.setSelected(true);
                textView.setTextColor(Color.parseColor("#FC7000"));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the option's position in txList, so it indexes both txList and
                    // tv_list.
                    int tag = Integer.parseInt(v.getTag().toString());
                    RedPacketEntry.ListBean option = txList.get(tag);
                    // is_get "0" marks an unavailable option: its remark is shown, and the current
                    // selection, mIndex and withdrawMoney stay unchanged.
                    if (option.getIs_get().equals("0")) {
                        CommonUtils.showTopToast(option.getIs_get_remark());
                        return;
                    }
                    setNorStatus();
                    setSelStatus(tag);
                    mIndex = tag;
                    total_money.setText("￥" + option.getMoney());
                    withdrawMoney = option.getMoney();
                }
            });
            textView.setBackground(getNorBg());
            // A width of 0 with a column weight of 1 lets the grid split each row's width equally
            // among its columns. Height is fixed at 40dp, with 15dp left and top margins.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                    HSUtil.dp2px(getActivity(), 40)));

            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.setMargins(HSUtil.dp2px(getActivity(), 15), HSUtil.dp2px(getActivity(), 15), 0, 0);

            textView.setLayoutParams(params);
            textView.setTextColor(Color.parseColor("#625F5F"));
            textView.setText(txList.get(i).getMoney_name());
            textView.setTextSize(12);
            withdrawMoney = txList.get(i).getMoney();

            btn_container.addView(textView);
        }
        // Reapplies the selected look to option 0 after the loop, because the loop later sets
        // every button's text to grey and its background to the normal shape.
        setSelStatus(0);
        total_money.setText("￥" + txList.get(0).getMoney());
        withdrawMoney = txList.get(0).getMoney();

    }
    private void setNorStatus() {
        // A single drawable instance is shared by all buttons when they are reset to the normal
        // look.
        GradientDrawable norBg = getNorBg();
        if (tv_list.size() > 0) {
            for (TextView textView : tv_list) {
                textView.setTextColor(Color.parseColor("#625F5F"));
                textView.setBackground(norBg);
            }
        }
    }

    private void setSelStatus(int index) {
        GradientDrawable selBg = getSelBg();
        // Guards only against an empty list; index must still be a valid position in tv_list.
        if (tv_list.size() > 0) {
            TextView textView = tv_list.get(index);
            textView.setTextColor(Color.parseColor("#FC7000"));
            textView.setBackground(selBg);
        }
    }

    private GradientDrawable getNorBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#D0D0D0"));
        drawable.setCornerRadius(HSUtil.dp2px(getActivity(), 5));
        return drawable;
    }

    private GradientDrawable getSelBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#1aff6b00"));
        drawable.setCornerRadius(HSUtil.dp2px(getActivity(), 5));
        return drawable;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag on each dismissal, whether it comes from the close button, close() or a
        // successful withdrawal.
        LogicWin.isShowWithdrawalPage = false;

    }

    private void changeBtnStatus(int index, TextView textView) {
    }

    public static final int LIMIT_TIME = 800;
    /**
     * Time of the last accepted submit tap; starting at 0 lets the first tap through.
     */
    long lastClickTime = 0;


}
