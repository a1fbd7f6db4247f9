package com.telrotia.hssdk.view.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotia.hssdk.util.ResourceUtil;

/**
 * Forgot-password dialog: the phone binding dialog (phone number, SMS code) titled 忘记密码,
 * the number filled in from the argument PHONE when there is one.
 */
public class ForgetPwdDiagFragmen extends PhoneBangDingDiagFragmet {
    public static final String PHONE = "phone";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EditText phone = view.findViewById(ResourceUtil.getId(getActivity(), "page_edit_bangding_phone"));
        phone.setText(getArguments().getString(PHONE, ""));
        ((TextView) view.findViewById(ResourceUtil.getId(getActivity(), "page_tv_bangding_title"))).setText("忘记密码");
        return view;
    }
}
