package com.telrotia.hssdk.view.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telrotia.hssdk.util.ResourceUtil;

/**
 * Forgot-password dialog: the phone binding dialog (phone number, SMS code) under its own name,
 * the number filled in from the argument PHONE when there is one.
 */
public class ForgetPwdDiagFragmen extends PhoneBangDingDiagFragmet {
    public static final String PHONE = "phone";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EditText phone = view.findViewById(ResourceUtil.getId(getActivity(), "page_edit_bangding_phone"));
        phone.setText(getArguments().getString(PHONE, ""));
        return view;
    }
}
