/*
 * Builds a small message dialog in code: setTitle and setTip_content store text, and onCreateView,
 * run when the dialog is shown, stacks an optional title, the content and an OK button into the
 * panel from newPanel. The setters must be called before showing, since the views read the fields
 * only once when they are built.
 */
package com.telrotia.hssdk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ConvertUtils;

/**
 * Simple message dialog: an optional title, the content text and an OK button that closes it.
 */
public class TipWin extends MyDiagFragment {
    /**
     * Both texts start empty, so a dialog shown without setTitle has no title row.
     */
    private String title = "";
    private String tipContent = "";

    public TipWin setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns this so calls can be chained before the dialog is shown.
     */
    public TipWin setTip_content(String content) {
        this.tipContent = content;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16 dp in pixels, used as the panel padding and again as the gap above and below the
        // content.
        int pad = ConvertUtils.dp2px(16);
        LinearLayout root = newPanel(pad);

        // An empty title (the withdrawal result) shows only the content.
        if (!TextUtils.isEmpty(title)) {
            // A null title is skipped too, since isEmpty treats null as empty.
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setText(title);
            tvTitle.setTextSize(16);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            root.addView(tvTitle);
        }

        TextView tvContent = new TextView(getActivity());
        tvContent.setText(tipContent);
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setPadding(0, pad, 0, pad);
        root.addView(tvContent);

        TextView ok = newButton("确定", Color.parseColor("#FE6B01"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the activity has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        root.addView(ok);
        return root;
    }
}
