package com.telrotia.hssdk.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotia.hssdk.SdkTestBase;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.function.Predicate;

import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Logs a new player in as the host does, and finds views of the panel and its dialogs. */
abstract class ViewTestBase extends SdkTestBase {
    GameServer.User user;

    void login() {
        user = logIn();
    }

    /** The float button the login added; a tap opens the panel. */
    View floatButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A tap on the float button (down and up on one spot) opens the panel. */
    SuspendedWin openPanel() {
        touch(floatButton(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(floatButton(), MotionEvent.ACTION_UP, 5, 5);
        return waitForDialog(SuspendedWin.class, "SuspendedWin");
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A red-packet page built as SuspendedWin builds it and laid out, once its lists have loaded. */
    RedPacketPage panel() {
        RedPacketPage p = new RedPacketPage(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(p, 0);
        waitFor(() -> text(p, "total_money").equals("￥" + user.total.setScale(2)));
        return p;
    }

    <T extends View> T v(View root, String id) {
        return root.findViewById(ResourceUtil.getId(activity, id));
    }

    String text(View root, String id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = find(((ViewGroup) root).getChildAt(i), p);
                if (f != null) {
                    return (T) f;
                }
            }
        }
        return null;
    }

    TextView byText(View root, String t) {
        return find(root, x -> x instanceof TextView && t.equals(((TextView) x).getText().toString()));
    }

    ListView list(View root, Class<?> adapter) {
        return find(root, x -> x instanceof ListView && adapter.isInstance(((ListView) x).getAdapter()));
    }

    /** The status button of row i, as the list binds it. */
    TextView btn(ListView list, int i) {
        return v(list.getAdapter().getView(i, null, list), "status_btn");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
