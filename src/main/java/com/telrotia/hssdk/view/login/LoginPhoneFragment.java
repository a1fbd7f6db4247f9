/*
 * Drives the phone-number login screen: the agreement toggle, the two-step code request, and the
 * exits to other screens. The agreement state lives in isCheck, which starts false for each new
 * instance and is written to UserLoginDao on every toggle; nothing here reads it back. A code
 * request runs getVerificationCode, then encryptAndGetCode, which first posts to one endpoint and
 * on success posts the AES-encrypted number through getCode. Both getCode outcomes that move on
 * open the verification screen, with the time flag true after a sent code and false on a
 * time_limit error.
 */
package com.telrotia.hssdk.view.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.EventConstants;
import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.blankj.LogUtils;
import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.event.MainEvent;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.AESUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.JPushUtils;
import com.telrotia.hssdk.util.LogicWin;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.db.UserLoginDao;
import com.telrotia.hssdk.view.AgreementDialog;
import com.telrotia.hssdk.view.BaseDialogFragment;
import com.telrotia.hssdk.view.HSWebActivity;
import com.telrotia.hssdk.view.custom.LoadingDialog;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 手机号登陆
 * <p>
 * Phone-number login dialog. It requires the agreement box to be ticked, requests an SMS code,
 * and then hands off to the verification screen.
 */
public class LoginPhoneFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Layout root returned by onCreateView; it stays null if inflation throws.
     */
    private View view;

    private EditText et_phone_number;
    private TextView tv_other_way_login;
    private TextView tv_get_verification_code;
    private LinearLayout ll_check_ture;
    private ImageView page_check_box;
    private TextView page_tv_xieyi_regist;
    // 客服
    private TextView tv_zaixian_kefu;
    private ImageView iv_image;
    private FrameLayout fl_back_login;
    private ImageView iv_back_login;
    private TextView tv_login_olinekf;
    /**
     * Ticked state of the agreement; getVerificationCode refuses to send while it is false.
     */
    private boolean isCheck;
    private TextView page_tv_yinsi_regist;
    /**
     * Created on first use and shared by the user-agreement and privacy links.
     */
    private AgreementDialog agreementDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets dim to 0 on the host activity's window, not the dialog's.
        getActivity().getWindow().setDimAmount(0);
        setCancelable(false);
    }


    private void initView(View view) {
        et_phone_number = view.findViewById(ResourceUtil.getId(getActivity(), "et_phone_number"));
        tv_other_way_login = view.findViewById(ResourceUtil.getId(getActivity(), "tv_other_way_login"));
        tv_get_verification_code = view.findViewById(ResourceUtil.getId(getActivity(), "tv_get_verification_code"));
        ll_check_ture = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "ll_check_ture"));
        page_check_box = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "page_check_box"));
        page_tv_xieyi_regist = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "page_tv_xieyi_regist"));
        // tv_zaixian_kefu and tv_login_olinekf both resolve the id tv_login_olinekf, so the
        // underline and the click listener below land on the same view.
        tv_zaixian_kefu = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "tv_login_olinekf"));
        iv_image = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "iv_image"));
        iv_back_login = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "iv_back_login"));
        page_tv_yinsi_regist = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "page_tv_yinsi_regist"));
        fl_back_login = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "fl_back_login"));
        iv_back_login.setVisibility(View.VISIBLE);
        // Back/close button: after a successful login it is shown with the back icon; otherwise it
        // is hidden unless HSSDK.isIsLoginWindowClose() is true, in which case it shows the close
        // icon.
        if (JPushUtils.isLoginSuc) {
            fl_back_login.setVisibility(View.VISIBLE);
            iv_back_login.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "ic_login_back_bk"));
        } else {
            if (!HSSDK.isIsLoginWindowClose()) {
                fl_back_login.setVisibility(View.GONE);
            } else {
                fl_back_login.setVisibility(View.VISIBLE);
                iv_back_login.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "ic_black_close"));
            }

        }
        tv_zaixian_kefu.setVisibility(View.VISIBLE);
        tv_login_olinekf = view.findViewById(ResourceUtil.getId(getActivity(), "tv_login_olinekf"));
        tv_login_olinekf.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        tv_other_way_login.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        ll_check_ture.setOnClickListener(this);
        fl_back_login.setOnClickListener(this);
        page_tv_xieyi_regist.setOnClickListener(this);
        // The row and the box itself both toggle the agreement.
        page_check_box.setOnClickListener(this);
        tv_zaixian_kefu.setOnClickListener(this);
        page_tv_yinsi_regist.setOnClickListener(this);
        BaseDialogFragment.setHeadImage(iv_image);
    }

    void initData() {
        // Logs the login-page event with value 2; it is called from onActivityCreated, so it runs
        // once per view creation.
        LogicWin.eventAppLog(EventConstants.EVENT_LOGIN_PAGE, "2");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            if (getDialog().getWindow() != null)
                Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        try {
            view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "login_phone_fragment"), container, false);
            initView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_other_way_login) {
            // Dismisses this screen first, then logs event 4 and opens account login with an empty
            // phone.
            this.dismiss();
            LogicWin.eventAppLog(EventConstants.EVENT_LOGIN_ACTION, "4");
            UIModelUtils.showAccountLogin("");
        } else if (v == ll_check_ture || v == page_check_box) {  // 同意协议
            // Each tap flips isCheck, swaps the box drawable, stores the new choice in
            // UserLoginDao and resets the box to 14 dp square.
            if (!isCheck) {
                isCheck = true;
                page_check_box.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ic_black_choose")));
                UserLoginDao.getInstance(getActivity()).setArgeeXieyi(true);
                ViewGroup.LayoutParams params = page_check_box.getLayoutParams();
                //为ImageView设置新的宽高值
                params.height = ConvertUtils.dp2px(14);
                params.width = ConvertUtils.dp2px(14);
                page_check_box.setLayoutParams(params);
            } else {
                isCheck = false;
                page_check_box.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ic_black_not_choose")));
                UserLoginDao.getInstance(getActivity()).setArgeeXieyi(false);
                ViewGroup.LayoutParams params = page_check_box.getLayoutParams();
                //为ImageView设置新的宽高值
                params.height = ConvertUtils.dp2px(14);
                params.width = ConvertUtils.dp2px(14);
                page_check_box.setLayoutParams(params);
            }
        } else if (v == page_tv_xieyi_regist) { //用户协议
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog();
            }
            // The isVisible check keeps a second tap from showing the dialog again while it is
            // open; the protocol string from LogicWin is appended to the page address.
            if (getActivity() != null && !agreementDialog.isVisible()) {
                agreementDialog.setCancelable(false);
                agreementDialog.showAllowingStateLoss(getChildFragmentManager(), "", "https://www.sdk-vendor.example/agreement.html" + LogicWin.getProtocolStr());
            }
        } else if (v == page_tv_yinsi_regist) {  //隐私协议
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog();
            }
            if (getActivity() != null && !agreementDialog.isVisible()) {
                agreementDialog.setCancelable(false);
                agreementDialog.showAllowingStateLoss(getChildFragmentManager(), "", "https://www.sdk-vendor.example/privacyAgreement.html" + LogicWin.getProtocolStr());
            }
        } else if (v == tv_get_verification_code) {  //  免密登录 获取验证码
            // The request goes ahead only when CommonUtils.isFastClick() returns true.
            if (!CommonUtils.isFastClick()) return;
            getVerificationCode();
        } else if (v == tv_zaixian_kefu) {
            // Opens the customer-service page in HSWebActivity with the title 客服.
            HSWebActivity.start(getActivity(), "客服", "https://www.sdk-vendor.example/mobile/?ct=Login&ac=service");
        } else if (v == fl_back_login) {
            // Dismisses the screen, and after a successful login also calls
            // JPushUtils.initAuthDialog; otherwise dismissing is all it does.
            this.dismiss();
            if (JPushUtils.isLoginSuc) {
                JPushUtils.initAuthDialog(getActivity());
            }
        }
    }

    /**
     * 检测手机号有效,发送验证码,弹界面
     */
    private void getVerificationCode() {
        // Checks run in a fixed order: agreement, then empty, then length. Only the length is
        // tested, so any 11 characters pass.
        String phoneNumber = et_phone_number.getText().toString();
        if (!isCheck) {
            ToastUtils.showShort("请勾选同意协议");
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        // For example, "0123456789" is 10 characters, so it passes the empty check but fails here
        // with the format toast.
        if (phoneNumber.length() != 11) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("手机号码格式错误");
            return;
        }
        // Only a number that passed all three checks reaches the network.
        encryptAndGetCode(phoneNumber);
    }

    private void encryptAndGetCode(final String phoneNu) {
        LogUtils.d("get_code onClick");
        // The response of this first request is never read. Success only triggers the encrypted
        // code request, and failure shows the message and ends the flow.
        HttpUtil.url("https://www.sdk-vendor.example/mobile/activation/getLoginBtn")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // The AES key is the server date after CommonUtils.changeDate with a fixed
                        // digit string appended, so it follows Constant.SERVER_DATE; the plain
                        // number is not sent in the code request.
                        String key = CommonUtils.changeDate(Constant.SERVER_DATE) + "18300000";
                        getCode(AESUtil.encrypt(key, phoneNu));
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        super.onFailed(code, msg, data);
                    }
                });
    }

    private void getCode(final String encryptedPhone) {
        // The loading indicator stays up until one of the callbacks below dismisses it.
        LoadingDialog.showLoading();
        LogicWin.eventAppLog(EventConstants.EVENT_LOGIN_ACTION, "2");
        HttpUtil.url("https://www.sdk-vendor.example/mobile/?ct=sendCode&ac=sendSdkLoginCode")
                .add("mobile", encryptedPhone)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        Log.e("aesP2", data + "==" + msg);
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                        LoadingDialog.dismissLoading();
                        // Reads the field again at callback time rather than reusing the number
                        // that was encrypted, then opens the verification screen with time true
                        // before dismissing this one.
                        UIModelUtils.showVerficationLogin(et_phone_number.getText().toString(), true);
                        LoginPhoneFragment.this.dismiss();
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        Log.e("aesP2", data + "==" + msg);
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                        LoadingDialog.dismissLoading();
                        // err_type falls back to "" when data is not JSON or lacks the key, so any
                        // other failure ends after the toast.
                        String err_type;
                        try {
                            JSONObject object = new JSONObject(data);
                            err_type = object.get("err_type").toString();
                        } catch (Exception e) {
                            err_type = "";
                            e.printStackTrace();
                        }
                        // 已经获取过了
                        if (err_type.equals("time_limit")) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("phone", et_phone_number.getText().toString());
                            map.put("time", false);
                            LoadingDialog.dismissLoading();
                            // Goes through the shared LoginMainFragment. Its VERIFICATION_CODE
                            // branch only calls UIModelUtils.showVerficationLogin with this phone
                            // and time false, so it works even if getInstance has to create a new,
                            // unattached instance.
                            LoginMainFragment.getInstance().showFragmentEvent(new MainEvent(Constant.VERIFICATION_CODE, map));
                            LoginPhoneFragment.this.dismiss();
                        }


                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
