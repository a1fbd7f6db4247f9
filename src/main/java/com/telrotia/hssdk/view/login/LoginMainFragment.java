/*
 * Hosts the login flow in one shared dialog fragment and routes screen changes to it.
 * showFragmentEvent reads a MainEvent tag and either swaps a LoginAutoFragment into this
 * fragment's own child container or hands the event's payload to UIModelUtils. One static instance
 * is shared through getInstance and cleared in onDestroy, and isClose reports whether it is gone.
 * When the view is created, initData runs initLoginList, which applies server switches to HSSDK
 * and OtherConstants and can end the app on an emulator, then shows the stored auto-login accounts
 * if setAutoFragment supplied them.
 */
package com.telrotia.hssdk.view.login;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.blankj.KeyboardUtils;
import com.telrotia.hssdk.blankj.LogUtils;
import com.telrotia.hssdk.blankj.ScreenUtils;
import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.entity.AutoAccountBean;
import com.telrotia.hssdk.entity.OtherConstants;
import com.telrotia.hssdk.event.MainEvent;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.EmulatorUtil;
import com.telrotia.hssdk.util.FragmentUtils;
import com.telrotia.hssdk.util.HandleUtil;
import com.telrotia.hssdk.util.JPushUtils;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.db.UserLoginDao;
import com.telrotia.hssdk.view.GameAnnouncementFrg;
import com.telrotia.hssdk.view.MyDiagFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainFragment extends MyDiagFragment implements View.OnClickListener {
    /**
     * Inflated layout root that onCreateView returns; if inflation throws, it keeps whatever value
     * it already held.
     */
    private View view;
    /**
     * Backing reference for getInstance; onDestroy sets it to null, which is what isClose tests.
     */
    private static LoginMainFragment mainFragment;

    /**
     * Accounts from setAutoFragment, read only by initData, so they take effect the next time the
     * view is created.
     */
    private List<AutoAccountBean> mAutoAccountBean;

    private  boolean isEmulator;

    /**
     * 当前显示的Fragment
     *
     * @param message
     */
    public void showFragmentEvent(MainEvent message) {
        // The tag decides the payload type: a List for auto login, a String or null for the
        // account, password and forgot-password screens, and a map with "phone" and "time" for the
        // code screen. A tag matching no branch does nothing. Only the auto-login branch uses this
        // fragment's child manager; the others go through UIModelUtils.
        String tag = message.getTag();
        Fragment fragment = null;

        if (tag.equals(Constant.OTHER_WAY_AUTO_LOGIN)) {
            List<AutoAccountBean> accounts = (List<AutoAccountBean>) message.getObject();
            fragment = LoginAutoFragment.getInstance(accounts);
            showFragment(fragment, LoginAutoFragment.class.getName());
        } else if (tag.equals(Constant.OTHER_WAY_PHONE_LOGIN)) {
            UIModelUtils.showPhoneLogin();
        } else if (tag.equals(Constant.OTHER_WAY_ACCOUNT_LOGIN)) {
            String phone = (String) message.getObject();
            // A null or empty phone becomes "" before it reaches the account screen; the password
            // and forgot-password branches pass their value through unchanged.
            UIModelUtils.showAccountLogin(TextUtils.isEmpty(phone) ? "" : phone);
        } else if (tag.equals(Constant.VERIFICATION_CODE)) {
            HashMap<String, Object> phone = (HashMap<String, Object>) message.getObject();
            // A missing map is replaced with an empty phone and time false. Only a Boolean TRUE
            // under "time" counts as true, so a missing or non-Boolean value gives false.
            if (phone == null) {
                phone = new HashMap<>();
                phone.put("phone", "");
                phone.put("time", false);
            }
            UIModelUtils.showVerficationLogin(phone.get("phone").toString(), Boolean.TRUE.equals(phone.get("time")));
        } else if (tag.equals(Constant.PASSWORD_LOGIN)) {
            String user = (String) message.getObject();
            UIModelUtils.showPasswordLogin(user);
        } else if (tag.equals(Constant.FORGET_PSW)) {
            String phone = (String) message.getObject();
            UIModelUtils.showForgetPwd(phone);
        } else if (tag.equals(Constant.FORGET_PSW_NOT_PHONE)) {
            // Same screen as FORGET_PSW, but always with a null phone.
            UIModelUtils.showForgetPwd(null);
        }
    }

    public void showMainFragment() {
        // Looks up by class name in the host activity's manager from HSSDK.getActivity(), not in
        // this fragment's own manager. If it is found it is shown; otherwise the shared instance
        // is added into the login_main_fragment container.
        Fragment fragment = FragmentUtils.findFragment(HSSDK.getActivity().getFragmentManager(), LoginMainFragment.class.getName());
        if (fragment != null) {
            FragmentUtils.show(fragment);
        } else {
            FragmentUtils.add(HSSDK.getActivity().getFragmentManager(), LoginMainFragment.getInstance(), ResourceUtil.getId(HSSDK.getActivity(), "login_main_fragment"), LoginMainFragment.class.getName());
        }
    }
    /**
     * 判断是否自动跳转页面
     *
     * @param accounts
     */
    public void setAutoFragment(List<AutoAccountBean> accounts) {
        // A null list leaves any earlier stored list in place rather than clearing it.
        showMainFragment();
        if (accounts != null) {//快速登录
            this.mAutoAccountBean = accounts;
        }
    }


    /**
     * 替换登陆logic中的界面(logic里边开启的fragment)
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment, String fragmentTag) {
        // If a fragment with this tag already sits in the child manager, that fragment is shown
        // and the passed-in one is not used; otherwise the passed one replaces the content of
        // frag_contain.
        Fragment existing = FragmentUtils.findFragment(getChildFragmentManager(), fragmentTag);
        if (existing != null) {
            FragmentUtils.show(existing);
        } else {
            FragmentUtils.replace(getChildFragmentManager(), fragment, ResourceUtil.getId(getActivity(), "frag_contain"), fragmentTag);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets hardware acceleration on the host activity's window, not on the dialog's window.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Back presses and outside touches cannot dismiss the dialog.
        setCancelable(false);
        // The emulator check is done once and cached. On an emulator, the cached-password lookup in
        // initData is skipped; the auth dialog opens as on a phone.
        isEmulator = EmulatorUtil.isSimulator(HSSDK.getApplicationContext());
        JPushUtils.initAuthDialog(HSSDK.getActivity());

    }

    private void initLoginList() {
        HttpUtil.url("https://www.sdk-vendor.example/mobile/?ct=Login&ac=initLoginList")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // An empty body ends the callback with no switch changed.
                        if ("".equals(data)) {
                            return;
                        }
                        // emulatorStat stays 0 if emulator_stat is absent or parsing fails.
                        // getString("list") throws when "list" is missing, which skips every field
                        // read after it in this block.
                        int emulatorStat = 0;
                        try {
                            JSONObject object = new JSONObject(data);
                            String list = object.getString("list");
                            // Each switch is written to its global only when its key is present;
                            // an absent key leaves the value from any earlier call.
                            if (object.has("emulator_stat")){
                                emulatorStat = object.getInt("emulator_stat");
                            }
                            if (object.has("open_float")){
                                HSSDK.open_float = object.getInt("open_float");
                            }
                            if (object.has("real_mode")){
                                OtherConstants.WAN_REAL_MODE = object.getInt("real_mode");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The server flag alone does not end the app. The device is checked again
                        // here, and only a detected emulator gets the toast and the exit 2000 ms
                        // later.
                        if (emulatorStat == 1) {
                            //验证当前用户是否 模拟器
                            boolean simulator = EmulatorUtil.isSimulator(HSSDK.getApplicationContext());
                            if(simulator){
                                ToastUtils.showShort("系统检测到使用模拟器，即将退出游戏!");
                                HandleUtil.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                         MyUtil.exitApplication();
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // A failed request is only logged, so the emulator check is skipped and
                        // the global switches keep their earlier values.
                        LogUtils.d("code = " + code + "data = " + data + ",message = " + msg);
                    }
                });

    }

    void initData() {
         // The screen choice below does not depend on this request's result.
         initLoginList();
        // Any non-null list, even an empty one, takes the auto-login branch.
        if (mAutoAccountBean != null) {//自动登录账号有多个,由用户选择
            Fragment autoFrag = LoginAutoFragment.getInstance(mAutoAccountBean);
            showFragment(autoFrag, LoginAutoFragment.class.getName());
        } else {
            if(!isEmulator){
                UserLoginDao.getInstance(getActivity()).getCachLastpwd();
            }
        }
    }

    public static LoginMainFragment getInstance() {
        // Created lazily; after onDestroy clears the reference, the next call builds a new
        // instance.
        if (mainFragment == null) {
            mainFragment = new LoginMainFragment();
        }
        return mainFragment;
    }

    private void initView(View view) {
    }

    @Override
    public void onClick(View v) {
    }

    public void close() {
        try {
            // This is null when the fragment is not attached, and then there is nothing to remove.
            FragmentManager fmg = getFragmentManager();
            if (fmg == null) {
                return;
            }

            FragmentTransaction ft = fmg.beginTransaction();
            ft.remove(this);
            // commit throws IllegalStateException once the activity has saved its state; the catch
            // below logs that instead of crashing.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes isClose return true and makes getInstance create a
        // fresh fragment next time.
        mainFragment = null;
        // Then calls cleanFragment on the three classes below.
        ForgetPwdDiagFragmen.cleanFragment();
        PhoneBangDingDiagFragmet.cleanFragment();
        LoginAutoFragment.cleanFragment();
    }

    public static boolean isClose() {
        return mainFragment == null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added into a layout container, the fragment has no dialog and its window is the game's.
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        // No dimming behind the dialog.
        window.setDimAmount(0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 80% of the screen height when HSSDK.orientation is 0 and 60% otherwise; with a
        // screen 1920 px high that is 1536 or 1152.
        if (HSSDK.orientation == 0) {
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.8);
        } else {
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.6);
        }
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart, so on each resume its MATCH_PARENT height replaces the fraction set
        // there.
        setCenterPos();
        // Hides the soft keyboard on every resume.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    private void setCenterPos() {
        WindowManager.LayoutParams params;
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a shown dialog has a window to set full screen.
        if (getDialog() != null) setDialogAndroidP(getDialog());
    }

    /**
     * 设置异形屏全屏
     */
    public static void setDialogAndroidP(Dialog dialog) {
        // Throws NullPointerException when the dialog has no window. The flags are OR-ed into one
        // value that hides the status and navigation bars and lays content out behind them.
        Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持布局状态
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 隐藏虚拟按键
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局位于状态栏下方
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE // 沉浸式
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, so it is done here rather
        // than later.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null)
                Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        try {
            // Closes the announcement screen before the login layout is inflated.
            GameAnnouncementFrg.close(getActivity());
            // Inflated without attaching; the fragment system attaches the returned view.
            view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "login_main_fragment"), container, false);
            initView(view);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // initData runs inside the try, so a failure in it is logged and the view is still
            // returned.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
