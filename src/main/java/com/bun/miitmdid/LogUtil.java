package com.bun.miitmdid;

import android.util.Log;

/**
 * The id helper's logger.
 */
public class LogUtil {
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
