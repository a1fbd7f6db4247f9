/*
 * Runs one QR-code payment order from display through to ad-conversion reporting. onCreateView
 * records the order in the JSON map stored under Constant.PAY_TEMP when any ad flag is set.
 * initView then starts a Timer that calls checkOrderPayNew3 every 10 s after a 20 s wait, plus a
 * runnable that marks the code expired after 5 minutes. A confirmed payment fires the enabled
 * report calls, posts the raw result through callBackNewData, drops the order from PAY_TEMP and
 * dismisses the dialog. A manual close sets isCheckOrder, so onDestroy waits 5 s on a new thread
 * and calls checkOrderPayNew, whose unpaid answers feed the 20 s retry chain of checkOrderPayNew2.
 */
package com.telrotia.hssdk.view.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.blankj.DeviceUtils;
import com.telrotia.hssdk.blankj.LogUtils;
import com.telrotia.hssdk.blankj.SPUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.OrderFunction;
import com.telrotia.hssdk.entity.OrderInfo;
import com.telrotia.hssdk.entity.OrderResult;
import com.telrotia.hssdk.entity.TTEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.PhoneDataUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.GDTReport;
import com.telrotia.hssdk.util.HSLog;
import com.telrotia.hssdk.util.HandleUtil;
import com.telrotia.hssdk.util.LogA;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.TouTiaoReport;
import com.telrotia.hssdk.view.MyDiagFragment;
import com.kwai.monitor.log.TurboAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan-to-pay dialog. It shows the QR code for one order and polls the server for that order's
 * callback status. On success it reports the purchase to each ad SDK whose flag is set in SPUtils,
 * then closes itself. The flags isCheckOrder, isClose and isTimeClose are static, so every
 * instance of this dialog shares them.
 */
public class PaySaoMaDiagFragment extends MyDiagFragment {

    /**
     * Kept as a field because runnableChaoshi later replaces its image with the timeout picture
     * and resizes it, long after initView has returned.
     */
    ImageView iv_pay_type;
    /**
     * The expiry notice; initView hides it and only runnableChaoshi makes it visible again.
     */
    TextView tv_textshow;

    /**
     * payType keeps "unknown" until setSaoMaParams runs. initView compares it with "AliPaySM" and
     * "wxPaySM", every report call sends it, and each TTEntry written to PAY_TEMP stores it.
     */
    private String payType = "unknown";
    private String order_name = "unknown";

    private String amount = "unknown";
    /**
     * vocrmoney is only placed in tv_pay_money as given; the report paths take their amounts from
     * the server responses instead.
     */
    private String vocrmoney = "unknown";
    /**
     * orderNum is the oid sent in every status query and the key of this order's entry in
     * PAY_TEMP, so setSaoMaParams must run before the view is created.
     */
    private String orderNum = "";
    /**
     * Image address handed to Glide; initView loads it only for the two known pay types, so any
     * other payType leaves the QR image as the layout defines it.
     */
    private String url = "";
    /**
     * Static, so every instance shares it. Only the close button sets it, and expiry and each
     * success path clear it. onCreate does not reset it, so a value left by an earlier dialog is
     * still what the next onDestroy reads.
     */
    private static boolean isCheckOrder = false;
    /**
     * Cleared in onDismiss; nothing in this class sets it to true.
     */
    public static boolean isShowPaySaoMaDiag = false;
    //轮询任务是否已关闭
    public static boolean isClose = true;
    /**
     * Set true as each dialog is created; runnableChaoshi sets it false when that dialog's QR
     * expires. While it is false, onDestroy skips the delayed order check.
     */
    private static boolean isTimeClose = true;

    //本地保存支付的订单原始数据
    Map<String, TTEntry> orderNewMap;
    /**
     * Runs the 20 s retries of checkOrderPayNew2. All of its callbacks are dropped in onDestroy
     * and after any failed check.
     */
    private Handler handlerNewStop;

    /**
     * 设置扫码参数
     *
     * @param amount   订单金额
     * @param payType  支付类型
     * @param vocrmoney 人民币
     * @param url      扫码支付的二维码
     * @return 扫码支付界面
     */
    public PaySaoMaDiagFragment setSaoMaParams(String amount, String payType, String vocrmoney, String url, String order_name, String orderNum) {
        // Plain setters that return this so the call can be chained before the dialog is shown. No
        // argument is checked: a null payType throws at the equals calls in initView.
        this.payType = payType;
        this.amount = amount;
        this.vocrmoney = vocrmoney;
        this.url = url;
        this.order_name = order_name;
        this.orderNum = orderNum;
        return this;
    }


    /**
     * A fresh Timer is built on each timeTask call, because a cancelled java.util.Timer can't take
     * new tasks. timeTaskClose cancels it but leaves the field pointing at the dead instance.
     */
    private Timer timer;
    /**
     * Created in initView and used only for runnableChaoshi; onDestroy removes that runnable from
     * it before anything else runs.
     */
    private Handler handlerPay;
    /**
     * delayTime and periodTime are the Timer's first delay and period in milliseconds. The first
     * poll fires 20 000 ms after initView and then every 10 000 ms, so polls land at 20 s, 30 s,
     * 40 s and so on.
     */
    private int delayTime = 20 * 1000;//开始倒计时的时间= 20s
    private int periodTime = 10 * 1000;//每个轮询循环的时间  10s

    /**
     * 5 * 60 * 1000 = 300 000 ms. With polls at 20 s, 30 s, …, 290 s, 28 polls run before the
     * expiry step cancels the Timer.
     */
    private int codeTime = 5 * 60 * 1000;//显示二维码时间 = 5分钟

    /**
     * onCreate() – 在系统首次创建Fragment的时候执行。
     * onCreateView() – 在Fragment第一次绘制它的用户界面的时候执行。
     * onActivityCreated() – 一旦父Activity的onCreate()方法执行完毕，就会调用这里。
     * onDestroyView() – 一旦 Fragment的视图从系统中移除，就会调用该方法。
     * onDestroy() – 当系统销毁和Fragment相关的状态时，会调用该方法。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new dialog sets the shared expiry flag back to true, so a code that expired in an
        // earlier instance can't suppress this instance's delayed check.
        isTimeClose = true;
        setCancelable(false);//触摸dialog外侧 ，dailog不消失
    }

    /**
     * 一旦Fragment从系统中移除就会调用该方法。
     * 一旦Fragment的onDestroyView()被调用就会执行。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The expiry runnable is removed first so that it can't touch the views after the fragment
        // is gone.
        if (handlerPay != null) {
            handlerPay.removeCallbacks(runnableChaoshi);
        }
        // Drops any queued checkOrderPayNew2 retry of this instance; the chain can only restart
        // through the delayed check started below.
        if (handlerNewStop != null) {
            handlerNewStop.removeCallbacksAndMessages(null);
        }
        // Sets the shared isClose back to true, so the next dialog's timeTask is free to start its
        // own Timer.
        timeTaskClose();
        if (!isTimeClose) {
            LogA.d("当前为二维码失效状态，不进行查询");
            return;
        }
        //通用支付回调方法 未支付成功或者支付成功未返回成功数据，开始查询订单的接口
        if (isCheckOrder && (SPUtils.getInstance().getBoolean("isGism", false) || SPUtils.getInstance().getBoolean("isAQY", false) || SPUtils.getInstance().getBoolean("isJRTT", false) || SPUtils.getInstance().getBoolean("isKS", false) ||SPUtils.getInstance().getBoolean("isGDT", false) )) {
            // Reached only when the close button set isCheckOrder and at least one of the five ad
            // flags is stored; these are the same five flags tested in onCreateView and on the
            // success paths.
            LogA.d("onDestroy 当前存在使用广告sdk,开始倒计时5秒执行查询订单");
            // The 5 s wait runs on a plain thread so the main thread isn't held. The anonymous
            // Runnable keeps a reference to this fragment, so checkOrderPayNew later reads
            // orderNum and payType from the destroyed instance.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HSLog.d("onDestroy chekOrder start 10 min...");
                        // The wait is 5000 ms, that is 5 s, whatever the surrounding log text
                        // says.
                        Thread.sleep(5000);
                        HSLog.d("onDestroy hekOrder end 10 min...");
                        //有开启广告SDK标识查询订单数据
                        checkOrderPayNew();
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep skips checkOrderPayNew, so no delayed
                        // check runs for this order.
                        e.printStackTrace();
                    }

                }
            }).start();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on each dismiss, including those from the close button and from the success paths.
        isShowPaySaoMaDiag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // the title is removed here rather than in onStart.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        //二维码界面
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "page_paysaoma"), container, false);
        //初始化视图以及执行查询
        orderNewMap = new HashMap<>();
        // Built on the thread running onCreateView, so every retry posted to it later runs on that
        // thread's Looper, even when it is posted from an HTTP callback.
        handlerNewStop = new Handler();
        // The order is added to PAY_TEMP only when some ad flag is set; with none,
        // removeNewMapOrder and saveNewMapOrder later find no entry for it.
        if (SPUtils.getInstance().getBoolean("isGism", false) || SPUtils.getInstance().getBoolean("isAQY", false) || SPUtils.getInstance().getBoolean("isJRTT", false) || SPUtils.getInstance().getBoolean("isKS", false) ||SPUtils.getInstance().getBoolean("isGDT", false) ) {
            LogA.d("开始保存通用支付订单信息");
            //通用支付回调方法 未支付成功或者支付成功未返回成功数据，开始查询订单的接口
            Map<String, TTEntry> map = new HashMap<>();
            // PAY_TEMP holds one JSON object mapping order number to TTEntry, shared by all
            // dialogs; entries saved by earlier dialogs stay there until a success path or the
            // retry limit removes them.
            String payTemp = SPUtils.getInstance().getString(Constant.PAY_TEMP, "");
            LogUtils.e(payTemp);
            LogA.d("当前获取到的PAY_TEMP:" + payTemp);
            // An empty string means no map has been saved yet, so the new empty HashMap is used as
            // is.
            if (!payTemp.equals("")) {
                map = new Gson().fromJson(payTemp, new TypeToken<HashMap<String, TTEntry>>() {
                }.getType());
                LogA.d("保存通用订单信息，本地获取信息不为空，将本地信息拿出" + map.toString());
            } else {
                LogA.d("保存通用订单信息，本地获取信息为空，忽略");
            }
            LogA.d("保存通用订单订单信息，当前需要保存的订单号：" + orderNum + "payType:" + payType);
            // A new entry starts with num 0. The checkOrderPayNew2 retries later rewrite it with
            // 2, 3 and 4 through saveNewMapOrder and delete it when the count reaches 5.
            TTEntry entryNew = new TTEntry();
            entryNew.setNum(0);
            entryNew.setOrderNum(orderNum);
            entryNew.setPayType(payType);
            // An entry already stored under the same orderNum is replaced, so reopening the dialog
            // for one order resets its count to 0.
            map.put(orderNum, entryNew);
            LogA.d("保存通用订单信息，将新的订单信息保存之后：" + map.toString());
            // Written back before initView starts polling, so the entry already exists when any
            // success path tries to remove it.
            SPUtils.getInstance().put(Constant.PAY_TEMP, new Gson().toJson(map));
            LogA.d("保存完成之后的通用订单信息 PAY_TEMP：" + Constant.PAY_TEMP + "通用订单信息：" + SPUtils.getInstance().getString(Constant.PAY_TEMP, ""));
            LogUtils.e(map);
        }
        // initView starts the expiry timer and the polling, so everything above, including the
        // PAY_TEMP entry, is in place before the first poll 20 s later.
        initView(view);
        return view;
    }

    private void initView(View contentView) {
        // A new handlerPay per view; onDestroy removes runnableChaoshi from this instance.
        handlerPay = new Handler();
        //关闭查询循环
        timeTaskClose();
        // Ids are resolved by name through ResourceUtil, so the "page_paysaoma" layout must define
        // each of them; a missing id yields null and the setVisibility or setText calls below
        // throw.
        LinearLayout layout = contentView.findViewById(ResourceUtil.getId(getActivity(), "ll_pay_saoma"));
        ImageView ivClose = contentView.findViewById(ResourceUtil.getId(getActivity(), "iv_close"));
        TextView textView = contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_pay_money"));
        TextView tvtitle = contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_pay_prodation"));
        TextView tv_pay_ordrid = contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_pay_ordrid"));
        ImageView imageView = contentView.findViewById(ResourceUtil.getId(getActivity(), "saoma_img"));
        iv_pay_type = contentView.findViewById(ResourceUtil.getId(getActivity(), "iv_pay_type"));
        TextView tv_pay_text = contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_pay_text"));
        tv_textshow = contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_textshow"));
        // The expiry notice starts hidden and appears only through runnableChaoshi.
        tv_textshow.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        // Two separate exact string tests. A payType that matches neither leaves the text, QR
        // image and icon as in the layout, but the expiry timer and polling still start below.
        if (payType.equals("AliPaySM")) {
            tv_pay_text.setText("请使用 支付宝 扫码支付");
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request is
            // cleared when the fragment is destroyed.
            Glide.with(this).load(url).into(imageView);
            iv_pay_type.setImageResource(ResourceUtil.getDrawableId(getActivity(), "pay_sm_alipay"));
        }
        if (payType.equals("wxPaySM")) {
            tv_pay_text.setText("请使用 微信 扫码支付");
            Glide.with(this).load(url).into(imageView);
            iv_pay_type.setImageResource(ResourceUtil.getDrawableId(getActivity(), "pay_sm_weixi"));
        }
        // Setting isCheckOrder here is what makes onDestroy run the delayed check.
        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //标识设为是，用户已经点击了 关闭按钮，需要针对广告sdk等使用广告sdk等支付方式进行倒计时查询
                    isCheckOrder =true;
                    //页面关闭，取消轮询
                    timeTaskClose();
                    //取消显示弹框
                    dismissAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // Amount, title and order number are shown exactly as passed to setSaoMaParams, with no
        // formatting or currency sign added.
        textView.setText(vocrmoney);
        tvtitle.setText(order_name);
        // The expiry runnable is posted before polling starts and both count from here: the code
        // expires 300 s after the view is built, while the first poll comes at 20 s.
        tv_pay_ordrid.setText(orderNum);


        //在固定时间后执行
        handlerPay.postDelayed(runnableChaoshi, codeTime);
        //开始轮询查询
        timeTask();
    }


    /**
     * Runs on the main thread after codeTime. It swaps the icon for the timeout image at 100 dp
     * and shows the expiry text. It also clears isCheckOrder and isTimeClose, so the later
     * onDestroy performs no delayed check, and it stops polling.
     */
    private Runnable runnableChaoshi = new Runnable() {
        @Override
        public void run() {
            //显示二维码已超时
            iv_pay_type.setImageResource(ResourceUtil.getDrawableId(getActivity(), "pay_timeout"));
            // Width and height are both converted from 100 dp, so the timeout picture takes a
            // fixed square whatever size the layout gave the icon.
            ViewGroup.LayoutParams layoutParams = iv_pay_type.getLayoutParams();
            layoutParams.height = ConvertUtils.dp2px(100);
            layoutParams.width = ConvertUtils.dp2px(100);
            iv_pay_type.setLayoutParams(layoutParams);
            tv_textshow.setVisibility(View.VISIBLE);
            // A close tap after expiry sets isCheckOrder again, but isTimeClose stays false, so
            // onDestroy still returns before the delayed check.
            isCheckOrder = false;
            isTimeClose = false;
            //轮询标识复位
            timeTaskClose();
            LogA.d("当前扫码页面关闭");
        }
    };


    /**
     * 给一个背景  让他不是那么辣眼睛了
     */
    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to fill the screen and given a transparent background, so only
        // the layout's own panel is visible over the activity.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 去除全屏 会留下状态栏空白的问题
     *
     * @param dialog 需要全屏显示的dialog
     */
    public static void setDialogAndroidP(Dialog dialog) {
        // From API 28 the window may also draw into the display cutout area along the short edges,
        // and FLAG_LAYOUT_NO_LIMITS lets it extend past the screen decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            dialog.getWindow().setAttributes(attributes);

        }
        // This call sits outside the version check and runs on every API level; a null dialog or
        // window throws here.
        Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, because revealing the bars with a swipe clears these visibility
        // flags and they aren't restored on their own.
        setDialogAndroidP(getDialog());
    }

    /**
     * Replays a callback result stored under "data" by checkOrderPayNewPassBack. If "data" is
     * missing or empty, nothing happens. Unlike the handler, this reports every money-list item at
     * once, with no delay.
     */
    public void upLoadMoney(){
        // 回调数据存入本地
        String orderjson = SPUtils.getInstance().getString("data");
        // A null or empty stored string skips the whole replay.
        if(!TextUtils.isEmpty(orderjson)){
            OrderResult orderInfo =new Gson().fromJson(orderjson, OrderResult.class);
            // money_list must be present: the next log line calls toString on it before any null
            // check, so a result without it throws out of upLoadMoney.
            Log.d("TAG", "====orderInfo====" + orderInfo.getCallback_status());
            Log.d("TAG", "====getMoney_list====" + orderInfo.getMoney_list().toString());
            // Only callback_status 1 leads to reports; for any other status nothing changes, and
            // unlike checkOrderPayNewPassBack this method leaves "data" stored.
            if (orderInfo.getCallback_status() == 1) {
                try {
                    List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                    Log.d("TAG", "=====数据===" + money_list);
                    if (money_list != null) {
                        for (int i = 0; i < money_list.size(); i++) {
                            OrderResult.MoneyListBean moneyListBean = money_list.get(i);
                            if (SPUtils.getInstance().getBoolean("isJRTT")) {
                                Log.d("TAG", "++++++++toutiao+++++"+moneyListBean.getMoney());
                                HSLog.i("toutiao sdk TT_CHECK_ORDER status:1");
                                // Integer.parseInt needs a whole-number money string such as "30";
                                // "30.00" throws, and the catch below then ends this loop for
                                // every later item.
                                Log.e("TeaLog", orderjson);
                                //头条上报新的money
                                TouTiaoReport.onEventPurchase("money", "yuanbao", moneyListBean.getOid(), 1, payType, "¥", true, Integer.parseInt(moneyListBean.getMoney()));
                                HSLog.i("toutiao sdk pay end... TT_CHECK_ORDER touTiaoPayNew" + orderNum);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject obj = new JSONObject();
                try {
                    List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                    if(money_list!=null){
                        for (int i = 0; i <money_list.size() ; i++) {
                            OrderResult.MoneyListBean moneyListBean =  money_list.get(i);
                            // intValue truncates before the * 100: money "12.99" becomes 12 and
                            // then 1200. A non-numeric money throws NumberFormatException, which
                            // this catch, typed for JSONException, does not stop.
                            obj.put("value", new BigDecimal(moneyListBean.getMoney()).intValue() * 100);
                            obj.put("currency", "CNY");
                            obj.put("success", true);
                            obj.put("content_id",moneyListBean.getOid());
                            HSSDK.getCustomerFloat();
                            // GDTReport.onEventPurchase sits behind no ad flag here; it runs once
                            // per item with that item's oid and unscaled money string.
                            GDTReport.onEventPurchase(moneyListBean.getOid(),moneyListBean.getMoney(),payType);
                            // With isGism set, isACT picks the route: set sends the pay event at
                            // once, unset leaves the decision to queryIsAct and the server's
                            // answer.
                            if (SPUtils.getInstance().getBoolean("isGism", false)) {
                                if (SPUtils.getInstance().getBoolean("isACT", false)) {//判断有无激活事件
                                    //处理上报数据
                                    GismSDK.onEvent(GismEventBuilder.onPayEvent().
                                            isPaySuccess(true). //支付是否成功
                                                    payAmount(new BigDecimal(moneyListBean.getMoney()).floatValue()).
                                                    build()
                                    );
                                } else {
                                    queryIsAct(moneyListBean.getMoney(),moneyListBean.getOid());
                                }
                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                    if (money_list != null) {
                        for (int i = 0; i < money_list.size(); i++) {
                            OrderResult.MoneyListBean moneyListBean =  money_list.get(i);
                            // This loop repeats the finish steps per item, so a list of two items
                            // shows two toasts, sends two callBackNewData requests with the same
                            // JSON and calls dismissAllowingStateLoss twice.
                            CommonUtils.showToast("支付完成");
                            if (SPUtils.getInstance().getBoolean("isGism", false) || SPUtils.getInstance().getBoolean("isAQY", false) || SPUtils.getInstance().getBoolean("isJRTT", false) || SPUtils.getInstance().getBoolean("isKS", false) ||SPUtils.getInstance().getBoolean("isGDT", false) ) {
                                //有开启广告SDK标识上报数据
                                callBackNewData(orderjson);
                            }
                            // Removal uses each item's oid rather than orderNum, so this dialog's
                            // own PAY_TEMP entry is removed only if some item carries the same
                            // oid.
                            removeNewMapOrder(moneyListBean.getOid());
                            //标识订单支付完成轮询停止
                            isCheckOrder = false;
                            timeTaskClose();
                            //关闭扫码页面
                            dismissAllowingStateLoss();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Logged after all three blocks, whatever the status was.
            LogA.d("当前扫码轮询订单onSuccess：" + orderInfo.getCallback_status());
        }
    }

    //按延时逐条上报头条支付数据
    private Handler handler = new Handler() {
        // Built when the fragment object is constructed, so messages run on that thread's Looper.
        // Each message carries one MoneyListBean in obj, and arg1 is 1 only for the last item of
        // its list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast relies on checkOrderPayNewPassBack being the only sender; msg.what is not
            // checked.
            OrderResult.MoneyListBean moneyListBean = (OrderResult.MoneyListBean) msg.obj;
            Log.d("TAG", "++++++++boolen: "+ SPUtils.getInstance().getBoolean("isJRTT"));
            // isJRTT is read when each delayed message arrives, not when it was queued, so a flag
            // changed in between decides whether that item is reported.
            if (SPUtils.getInstance().getBoolean("isJRTT")) {
                Log.d("TAG", "++++++++money: "+moneyListBean.getMoney()+",Oid: "+moneyListBean.getOid());
                HSLog.i("toutiao sdk TT_CHECK_ORDER status:1");
                TouTiaoReport.onEventPurchase("money", "yuanbao", moneyListBean.getOid(), 1, payType, "¥", true, Integer.parseInt(moneyListBean.getMoney()));
                HSLog.i("toutiao sdk pay end... TT_CHECK_ORDER touTiaoPayNew" + orderNum);
            }
            // Only the last item's message removes "data", so upLoadMoney can replay the list
            // until then. Items with different delays can arrive out of list order, so "data" may
            // be removed while earlier items are still queued.
            if(msg.arg1 ==1){
                //全部发放完成移除
                SPUtils.getInstance().remove("data");
            }
        }
    };

    /**
     * Counts the requests of checkOrderPayNew3 and checkOrderPayNewPassBack for the log only; it
     * is never reset.
     */
    private int num = 0;

    /**
     * 用计时器实现循环调用
     */
    private void timeTask() {
        //每次打开二维码时，执行20s轮询查询轮询标识为关闭的时候才进行开启
        if(!isClose)return;
        // initView calls timeTaskClose just before timeTask, which sets isClose to true, so on
        // that path the guard above always passes; it stops only a second call made while this
        // dialog's Timer is running.
        isClose = false;
        LogA.d("扫码轮询开始循环任务Time 查询是否发货成功");
        timer = new Timer();
        // The TimerTask runs on the Timer's own background thread. checkOrderPayNew3 only sends an
        // HTTP request from there.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               checkOrderPayNew3();
                           }
                       }
                , delayTime, periodTime);// 20s后开始，之后每10s调用一次数据
    }

    /**
     * 关闭 轮询任务
     */
    private void timeTaskClose() {
        // Timer.cancel may be called more than once, so the repeated calls from the close button,
        // expiry, success paths and onDestroy are all allowed. It does not stop a poll already
        // running, whose HTTP reply can still arrive afterwards.
        isClose = true;
        if (timer != null) {
            timer.cancel();
            LogA.d("轮询任务关闭移除当前循环间隔任务");
        }
    }


    /**
     * 获取订单信息
     */
    public void getOrderInfo() {
        // Asks the server which result path applies. Tag "1" goes to checkOrderPayNew3, which
        // reports from return_money. Tag "2" goes to checkOrderPayNewPassBack, which reports each
        // item after a delay. Any other tag does nothing.
        HttpUtil.url(Constant.PAY_CHECKCALL)
                .add("cid", HSSDK.getMid()) //cid
                .add("oid", orderNum)
                .add("package_name", HSSDK.getMyPackageName())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        //订单查询完成结果
                        OrderFunction orderInfo = new Gson().fromJson(data, OrderFunction.class);
                        // getTag() is compared with equals, so a response without a tag throws
                        // NullPointerException here.
                        Log.d("TAG", "onSuccess: "+orderInfo.getTag());
                        //查询到支付回调完成
                        if (orderInfo.getTag().equals("1")) {
                            // Tag "1" sends one immediate checkOrderPayNew3 request, separate from
                            // the Timer's regular polls.
                            checkOrderPayNew3();
                        } else if (orderInfo.getTag().equals("2")) {
                            checkOrderPayNewPassBack();
                        }

                    }
                });
    }

    /**
     * One-shot status query for the delayed money-list route. On callback_status 1 it stores the
     * raw response under "data", queues one handler message per money_list item and then runs the
     * shared finish steps.
     */
    public void checkOrderPayNewPassBack() {
        num++;
        LogA.d("当前轮询次数：" + num);
        HttpUtil.url(Constant.PAY_CHECKORDERCALLBACK)
                .add("cid", HSSDK.getMid()) //cid
                .add("oid", orderNum)
                .add("token", HSUserInfo.getCurrentUser().getToken())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        //订单查询完成结果
                        OrderResult orderInfo = new Gson().fromJson(data, OrderResult.class);
                        Log.d("TAG", "====orderInfo====" + orderInfo.getCallback_status());
                        Log.d("TAG", "====getMoney_list====" + orderInfo.getMoney_list().toString());
                        //查询到支付回调完成
                        if (orderInfo.getCallback_status() == 1) {
                            try {

                                //保存数据并执行
                                SPUtils.getInstance().put("data", data);
                                // The raw response is stored before any message is queued, so
                                // upLoadMoney has the full list to replay even if some queued
                                // messages never run.
                                List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                                Log.d("TAG", "=====数据===" + money_list);
                                if (money_list != null) {
                                    for (int i = 0; i < money_list.size(); i++) {
                                        OrderResult.MoneyListBean moneyListBean = money_list.get(i);
                                        Message message = Message.obtain();
                                        message.arg1 = 0;
                                        // arg1 marks the last item: with three items, messages 0
                                        // and 1 get arg1 0 and message 2 gets arg1 1, and
                                        // handleMessage removes "data" on that one.
                                        if(i == money_list.size()-1){
                                            //最后一个
                                            message.arg1 = 1;
                                        }
                                        message.obj = moneyListBean;
                                        // getS() is taken as a delay in milliseconds: "5000"
                                        // reports that item 5 s later. A missing or non-numeric s
                                        // throws, and the catch stops queueing the rest of the
                                        // list.
                                        handler.sendMessageDelayed(message, Long.parseLong(moneyListBean.getS()));

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                                if (money_list != null) {
                                    for (int i = 0; i < money_list.size(); i++) {
                                        OrderResult.MoneyListBean moneyListBean =  money_list.get(i);
                                        // As in upLoadMoney, the toast, callBackNewData, removal
                                        // and dismiss run once per item, so a two-item list sends
                                        // two callBackNewData requests with the same data.
                                        CommonUtils.showToast("支付完成");
                                        if (SPUtils.getInstance().getBoolean("isGism", false) || SPUtils.getInstance().getBoolean("isAQY", false) || SPUtils.getInstance().getBoolean("isJRTT", false) || SPUtils.getInstance().getBoolean("isKS", false) ||SPUtils.getInstance().getBoolean("isGDT", false) ) {
                                            //有开启广告SDK标识上报数据
                                            callBackNewData(data);
                                        }
                                        removeNewMapOrder(moneyListBean.getOid());
                                        //标识订单支付完成轮询停止
                                        isCheckOrder = false;
                                        timeTaskClose();
                                        //关闭扫码页面
                                        dismissAllowingStateLoss();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Any status other than 1 discards a stored result, leaving
                            // upLoadMoney nothing to replay.
                            SPUtils.getInstance().remove("data");
                        }
                        LogA.d("当前扫码轮询订单onSuccess：" + orderInfo.getCallback_status());
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // Failure only logs; this method never retries by itself.
                        Log.e("TeaLog", code + "---" + data + "--" + msg);
                        LogA.d("当前扫码轮询订单失败onFailed：TeaLog" + code + "---" + data + "--" + msg);
                    }
                });
    }

    //新的轮询方法
    private void checkOrderPayNew3() {
        // Called by the Timer every 10 s and by getOrderInfo for tag "1". It reports return_money
        // as the single amount of the order, unlike the money-list routes that report per item.
        num++;
        LogA.d("当前轮询次数：" + num);
        HttpUtil.url(Constant.PAY_CHECKORDERCALLBACK)
                .add("cid", HSSDK.getMid()) //cid
                .add("oid", orderNum)
                .add("token", HSUserInfo.getCurrentUser().getToken())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        //订单查询完成结果
                        OrderResult orderInfo = new Gson().fromJson(data, OrderResult.class);
                        // Only callback_status 1 goes further; any other status just logs, and the
                        // Timer asks again 10 s later.
                        Log.d("TAG", "+++++++++++"+orderInfo.getReturn_money());
                        //查询到支付回调完成
                        if (orderInfo.getCallback_status() == 1) {// 支付成功
                            try {
                                // 支付成功上报数据
                                if (SPUtils.getInstance().getBoolean("isKS")) {
                                    // Each report is gated by its own flag: isKS for
                                    // TurboAgent.onPay and isJRTT for the delayed TouTiaoReport
                                    // calls.
                                    HSLog.i("kuaishou sdk CHECK_ORDER status:1");
                                    // Double.parseDouble throws on a null or non-numeric
                                    // return_money, and the catch then skips the isJRTT block
                                    // below as well.
                                    TurboAgent.onPay(Double.parseDouble(orderInfo.getReturn_money()));
                                    HSLog.i("kuaishou sdk pay end... CHECK_ORDER checkOrderPayNew" + orderNum);
                                }
                                if (SPUtils.getInstance().getBoolean("isJRTT")) {
                                    HSLog.i("toutiao sdk TT_CHECK_ORDER status:1");
                                    Log.e("TeaLog", data);
                                    List<OrderResult.MoneyListBean> money_list = orderInfo.getMoney_list();
                                    // If money_list is missing while isJRTT is set, this return
                                    // leaves onSuccess, so none of the later blocks run and
                                    // polling continues.
                                    if (money_list == null) return;
                                    //延时上报
                                    for (OrderResult.MoneyListBean orderBean: money_list){
                                        // Each purchase is posted on HandleUtil's handler, delayed
                                        // by the item's s in milliseconds; onDestroy clears
                                        // handlerPay and handlerNewStop but not this handler.
                                        HandleUtil.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //头条上报新的money
                                                TouTiaoReport.onEventPurchase("money", "yuanbao",orderBean.getOid() , 1, payType, "¥", true, Integer.parseInt(orderBean.getMoney()));
                                            }
                                        },Long.parseLong(orderBean.getS()));
                                    }
                                    HSLog.i("toutiao sdk pay end... TT_CHECK_ORDER touTiaoPayNew" + orderNum);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 支付成功上报数据
                            JSONObject obj = new JSONObject();
                            try {
                                // intValue truncates before scaling: return_money "6.5" gives 6 *
                                // 100 = 600.
                                obj.put("value", new BigDecimal(orderInfo.getReturn_money()).intValue() * 100);
                                obj.put("currency", "CNY");
                                obj.put("success", true);
                                obj.put("content_id", orderNum);
                                HSSDK.getCustomerFloat();
                                // GDTReport receives orderNum and the unscaled return_money
                                // string, not the value placed in obj.
                                GDTReport.onEventPurchase(orderNum, orderInfo.getReturn_money(), payType);
                                if (SPUtils.getInstance().getBoolean("isGism", false)) {
                                    if (SPUtils.getInstance().getBoolean("isACT", false)) {//判断有无激活事件
                                        //处理上报数据
                                        GismSDK.onEvent(GismEventBuilder.onPayEvent().
                                                isPaySuccess(true). //支付是否成功
                                                        payAmount(new BigDecimal(orderInfo.getReturn_money()).floatValue()).
                                                        build()
                                        );
                                    } else {
                                        // With isACT unset, queryIsAct lets the server's is_pay
                                        // and is_activation decide whether GismSDK gets a pay
                                        // event at all.
                                        queryIsAct(orderInfo.getReturn_money(), orderNum);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The finish steps run in order: toast, then callBackNewData when
                                // any ad flag is set, then the removal, polling stop and dismiss
                                // below.
                                CommonUtils.showToast("支付完成");
                                if (SPUtils.getInstance().getBoolean("isGism", false) || SPUtils.getInstance().getBoolean("isAQY", false) || SPUtils.getInstance().getBoolean("isJRTT", false) || SPUtils.getInstance().getBoolean("isKS", false) || SPUtils.getInstance().getBoolean("isGDT", false)) {
                                    //有开启广告SDK标识上报数据
                                    callBackNewData(data);
                                }
                                // This order is removed from PAY_TEMP, and isCheckOrder is
                                // cleared so onDestroy starts no delayed check. Then polling stops
                                // and the dialog closes.
                                removeNewMapOrder(orderNum);
                                //标识订单支付完成轮询停止
                                isCheckOrder = false;
                                timeTaskClose();
                                //关闭扫码页面
                                dismissAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        LogA.d("当前扫码轮询订单onSuccess：" + orderInfo.getCallback_status());
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // A failed poll only logs; the Timer keeps calling at the next 10 s tick.
                        Log.e("TeaLog", code + "---" + data + "--" + msg);
                        LogA.d("当前扫码轮询订单失败onFailed：TeaLog" + code + "---" + data + "--" + msg);
                    }
                });
    }

    //查询判断有无激活信息。若有上报数据
    private void queryIsAct(String money, String orderId) {
        // Asks the server whether and how to send the Gism pay event for one order. The reply must
        // hold is_activation, is_pay and time; a missing key throws JSONException, which only
        // logs.
        HttpUtil.url("/mobile/tracks/youkuSdkOrder")
                .add("mid", HSSDK.getMid())
                .add("oid", orderId)
                .add("android_id", DeviceUtils.getAndroidID())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String json, String msg) {
                        LogUtils.e("上报激活数据");
                        try {
                            JSONObject result = new JSONObject(json);
                            String is_activation = result.get("is_activation").toString();
                            String is_pay = result.get("is_pay").toString();
                            // time arrives in seconds and is turned into milliseconds: time 3
                            // gives 3000, the wait in newThread before the pay event.
                            int time = result.getInt("time") * 1000;
                            // is_pay "0" and "4" only log, and a value not listed matches no case
                            // and does nothing.
                            switch (is_pay) {
                                case "0":
                                    Log.d("MainActivity", "不用支付");
                                    break;
                                case "1":
                                    Log.d("MainActivity", "1可支付");
                                    // is_activation "1" sends a launch event now and the pay event
                                    // after time ms; "2" sends the pay event at once; any other
                                    // value sends nothing.
                                    if (is_activation.equals("1")) {//上报激活数据
                                        GismSDK.onLaunchApp();
                                        newThread(time,money);
                                    }
                                    if (is_activation.equals("2")) {//上报支付数据
                                        GismSDK.onEvent(GismEventBuilder.onPayEvent().
                                                isPaySuccess(true). //支付是否成功
                                                        payAmount(new BigDecimal(money).floatValue()).
                                                        build()
                                        );
                                    }
                                    break;
                                case "2":
                                    Log.d("MainActivity", "2已支付");
                                    // Stores isGism as true for the later success paths; nothing
                                    // here sets isACT, so those paths still go through queryIsAct.
                                    SPUtils.getInstance().put("isGism", true);
                                    break;
                                case "4":
                                    Log.d("MainActivity", "信息错误");
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sleeps on a fresh thread for time milliseconds, then sends one successful pay event with
     * money as its amount. An interrupt skips the event, and a non-numeric money throws from
     * BigDecimal and ends the thread without it.
     */
    public void newThread(int time, String money){
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(time);
                    LogUtils.e("上报支付数据成功");
                    GismSDK.onEvent(GismEventBuilder.onPayEvent().
                            isPaySuccess(true). //支付是否成功
                                    payAmount(new BigDecimal(money).floatValue()).
                                    build()
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 查询订单状态判断当前订单是否进行了回调
     */
    private void checkOrderPayNew() {
        Log.e("checkOrder", "no_pay: " + orderNum);
        // activity_type comes from the ad flags with a fixed precedence: isKS beats isJRTT, which
        // beats isAQY, which beats isGDT, and the default applies when none is set. With isGDT and
        // isJRTT both set, the isJRTT value wins because it is assigned later.
        String cid = "";
        if (SPUtils.getInstance().getBoolean("isGDT")) {
            cid = "youku_uc";
        } else {
            cid = "youku";
        }
        if (SPUtils.getInstance().getBoolean("isAQY")) {
            cid = "youku_aqy";
        }
        if (SPUtils.getInstance().getBoolean("isJRTT")) {
            cid = "youku_jrtt";
        }
        if (SPUtils.getInstance().getBoolean("isKS")) {
            cid = "youku_ks";
        }

        LogA.i("当前第一次倒计时5秒后查询的订单号 checkOrderPayNew CHECK_ORDER orderNum:" + orderNum);
        // pay_status decides the route: "1" reports, while "0" and every other value go to
        // checkOrderPayNew2. A null pay_status passes the first test and then throws at
        // equals("0").
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/checkOrder")
                .add("cid", HSSDK.getMid()) //cid
                .add("activity_type", cid)
                .add("oid", orderNum)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        LogA.d("第一次检查订单结果 onSuccess data:" + data);
                        OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);
                        if ("1".equals(orderInfo.getPay_status())) {

                            PhoneDataUtil.mobileData();

                            Log.e("TeaLog", data);
                            try {
                                // 支付成功上报数据
                                if (SPUtils.getInstance().getBoolean("isKS")) {
                                    HSLog.i("kuaishou sdk CHECK_ORDER status:1");
                                    // This route reads money, not return_money, and reports it
                                    // once for the whole order.
                                    TurboAgent.onPay(Double.parseDouble(orderInfo.getMoney()));
                                    HSLog.i("kuaishou sdk pay end... CHECK_ORDER checkOrderPayNew" + orderNum);
                                }
                                if (SPUtils.getInstance().getBoolean("isJRTT")) {
                                    try {
                                        HSLog.i("toutiao sdk TT_CHECK_ORDER status:1");
                                        Log.e("TeaLog", data);
                                        // A bad money string in the isJRTT report is caught by
                                        // this inner catch; one in the isKS call above skips the
                                        // isJRTT block through the outer catch.
                                        TouTiaoReport.onEventPurchase("money", "yuanbao", orderNum, 1, payType, "¥", true, Integer.parseInt(orderInfo.getMoney()));
                                        HSLog.i("toutiao sdk pay end... TT_CHECK_ORDER touTiaoPayNew" + orderNum);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //处理gdt回调数据
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("value", new BigDecimal(orderInfo.getMoney()).intValue() * 100);
                                obj.put("currency", "CNY");
                                obj.put("success", true);
                                obj.put("content_id", orderNum);
                                HSSDK.getCustomerFloat();
                                GDTReport.onEventPurchase(orderNum, orderInfo.getMoney(), payType);
                                if (SPUtils.getInstance().getBoolean("isGism", false)) {
                                    if (SPUtils.getInstance().getBoolean("isACT", false)) {//判断有无激活事件
                                        //处理上报数据
                                        GismSDK.onEvent(GismEventBuilder.onPayEvent().
                                                isPaySuccess(true). //支付是否成功
                                                        payAmount(new BigDecimal(orderInfo.getMoney()).floatValue()).
                                                        build()
                                        );
                                    } else {
                                        queryIsAct(orderInfo.getMoney(), orderNum);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only onDestroy calls this method, so there is no toast or dismiss
                            // here, and callBackNewData runs without the ad-flag test that
                            // checkOrderPayNew3 applies.
                            callBackNewData(data);

                            //移除map中的订单信息
                            removeNewMapOrder(orderNum);
                        } else if (orderInfo.getPay_status().equals("0")) {//未进行回调
                            LogA.i("检查订单状态失败 status:0");
                            // Unpaid answers start the retry chain at whatever queryNewOrderNum
                            // holds on this instance.
                            checkOrderPayNew2();
                        } else {
                            HSLog.i("kuaishou sdk checkOrderPayNew2 status:" + orderInfo.getPay_status());
                            checkOrderPayNew2();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        Log.e("TeaLog", code + "---" + data + "--" + msg);
                        // A failed request clears every queued retry on handlerNewStop, ending the
                        // chain for this instance.
                        handlerNewStop.removeCallbacksAndMessages(null);
                    }
                });
    }

    /**
     * Counter for the retries of checkOrderPayNew2. It starts at 1, and each retry calls the check
     * first and increments afterwards. The first unpaid result therefore schedules retries at
     * counts 1 through 5, which gives 6 requests 20 s apart (about 100 s). The next runnable then
     * sees 6 > 5 and gives up, about 120 s after the first retry request. saveNewMapOrder already
     * drops the PAY_TEMP entry once the count reaches 5.
     */
    private int queryNewOrderNum = 1;

    //判断用户有没支付成功
    private void checkOrderPayNew2() {
        // Each call sends one request; a non-paid answer posts a runnable on handlerNewStop that
        // calls this again 20 s later, so the chain lasts only while those posts stay queued.
        Log.e("checkOrder", "no_pay: " + orderNum);
        String cid = "";
        if (SPUtils.getInstance().getBoolean("isGDT")) {
            cid = "youku_uc";
        } else {
            cid = "youku";
        }
        if (SPUtils.getInstance().getBoolean("isAQY")) {
            cid = "youku_aqy";
        }
        if (SPUtils.getInstance().getBoolean("isJRTT")) {
            cid = "youku_jrtt";
        }
        if (SPUtils.getInstance().getBoolean("isKS")) {
            cid = "youku_ks";
        }
        HSLog.e("TeaLog_pay checkOrderPayNew2:" + queryNewOrderNum + "-" + System.currentTimeMillis());
        LogA.e("TeaLog_pay 再次检查订单 再次检查次数:" + queryNewOrderNum + "-当前时间-" + System.currentTimeMillis());
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/checkOrder")
                .add("cid", HSSDK.getMid()) //cid
                .add("oid", orderNum)
                .add("activity_type", cid)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);
                        // The paid branch reports like checkOrderPayNew, but without the
                        // PhoneDataUtil call and without an inner catch around the isJRTT report.
                        if ("1".equals(orderInfo.getPay_status())) {
                            try {
                                // 支付成功上报数据
                                if (SPUtils.getInstance().getBoolean("isKS")) {
                                    HSLog.i("kuaishou sdk CHECK_ORDER status:1");
                                    TurboAgent.onPay(Double.parseDouble(orderInfo.getMoney()));
                                    HSLog.i("kuaishou sdk pay end... CHECK_ORDER checkOrderPayNew" + orderNum);
                                }
                                if (SPUtils.getInstance().getBoolean("isJRTT")) {
                                    HSLog.i("toutiao sdk TT_CHECK_ORDER status:1");
                                    Log.e("TeaLog", data);
                                    TouTiaoReport.onEventPurchase("money", "yuanbao", orderNum, 1, payType, "¥", true, Integer.parseInt(orderInfo.getMoney()));
                                    HSLog.i("toutiao sdk pay end... TT_CHECK_ORDER touTiaoPayNew" + orderNum);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("value", new BigDecimal(orderInfo.getMoney()).intValue() * 100);
                                obj.put("currency", "CNY");
                                obj.put("success", true);
                                obj.put("content_id", orderNum);
                                HSSDK.getCustomerFloat();
                                GDTReport.onEventPurchase(orderNum, orderInfo.getMoney(), payType);
                                if (SPUtils.getInstance().getBoolean("isGism", false)) {
                                    if (SPUtils.getInstance().getBoolean("isACT", false)) {//判断有无激活事件
                                        //处理上报数据
                                        GismSDK.onEvent(GismEventBuilder.onPayEvent().
                                                isPaySuccess(true). //支付是否成功
                                                        payAmount(new BigDecimal(orderInfo.getMoney()).floatValue()).
                                                        build()
                                        );
                                    } else {
                                        queryIsAct(orderInfo.getMoney(), orderNum);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackNewData(data);
                            //移除map中的订单信息
                            removeNewMapOrder(orderNum);
                        } else if (orderInfo.getPay_status().equals("0")) {
                            LogA.i("再次检查订单失败 status:0");
                            handlerNewStop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // checkOrderPayNew2 is called before the increment, but its
                                    // reply comes later through the callback, so the count saved
                                    // here is already one ahead of the request just sent.
                                    if (queryNewOrderNum <= 5) {//5次倒计时查询没有查到移除当前查询数据停止循环检查
                                        checkOrderPayNew2();
                                        queryNewOrderNum++;
                                        saveNewMapOrder(orderNum, queryNewOrderNum);
                                        LogA.d("当前查询次数小于5 更新查询次数：" + queryNewOrderNum + ",orderNum:" + orderNum);
                                    } else {
                                        //移除当前map中的订单信息
                                        removeNewMapOrder(orderNum);
                                        handlerNewStop.removeCallbacksAndMessages(null);
                                        //查询次数 置 零
                                        queryNewOrderNum = 0;
                                        // After the reset to 0, a later chain on this instance
                                        // passes the <= 5 test for counts 0 through 5, one retry
                                        // more than a chain that starts at 1.
                                        LogA.d("当前查询次数大于5 移除任务并重置查询次数：" + queryNewOrderNum + ",orderNum:" + orderNum);
                                    }
                                }
                            }, 20 * 1000L);
                        } else {
                            // Any status other than "0" and "1" retries on the same 20 s schedule;
                            // this copy differs only in leaving out the count log.
                            HSLog.i("toutiao sdk touTiaoPayNew2 TT_CHECK_ORDER status:" + orderInfo.getPay_status());
                            LogA.i("再次检查订单失败3 status:" + orderInfo.getPay_status());
                            handlerNewStop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (queryNewOrderNum <= 5) {//5次倒计时查询没有查到移除当前查询数据停止循环检查
                                        checkOrderPayNew2();
                                        queryNewOrderNum++;
                                        saveNewMapOrder(orderNum, queryNewOrderNum);
                                    } else {
                                        //移除当前map中的订单信息
                                        removeNewMapOrder(orderNum);
                                        handlerNewStop.removeCallbacksAndMessages(null);
                                        //查询次数 置 零
                                        queryNewOrderNum = 0;
                                    }
                                }
                            }, 20 * 1000L);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        Log.e("TeaLog", code + "---" + data + "--" + msg);
                        // As in checkOrderPayNew, a failed request drops all queued retries on
                        // handlerNewStop.
                        handlerNewStop.removeCallbacksAndMessages(null);
                    }
                });
    }

    /**
     * 回调发送数据 | 参数
     */
    private void callBackNewData(String data) {
        // 到此表示回调完毕，上报支付数据
        String url = "https://www.paysdk.example/mobile/toutiao/activate";
        Log.d("TAG", "url: " + url);
        String uid = HSUserInfo.getCurrentUser().getUid();
        Log.d("TAG", "uid: " + uid + ",info:" + data + ",type：pay,activity_type:0,pay_type:" + payType + ",order_id:" + orderNum);
        // Posts the raw status response as info, with type "pay", activity_type 0 and this
        // dialog's payType and orderNum. The reply is only logged, whatever it says.
        HttpUtil.url(url)
                .add("uid", uid)
                .add("info", data)
                .add("type", "pay")
                .add("activity_type", 0)
                .add("pay_type", payType)
                .add("order_id", orderNum)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        Log.d("TAG", "checkOrder: success");
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // code, msg and data are dereferenced with toString, so a null among them
                        // throws inside onFailed.
                        Log.d("TAG", "checkOrder: onFailed" + code.toString() + ",message" + msg.toString() + ",data" + data.toString());
                    }
                });
    }

    /**
     * Reads PAY_TEMP, drops oid if present and writes the map back even when nothing changed. An
     * empty PAY_TEMP makes Gson return null, and the method returns without writing.
     */
    private void removeNewMapOrder(String oid) {
        try {
            String payTemp = SPUtils.getInstance().getString(Constant.PAY_TEMP, "");
            Map<String, TTEntry> map = new Gson().fromJson(payTemp, new TypeToken<HashMap<String, TTEntry>>() {
            }.getType());
            if (map == null) {
                LogA.d("当前本地的订单列表为空：" + oid);
                return;
            }
            LogA.d("结束后移除队列的订单：" + oid);
            LogA.d("队列数量：" + map.size());
            Log.e("removeMap", oid);
            Log.e("removeMap1", map.size() + "");
            if (map.size() > 0) {
                if (map.containsKey(oid)) {
                    map.remove(oid);
                }
            }
            SPUtils.getInstance().put(Constant.PAY_TEMP, new Gson().toJson(map));
            String payTempNew = SPUtils.getInstance().getString(Constant.PAY_TEMP, "");
            LogA.d("移除后队列数量：" + map.size());
            LogA.e("移除后本地保存的订单：" + payTempNew);
            Log.e("removeList2", map.size() + "");
            Log.e("remove", oid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the count for oid in PAY_TEMP, or removes the entry once num reaches 5. An oid not
     * in the map stays out, so counts are kept only for orders that onCreateView stored. The
     * parsed map also replaces the orderNewMap field.
     */
    private void saveNewMapOrder(String oid, int num) {
        try {
            LogA.e("重新保存map中的订单号" + oid + "再次保存数：" + num);
            String payTemp = SPUtils.getInstance().getString(Constant.PAY_TEMP, "");
            orderNewMap = new Gson().fromJson(payTemp, new TypeToken<HashMap<String, TTEntry>>() {
            }.getType());
            // With PAY_TEMP empty, Gson returns null and size() throws; the catch then skips the
            // write, so PAY_TEMP stays as it was.
            Log.e("saveMap1", orderNewMap.size() + "");
            LogA.e("重新保存map中的订单号map的队列数：" + orderNewMap.size());
            if (orderNewMap.size() > 0) {
                if (orderNewMap.containsKey(oid)) {
                    if (num >= 5) {//查询达到5次依然没有成功的情况执行移除当前订单号
                        //移除当前map中的订单信息
                        orderNewMap.remove(oid);
                    } else {//正常计数
                        // A new TTEntry replaces the stored one, taking payType from this dialog
                        // rather than from the old entry.
                        TTEntry entry = new TTEntry();
                        entry.setNum(num);
                        entry.setOrderNum(oid);
                        entry.setPayType(payType);
                        orderNewMap.put(oid, entry);
                    }
                }
            }
            SPUtils.getInstance().put(Constant.PAY_TEMP, new Gson().toJson(orderNewMap));
            String payTempNew = SPUtils.getInstance().getString(Constant.PAY_TEMP, "");
            Log.e("temp", payTempNew);
            Log.e("saveMap2", orderNewMap.size() + "");
            LogA.e("temp:" + payTempNew);
            LogA.e("重新保存map中的订单号map之后的队列数：" + orderNewMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
