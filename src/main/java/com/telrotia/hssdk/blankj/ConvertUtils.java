package com.telrotia.hssdk.blankj;

import android.content.res.Resources;

/**
 * Unit conversion.
 */
public class ConvertUtils {

    /** dp to pixels of the device screen, rounded. */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
