package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ScreenUtils;

/**
 * Dialog showing an agreement page (user agreement, privacy policy) in a WebView, with a button
 * that closes it.
 */
public class AgreementDialog extends MyDiagFragment {
    private String url = "";

    /**
     * Shows the dialog for url with commitAllowingStateLoss, so it works after the state is saved.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag, String url) {
        this.url = url;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = newPanel(0);

        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() * 2 / 3));

        TextView close = newButton("我知道了", Color.parseColor("#FE6B01"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(close);
        return root;
    }
}
