/*
 * Lists saved accounts for one-tap login. A single static instance is reused: getInstance swaps in
 * a new account list and, while a view exists, refreshes the adapter in place. onCreateView builds
 * the adapter from the current list, and onDestroyView drops it, so later getInstance calls only
 * store the list until the next view is built. cleanFragment discards the instance, so the next
 * getInstance creates a fresh one.
 */
package com.telrotia.hssdk.view.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.AutoAccountBean;
import com.telrotia.hssdk.event.MainEvent;
import com.telrotia.hssdk.util.HsAccountUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved-logins chooser shown inside LoginMainFragment: tapping an account logs in with its
 * saved password; "其他方式登录" opens account login, as on the phone login.
 */
public class LoginAutoFragment extends Fragment {
    /**
     * Shared across calls until cleanFragment; its accounts and adapter fields belong to whichever
     * view is current.
     */
    private static LoginAutoFragment instance;

    private List<AutoAccountBean> accounts;
    private ArrayAdapter<String> adapter;

    /**
     * Returns the shared instance, its list replaced by accounts.
     */
    public static LoginAutoFragment getInstance(List<AutoAccountBean> accounts) {
        if (instance == null) {
            instance = new LoginAutoFragment();
        }
        instance.accounts = accounts;
        // adapter is null before the first view and after onDestroyView; in that case the new list
        // is picked up when onCreateView runs.
        if (instance.adapter != null) {
            instance.adapter.clear();
            instance.adapter.addAll(names(accounts));
        }
        return instance;
    }

    public static void cleanFragment() {
        instance = null;
    }

    /**
     * Keeps list order, so row n shows accounts.get(n); the click handler relies on this.
     */
    private static List<String> names(List<AutoAccountBean> accounts) {
        List<String> names = new ArrayList<>();
        for (AutoAccountBean bean : accounts) {
            names.add(bean.getAccount());
        }
        return names;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "login_auto_fragment"), container, false);
        ImageView iv_image = view.findViewById(ResourceUtil.getId(getActivity(), "iv_image"));
        ListView lv_accounts = view.findViewById(ResourceUtil.getId(getActivity(), "lv_accounts"));
        TextView tv_other_way_login = view.findViewById(ResourceUtil.getId(getActivity(), "tv_other_way_login"));
        BaseDialogFragment.setHeadImage(iv_image);

        // Built from the accounts present at view creation; getInstance keeps it in step
        // afterwards.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names(accounts));
        lv_accounts.setAdapter(adapter);
        lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Read at click time, so after a getInstance refresh the position indexes the new
                // list, which matches the refreshed rows.
                AutoAccountBean bean = accounts.get(position);
                HsAccountUtils.accountLogin(getActivity(), bean.getAccount(), bean.getPwd(), null);
            }
        });
        tv_other_way_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is left to the shared LoginMainFragment with empty event data; this
                // fragment does not close itself here.
                LoginMainFragment.getInstance().showFragmentEvent(new MainEvent(Constant.OTHER_WAY_ACCOUNT_LOGIN, ""));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter keeps getInstance from writing into rows whose view is gone.
        adapter = null;
    }
}
