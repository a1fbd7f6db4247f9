// Stand-in for the WeChat app on the device (its sign-in and authorization for the SDK).
package standin;

import com.telrotia.hssdk.entity.WXInfoData;

/**
 * The WeChat app: gives the identity of the player signed in to it on this device.
 */
public class WeChatApp {

    /** Answer of an authorization request. */
    public interface Listener {
        void onAuthorized(WXInfoData data);

        void onError(int code, String msg);
    }

    private static String signedInOpenid;
    private static String signedInNickname;

    /** The player signs in to the WeChat app on this device. */
    public static void signIn(String openid, String nickname) {
        signedInOpenid = openid;
        signedInNickname = nickname;
    }

    /** Authorizes the SDK: hands on the signed-in identity, or -4 when nobody is signed in. */
    public static void authorize(Listener listener) {
        if (signedInOpenid == null) {
            listener.onError(-4, "未登录微信");
            return;
        }
        WXInfoData data = new WXInfoData();
        data.setOpenid(signedInOpenid);
        data.setUnionid("u_" + signedInOpenid);
        data.setNickname(signedInNickname);
        data.setHeadimgurl("");
        listener.onAuthorized(data);
    }
}
