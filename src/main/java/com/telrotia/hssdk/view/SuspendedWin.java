package com.telrotia.hssdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.blankj.ScreenUtils;
import com.telrotia.hssdk.view.custom.CuntomRedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel the float button opens: two tabs, 红包 and 福利, over a pager holding a RedPacketPage
 * and a WelfarePage. The 红包 tab carries a red dot while isRed is set.
 */
public class SuspendedWin extends MyDiagFragment {
    /**
     * True while the red-packet activity is running; RedPacketPage sets it from the server.
     */
    public static boolean isRed = false;
    private static SuspendedWin showing;

    private CuntomRedTextView tabRed;
    private TextView tabWelfare;
    private ViewPager pager;
    private RedPacketPage redPacketPage;

    /**
     * The panel currently shown, or null.
     */
    public static SuspendedWin getSuspendedWin() {
        return showing;
    }

    public static void show(Activity activity) {
        new SuspendedWin().show(activity.getFragmentManager(), "SuspendedWin");
    }

    public RedPacketPage getRedPacketPage() {
        return redPacketPage;
    }

    /**
     * Shows or hides the red dot on the 红包 tab according to isRed.
     */
    public void changeRedActivity() {
        tabRed.setIsShow(isRed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = newPanel(0);

        LinearLayout tabs = new LinearLayout(getActivity());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabRed = new CuntomRedTextView(getActivity());
        tabRed.setText("红包");
        tabWelfare = new TextView(getActivity());
        tabWelfare.setText("福利");
        int pad = ConvertUtils.dp2px(10);
        for (final TextView tab : new TextView[]{tabRed, tabWelfare}) {
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);

        // The pager gets two thirds of the screen height; unbounded it would fill the screen.
        pager = new ViewPager(getActivity());
        pager.setId(View.generateViewId());
        redPacketPage = new RedPacketPage(getActivity());
        List<View> pages = new ArrayList<>();
        pages.add(redPacketPage);
        pages.add(new WelfarePage(getActivity()));
        pager.setAdapter(new MyPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() * 2 / 3));

        tabRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        tabWelfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        selectTab(0);
        showing = this;
        changeRedActivity();
        return root;
    }

    private void selectTab(int position) {
        TextView on = position == 0 ? tabRed : tabWelfare;
        TextView off = position == 0 ? tabWelfare : tabRed;
        on.setTextColor(Color.BLACK);
        on.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        off.setTextColor(Color.GRAY);
        off.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (showing == this) {
            showing = null;
        }
    }

    /**
     * Pager adapter over a fixed list of views, one page per view.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        private final List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
