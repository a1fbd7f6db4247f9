package com.telrotia.hssdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;

/**
 * The game announcement dialog; only its closing is needed here (the login dialog closes it).
 */
public class GameAnnouncementFrg extends MyDiagFragment {

    /**
     * Dismisses the announcement shown under the tag "GameAnnouncementFrg", if there is one.
     */
    public static void close(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("GameAnnouncementFrg");
        if (fragment != null) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
