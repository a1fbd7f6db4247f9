package com.telrotia.hssdk.util;

import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import com.telrotia.hssdk.blankj.ConvertUtils;
import com.telrotia.hssdk.notproguard.HSSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Toasts, the double-click gate and the server-date key.
 */
public class CommonUtils {
    private static final long CLICK_GAP = 500;
    private static long lastClickTime = -CLICK_GAP;

    public static void showToast(String msg) {
        Toast.makeText(HSSDK.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast near the top of the screen. */
    public static void showTopToast(String msg) {
        Toast toast = Toast.makeText(HSSDK.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(60));
        toast.show();
    }

    /**
     * True when the last accepted click is at least 500 ms old; the click is then recorded.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= CLICK_GAP) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * The day of an RFC 1123 server date as "yyyyMMdd" in GMT; today (GMT) when the date is
     * empty or unparsable.
     */
    public static String changeDate(String serverDate) {
        SimpleDateFormat in = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = in.parse(serverDate);
        } catch (ParseException e) {
            date = new Date();
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("GMT"));
        return out.format(date);
    }
}
