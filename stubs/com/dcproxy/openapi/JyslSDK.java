// Stand-in for the host framework's JyslSDK (the game-side entry of the channel framework).
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The host framework's singleton: holds the game's activity and the callback that gets the
 * plug-in's results (1 init done, 7 logged out, ...).
 */
public class JyslSDK {

    /** Receives the plug-in's results. */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static final JyslSDK INSTANCE = new JyslSDK();

    private Activity activity;
    private ResultCallback resultCallback;

    private JyslSDK() {
    }

    public static JyslSDK getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }
}
