/*
 * Reports the physical height of the default display in pixels.
 */
package com.telrotia.hssdk.blankj;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * Screen size.
 */
public class ScreenUtils {

    /** Full height of the display in pixels. */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) HSSDK.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system bars, so the result can exceed the height an app window
        // actually gets.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}
