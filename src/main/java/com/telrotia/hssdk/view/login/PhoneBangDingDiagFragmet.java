/*
 * Runs a phone verification dialog: the player enters an 11-character number, requests a code,
 * then submits the number and code to the server. getInstance keeps one static instance, and
 * cleanFragment clears it. sendCode disables the code button. On success it starts
 * MyCountDownTimer, which counts down for 60 seconds and then re-enables the button; on failure
 * the button is enabled at once. confirm validates both fields before posting, and on success
 * shows the server message, clears the fields and closes the dialog.
 */
package com.telrotia.hssdk.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.MyDiagFragment;

import java.util.Objects;

public class PhoneBangDingDiagFragmet extends MyDiagFragment implements View.OnClickListener {
    /**
     * Shared instance handed out by getInstance. It outlives dismiss until cleanFragment nulls it,
     * after which the next getInstance builds a fresh fragment.
     */
    private static PhoneBangDingDiagFragmet phoneBangDingDiagFragmet;
    private Button page_btn_bangding_getcode;
    private EditText page_edit_bangding_phone;
    private EditText page_edit_bangding_code;
    private TextView page_tv_next;
    private ImageView page_iv_bangding_back;
    /**
     * Resend cooldown timer; each successful code request creates a new one.
     */
    private MyCountDownTimer timeCount;
    /**
     * Host activity captured in onCreate; initView uses it to resolve view ids by name.
     */
    private Activity mContext;


    public static PhoneBangDingDiagFragmet getInstance() {
        if (phoneBangDingDiagFragmet == null) {
            phoneBangDingDiagFragmet = new PhoneBangDingDiagFragmet();
        }
        return phoneBangDingDiagFragmet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Not cancelable, so the back key and outside taps leave the dialog open; only the back
        // icon and a successful confirm dismiss it here.
        setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = LayoutInflater.from(getActivity())
                .inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "page_forget_pwd"),
                        container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        page_iv_bangding_back = view.findViewById(ResourceUtil.getId(mContext, "page_iv_bangding_back"));
        page_edit_bangding_phone = view.findViewById(ResourceUtil.getId(mContext, "page_edit_bangding_phone"));
        page_edit_bangding_code = view.findViewById(ResourceUtil.getId(mContext, "page_edit_bangding_code"));
        page_btn_bangding_getcode = view.findViewById(ResourceUtil.getId(mContext, "page_btn_bangding_getcode"));
        page_tv_next = view.findViewById(ResourceUtil.getId(mContext, "page_tv_next"));

        page_iv_bangding_back.setOnClickListener(this);
        page_btn_bangding_getcode.setOnClickListener(this);
        page_tv_next.setOnClickListener(this);
    }

    /**
     * Clears both fields so that the reused singleton opens empty next time. It is called on back
     * and after a successful confirm.
     */
    private void initViewData() {
        page_edit_bangding_phone.setText("");
        page_edit_bangding_code.setText("");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id; each branch is a separate if, and a tap runs the
        // branch whose id it carries.
        int vID = v.getId();
        if (vID == page_iv_bangding_back.getId()) {
            initViewData();
            dismiss();
        }
        if (vID == page_btn_bangding_getcode.getId()) {
            sendCode();
        }
        if (vID == page_tv_next.getId()) {
            confirm();
        }
    }

    private void sendCode() {
        String phoneNum = page_edit_bangding_phone.getText().toString();
        // An empty number gets the empty-number toast. Any other length than 11 gets the format
        // toast, so 12345 is rejected. The characters themselves are not checked here.
        if (phoneNum.equals("") && phoneNum.length() <= 0) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("手机号码不能为空");
            return;
        } else if (phoneNum.length() != 11) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("手机号码格式错误");
            return;
        }
        // The button stays disabled until the reply, so a second tap sends no second request.
        page_btn_bangding_getcode.setEnabled(false);
        HttpUtil.url("https://www.gamesdk.example/?ct=azservice&ac=mobileEditPasswdSendCode")
                .add("mobile", page_edit_bangding_phone.getText().toString())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // 60000 ms with a 1000 ms step shows about 60 down to 1 seconds on the
                        // button, with onFinish about one minute after the request succeeded.
                        timeCount = new MyCountDownTimer(60000, 1000);
                        timeCount.start();
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        super.onFailed(code, msg, data);
                        // Only a failed request re-enables the button at once; after success the
                        // running timer keeps it disabled.
                        page_btn_bangding_getcode.setEnabled(true);
                    }
                });
    }

    private void confirm() {
        // Checks run in the order number empty, number length, code empty, and the first one that
        // fails shows its toast and stops. The code's length is not checked.
        if (page_edit_bangding_phone.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入手机号");
            return;
        } else if (page_edit_bangding_phone.getText().toString().length() != 11) {
            CommonUtils.showToast("请输入正确的手机号");
            return;
        } else if (page_edit_bangding_code.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入验证码");
            return;
        }
        // Logged in (the token goes along), the server binds the number to the player; otherwise it
        // sends that number's account a new password.
        HttpUtil.url("https://www.gamesdk.example/?ct=azservice&ac=mobileEditPasswd")
                .add("mobile", page_edit_bangding_phone.getText().toString())
                .add("code", page_edit_bangding_code.getText().toString())
                .post(new HttpCallBack() {
                    // No onFailed override is given, so failures go to HttpCallBack's own
                    // onFailed, and the dialog stays open with its fields intact.
                    @Override
                    public void onSuccess(String data, String msg) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                        initViewData();
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void cleanFragment() {
        phoneBangDingDiagFragmet = null;
    }

    /**
     * Inner, non-static class so that it can reach the enclosing fragment's code button.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //倒计时过程
        @Override
        public void onTick(long millisUntilFinished) {
            //设置不可点击
            page_btn_bangding_getcode.setText(millisUntilFinished / 1000 + "秒");
            // Disabling again on every tick keeps the button off for the whole countdown.
            page_btn_bangding_getcode.setEnabled(false);
        }

        //倒计时完成
        @Override
        public void onFinish() {
            // The timer can finish after the fragment has been removed; isAdded guards the button
            // update in that case.
            if (PhoneBangDingDiagFragmet.this.isAdded()) {
                page_btn_bangding_getcode.setText("重新获取");
                page_btn_bangding_getcode.setEnabled(true);
            }
        }
    }
}
