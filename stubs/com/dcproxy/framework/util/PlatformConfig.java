// Stand-in for the host framework's PlatformConfig (the framework's platform settings).
package com.dcproxy.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's platform settings (Game_Type, JYSL_GAME_PKG, ...), kept in memory.
 */
public class PlatformConfig {

    private static final PlatformConfig INSTANCE = new PlatformConfig();

    private final Map<String, String> data = new HashMap<>();

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public String getData(String key, String def) {
        String value = data.get(key);
        return value == null ? def : value;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
