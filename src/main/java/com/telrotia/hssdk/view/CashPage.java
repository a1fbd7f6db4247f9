package com.telrotia.hssdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrotia.hssdk.blankj.ConvertUtils;

/**
 * Cash tab of the welfare page: an image advertising an app and a button that downloads the app,
 * or opens it once it is installed.
 */
public class CashPage extends LinearLayout {
    private final ImageView image;
    private final TextView button;
    private String downUrl = "";
    private String packageName = "";

    public CashPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        button = new TextView(context);
        button.setText("下载");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = ConvertUtils.dp2px(10);
        button.setPadding(pad * 3, pad, pad * 3, pad);
        button.setBackgroundColor(Color.parseColor("#FE6B01"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                Intent intent;
                if (isInstalled()) {
                    intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, pad, 0, pad);
        addView(button, lp);
    }

    public void setCashData(String imgUrl, String downUrl, String packageName) {
        this.downUrl = downUrl;
        this.packageName = packageName;
        Glide.with(getContext().getApplicationContext()).load(imgUrl).into(image);
        button.setText(isInstalled() ? "打开" : "下载");
    }

    private boolean isInstalled() {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
