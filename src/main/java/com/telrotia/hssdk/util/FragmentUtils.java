package com.telrotia.hssdk.util;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Framework fragment transactions, all committed allowing state loss.
 */
public class FragmentUtils {

    public static Fragment findFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static void show(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    /** Adds the fragment; container 0 adds it without a view container (a dialog shows itself). */
    public static void add(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void replace(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
