// Stand-in for the host framework's JyslApplication (the game's Application class).
package com.dcproxy.openapi;

import android.app.Application;

import com.dcproxy.framework.util.PlatformConfig;
import com.telrotia.hssdk.notproguard.HSLifeSycleCallBack;

/**
 * The game's Application: records the game's package in the host's settings and creates the
 * SDK's lifecycle callback that the plug-in forwards activity events to.
 */
public class JyslApplication extends Application {

    public static HSLifeSycleCallBack hsLifeSycleCallBack;

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformConfig.getInstance().setData("JYSL_GAME_PKG", getPackageName());
        hsLifeSycleCallBack = new HSLifeSycleCallBack(this);
    }
}
