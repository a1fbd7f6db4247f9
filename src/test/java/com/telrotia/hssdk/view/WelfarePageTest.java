/*
 * Checks the welfare page inside the panel and on its own, where the server's welfare switch
 * decides whether the cash tab exists. With the switch off, the cash container is hidden, the
 * pager starts on the gift bag at item 1, and swiping is refused. With it on, the cash tab at item
 * 0 shows and swipes work. Its banner loads and its download button opens the server's down_url.
 * Once the reply's package has a launcher activity, a new page shows 打开, which starts it.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.telrotia.hssdk.entity.OtherConstants;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The welfare page of the panel; the welfare switch shows or hides the cash tab. */
public class WelfarePageTest extends ViewTestBase {

    /**
     * An ACTION_DOWN probe; onTouchEvent returning true means the pager accepts swipes.
     */
    static boolean swipes(NoScrollViewPager pager) {
        return pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    boolean bold(View w, String id) {
        return ((TextView) v(w, id)).getTypeface().getStyle() == Typeface.BOLD;
    }

    /**
     * A welfare page built on its own and attached, returned once the switch request has reached
     * the server.
     */
    WelfarePage page() {
        WelfarePage w = new WelfarePage(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(w, 0);
        waitFor(() -> !server.records("switch").isEmpty());
        return w;
    }

    @Test
    public void panelWelfareTabStartsOnGiftBagWithCashHidden() {
        login();
        SuspendedWin win = openPanel();
        byText(win.getView(), "福利").performClick();
        WelfarePage w = find(win.getView(), x -> x instanceof WelfarePage);
        waitFor(() -> !server.records("switch").isEmpty());
        // One more pass runs work queued after the request was recorded.
        idle();
        assertEquals(View.GONE, v(w, "rl_container").getVisibility());
        NoScrollViewPager pager = v(w, "View_Pager");
        assertEquals(1, pager.getCurrentItem());
        assertFalse(swipes(pager));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a device
    public void switchOnShowsCashTabAndTabsFollowSwipes() {
        // Cleared so the assertion below shows the switch reply set the package name.
        OtherConstants.INSTALL_PACKAGE_NAME = "";
        // welfare_status 1 turns the switch on, so the cash tab shows.
        server.settings.put("welfare_status", 1);
        login();
        WelfarePage w = find(openPanel().getView(), x -> x instanceof WelfarePage);
        waitFor(() -> v(w, "rl_container").getVisibility() == View.VISIBLE);
        assertFalse(bold(w, "my_gif_bag"));
        NoScrollViewPager pager = v(w, "View_Pager");
        assertEquals(0, pager.getCurrentItem());
        assertTrue(swipes(pager));
        assertEquals("com.example.welfaregame", OtherConstants.INSTALL_PACKAGE_NAME);
        // The banner is the ImageView whose parent is the CashPage.
        ImageView banner = find(w, x -> x instanceof ImageView && x.getParent() instanceof CashPage);
        waitFor(() -> banner.getDrawable() instanceof GlideDrawable);
        byText(w, "下载").performClick();
        // 下载 starts an ACTION_VIEW intent whose data is the server's down_url.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(server.settings.get("down_url"), i.getDataString());

        v(w, "my_gif_bag").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLACK, ((TextView) v(w, "my_gif_bag")).getCurrentTextColor());
        assertFalse(bold(w, "tv_cash"));
        pager.setCurrentItem(0);
        assertEquals(Color.BLACK, ((TextView) v(w, "tv_cash")).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) v(w, "my_gif_bag")).getCurrentTextColor());

        // Registering a launcher activity makes the package look installed, so a newly built page
        // offers 打开 and starts that component.
        ComponentName main = new ComponentName("com.example.welfaregame", "com.example.welfaregame.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, f);
        WelfarePage w2 = page();
        waitFor(() -> byText(w2, "打开") != null);
        byText(w2, "打开").performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
