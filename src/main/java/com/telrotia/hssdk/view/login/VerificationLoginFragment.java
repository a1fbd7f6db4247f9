/*
 * Handles SMS-code login for the phone number passed in PHONE. onCreateView wires the views and
 * may start the 60-second resend countdown at once. The login button hands the phone and code to
 * HsAccountUtils.accountLogin. Resend runs two chained requests, getLoginBtn and then sendCode,
 * and restarts the countdown on success. The other links close the dialog and ask the shared
 * LoginMainFragment for password or phone login, and onDestroy stops the timer.
 */
package com.telrotia.hssdk.view.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.event.MainEvent;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.AESUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.BaseDialogFragment;

/**
 * Code login for one phone number: enter the SMS code and log in, resend the code after a
 * 60 s countdown, or switch to password login.
 */
public class VerificationLoginFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String PHONE = "phone";
    public static final String START_COUNTDOWN = "start_countdown";

    /**
     * Read once from the arguments in onCreateView and reused by login, resend and the
     * password-login event.
     */
    private String phone;
    private ImageView iv_back;
    private TextView tv_phone;
    private EditText et_code;
    private TextView tv_resend;
    private TextView btn_login;
    private TextView tv_password_login;
    /**
     * Holds the countdown started last; onDestroy cancels it.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog; the back image and the password link
        // close it instead.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity())
                .inflate(ResourceUtil.getLayoutId(getActivity(), "verification_login_fragment"), container, false);
        iv_back = view.findViewById(ResourceUtil.getId(getActivity(), "iv_back"));
        tv_phone = view.findViewById(ResourceUtil.getId(getActivity(), "tv_phone"));
        et_code = view.findViewById(ResourceUtil.getId(getActivity(), "et_code"));
        tv_resend = view.findViewById(ResourceUtil.getId(getActivity(), "tv_resend"));
        btn_login = view.findViewById(ResourceUtil.getId(getActivity(), "btn_login"));
        tv_password_login = view.findViewById(ResourceUtil.getId(getActivity(), "tv_password_login"));
        iv_back.setOnClickListener(this);
        tv_resend.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_password_login.setOnClickListener(this);

        // Defaults to "" when the argument is missing or null, so the label below never reads
        // "null".
        phone = getArguments().getString(PHONE, "");
        tv_phone.setText("验证码已发送至 +86 " + phone);
        // Without START_COUNTDOWN the resend link starts enabled, so a code can be requested at
        // once; with it, resend waits the full 60 s.
        if (getArguments().getBoolean(START_COUNTDOWN)) {
            startCountdown();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            // Login is sent only when CommonUtils.isFastClick() returns true; otherwise the tap
            // does nothing.
            if (CommonUtils.isFastClick()) {
                // The password is null and the code field's text is sent, the reverse of
                // AccountLoginFragment's call.
                HsAccountUtils.accountLogin(getActivity(), phone, null, et_code.getText().toString());
            }
        } else if (v == tv_password_login) {
            dismiss();
            // The number travels in the event so the password screen receives it.
            LoginMainFragment.getInstance().showFragmentEvent(new MainEvent(Constant.PASSWORD_LOGIN, phone));
        } else if (v == tv_resend) {
            requestCode();
        } else if (v == iv_back) {
            // Back returns to phone login with the same event AccountLoginFragment's phone link
            // sends.
            dismiss();
            LoginMainFragment.getInstance().showFragmentEvent(new MainEvent(Constant.OTHER_WAY_PHONE_LOGIN, null));
        }
    }

    /**
     * Asks for a new SMS code the way LoginPhoneFragment does: getLoginBtn first, then the code
     * request with the number AES-encrypted under the server date key.
     */
    private void requestCode() {
        HttpUtil.url("https://www.sdk-vendor.example/mobile/activation/getLoginBtn")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // The AES key is the server date followed by a fixed suffix, so it changes
                        // with Constant.SERVER_DATE. The code is requested only after getLoginBtn
                        // succeeds.
                        String key = CommonUtils.changeDate(Constant.SERVER_DATE) + "18300000";
                        sendCode(AESUtil.encrypt(key, phone));
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                    }
                });
    }

    private void sendCode(String encryptedPhone) {
        HttpUtil.url("https://www.sdk-vendor.example/mobile/?ct=sendCode&ac=sendSdkLoginCode")
                .add("mobile", encryptedPhone)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // Centre gravity is set before the toast, which shows the server's
                        // message.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                        // The reply can arrive after the dialog has closed; isAdded keeps the
                        // countdown from starting on views of a removed fragment.
                        if (isAdded()) {
                            startCountdown();
                        }
                    }
                });
    }

    private void startCountdown() {
        // Runs 60 000 ms with a tick each 1 000 ms. Integer division drops the remainder, so 42
        // 750 ms left shows "42秒".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_resend.setText(millisUntilFinished / 1000 + "秒");
                // Resend stays disabled on every tick and is enabled again only in onFinish.
                tv_resend.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_resend.setText("重新获取");
                tv_resend.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer would otherwise keep ticking on views of a closed dialog.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getHeight() {
        // WRAP_CONTENT height, as in AccountLoginFragment.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
