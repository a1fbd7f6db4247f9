/*
 * Each instance builds one form-encoded POST. add() collects parameters; post() fills in common
 * ids, resolves the URL and encodes the body before starting a new thread. The worker parses the
 * reply and posts the callback through a main-looper Handler, so callbacks never run on the
 * worker. Every failure, from connecting to parsing the JSON, becomes code "-1" with the exception
 * text as msg. Each response's Date header is also stored in the static Constant.SERVER_DATE.
 */
package com.telrotia.hssdk.http;

import android.os.Handler;
import android.os.Looper;

import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form POST to the SDK's server: HttpUtil.url(u).add(k, v).post(cb). The request runs on a
 * background thread; the JSON reply {"code","msg","data"} is handed to the callback on the main
 * thread. A relative URL gets Constant.BASE_URL in front, and the system property "hssdk.host"
 * (e.g. "http://127.0.0.1:4567") replaces scheme, host and port of every URL.
 */
public class HttpUtil {
    private final String url;
    /**
     * Insertion order is kept, so the body lists parameters in add() order, with the common ones
     * appended last.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    private HttpUtil(String url) {
        this.url = url;
    }

    public static HttpUtil url(String url) {
        return new HttpUtil(url);
    }

    public HttpUtil add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void post(final HttpCallBack callBack) {
        // Mutates params before encoding; only keys the caller has not already added are filled
        // in.
        addCommonParams();
        final String target = resolve(url);
        final String body = encode();
        // Built on the calling thread but bound to the main looper, so post() works from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                String data;
                try {
                    JSONObject reply = new JSONObject(request(target, body));
                    // String.valueOf gives "200" for both a numeric and a string code; a missing
                    // code gives "null", which reaches onFailed.
                    code = String.valueOf(reply.opt("code"));
                    msg = reply.optString("msg");
                    Object d = reply.opt("data");
                    // Null and JSON null become ""; objects and arrays arrive as their JSON text.
                    data = d == null || d == JSONObject.NULL ? "" : d.toString();
                } catch (Exception e) {
                    code = "-1";
                    msg = e.toString();
                    data = "";
                }
                // Final copies let the main-thread Runnable capture the results.
                final String c = code;
                final String m = msg;
                final String da = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(c)) {
                            callBack.onSuccess(da, m);
                        } else {
                            callBack.onFailed(c, m, da);
                        }
                    }
                });
            }
        }, "hssdk-http").start();
    }

    private void addCommonParams() {
        if (!params.containsKey("appid")) {
            params.put("appid", HSSDK.getAppid());
        }
        if (!params.containsKey("mid")) {
            params.put("mid", HSSDK.getMid());
        }
        HSUserInfo user = HSUserInfo.getCurrentUser();
        // uid and token are only added while a user is logged in.
        if (user != null) {
            if (!params.containsKey("uid")) {
                params.put("uid", user.getUid());
            }
            if (!params.containsKey("token")) {
                params.put("token", user.getToken());
            }
        }
    }

    /** Full URL to call: base for a relative URL, then the "hssdk.host" override. */
    static String resolve(String url) {
        // Example: "/pay" becomes Constant.BASE_URL + "/pay"; an absolute URL is left as it is.
        String full = url.startsWith("/") ? Constant.BASE_URL + url : url;
        String host = System.getProperty("hssdk.host");
        if (host != null && !host.isEmpty()) {
            int start = full.indexOf("://") + 3;
            int slash = full.indexOf('/', start);
            full = host + (slash < 0 ? "" : full.substring(slash));
        }
        return full;
    }

    private String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values are sent as empty strings; keys and values are URL-encoded, with
                // spaces sent as "+".
                String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String target, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod("POST");
            // 15 seconds each for connecting and for waiting on data.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Uses the UTF-8 byte count, not the character count, so non-ASCII values still get a
            // correct Content-Length.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            InputStream in = conn.getInputStream();
            // Read once the response has arrived; the static field is written from the worker
            // thread.
            String date = conn.getHeaderField("Date");
            if (date != null) {
                Constant.SERVER_DATE = date;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs even when a step above throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
