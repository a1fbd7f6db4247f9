package com.telrotia.hssdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.util.ResourceUtil;

/**
 * The float button: a small icon laid over the game's activity content, with a red dot while a
 * reward can be claimed. A drag moves it; a tap opens the SuspendedWin panel.
 */
public class TestDialogFra {
    private static TestDialogFra instance;

    private FrameLayout button;
    private ImageView icon;
    private View redDot;
    private String iconUrl = "";
    private boolean red = false;

    public static TestDialogFra getInstance() {
        if (instance == null) {
            instance = new TestDialogFra();
        }
        return instance;
    }

    /**
     * Adds the button at the left edge of the activity's content, moving it from any earlier
     * activity.
     */
    public void show(final Activity activity) {
        remove();
        button = new FrameLayout(activity);
        icon = new ImageView(activity);
        icon.setImageResource(ResourceUtil.getDrawableId(activity, "sdk235_ic_home_hb_tip"));
        button.addView(icon, new FrameLayout.LayoutParams(ConvertUtils.dp2px(44), ConvertUtils.dp2px(44), Gravity.CENTER));

        redDot = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        button.addView(redDot, new FrameLayout.LayoutParams(ConvertUtils.dp2px(8), ConvertUtils.dp2px(8), Gravity.TOP | Gravity.RIGHT));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuspendedWin.show(activity);
            }
        });
        // A drag moves the button with the finger; a touch that stays within the touch slop is a tap.
        button.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getTranslationX();
                    startY = v.getTranslationY();
                    dragged = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    dragged |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (dragged) {
                        v.setTranslationX(startX + dx);
                        v.setTranslationY(startY + dy);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragged) {
                    v.performClick();
                }
                return true;
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(ConvertUtils.dp2px(48), ConvertUtils.dp2px(48), Gravity.LEFT | Gravity.CENTER_VERTICAL));
        changeData(iconUrl);
        redDot.setVisibility(red ? View.VISIBLE : View.GONE);
    }

    public void remove() {
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
        icon = null;
        redDot = null;
    }

    /**
     * Remembers the icon url and, when the button is shown and the url is non-empty, loads it.
     */
    public void changeData(String iconUrl) {
        this.iconUrl = iconUrl;
        if (icon != null && !TextUtils.isEmpty(iconUrl)) {
            Glide.with(icon.getContext().getApplicationContext()).load(iconUrl).into(icon);
        }
    }

    public void showRedActivity() {
        setRed(true);
    }

    public void showNoActivity() {
        setRed(false);
    }

    private void setRed(boolean red) {
        this.red = red;
        if (redDot != null) {
            redDot.setVisibility(red ? View.VISIBLE : View.GONE);
        }
    }
}
