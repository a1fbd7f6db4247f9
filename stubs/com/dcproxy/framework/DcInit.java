// Stand-in for the host framework's DcInit (the framework's init sequence).
package com.dcproxy.framework;

import com.prilelor.game452wan.ProxyPluginSDK;

/**
 * The host's init sequence: once the framework is ready it hands over to the channel plug-in.
 */
public class DcInit {

    private static final DcInit INSTANCE = new DcInit();

    private DcInit() {
    }

    public static DcInit getInstance() {
        return INSTANCE;
    }

    public void beginInit() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
