/*
 * Shows a dialog for password login with a phone number passed in the fragment arguments under
 * PHONE_DATA. onCreateView inflates the layout and uses initView to wire the click listeners.
 * onActivityCreated then runs initData, which reads the number, shows it masked and turns part of
 * the help text into a clickable link. All taps go through one onClick. Back closes this dialog
 * and reopens the verification-code login for the same number, the login button passes the number
 * and typed password to HsAccountUtils.accountLogin, and the eye button toggles password
 * visibility.
 */
package com.telrotia.hssdk.view.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.TextViewUtils;
import com.telrotia.hssdk.view.BaseDialogFragment;
import com.telrotia.hssdk.view.HSWebActivity;

import java.util.Objects;

public class PasswordFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_phone;
    private TextView tv_login_question;
    private TextView page_tv_one_login_acc;
    private EditText et_psw;
    private ImageButton page_imgbtn_showpwd;
    /**
     * Argument key for the phone number; initData reads it with an empty-string default, so a
     * missing key yields an empty number rather than null.
     */
    public static String PHONE_DATA = "phone_data";
    /**
     * Filled by initData and reused by the back and login branches of onClick.
     */
    private String mobile;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉半透明背景
        getActivity().getWindow().setDimAmount(0.0F);
        // Not cancelable, so the back key and outside taps leave the dialog open; the back arrow
        // in onClick calls dismiss.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each widget id is resolved from its name at run time, and all four clickable views share
     * this fragment's onClick.
     */
    private void initView(View rootView) {
        tv_phone = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_phone"));
        page_tv_one_login_acc = rootView.findViewById(ResourceUtil.getId(getActivity(), "page_tv_one_login_acc"));
        tv_login_question = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_login_question"));

        et_psw = rootView.findViewById(ResourceUtil.getId(getActivity(), "et_psw"));
        page_imgbtn_showpwd = rootView.findViewById(ResourceUtil.getId(getActivity(), "page_imgbtn_showpwd"));
        iv_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_back"));
        iv_back.setOnClickListener(this);
        tv_login_question.setOnClickListener(this);
        page_tv_one_login_acc.setOnClickListener(this);
        page_imgbtn_showpwd.setOnClickListener(this);
    }

    /**
     * Runs after initView, because it fills widgets that initView looked up; getArguments must be
     * non-null here.
     */
    void initData() {
        iv_back.setVisibility(View.VISIBLE);
        mobile = getArguments().getString(PHONE_DATA, "");
        String replacedMobile = mobile;
        // Only an 11-character number is masked, keeping the first three and last four characters:
        // 12345678901 shows as 123****8901. Any other length is shown as given.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            replacedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        tv_phone.setText(String.format("通过密码登录+86 %s", replacedMobile));

        // Part of the help sentence becomes a clickable span in the bg_grey colour. Tapping it
        // opens the customer service page behind the same isFastClick guard as the
        // tv_login_question branch in onClick.
        TextViewUtils.setSpan(tv_login_question, "登录问题请点击在线客服求助", true,
                ResourceUtil.getColorId(HSSDK.getApplicationContext(), "bg_grey"),
                7, 11, 11, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isFastClick()) {
                            HSWebActivity.start(getActivity(), "客服", "https://www.gamesdk.example/mobile/?ct=Login&ac=service");
                        }
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to happen before the window content is set, so it comes ahead of
        // inflation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        try {
            view = LayoutInflater.from(getActivity())
                    .inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "password_fragment"),
                            container, false);
            initView(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in onCreateView so that the views from initView already
        // exist when it fills them.
        initData();
    }


    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            // Keeps a non-null number for the verification login even if initData never set one.
            if (mobile == null) {
                mobile = "";
            }
            // This dialog closes first, then the verification-code login opens with the same
            // number; the false flag is passed through unchanged.
            dismiss();
            UIModelUtils.showVerficationLogin(mobile, false);
        } else if (v == tv_login_question) {
            if (CommonUtils.isFastClick()) {
                HSWebActivity.start(getActivity(), "客服", "https://www.gamesdk.example/mobile/?ct=Login&ac=service");
            }
        } else if (v == page_tv_one_login_acc) {
            // Taps that isFastClick rejects send no login request.
            if (!CommonUtils.isFastClick()) {
                return;
            }
            HsAccountUtils.accountLogin(getActivity(), mobile, et_psw.getText().toString(), null);
        } else if (v == page_imgbtn_showpwd) {
            // The selected state is the only record of visibility: selected means plain text with
            // the open-eye icon, unselected means masked with the closed-eye icon.
            page_imgbtn_showpwd.setSelected(!page_imgbtn_showpwd.isSelected());
            Drawable drawable;
            if (page_imgbtn_showpwd.isSelected()) {
                drawable = getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ic_login_eys"));
                // 设置为可见的密码
                et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                drawable = getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ic_login_eys_close"));
                // 设置为隐藏的密码
                et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            page_imgbtn_showpwd.setImageDrawable(drawable);
            //把光标放到末尾
            et_psw.setSelection(et_psw.getText().toString().length());
        }
    }

    @Override
    public int getHeight() {
        // Reports WRAP_CONTENT as the dialog height, so the height follows the content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
