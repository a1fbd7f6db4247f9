/*
 * Checks that initSDk on the plug-in singleton sends exactly one result, code 1, whose data
 * carries the game, partner and channel ids from PrileLorConfig and the activity's package name,
 * and that the config is then marked initialised. resultCodes and resultData are collected by
 * SdkTestBase.
 */
package com.prilelor.game452wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dcproxy.framework.PrileLorConfig;
import com.telrotia.hssdk.SdkTestBase;

import org.junit.Test;

/** The host's init reaches initChannelSDK, which registers the callbacks and answers 1. */
public class InitTest extends SdkTestBase {

    @Test
    public void initSendsResultOneWithTheIds() throws Exception {
        ProxyPluginSDK.getInstance().initSDk();

        // A single-element list, so init reports no other codes.
        assertEquals(java.util.List.of(1), resultCodes);
        assertEquals(PrileLorConfig.JYSL_GAMEID, resultData.get(0).getString("game_id"));
        assertEquals(PrileLorConfig.JYSL_PARTNERID, resultData.get(0).getString("partner_id"));
        assertEquals(PrileLorConfig.JYSL_CHANNEL_ID, resultData.get(0).getString("channel_id"));
        assertEquals(activity.getPackageName(), resultData.get(0).getString("game_pkg"));
        assertTrue(PrileLorConfig.getInstance().isInit());
    }
}
