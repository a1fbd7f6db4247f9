/*
 * Runs the host's setup by hand under Robolectric. It starts the local game server, builds an
 * activity, and gives JyslSDK that activity and a result callback that prints. It then runs init
 * and login. Replies arrive on the main looper, so it idles the looper in short real-time steps,
 * then prints each dialog fragment still showing and stops the server.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.dcproxy.openapi.JyslSDK;
import com.prilelor.game452wan.ProxyPluginSDK;
import com.telrotia.hssdk.notproguard.HSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Does the host's part: server, game activity, result callback, init, login; prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(game);
        JyslSDK.getInstance().setResultCallback((code, data) -> System.out.println("result " + code + " " + data));
        ProxyPluginSDK.getInstance().initSDk();
        System.out.println("channel app id " + HSSDK.getAppid() + ", mid " + HSSDK.getMid() + " (manifest meta-data)");
        ProxyPluginSDK.getInstance().login();
        // 100 rounds of idle plus a 10 ms sleep give background replies about a second to post
        // back.
        for (int i = 0; i < 100; i++) { // replies come in on the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Fragment f : game.getFragmentManager().getFragments()) {
            // Assumes every DialogFragment here was shown with a dialog, since getDialog() is read
            // without a null check.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()) {
                System.out.println("dialog " + f.getClass().getSimpleName());
            }
        }
        server.stop();
    }
}
