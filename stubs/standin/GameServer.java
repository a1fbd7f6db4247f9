// Stands in for the SDK's game server (login, SMS codes, reports, red packets, WeChat binding,
// welfare, gift codes and scan-to-pay orders, and the images it names). It answers from in-memory
// state only.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * In-process HTTP server on 127.0.0.1 answering every request of the SDK with
 * {"code":..,"msg":..,"data":..}, except the images it hands out: /qr (the order's QR code) and
 * any *.png path (a plain square) answer image/png. start() points the SDK at it through the
 * system property "hssdk.host". Requests are routed by the query's ct/ac, or by the path when there is no ac.
 */
public class GameServer {
    private static final String RULE = "1. 角色等级达到要求即可领取等级红包。\n2. 累计充值达到要求即可领取充值红包。\n3. 红包存入钱包，绑定微信后可提现。";

    private static final List<String> NEEDS_USER = Arrays.asList("pay.createOrder", "redPacket.getLevelAward",
            "redPacket.getPayAward", "redPacket.withdrawList", "redPacket.withdraw", "wx.bind",
            "redPacket.exchangeReal", "gift.myGift");

    /**
     * Server settings: emulator_stat, open_float, real_mode, list (initLoginList); tag (checkCall);
     * activity ("on", "ended" 403, "missing" 401, "none" 404); welfare_status, img_url, down_url,
     * package_name (welfare switch).
     */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        settings.put("emulator_stat", 0);
        settings.put("open_float", 1);
        settings.put("real_mode", 0);
        settings.put("list", Arrays.asList("phone", "account"));
        settings.put("tag", "1");
        settings.put("activity", "on");
        settings.put("welfare_status", 0);
        settings.put("img_url", base + "/welfare/banner.png");
        settings.put("down_url", base + "/welfare/game.apk");
        settings.put("package_name", "com.example.welfaregame");
    }

    /** Starts the server and sets "hssdk.host" to its address. */
    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            server.http.start();
            System.setProperty("hssdk.host", server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("hssdk.host");
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String orderNum) {
        // In this stub an order turns paid only through this call; fetching or scanning the QR
        // code from /qr pays nothing, whereas a real payment is confirmed by the payment provider.
        paid.add(orderNum);
    }

    /** The last SMS sent to that number (login or binding code, or a new password), or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Params of every request with that ac (or last path segment when there is no ac), in order. */
    public synchronized List<Map<String, String>> records(String ac) {
        List<Map<String, String>> list = records.get(ac);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Adds a user with the sample rewards and withdrawal options; he has a valid token at once. */
    public synchronized User addUser(String account, String mobile, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.account = account;
        user.mobile = mobile;
        user.password = password;
        user.token = newToken();
        user.awardList.add(new Item("L1", "角色等级达到10级", 0.3f, 1));
        user.awardList.add(new Item("L2", "角色等级达到30级", 1f, 0));
        user.payAwardList.add(new Item("P1", "累计充值6元", 0.5f, 0));
        user.txList.add(new Item("T1", "提现0.3元", 0.3f, 0));
        user.txList.add(new Item("T2", "提现1元", 1f, 0));
        user.txList.add(new Item("T3", "提现5元", 5f, 0));
        users.add(user);
        return user;
    }

    /** A player and his red-packet state. */
    public static class User {
        public String uid, account, mobile, password, token;
        public boolean wxBound;
        /** Balance in yuan. */
        public BigDecimal total = BigDecimal.ZERO;
        /** Items in the storage box. */
        public int goods;
        /** Seconds left in the red-packet activity. */
        public long countDown = 7 * 24 * 3600;
        public final List<Item> awardList = new ArrayList<>();
        public final List<Item> payAwardList = new ArrayList<>();
        public final List<Item> txList = new ArrayList<>();
    }

    /** A reward or withdrawal option, serialised with the field names of RedPacketEntry.ListBean. */
    public static class Item {
        public String num, cdk_type = "0", cdk = "", award_type = "1", award_name, name, remark = "",
                receive_time = "", dz_type = "0", money_name, is_get = "1", is_get_remark = "",
                tx_award_type = "1", is_exchange_tx = "0";
        public float money;
        public int status, shutdown_show_status;
        public long shutdown;

        /** A money reward (award type "1"); as a withdrawal option it is selectable (is_get "1"). */
        public Item(String num, String name, float money, int status) {
            this.num = num;
            this.name = name;
            this.money = money;
            this.status = status;
            award_name = plain(money) + "元";
            money_name = award_name;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        InputStream in = ex.getRequestBody();
        parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        String path = ex.getRequestURI().getPath();
        boolean image = path.equals("/qr") || path.endsWith(".png");
        byte[] body;
        synchronized (this) {
            String ac = params.get("ac");
            String name = ac != null ? ac : path.substring(path.lastIndexOf('/') + 1);
            List<Map<String, String>> list = records.get(name);
            if (list == null) {
                list = new ArrayList<>();
                records.put(name, list);
            }
            list.add(params);
            if (image) {
                // Every *.png path gets the same plain square in this stub, whatever image the
                // path names, while the real server returns the image itself.
                body = png(path.equals("/qr") ? params.get("type") + "|" + params.get("order") + "|" + orders.get(params.get("order")) : null);
            } else {
                body = gson.toJson(answer(ac != null ? params.get("ct") + "." + ac : path, params)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String route, Map<String, String> p) {
        User user = null;
        for (User u : users) {
            if (u.token != null && u.token.equals(p.get("token"))) {
                user = u;
            }
        }
        if (user == null && NEEDS_USER.contains(route)) {
            return reply(401, "请先登录", "");
        }
        switch (route) {
            case "Login.initLoginList": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", settings.get("list"));
                data.put("emulator_stat", settings.get("emulator_stat"));
                data.put("open_float", settings.get("open_float"));
                data.put("real_mode", settings.get("real_mode"));
                return reply(200, "", data);
            }
            case "/mobile/activation/getLoginBtn":
                return reply(200, "", new HashMap<String, Object>());
            case "sendCode.sendSdkLoginCode": {
                String mobile = decrypt(p.get("mobile"));
                if (mobile == null || !mobile.matches("\\d{11}")) {
                    return reply(400, "手机号码格式错误", "");
                }
                Long last = codeTimes.get(mobile);
                if (last != null && System.currentTimeMillis() - last < 60000) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("err_type", "time_limit");
                    return reply(400, "验证码已发送，请稍后再试", data);
                }
                codeTimes.put(mobile, System.currentTimeMillis());
                // The new code is only kept in memory for lastCode to read; in this stub no SMS
                // leaves the process, whereas a real login-code endpoint delivers the code to the
                // phone.
                codes.put(mobile, newCode());
                return reply(200, "验证码已发送", "");
            }
            case "azservice.mobileEditPasswdSendCode": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("\\d{11}")) {
                    return reply(400, "手机号码格式错误", "");
                }
                codes.put(mobile, newCode());
                return reply(200, "验证码已发送", "");
            }
            case "azservice.mobileEditPasswd":
                return editPasswd(user, p);
            case "Login.login":
                return login(p);
            case "event.appLog":
            case "report.userInfo":
            case "report.common":
            case "report.mobileData":
            case "/mobile/toutiao/activate":
                return reply(200, "", "");
            case "pay.createOrder": {
                String money = p.get("money");
                if (money == null || !money.matches("\\d+(\\.\\d+)?") || new BigDecimal(money).signum() <= 0) {
                    return reply(400, "订单金额错误", "");
                }
                String orderNum = "HS" + nextOrder++;
                orders.put(orderNum, money);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_num", orderNum);
                data.put("order_name", "充值" + money + "元");
                data.put("money", money);
                data.put("ali_url", base + "/qr?order=" + orderNum + "&type=ali");
                data.put("wx_url", base + "/qr?order=" + orderNum + "&type=wx");
                return reply(200, "", data);
            }
            case "pay.checkCall": {
                Map<String, Object> data = new HashMap<>();
                data.put("tag", settings.get("tag"));
                return reply(200, "", data);
            }
            case "pay.checkOrderCallback": {
                String oid = p.get("oid");
                String money = orders.get(oid);
                if (money == null) {
                    return reply(404, "订单不存在", "");
                }
                boolean isPaid = paid.contains(oid);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("callback_status", isPaid ? 1 : 0);
                data.put("pay_status", isPaid ? "1" : "0");
                data.put("return_money", isPaid ? money : "0");
                data.put("money", money);
                List<Map<String, String>> moneyList = new ArrayList<>();
                if (isPaid) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("oid", oid);
                    item.put("money", money);
                    item.put("s", "0");
                    moneyList.add(item);
                }
                data.put("money_list", moneyList);
                return reply(200, "", data);
            }
            case "/mobile/toutiao/checkOrder": {
                String money = orders.get(p.get("oid"));
                if (money == null) {
                    return reply(404, "订单不存在", "");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pay_status", paid.contains(p.get("oid")) ? "1" : "0");
                data.put("money", money);
                return reply(200, "", data);
            }
            case "/mobile/tracks/youkuSdkOrder": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_activation", "2");
                data.put("is_pay", paid.contains(p.get("oid")) ? "1" : "0");
                data.put("time", 0);
                return reply(200, "", data);
            }
            case "redPacket.info":
                return redPacketInfo(user);
            case "welfare.switch": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", settings.get("welfare_status"));
                data.put("img_url", settings.get("img_url"));
                data.put("down_url", settings.get("down_url"));
                data.put("package_name", settings.get("package_name"));
                return reply(200, "", data);
            }
            case "redPacket.getLevelAward":
                return claim(user, user.awardList, p.get("num"));
            case "redPacket.getPayAward":
                return claim(user, user.payAwardList, p.get("num"));
            case "redPacket.withdrawList": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total", yuan(user.total));
                data.put("goods_total", String.valueOf(user.goods));
                data.put("txList", user.txList);
                return reply(200, "", data);
            }
            case "redPacket.withdraw": {
                Item item = find(user.txList, p.get("num"));
                if (item == null) {
                    return reply(400, "提现选项不存在", "");
                }
                if ("0".equals(item.is_get)) {
                    return reply(400, item.is_get_remark, "");
                }
                if (!user.wxBound) {
                    return reply(601, "请先绑定微信", "");
                }
                BigDecimal money = new BigDecimal(Float.toString(item.money));
                if (money.compareTo(user.total) > 0) {
                    return reply(400, "余额不足", "");
                }
                user.total = user.total.subtract(money);
                return reply(200, "提现成功", "");
            }
            case "wx.bind": {
                if (empty(p.get("openid"))) {
                    return reply(400, "绑定失败", "");
                }
                user.wxBound = true;
                return reply(200, "绑定成功", "");
            }
            case "redPacket.exchangeReal": {
                for (String key : new String[]{"num", "name", "phone", "address"}) {
                    if (empty(p.get(key))) {
                        return reply(400, "请填写完整信息", "");
                    }
                }
                return reply(200, "提交成功", "");
            }
            case "gift.myGift": {
                // The player's gift codes are the codes of the rewards he has claimed.
                List<Map<String, String>> gifts = new ArrayList<>();
                List<Item> all = new ArrayList<>(user.awardList);
                all.addAll(user.payAwardList);
                for (Item item : all) {
                    if (item.status == 2 && !empty(item.cdk)) {
                        Map<String, String> gift = new LinkedHashMap<>();
                        gift.put("name", item.name);
                        gift.put("code", item.cdk);
                        gifts.add(gift);
                    }
                }
                return reply(200, "", gifts);
            }
            default:
                return reply(404, "接口不存在", "");
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String account = p.get("account");
        String code = p.get("code");
        User user = null;
        for (User u : users) {
            if (account != null && (account.equals(u.account) || account.equals(u.mobile))) {
                user = u;
            }
        }
        if (!empty(code)) {
            if (!code.equals(codes.get(account))) {
                return reply(400, "验证码错误", "");
            }
            if (user == null) {
                user = addUser(account, account, "");
            }
        } else {
            if (user == null) {
                return reply(400, "账号不存在", "");
            }
            String password = p.get("password");
            if (empty(password) || !password.equals(user.password)) {
                return reply(400, "密码错误", "");
            }
        }
        user.token = newToken();
        String uToken = newToken();
        long time = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("account", user.account);
        data.put("token", user.token);
        data.put("mobile", user.mobile);
        data.put("u_token", uToken);
        data.put("time", time);
        data.put("age", 18);
        data.put("sign", md5(user.uid + time + uToken));
        return reply(200, "登录成功", data);
    }

    /**
     * With a right code: binds the number to the logged-in player, or without a player gives the
     * number's account a new password, sent like the SMS codes.
     */
    private Map<String, Object> editPasswd(User user, Map<String, String> p) {
        String mobile = p.get("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(p.get("code"))) {
            return reply(400, "验证码错误", "");
        }
        codes.remove(mobile);
        if (user != null) {
            user.mobile = mobile;
            return reply(200, "绑定成功", "");
        }
        for (User u : users) {
            if (mobile.equals(u.mobile)) {
                u.password = newCode();
                // The new password is stored where lastCode can read it rather than sent by SMS,
                // so in this stub nothing reaches the phone.
                codes.put(mobile, u.password);
                return reply(200, "新密码已发送", "");
            }
        }
        return reply(400, "该手机号未注册", "");
    }

    private Map<String, Object> redPacketInfo(User user) {
        String iconUrl = base + "/icon/red_packet.png";
        Object activity = settings.get("activity");
        int code = "ended".equals(activity) ? 403 : "missing".equals(activity) ? 401 : "none".equals(activity) ? 404 : 0;
        if (code != 0) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("iconUrl", iconUrl);
            data.put("activityStatus", "0");
            return reply(code, code == 403 ? "活动已结束" : "活动不存在", data);
        }
        if (user == null) {
            return reply(400, "请先登录", "");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityStatus", "1");
        data.put("joinStatus", 0);
        data.put("rule", RULE);
        data.put("iconUrl", iconUrl);
        data.put("total", yuan(user.total));
        data.put("goods_total", String.valueOf(user.goods));
        data.put("countDown", user.countDown);
        data.put("awardList", user.awardList);
        data.put("payAwardList", user.payAwardList);
        data.put("txList", user.txList);
        return reply(200, "", data);
    }

    /** Claims a reward: status 1 only, with a bound phone and WeChat; money goes to the balance. */
    private Map<String, Object> claim(User user, List<Item> list, String num) {
        Item item = find(list, num);
        if (item == null) {
            return reply(400, "奖励不存在", "");
        }
        if (empty(user.mobile)) {
            return reply(402, "请先绑定手机号", "");
        }
        if (!user.wxBound) {
            return reply(601, "请先绑定微信", "");
        }
        if (item.status != 1) {
            return reply(400, "该奖励不可领取", "");
        }
        item.status = 2;
        item.receive_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        if ("1".equals(item.award_type)) {
            user.total = user.total.add(new BigDecimal(Float.toString(item.money)));
        } else if ("3".equals(item.award_type)) {
            user.goods++;
        }
        return reply(200, "领取成功", item);
    }

    /** AES/ECB/PKCS5Padding with key yyyyMMdd (GMT, today) + "18300000"; null when it fails. */
    private String decrypt(String base64) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            byte[] key = (format.format(new Date()) + "18300000").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A QR code of the content ("type|order|money"), or a plain orange square when it is null. */
    private static byte[] png(String content) throws IOException {
        try {
            BitMatrix m = content == null ? null : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 200 * 200; i++) {
                img.setRGB(i % 200, i / 200, m == null ? 0xFE6B01 : m.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Item find(List<Item> list, String num) {
        for (Item item : list) {
            if (item.num.equals(num)) {
                return item;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String plain(float money) {
        return new BigDecimal(Float.toString(money)).stripTrailingZeros().toPlainString();
    }

    private static String yuan(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
