package com.telrotia.hssdk.view.login;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.BaseDialogFragment;

/**
 * Account and password login, with a link back to phone login.
 */
public class AccountLoginFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String ACCOUNT = "account";

    private EditText et_account;
    private EditText et_psw;
    private TextView btn_login;
    private TextView tv_phone_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity())
                .inflate(ResourceUtil.getLayoutId(getActivity(), "account_login_fragment"), container, false);
        et_account = view.findViewById(ResourceUtil.getId(getActivity(), "et_account"));
        et_psw = view.findViewById(ResourceUtil.getId(getActivity(), "et_psw"));
        btn_login = view.findViewById(ResourceUtil.getId(getActivity(), "btn_login"));
        tv_phone_login = view.findViewById(ResourceUtil.getId(getActivity(), "tv_phone_login"));
        btn_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        et_account.setText(getArguments().getString(ACCOUNT, ""));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            HsAccountUtils.accountLogin(getActivity(), et_account.getText().toString(), et_psw.getText().toString(), null);
        } else if (v == tv_phone_login) {
            FragmentManager fm = getFragmentManager();
            dismiss();
            new LoginPhoneFragment().show(fm, LoginPhoneFragment.class.getName());
        }
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
