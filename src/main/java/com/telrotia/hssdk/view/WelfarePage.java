/*
 * Hosts a two-tab welfare view: a cash page at pager index 0 and a gift-bag page at index 1,
 * switched by tapping either header label or by swiping the pager. Header taps, swipes and the
 * welfare-switch response all route through setBtnStatus, which moves the pager and restyles both
 * labels and their underlines together. On construction the cash tab is hidden and the gift page
 * is shown. A server response with status 1 reveals the header row, re-enables swiping and gives
 * the cash page its image, download link and package name.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.OtherConstants;
import com.telrotia.hssdk.entity.WealfareSwitch;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.util.LogicWin;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.usercenter.MyGifPage;

import java.util.ArrayList;
import java.util.List;

public class WelfarePage extends LinearLayout implements View.OnClickListener {

    private TextView tv_cash, my_gif_bag;
    private TextView acc_bottom_line, money_bottom_line;
    private RelativeLayout rl_container;
    private NoScrollViewPager mPager;
    private List<View> listViews; // Tab页面列表
    private CashPage cashPage;

    public WelfarePage(Context context) {
        super(context);
        View view = View.inflate(getContext(),
                ResourceUtil.getLayoutId(getContext().getApplicationContext(), "welfare_page"), null);
        init(view);
        addView(view);
    }

    private void init(final View view) {
        tv_cash = (TextView) view.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "tv_cash"));
        my_gif_bag = (TextView) view.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "my_gif_bag"));
        rl_container = (RelativeLayout) view
                .findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "rl_container"));

        acc_bottom_line = (TextView) view
                .findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "acc_bottom_line"));
        money_bottom_line = (TextView) view
                .findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "money_bottom_line"));
        mPager = (NoScrollViewPager) view.findViewById(ResourceUtil.getId(getContext().getApplicationContext(), "View_Pager"));
        listViews = new ArrayList<>();
        cashPage = new CashPage(getContext());
        // Order matters: index 0 is the CashPage and index 1 the gift page, matching the tags set
        // on the two header labels below.
        listViews.add(cashPage);
        MyGifPage gifPage = new MyGifPage(getContext(),0);
        listViews.add(gifPage);
        mPager.setAdapter(new SuspendedWin.MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        tv_cash.setOnClickListener(this);
        my_gif_bag.setOnClickListener(this);
        tv_cash.setTag(0); //设置tag 0 1 分别对应tv_cash my_gif_bag
        my_gif_bag.setTag(1);
        // Keeps the header styling in step when the user swipes instead of tapping a label.
        mPager.addOnPageChangeListener(new MyPageChangeListener());
        getData();
    }

    /**
     * With hide true the header row disappears and swiping is locked, leaving the gift page (index
     * 1) as the only reachable page. With false the header returns, swiping works again and the
     * cash page is selected.
     */
    public void setHideCash(boolean hide) {
        if (hide) {
            rl_container.setVisibility(GONE);
            mPager.setNoScroll(true);
            setBtnStatus(1);
        } else {
            rl_container.setVisibility(VISIBLE);
            mPager.setNoScroll(false);
            setBtnStatus(0);
        }
    }

    // 设置标题栏
    public void setBtnStatus(int status) {
        // The selected label gets black 14sp bold text and an orange underline, while the other
        // drops to grey 12sp normal text with a white underline. An index other than 0 or 1 only
        // moves the pager, and the labels keep their previous look.
        mPager.setCurrentItem(status);
        if (status == 0) {
            tv_cash.setTextColor(Color.BLACK);
            tv_cash.setTextSize(14);
            tv_cash.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            my_gif_bag.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            my_gif_bag.setTextSize(12);
            my_gif_bag.setTextColor(Color.GRAY);
            acc_bottom_line.setBackgroundColor(Color.parseColor("#FE6B01"));
            money_bottom_line.setBackgroundColor(Color.WHITE);
        }
        if (status == 1) {
            my_gif_bag.setTextColor(Color.BLACK);
            my_gif_bag.setTextSize(14);
            my_gif_bag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_cash.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_cash.setTextSize(12);
            tv_cash.setTextColor(Color.GRAY);
            money_bottom_line.setBackgroundColor(Color.parseColor("#FE6B01"));
            acc_bottom_line.setBackgroundColor(Color.WHITE);
        }
    }

    // 页卡切换监听
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fires for swipes and for the pager moves made by setBtnStatus, so the styling
            // follows whichever page ends up shown.
            setBtnStatus(position);
        }

    }

    private void getData() {
        // The cash tab is hidden before the request. If the request fails or status is not 1, the
        // view stays on the gift page and cash can't be reached.
        setHideCash(true);
        LogicWin.welfareSwitch(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                WealfareSwitch wealfareSwitch = new Gson().fromJson(data, WealfareSwitch.class);
                if (wealfareSwitch.getStatus() == 1) {//有福利
                    setHideCash(false);
                    if (cashPage != null) {
                        cashPage.setCashData(wealfareSwitch.getImg_url(), wealfareSwitch.getDown_url(), wealfareSwitch.getPackage_name());
                        // Stores the package name in a shared static field so code outside this
                        // view can read it; it is written only when status is 1.
                        OtherConstants.INSTALL_PACKAGE_NAME = wealfareSwitch.getPackage_name();
                    }
                }


            }

            // A failure leaves the state set by setHideCash(true) in place.
            @Override
            public void onFailed(String code, String msg, String data) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The label's tag is the pager index, so tapping my_gif_bag (tag 1) calls setBtnStatus(1)
        // and shows the gift page.
        setBtnStatus(Integer.parseInt(view.getTag().toString()));
    }
}
