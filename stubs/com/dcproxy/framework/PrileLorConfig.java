// Stand-in for the host framework's PrileLorConfig (the framework's session and game settings).
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

/**
 * The host's shared state: init and login flags, the verified user, the game's ids and the
 * role the game last reported.
 */
public class PrileLorConfig {

    public static String sUid = "";
    public static String sAccount = "";
    public static String sToken = "";

    public static String JYSL_GAMEID = "10001";
    public static String JYSL_PARTNERID = "20001";
    public static String JYSL_CHANNEL_ID = "30001";

    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    private static final PrileLorConfig INSTANCE = new PrileLorConfig();

    private boolean isLogin;
    private boolean isInit;

    private PrileLorConfig() {
    }

    public static PrileLorConfig getInstance() {
        return INSTANCE;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isInit() {
        return isInit;
    }
}
