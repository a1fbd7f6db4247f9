/*
 * Shows the red-packet activity panel: a header countdown, a total amount and a three-page
 * ViewPager of level rewards, pay rewards and a money bag view. initData fetches the activity from
 * the server and mirrors its active flag and icon URL to the floating window and dialog. It then
 * passes the result to changeData, which refills the two lists in place, sets the tab red dots,
 * may switch once to the pay tab and starts the header countdown on the first load. The tab
 * headers and pager stay in step through changeBtnStatus, which both tab taps and page swipes
 * call. Claims made from a row call the server and then initData again to redraw everything.
 * Detaching the view cancels the running timers.
 */
package com.telrotia.hssdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.blankj.SPUtils;
import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.entity.RedPacketEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.LogA;
import com.telrotia.hssdk.util.LogicWin;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.TimeUtils;
import com.telrotia.hssdk.view.custom.CuntomRedTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketPage extends LinearLayout {
    private ViewPager mPager;
    private List<View> listViews;
    private RedPacketAdapter redPacketAdapter;
    private WxPacketAdapter wxPacketAdapter;
    private TextView dj_bottom_line;
    private TextView wx_bottom_line;
    private TextView cz_my_red_page;
    private TextView total_money;
    private TextView wdqb_bottom_line;
    private CuntomRedTextView wx_cz_red_packet;
    private CuntomRedTextView dj_red_packet;
    private TextView not_red;
    private TextView countDown;
    /**
     * Server join flag. It is read only when the header countdown finishes: 1 shows the
     * already-joined text instead of the ended text.
     */
    private int joinStatus;
    /**
     * The same list object is held by RedPacketAdapter. changeData clears and refills it in place,
     * so the adapter sees new rows without being recreated.
     */
    private List<RedPacketEntry.ListBean> mLevelData;
    /**
     * The same list object is held by WxPacketAdapter and is refilled in place by changeData.
     */
    private List<RedPacketEntry.ListBean> mWxData;
    /**
     * Limits the automatic jump to the pay tab in changeData to the first load that qualifies, so
     * later reloads do not pull the user off the tab they chose.
     */
    private boolean isOnce = true;
    /**
     * Created on the first successful load only. Later reloads leave the running timer as it is
     * and do not restart it with the new countdown.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Rule text from the last successful load, shown by the rule button; it is null until then.
     */
    private String ruleStr;
    private MyMoneyBag myMoneyBag;

    public RedPacketPage(Context context) {
        super(context);
        // Inflated with a null root and then added with addView, so the XML root's layout params
        // are not applied against this layout.
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext().getApplicationContext(), "red_packet_page"), null);
        // initData runs before the views and adapters are bound. Its success path uses myMoneyBag
        // and both adapters, so it relies on the response arriving after initRedPackPage has run.
        initData();
        initRedPackPage(view);
        addView(view);
    }

    public TextView getCountDown() {
        return countDown;
    }

    /**
     * Public, and called again after every successful claim. On success it parses the body into a
     * RedPacketEntry and sets SuspendedWin.isRed ("0" gives false, any other value true). It then
     * hands the entry to the money bag, keeps the join status and rule, refreshes the lists
     * through changeData, and caches the icon URL for the dialog.
     */
    public void initData() {
        LogicWin.requestRedPacketListInfo(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                final Gson gson = new Gson();
                final RedPacketEntry redPacketEntry = gson.fromJson(data, new TypeToken<RedPacketEntry>() {
                }.getType());
                if (redPacketEntry.getActivityStatus().equals("0")) {
                    SuspendedWin.isRed = false;
                } else {
                    SuspendedWin.isRed = true;
                }
                // The floating window may not exist yet; it is told to refresh its activity marker
                // only when it does.
                if (SuspendedWin.getSuspendedWin() != null) {
                    SuspendedWin.getSuspendedWin().changeRedActivity();
                }

                myMoneyBag.setStorage(redPacketEntry);
                joinStatus = redPacketEntry.getJoinStatus();
                ruleStr = redPacketEntry.getRule();
                Log.d("ADM", ruleStr);
                changeData(redPacketEntry);
                Log.d("ADManager", "更新红包icon");
                // The icon URL is cached under "rediconurl" on both the success path and the
                // parsed failure path.
                SPUtils.getInstance().put("rediconurl", redPacketEntry.getIconUrl());
                TestDialogFra.getInstance().changeData(redPacketEntry.getIconUrl());

            }

            @Override
            public void onFailed(String code, String msg, String data) {
                // Only 404, 401 and 403 have their body parsed; any other code gets only the base
                // handling. The body must contain both iconUrl and activityStatus. If either key
                // is missing, a JSONException is thrown and everything after it is skipped,
                // including the countdown text.
                super.onFailed(code, msg, data);
                if ("404".equals(code) || "401".equals(code) || "403".equals(code)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String url = json.getString("iconUrl");
                        if(json.getString("activityStatus").equals("0")){
                            SuspendedWin.isRed = false;
                        }else{
                            SuspendedWin.isRed = true;
                        }
                        if (SuspendedWin.getSuspendedWin() != null) {
                            SuspendedWin.getSuspendedWin().changeRedActivity();
                        }
                        Log.d("ADManager", "获取红包活动信息失败"+url);
                        SPUtils.getInstance().put("rediconurl", url);
                        TestDialogFra.getInstance().changeData(url);
                        // A 404 still updates the flag and icon, but it leaves the countdown text
                        // untouched.
                        if ("403".equals(code)) {
                            countDown.setText("活动已结束");
                        } else if ("401".equals(code)) {
                            countDown.setText("活动不存在");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds views by name through ResourceUtil and builds both lists in code. It places them with
     * the money bag in the pager in a fixed order: 0 is the level list, 1 the pay list and 2 the
     * money bag. changeBtnStatus and the page listener rely on these indices.
     */
    private void initRedPackPage(View page) {
        total_money = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "total_money"));
        countDown = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "djs_time"));
        mPager = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "red_view_page"));
        wx_cz_red_packet = (CuntomRedTextView) page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "cz_red_packet"));
        wx_bottom_line = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "cz_bottom_line"));
        dj_red_packet = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "dj_red_packet"));
        dj_bottom_line = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "dj_bottom_line"));
        cz_my_red_page = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "cz_my_red_page"));
        wdqb_bottom_line = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "wdqb_bottom_line"));
        View rule = page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "rule"));
        not_red = (TextView) page.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "not_red"));
        ListView levelList = new ListView(getContext());
        levelList.setDivider(null);
        levelList.setVerticalScrollBarEnabled(true);
        // Zero fade duration together with fading disabled keeps the level list's scrollbar
        // permanently visible; the pay list hides its scrollbar instead.
        levelList.setScrollBarFadeDuration(0);
        levelList.setScrollbarFadingEnabled(false);

        ListView payList = new ListView(getContext());
        payList.setDivider(null);
        payList.setVerticalScrollBarEnabled(false);

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows ruleStr, which is null until the first successful load.
                LogicWin.showTipWinPage(2, "活动规则", ruleStr);
            }
        });

        // Each tab header passes its pager index to changeBtnStatus.
        dj_red_packet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtnStatus(0);
            }
        });
        wx_cz_red_packet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtnStatus(1);
            }
        });
        cz_my_red_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtnStatus(2);
            }
        });
        mLevelData = new ArrayList<RedPacketEntry.ListBean>();
        mWxData = new ArrayList<RedPacketEntry.ListBean>();
        // Type 0 routes row claims to the level endpoint. The adapter shares mLevelData, so it
        // displays whatever changeData puts there.
        redPacketAdapter = new RedPacketAdapter(HSSDK.getApplicationContext(), mLevelData, 0, this, dj_red_packet);
        levelList.setAdapter(redPacketAdapter);

        wxPacketAdapter = new WxPacketAdapter(HSSDK.getApplicationContext(), mWxData, 0, this);
        payList.setAdapter(wxPacketAdapter);
        listViews = new ArrayList<>();
        listViews.add(levelList);
        listViews.add(payList);

        myMoneyBag = new MyMoneyBag(getContext(), 0, this);
        listViews.add(myMoneyBag);
        // The pager adapter from SuspendedWin is reused with this three-view list.
        mPager.setAdapter(new SuspendedWin.MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        // Swipes reach changeBtnStatus through onPageSelected, so the tab styling follows both
        // taps and swipes.
        mPager.addOnPageChangeListener(new MyPageChangeListener());
        // mLevelData is still empty here, so the placeholder starts visible on page 0.
        if (mLevelData.size() == 0) {
            if (mPager.getCurrentItem() == 1) {
                not_red.setVisibility(GONE);
            } else {
                not_red.setVisibility(VISIBLE);
            }
        } else {
            not_red.setVisibility(GONE);
        }
        // A tap shows the toast only when the text is exactly "已结束", which
        // MyCountDownTimer.onFinish sets when joinStatus is not 1. Other texts such as "活动已结束"
        // from a 403 or the running countdown do nothing.
        countDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDown.getText().equals("已结束")) {
                    CommonUtils.showTopToast("7天后将无法进入活动，请尽快领取奖励");
                }
            }
        });
    }

    /*设置展示的按钮状态*/
    private void changeBtnStatus(int status) {
        // setCurrentItem fires onPageSelected when the page changes, which calls back here once
        // more with the same index; the repeated setCurrentItem then finds the page unchanged and
        // stops. The chosen tab gets size 13, bold, black and the accent underline; the other two
        // get 11, normal, gray and white underlines. Values outside 0 to 2 change nothing.
        if (status == 0) {
            mPager.setCurrentItem(status);

            dj_red_packet.setTextColor(Color.BLACK);
            dj_red_packet.setTextSize(13);
            wx_cz_red_packet.setTextSize(11);
            cz_my_red_page.setTextSize(11);
            cz_my_red_page.setTextColor(Color.GRAY);
            wx_cz_red_packet.setTextColor(Color.GRAY);
            dj_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            wx_cz_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cz_my_red_page.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dj_bottom_line.setBackgroundColor(Color.parseColor("#FE6B01"));
            wx_bottom_line.setBackgroundColor(Color.WHITE);
            wdqb_bottom_line.setBackgroundColor(Color.WHITE);

            // The level tab shows the empty placeholder only when mLevelData has no rows.
            if (mLevelData.size() == 0) {
                not_red.setVisibility(VISIBLE);
            } else {
                not_red.setVisibility(GONE);
            }
        } else if (status == 1) {
            mPager.setCurrentItem(status);

            wx_cz_red_packet.setTextSize(13);
            dj_red_packet.setTextSize(11);
            cz_my_red_page.setTextSize(11);
            cz_my_red_page.setTextColor(Color.GRAY);
            wx_cz_red_packet.setTextColor(Color.BLACK);

            dj_red_packet.setTextColor(Color.GRAY);
            wx_cz_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dj_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cz_my_red_page.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            wx_bottom_line.setBackgroundColor(Color.parseColor("#FE6B01"));
            dj_bottom_line.setBackgroundColor(Color.WHITE);
            wdqb_bottom_line.setBackgroundColor(Color.WHITE);

            // The pay tab shows the placeholder when mWxData is empty.
            if (mWxData != null && mWxData.size() != 0) {
                not_red.setVisibility(GONE);
            } else {
                not_red.setVisibility(VISIBLE);
            }

        } else if (status == 2) {
            // The money bag tab never shows the placeholder.
            not_red.setVisibility(GONE);
            mPager.setCurrentItem(status);

            wx_cz_red_packet.setTextSize(11);
            dj_red_packet.setTextSize(11);
            cz_my_red_page.setTextSize(13);
            cz_my_red_page.setTextColor(Color.BLACK);
            wx_cz_red_packet.setTextColor(Color.GRAY);
            dj_red_packet.setTextColor(Color.GRAY);
            wx_cz_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dj_red_packet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cz_my_red_page.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            wx_bottom_line.setBackgroundColor(Color.WHITE);
            dj_bottom_line.setBackgroundColor(Color.WHITE);
            wdqb_bottom_line.setBackgroundColor(Color.parseColor("#FE6B01"));

            not_red.setVisibility(GONE);
            // Every selection of the money bag tab reloads its data.
            myMoneyBag.getData();
        }
    }

    private void changeData(RedPacketEntry redPacketEntry) {
        // Example: a total of "12.5" gives "￥12.5". The colour span covers all 5 characters, while
        // the 22 dip size span starts at index 1, so the currency sign keeps the view's own size.
        String totalText = "￥" + redPacketEntry.getTotal();
        SpannableString spannableString = new SpannableString(totalText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE6B01"));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        spannableString.setSpan(sizeSpan, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        total_money.setText(spannableString);
        // The lists are refilled in place rather than replaced, because the adapters hold these
        // exact list objects.
        mLevelData.clear();
        mLevelData.addAll(redPacketEntry.getAwardList());
        mWxData.clear();
        mWxData.addAll(redPacketEntry.getPayAwardList());
        redPacketAdapter.notifyDataSetChanged();
        wxPacketAdapter.notifyDataSetChanged();
        // The dialog is first told there is no activity. showRedActivity below overrides that as
        // soon as any row in either list has status 1.
        TestDialogFra.getInstance().showNoActivity();
        Boolean isRed = false;

        // The level dot is cleared before the scan, so a dot from an earlier load disappears once
        // no row is claimable.
        dj_red_packet.setIsShow(isRed);

        if (redPacketEntry.getAwardList() != null) {

            if (redPacketEntry.getAwardList().size() > 0) {
                // The placeholder is hidden here only while the level page is showing.
                if (mPager.getCurrentItem() == 0) {
                    not_red.setVisibility(GONE);
                }
                // The first row with status 1 sets the dot and ends the scan.
                for (RedPacketEntry.ListBean listBean : redPacketEntry.getAwardList()) {
                    if (listBean.getStatus() == 1) {
                        isRed = true;
                        dj_red_packet.setIsShow(isRed);
                        TestDialogFra.getInstance().showRedActivity();
                        LogA.d("dj_red_packet当前设置红点为由");
                        break;
                    }
                }
            }
        }

        isRed = false;
        // The pay tab dot is reset the same way before its own scan.
        wx_cz_red_packet.setIsShow(isRed);
        // Set when any pay row has status 1, or when any pay row has a non-zero shutdown. Either
        // case triggers the one-time switch to the pay tab.
        boolean isRedpaket = false;
        if (redPacketEntry.getPayAwardList() != null) {
            if (redPacketEntry.getPayAwardList().size() > 0) {
                for (RedPacketEntry.ListBean listBean : redPacketEntry.getPayAwardList()) {
                    if (listBean.getStatus() == 1) {
                        isRedpaket = true;
                        isRed = true;
                        wx_cz_red_packet.setIsShow(isRed);
                        TestDialogFra.getInstance().showRedActivity();
                        LogA.d("wx_cz_red_packet当前设置红点为由");
                        break;
                    }
                }
            }
        }
        if (redPacketEntry.getPayAwardList() != null) {
            if (redPacketEntry.getPayAwardList().size() > 0) {
                for (RedPacketEntry.ListBean listBean : redPacketEntry.getPayAwardList()) {
                    if (listBean.getShutdown() != 0) {
                        isRedpaket = true;
                        break;
                    }
                }
            }
        }
        // Example: a first load with a pay row of status 1 jumps to page 1 and clears isOnce. A
        // later reload with the same data leaves the user on whichever tab they chose.
        if (isRedpaket && isOnce) {
            changeBtnStatus(1);
            isOnce = false;
        }

        // The server sends seconds; for example 3600 becomes a 3,600,000 ms timer ticking each
        // second. A zero or negative value makes the timer finish as soon as it starts and show
        // the end text.
        long countDownSecond = redPacketEntry.getCountDown();
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(countDownSecond * 1000, 1000);
            myCountDownTimer.start();
        }
    }

    /**
     * Reloads the money bag and then the whole activity.
     */
    public void notifyMoneyagDataSetChanged() {
        myMoneyBag.getData();
        initData();

    }

    /**
     * Closing the panel ends the activity countdown and the row countdowns with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // myCountDownTimer stays non-null after cancel, so a later changeData on this instance
        // will not start a new one.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        // Only the pay adapter keeps row timers; level rows run none.
        wxPacketAdapter.cancelAllTimers();
    }

    /**
     * Maps the selected page index straight to the tab status, relying on the 0, 1, 2 page order.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            changeBtnStatus(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Static so that BindWxAuthCallback can hold it and read mData and view directly. mData is the
     * page's mLevelData, and every successful claim reloads through view.initData.
     */
    public static class RedPacketAdapter extends BaseAdapter {
        private Context context;
        List<RedPacketEntry.ListBean> mData;
        /**
         * 0 sends claims to the level endpoint and 1 to the pay endpoint; the page builds this
         * adapter with 0.
         */
        int type;
        final RedPacketPage view;
        private CuntomRedTextView cuntomRedTextView;


        public RedPacketAdapter(Context context, List<RedPacketEntry.ListBean> mData, int type
                , RedPacketPage view, CuntomRedTextView cuntomRedTextView) {
            this.context = context;
            this.mData = mData;
            this.type = type;
            this.view = view;
            this.cuntomRedTextView = cuntomRedTextView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * All rows are disabled, so the ListView ignores row taps and draws no selector; the
         * status button still takes its own clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }


        /**
         * Debounce window in milliseconds. lastClickTime is shared by every row of this adapter,
         * so a status-1 tap on any row within 1000 ms of the last accepted one is dropped.
         */
        public static final int LIMIT_TIME = 1000;
        long lastClickTime = 0;

        /**
         * No view holder is used, so each bind looks the views up again on a possibly recycled
         * row. Each bind must also reset anything an earlier row set, which is why the button
         * listener is replaced every time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_red_packet"), parent, false);
            }

            ImageView icon_red = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "icon_red"));
            TextView add_money = (TextView) convertView.findViewById(ResourceUtil.getId(context, "add_money"));
            TextView add_content = (TextView) convertView.findViewById(ResourceUtil.getId(context, "add_content"));
            TextView btn = (TextView) convertView.findViewById(ResourceUtil.getId(context, "status_btn"));
            TextView btn_time = (TextView) convertView.findViewById(ResourceUtil.getId(context, "get_time_btn"));
            TextView cdk = (TextView) convertView.findViewById(ResourceUtil.getId(context, "cdk"));
            cdk.setText(mData.get(position).getCdk());
            String award_type = mData.get(position).getAward_type();

            String money;
            if (award_type.equals("2")) {
                money = mData.get(position).getRemark();
            } else {
                money = "+" + mData.get(position).getMoney() + "元";
            }


            // Award type "3" gets the storage icon and the storage wording when claimed; every
            // other type gets the red-packet icon.
            if (award_type.equals("3")) {
                icon_red.setImageResource(ResourceUtil.getDrawableId(context, "icon_storage"));
            } else {
                icon_red.setImageResource(ResourceUtil.getDrawableId(context, "sdk235_ic_home_hb_tip"));
            }


            btn_time.setText(mData.get(position).getReceive_time());
            // Rows with dz_type "1" show no receive time.
            if (mData.get(position).getDz_type().equals("1")) {
                btn_time.setText("");
            }
            add_money.setText(mData.get(position).getAward_name());
            add_content.setText(mData.get(position).getName());
            int status = mData.get(position).getStatus();
            // The defaults describe status 0: accent text on the outline drawable with "未达成".
            // Status 3 changes only the text colour and the label and keeps the outline.
            int textcolor = Color.parseColor("#FE6B01");
            int btnDrawable = ResourceUtil.getDrawableId(context, "circle_color_stroke");
            btn_time.setVisibility(View.VISIBLE);
            String statusText = "未达成";
            switch (status) {
                case 0:
                    break;
                case 1:
                    btnDrawable = ResourceUtil.getDrawableId(context, "circle_fe6b01_shape");
                    textcolor = Color.parseColor("#ffffff");
                    statusText = "待领取";
                    break;
                case 2:
                    textcolor = Color.parseColor("#ffffff");
                    btnDrawable = ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape");
                    // Award type "3" reads "已存入储物箱"; any other type reads "已存入钱包".
                    statusText = award_type.equals("3") ? "已存入储物箱" : "已存入钱包";
                    // dz_type "1" hides the time and replaces the stored-to text with "已领取".
                    if (mData.get(position).getDz_type().equals("1")) {
                        btn_time.setVisibility(View.GONE);
                        statusText = "已领取";
                    }
                    // A non-empty cdk is checked last, so "复制" wins over every earlier label. The
                    // row then copies the code to the clipboard and shows a centred toast.
                    if (mData.get(position).getCdk().length() > 0) {
                        btn.setEnabled(true);
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("text", mData.get(position).getCdk());
                                cm.setPrimaryClip(mClipData);
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort("复制成功");
                            }
                        });
                        statusText = "复制";
                    }
                    if ("已存入钱包".equals(statusText)) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        });
                    }
                    break;
                case 3:
                    textcolor = Color.parseColor("#ffffff");
                    statusText = "已过期";
                    break;
            }
            // The claim only proceeds for status 1. Status 2 with a non-empty remark shows a toast
            // and stops. A row showing "复制" keeps its copy listener.
            if (!"复制".equals(statusText)) btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is re-read from mData at tap time, so a refresh since the bind
                    // decides what the tap does.
                    RedPacketEntry.ListBean listBean = mData.get(position);
                    //如果是已领过号包 不能再领取
                    if (listBean.getStatus() == 2) {
                        if (!TextUtils.isEmpty(listBean.getRemark())) {
                            ToastUtils.showShort("您已在本平台其他游戏绑定领取过该奖励");
                            return;
                        }
                    }

                    if (listBean.getStatus() == 1) {
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        // Example: an accepted tap at 5000 ms stores 5000. A tap at 5800 gives
                        // 800, which is not above 1000, so it returns; a tap at 6001 gives 1001
                        // and goes ahead.
                        if (currentTime - lastClickTime > LIMIT_TIME) {
                            lastClickTime = currentTime;
                        } else {
                            LogA.d("当前为快速点击，不触发事件");
                            return;
                        }


                        if (type == 0) {
                            LogicWin.requestGetLeveRedPacket(mData.get(position).getNum(), mData.get(position).getCdk_type(), new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    final Gson gson = new Gson();
                                    final RedPacketEntry.ListBean userEntry = gson.fromJson(data, new TypeToken<RedPacketEntry.ListBean>() {
                                    }.getType());
                                    // A successful claim reloads the whole activity, which refills
                                    // mData and redraws this list.
                                    view.initData();
                                }

                                @Override
                                public void onFailed(String code, String msg, String data) {
                                    // 601 opens the WeChat bind dialog with a callback that
                                    // retries this same row's claim after binding. 402 opens the
                                    // phone binding page, and any other code shows the server
                                    // message.
                                    if (code.equals("601")) {
                                        //未微信认证
                                        BindWechatTipDialog.showDialog(new BindWxAuthCallback(RedPacketAdapter.this, position));
                                    } else if (code.equals("402")) {
                                        LogicWin.showBindPhonePage();
                                    } else {
                                        ToastUtils.showShort(msg);
                                    }
                                }
                            });
                        } else if (type == 1) {

                            // Type 1 claims through the pay endpoint and reloads the page on
                            // success.
                            LogicWin.requestGetPayRedPacket(mData.get(position).getNum(), mData.get(position).getCdk_type(), new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    final Gson gson = new Gson();
                                    final RedPacketEntry.ListBean userEntry = gson.fromJson(data, new TypeToken<RedPacketEntry.ListBean>() {
                                    }.getType());
                                    view.initData();


                                }
                            });
                        }
                    }
                }
            });

            // Status 4 is applied after the switch, so it overrides the default label and colours.
            // The claim listener does nothing for it, since it acts only on status 1.
            if (status == 4) {//发放中
                textcolor = Color.parseColor("#ffffff");
                btnDrawable = ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape");
                statusText = "发放中";
            }
            btn.setTextColor(textcolor);
            btn.setBackgroundResource(btnDrawable);
            btn.setText(statusText);

            return convertView;
        }

    }

    /**
     * Inner class, so its timers and views belong to this page. It uses a ViewHolder and runs a
     * per-button countdown for rows of status 0 that have a shutdown time.
     */
    public class WxPacketAdapter extends BaseAdapter {
        private Context context;
        private List<RedPacketEntry.ListBean> mData;
        private int type;
        private final RedPacketPage view;



        public WxPacketAdapter(Context context, List<RedPacketEntry.ListBean> mData,
                               int type, RedPacketPage view) {
            this.context = context;
            this.mData = mData;
            this.type = type;
            this.view = view;
            countDownCounters = new SparseArray<>();
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Maps a status button's hashCode to its running timer. Keys follow recycled buttons, not
         * data positions, so rebinding a reused row finds the timer that row had and can cancel
         * it.
         */
        private SparseArray<CountDownTimer> countDownCounters;
        long countDown =86400;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // The ViewHolder is stored as the row's tag, so the id lookups happen only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_wx_packet"), parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.add_money = (TextView) convertView.findViewById(ResourceUtil.getId(context, "add_money"));
                holder.add_content = (TextView) convertView.findViewById(ResourceUtil.getId(context, "add_content"));
                holder.status_btn = (TextView) convertView.findViewById(ResourceUtil.getId(context, "status_btn"));
                holder.cdk = (TextView) convertView.findViewById(ResourceUtil.getId(context, "cdk"));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cdk.setText(mData.get(position).getCdk());

            String money;

            // Award type "2" shows its remark; any other type shows "+" with the amount and "元".
            if (mData.get(position).getAward_type().equals("2")) {
                money = mData.get(position).getRemark();
            } else {
                money = "+" + mData.get(position).getMoney() + "元";
            }
            holder.add_money.setText(money);
            holder.add_content.setText(mData.get(position).getName());

            int status = mData.get(position).getStatus();
            // White text suits statuses 1 to 5; status 0 replaces it below.
            int textcolor = Color.parseColor("#FFFFFF");
            holder.status_btn.setTextColor(textcolor);
            // The old timer must be cancelled whatever the row now shows, even when the new time
            // is not positive. Otherwise it would keep writing into the reused button.
            CountDownTimer timer = countDownCounters.get(holder.status_btn.hashCode());
            if (timer != null) timer.cancel();
            if (status == 0) {
                /*已过期或未到达流程。
                    如果shutdown_show_status=1  读取倒计时。shutdown为时间戳。*/
                int shutdown_show_status = mData.get(position).getShutdown_show_status();
                if (shutdown_show_status == 1) {
                    // shutdown is compared with currentTimeMillis divided by 1000, so both values
                    // are seconds. Example: 1,000,100 against 1,000,000 leaves 100 s, giving a
                    // 100,000 ms timer that ticks each second.
                    long shutdown = mData.get(position).getShutdown();
                    long currentTime = System.currentTimeMillis() / 1000;
                    long time = shutdown - currentTime;
                    if (time > 0) {
                        timer = new CountDownTimer(time * 1000, 1000) {
                            public void onTick(long millis) {
                                // The captured holder keeps pointing at this button even after the
                                // row is rebound to other data. The cancel at the top of each bind
                                // is what stops stale writes.
                                holder.status_btn.setText(TimeUtils.getCountTimeByLong(millis));
                            }

                            // On expiry only the background and label change; the text colour
                            // stays the accent colour set at bind time.
                            public void onFinish() {
                                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape"));
                                holder.status_btn.setText("已过期");
                            }
                        }.start();
                        // put replaces any earlier entry under the same button key.
                        countDownCounters.put(holder.status_btn.hashCode(), timer);
                    } else {
                        // Once the shutdown time has passed, the row shows zeros and starts no
                        // timer.
                        holder.status_btn.setText("00:00:00");
                    }
                } else {
                    holder.status_btn.setText("未达成");
                }
                // Status 0 always uses orange text on the outline, set after any timer text.
                holder.status_btn.setTextColor(Color.parseColor("#FE6B01"));
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_color_stroke"));
            } else if (status == 1) {
                // Statuses 1 to 5 each set a label and background. Any other value leaves what the
                // recycled button last showed, though its timer is already cancelled.
                holder.status_btn.setText("待领取");
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_fe6b01_shape"));
            } else if (status == 2) {
                holder.status_btn.setText("已领取");
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape"));
            } else if (status == 3) {
                holder.status_btn.setText("已过期");
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape"));
            } else if (status == 4) {
                holder.status_btn.setText("发放中");
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape"));
            } else if (status == 5) {
                holder.status_btn.setText("发放失败");
                holder.status_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "circle_a0a0a0_shape"));
            }

            holder.status_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The claim continues only when CommonUtils.isFastClick() returns true.
                    if (!CommonUtils.isFastClick()) {
                        return;
                    }

                    RedPacketEntry.ListBean listBean = mData.get(position);
                    if (listBean.getStatus() == 2) {
                        if (!TextUtils.isEmpty(listBean.getRemark())) {
                            ToastUtils.showShort("您已在本平台其他游戏绑定领取过该奖励");
                            return;
                        }
                    }

                    // status was captured at bind time, while listBean above is re-read at tap
                    // time, so the claim decision uses the bound status.
                    if (status == 1) {
                        LogicWin.requestGetPayRedPacket(mData.get(position).getNum(), mData.get(position).getCdk_type(), new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                Gson gson = new Gson();
                                RedPacketEntry.ListBean userEntry = gson.fromJson(data, new TypeToken<RedPacketEntry.ListBean>() {
                                }.getType());
                                view.initData();
                            }

                            @Override
                            public void onFailed(String code, String msg, String data) {
                                // 601 opens the bind dialog without a callback, so unlike level
                                // rows no automatic retry follows the binding.
                                if (code.equals("601")) {
                                    //未微信认证
                                    BindWechatTipDialog.showDialog();
                                } else {
                                    // 402 both opens the phone binding page and shows the server
                                    // message.
                                    if (code.equals("402")) {
                                        LogicWin.showBindPhonePage();
                                    }
                                    ToastUtils.showShort(msg);
                                }
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        /**
         * Cancels every timer still in the map. Entries are not removed, so a later bind that
         * finds one cancels it again.
         */
        public void cancelAllTimers() {
            if (countDownCounters == null)
                return;
            int length = countDownCounters.size();
            for (int i = 0; i < length; i++) {
                CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
                if (cdt != null)
                    cdt.cancel();
            }
        }

        public class ViewHolder {
            public TextView add_money;
            public TextView add_content;
            public TextView status_btn;
            public TextView cdk;
            public ImageView icon_red;
        }
    }



    public void toWexin() {
    }

    /**
     * Writes "仅剩" plus the remaining time into the given TextView each tick, and "已过去" when it
     * ends.
     */
    public class MyWxCountDownTimer extends CountDownTimer {
        TextView textView;

        public MyWxCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            textView.setText("仅剩" + secondToTime(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            textView.setText("已过去");
        }

        /**
         * Example: 3725 s gives hour 1, minute 2, second 5, so "01:02:05"; 125 s gives "02:05".
         * Whole days do not appear: 90,000 s gives "01:00:00".
         */
        public String secondToTime(long time) {
            long day = time / 3600 / 24;
            long rest = time % (3600 * 24);
            long hour = rest / 3600;
            rest = rest % 3600;
            long minute = rest / 60;
            long second = rest % 60;
            if (hour > 0) {
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
            return unitFormat(minute) + ":" + unitFormat(second);
        }

        /**
         * Pads 0 to 9 with a leading zero, so 7 gives "07" and 42 gives "42"; negative values stay
         * unpadded.
         */
        private String unitFormat(long i) {
            String retStr = null;
            if (i >= 0 && i < 10) {
                retStr = "0" + Long.toString(i);
            } else {
                retStr = "" + i;
            }
            return retStr;
        }
    }

    /**
     * Inner class driving the header countdown. It writes into the page's countDown view and reads
     * joinStatus and the pager when it finishes.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // TimeUtils formats the remaining milliseconds after the "剩余" prefix.
            countDown.setText("剩余" + TimeUtils.getCountTimeByLong(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // joinStatus 1 shows the already-joined text; any other value shows "已结束", which the
            // countdown tap listener checks for.
            if (joinStatus == 1) {
                countDown.setText("帐号已参与过活动");
            } else {
                countDown.setText("已结束");
            }
            // Reapplies the placeholder rule from initRedPackPage: on an empty level list it is
            // hidden only while the pay page is showing.
            if (mLevelData.size() == 0) {
                if (mPager.getCurrentItem() == 1) {
                    not_red.setVisibility(GONE);
                } else {
                    not_red.setVisibility(VISIBLE);
                }
            } else {
                not_red.setVisibility(GONE);
            }


        }

        /**
         * Days appear only when the hour is non-zero. Example: 90,000 s gives day 1, hour 1, so
         * "01天 01:00:00"; 86,400 s gives hour 0 and falls back to "00:00".
         */
        public String secondToTime(long time) {
            String timeStr = null;
            long hour = 0;
            long minute = 0;
            long second = 0;
            long day = time / 3600 / 24;
            long rest = time % (3600 * 24);
            hour = rest / 3600;
            rest = rest % 3600;
            minute = rest / 60;
            second = rest % 60;
            if (hour > 0) {
                timeStr = unitFormat(day) + "天 " + unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);

            } else {
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            }
            return timeStr;
        }

        /**
         * Same zero padding as the other timer: 5 gives "05".
         */
        private String unitFormat(long i) {
            String retStr = null;
            if (i >= 0 && i < 10) {
                retStr = "0" + Long.toString(i);
            } else {
                retStr = "" + i;
            }
            return retStr;
        }

    }
}
