/*
 * Shows a dialog for logging in with an account and password. onCreateView fills the account field
 * from the ACCOUNT argument. onClick either sends the two fields to HsAccountUtils.accountLogin or
 * hands a MainEvent to the shared LoginMainFragment to switch to phone login or forgot-password.
 * The fragment must be created with arguments, as UIModelUtils.showAccountLogin does, because
 * onCreateView reads ACCOUNT from getArguments().
 */
package com.telrotia.hssdk.view.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.event.MainEvent;
import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.BaseDialogFragment;

/**
 * Account and password login, with links back to phone login and to the forgot-password dialog.
 */
public class AccountLoginFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String ACCOUNT = "account";

    private EditText et_account;
    private EditText et_psw;
    private TextView btn_login;
    private TextView tv_phone_login;
    private TextView tv_forget_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close the dialog, so the user leaves it through its own
        // links.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The no-title feature has to be requested before the dialog's content is set, which
            // happens after onCreateView returns.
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
        tv_forget_pwd = view.findViewById(ResourceUtil.getId(getActivity(), "tv_forget_pwd"));
        tv_forget_pwd.setOnClickListener(this);
        // getString with a default gives "" when the key is missing or maps to null, so the field
        // never shows null.
        et_account.setText(getArguments().getString(ACCOUNT, ""));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            // Here the password is given and the fourth argument is null, the reverse of
            // VerificationLoginFragment's call, which passes the SMS code.
            HsAccountUtils.accountLogin(getActivity(), et_account.getText().toString(), et_psw.getText().toString(), null);
        } else if (v == tv_phone_login) {
            // This dialog closes before phone login is shown. The forgot-password branch below
            // does not dismiss, so this dialog stays open underneath.
            dismiss();
            LoginMainFragment.getInstance().showFragmentEvent(new MainEvent(Constant.OTHER_WAY_PHONE_LOGIN, null));
        } else if (v == tv_forget_pwd) {
            // An account that is a phone number is filled in on the forgot-password dialog.
            String account = et_account.getText().toString();
            // Exactly 11 digits count as a phone number: "13800001111" goes with FORGET_PSW as its
            // data, while "u1" or a 10-digit string gets FORGET_PSW_NOT_PHONE. The length test
            // also excludes "", which isDigitsOnly alone would accept.
            boolean phone = account.length() == 11 && TextUtils.isDigitsOnly(account);
            LoginMainFragment.getInstance().showFragmentEvent(phone ? new MainEvent(Constant.FORGET_PSW, account)
                    : new MainEvent(Constant.FORGET_PSW_NOT_PHONE, null));
        }
    }

    @Override
    public int getHeight() {
        // WRAP_CONTENT, as the height BaseDialogFragment asks for, lets the dialog size itself to
        // its layout.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
