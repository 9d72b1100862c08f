/*
 * Stand-in for the platform's HTTP servers (sdk.platform.example, gamelist.platform.example,
 * thirdsdk.gamehost.example, sdk.gamehost.example, gamelist.gamehost.example and the web pages the
 * SDK opens). The app reaches them by host name through java.net.HttpURLConnection; the JVM's http
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>) points those names at this server.
 * It keeps accounts, orders and submitted data in memory and answers JSON in the shapes the callers
 * (ApiClient's and GetDataImpl's callers) read. Plain JDK only (com.sun.net.httpserver).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class PlatformServer {

    /** The key the game checks login signs with (sg: md5 of username=…&appkey=…&logintime=…). */
    public static final String DEFAULT_LOGIN_APP_KEY = "YOUR_LOGIN_APP_KEY";

    /** One account on the platform. */
    private static final class Account {
        int userId;
        String username;
        String password;
        String mobile = "";
        String payPassword = "";
        int money;
        String thirdUid = "";
        boolean loggedIn;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Random random = new Random();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> imeiLogins = new ArrayList<>();
    private final List<String[]> requestLog = new ArrayList<>(); // {host, path}
    private final List<Map<String, String>> requestParams = new ArrayList<>();
    private final Map<String, Boolean> openPay = new HashMap<>();

    private int nextUserId = 10001;
    private int nextOrder = 1;
    private int nextImeiId = 1;
    private String loginAppKey = DEFAULT_LOGIN_APP_KEY;
    private boolean adEnabled = true;
    private boolean adDownload = false;
    private boolean updateOffered = false;
    private int latestVersion = 999999;
    private int downloadDelayMs = 0;

    private final String rsaPrivate;
    private final String rsaPublic;
    private final byte[] adPng;
    private final byte[] updateFile;

    private PlatformServer(int port) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        rsaPrivate = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()); // PKCS#8
        rsaPublic = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()); // X.509
        adPng = makePng(120, 80);
        updateFile = makeApkBytes(200 * 1024);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("platform server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PlatformServer server = start(port);
        System.out.println("platform server on 127.0.0.1:" + server.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ switches and accessors

    /** Login ad on or off (ad_info.sdo). */
    public synchronized void setAdEnabled(boolean enabled) { adEnabled = enabled; }

    /** When on, the ad carries a downloadUrl (the .apk on this server) instead of only a linkUrl. */
    public synchronized void setAdDownload(boolean download) { adDownload = download; }

    /** When on, checkGameVersion offers an update to every client whose version is below the latest. */
    public synchronized void setUpdateOffered(boolean offered) { updateOffered = offered; }

    public synchronized void setLatestVersion(int versionCode) { latestVersion = versionCode; }

    /** Pause between 8 KB chunks of the update file, so a download can be paused midway. */
    public synchronized void setDownloadDelayMs(int ms) { downloadDelayMs = ms; }

    /** Opens or closes a pay type (zfb, weixin, ptb, qishizhushou): send.action answers openPay 1/0. */
    public synchronized void setOpenPay(String payType, boolean open) { openPay.put(payType, open); }

    public synchronized void setLoginAppKey(String key) { loginAppKey = key; }

    /** Creates an account (as register does); returns its user id. */
    public synchronized int addAccount(String username, String password) {
        Account a = newAccount(username, password);
        return a.userId;
    }

    public synchronized void setBalance(String username, int money) { need(username).money = money; }

    public synchronized void setPayPassword(String username, String payPassword) { need(username).payPassword = payPassword; }

    public synchronized void setMobile(String username, String mobile) { need(username).mobile = mobile; }

    /** The account's fields (userid, username, password, mobile, pay_password, money, uid, loggedIn), or null. */
    public synchronized Map<String, String> account(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userid", String.valueOf(a.userId));
        m.put("username", a.username);
        m.put("password", a.password);
        m.put("mobile", a.mobile);
        m.put("pay_password", a.payPassword);
        m.put("money", String.valueOf(a.money));
        m.put("uid", a.thirdUid);
        m.put("loggedIn", String.valueOf(a.loggedIn));
        return m;
    }

    /** Every order made by sdk/pay/send.action and sdk/third/pay/send.action (orderid, status, the request's fields). */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> o : orders) {
            copy.add(new LinkedHashMap<>(o));
        }
        return copy;
    }

    /** The form fields of every request that arrived at the path (any host), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        return requests(null, path);
    }

    /** As requests(path), only those sent to the host (for paths two hosts share). */
    public synchronized List<Map<String, String>> requests(String host, String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < requestLog.size(); i++) {
            String[] hp = requestLog.get(i);
            if (hp[1].equals(path) && (host == null || host.equalsIgnoreCase(hp[0]))) {
                out.add(new LinkedHashMap<>(requestParams.get(i)));
            }
        }
        return out;
    }

    public synchronized void clearRequests() {
        requestLog.clear();
        requestParams.clear();
    }

    /** The PKCS#8 private key (base64) that sdk/pay/send.action hands out as PRIVATE. */
    public String rsaPrivateKey() { return rsaPrivate; }

    /** Its X.509 public key (base64), to verify what the client signed. */
    public String rsaPublicKey() { return rsaPublic; }

    public byte[] updateFileBytes() { return updateFile.clone(); }

    public byte[] adImageBytes() { return adPng.clone(); }

    /** The login sign the game checks: md5("username=" + username + "&appkey=" + key + "&logintime=" + time). */
    public synchronized String loginSign(String username, String time) {
        return md5("username=" + username + "&appkey=" + loginAppKey + "&logintime=" + time);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getPath();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();

            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                requestLog.add(new String[]{host, path});
                requestParams.add(new LinkedHashMap<>(params));
            }

            if (path.startsWith("/download/") && path.endsWith(".apk")) {
                serveApk(ex);
                return;
            }
            if (path.startsWith("/upload/ad/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", adPng);
                return;
            }
            Object reply = route(host, path, params);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** A Map (JSON object) for the API, a String (HTML) for the web pages, null when unknown. */
    private synchronized Object route(String host, String path, Map<String, String> p) {
        switch (path) {
            case "/sdk/login/register.action": return register(host, p);
            case "/sdk/login/registerOneKey.action": return registerOneKey(host, p);
            case "/sdk/login/login.action": return login(host, p);
            case "/sdk/login/getloginImeiList.action": return imeiList(p);
            case "/sdk/login/deleteImeiLoginInfo.action": return deleteImeiLogin(p);
            case "/sdk/login/logout.action": return logout(p);
            case "/sdk/login/getMemeberInfo.action": return memberInfo(p);
            case "/member/getAccountMoney.action": return accountMoney(p);
            case "/sdk/login/submitUserData.action": return submitUserData(p);
            case "/sdk/login/usertime.action": return userTime(p);
            case "/sdk/pay/send.action": return sendPay(host, p, false);
            case "/sdk/third/login/login.action": return thirdLogin(p);
            case "/sdk/third/pay/send.action": return sendPay(host, p, true);
            case "/game/checkGameVersion.action": return checkVersion(host, p);
            case "/api/sdk/ad_info.sdo": return adInfo(host, p);
            case "/api/sdk/ad_log.sdo": return adLog(p);
            case "/page/member/helpcenter.html": return page("帮助中心", "常见问题：充值、账号、找回密码。", p);
            case "/page/member/xieyi.html": return page("用户协议", "注册即表示同意本平台用户协议。", p);
            case "/member/beforeUserCenter_sdk.action": return userCenterPage(p);
            case "/member/goAccount_sdk_new.action": return goldPayPage(p);
            case "/api/sdk/beforeAdHistory.sdo": return adHistoryPage(p);
            default:
                if (path.startsWith("/ad/") && path.endsWith(".html")) {
                    return page("广告", "广告页 " + path.substring(4, path.length() - 5), p);
                }
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private Object register(String host, Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return fail(400, "用户名或密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return fail(409, "用户名已存在");
        }
        Account a = newAccount(username, password);
        return loginReply(a, p, "注册成功");
    }

    private Object registerOneKey(String host, Map<String, String> p) {
        String username;
        do {
            username = "lb" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(username));
        String password = p.getOrDefault("password", "");
        if (password.isEmpty()) {
            password = randomText(6);
        }
        Account a = newAccount(username, password);
        return loginReply(a, p, "一键注册成功");
    }

    private Object login(String host, Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return fail(400, "用户名或密码不能为空");
        }
        Account a = accounts.get(username);
        if (a == null) {
            return fail(404, "用户不存在");
        }
        if (!a.password.equals(password)) {
            return fail(401, "密码错误");
        }
        return loginReply(a, p, "登录成功");
    }

    /** Logs the account in on the device and answers data {userid, username, password, time, sign, loginImeiId, gamename}. */
    private Map<String, Object> loginReply(Account a, Map<String, String> p, String msg) {
        a.loggedIn = true;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String gameName = gameName(p.get("gameid"));
        String imeiId = recordImeiLogin(a, p.getOrDefault("imei", ""), p.getOrDefault("gameid", ""), gameName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", a.userId);
        data.put("username", a.username);
        data.put("password", a.password);
        data.put("time", time);
        data.put("sign", loginSign(a.username, time));
        data.put("loginImeiId", imeiId);
        data.put("gamename", gameName);
        Map<String, Object> r = ok(msg);
        r.put("data", data);
        return r;
    }

    private String recordImeiLogin(Account a, String imei, String gameId, String gameName) {
        for (Map<String, String> e : imeiLogins) {
            if (e.get("imei").equals(imei) && e.get("username").equals(a.username)) {
                e.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
                return e.get("loginImeiId");
            }
        }
        Map<String, String> e = new LinkedHashMap<>();
        e.put("loginImeiId", String.valueOf(nextImeiId++));
        e.put("imei", imei);
        e.put("username", a.username);
        e.put("gameid", gameId);
        e.put("gamename", gameName);
        e.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        imeiLogins.add(e);
        return e.get("loginImeiId");
    }

    private Object imeiList(Map<String, String> p) {
        String imei = p.getOrDefault("imei", "");
        if (imei.isEmpty()) {
            return fail(400, "设备号不能为空");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : imeiLogins) {
            if (e.get("imei").equals(imei)) {
                Account a = accounts.get(e.get("username"));
                Map<String, Object> item = new LinkedHashMap<>(e);
                item.put("password", a == null ? "" : a.password);
                list.add(item);
            }
        }
        Map<String, Object> r = ok("查询成功");
        r.put("data", list);
        return r;
    }

    private Object deleteImeiLogin(Map<String, String> p) {
        String id = p.getOrDefault("loginImeiId", p.getOrDefault("id", ""));
        String imei = p.getOrDefault("imei", "");
        String username = p.getOrDefault("username", "");
        for (int i = 0; i < imeiLogins.size(); i++) {
            Map<String, String> e = imeiLogins.get(i);
            boolean byId = !id.isEmpty() && e.get("loginImeiId").equals(id);
            boolean byPair = id.isEmpty() && !imei.isEmpty() && e.get("imei").equals(imei) && e.get("username").equals(username);
            if (byId || byPair) {
                imeiLogins.remove(i);
                return ok("删除成功");
            }
        }
        return fail(404, "没有该登录记录");
    }

    private Object logout(Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        if (username.isEmpty()) {
            return fail(400, "用户名不能为空");
        }
        Account a = accounts.get(username);
        if (a == null) {
            return fail(404, "用户不存在");
        }
        a.loggedIn = false;
        return ok("注销成功");
    }

    private Object memberInfo(Map<String, String> p) {
        Account a = checkedAccount(p);
        if (a == null) {
            return lastFail;
        }
        Map<String, Object> r = ok("查询成功");
        r.put("userid", a.userId);
        r.put("username", a.username);
        r.put("mobile", a.mobile);
        r.put("pay_password", a.payPassword);
        r.put("money", a.money);
        return r;
    }

    private Object accountMoney(Map<String, String> p) {
        Account a = checkedAccount(p);
        if (a == null) {
            return lastFail;
        }
        Map<String, Object> r = ok("查询成功");
        r.put("username", a.username);
        r.put("money", a.money);
        return r;
    }

    private Map<String, Object> lastFail;

    /** The account named by username whose password matches, else null with lastFail set. */
    private Account checkedAccount(Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            lastFail = fail(400, "用户名或密码不能为空");
            return null;
        }
        Account a = accounts.get(username);
        if (a == null) {
            lastFail = fail(404, "用户不存在");
            return null;
        }
        if (!a.password.equals(password)) {
            lastFail = fail(401, "密码错误");
            return null;
        }
        return a;
    }

    private Object thirdLogin(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "").trim();
        if (uid.isEmpty()) {
            return fail(400, "uid不能为空");
        }
        if (p.getOrDefault("gameid", "").isEmpty()) {
            return fail(400, "gameid不能为空");
        }
        String username = "qszs_" + uid;
        Account a = accounts.get(username);
        if (a == null) {
            a = newAccount(username, randomText(8));
            a.thirdUid = uid;
        }
        a.loggedIn = true;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        recordImeiLogin(a, p.getOrDefault("imei", ""), p.getOrDefault("gameid", ""), gameName(p.get("gameid")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", a.userId);
        data.put("username", a.username);
        data.put("time", time);
        data.put("sign", loginSign(a.username, time));
        Map<String, Object> r = ok("登录成功");
        r.put("data", data);
        return r;
    }

    // ------------------------------------------------------------------ pay

    private Object sendPay(String host, Map<String, String> p, boolean third) {
        String username = p.getOrDefault("username", "");
        String money = p.getOrDefault("money", "");
        String payType = p.getOrDefault("paytype", "");
        Account a = accounts.get(username);
        if (username.isEmpty() || a == null) {
            return fail(404, "用户不存在");
        }
        if (!a.loggedIn) {
            return fail(401, "用户未登录");
        }
        if (!money.matches("[0-9]+") || Integer.parseInt(money) <= 0) {
            return fail(400, "金额错误");
        }
        if (payType.isEmpty()) {
            return fail(400, "支付方式不能为空");
        }
        if (p.getOrDefault("gameid", "").isEmpty()) {
            return fail(400, "gameid不能为空");
        }
        boolean open = openPay.getOrDefault(payType, true);
        if (third && !open) {
            return fail(403, "该支付方式已关闭");
        }
        String orderId = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + String.format("%06d", nextOrder++);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderid", orderId);
        order.put("status", "unpaid");
        order.put("host", host);
        order.putAll(p);
        if (open) {
            orders.add(order);
        }
        Map<String, Object> r = ok(open ? "下单成功" : "该支付方式已关闭");
        r.put("orderid", open ? orderId : "");
        r.put("money", Integer.parseInt(money));
        if (!third) {
            r.put("openPay", open ? "1" : "0");
            String base = "http://" + (host.isEmpty() ? "sdk.platform.example" : host);
            r.put("callBackUrl", base + "/sdk/pay/notify.action");
            r.put("DEFAULT_PARTNER", "2088000000000000");
            r.put("DEFAULT_SELLER", "pay@platform.example");
            r.put("PRIVATE", rsaPrivate);
            if ("weixin".equals(payType) && open) {
                r.put("weixin_res", "<xml><status>0</status><message>OK</message><token_id>wx"
                        + orderId + "</token_id><out_trade_no>" + orderId + "</out_trade_no></xml>");
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ data

    private Object submitUserData(Map<String, String> p) {
        if (p.getOrDefault("gameid", p.getOrDefault("gameId", "")).isEmpty()) {
            return fail(400, "gameid不能为空");
        }
        String who = p.getOrDefault("username", "");
        if (who.isEmpty() || "null".equals(who)) {
            who = p.getOrDefault("uid", "");
        }
        if (who.isEmpty() || "null".equals(who)) {
            return fail(400, "用户不能为空");
        }
        Map<String, Object> r = ok("提交成功");
        r.put("count", requests("/sdk/login/submitUserData.action").size());
        return r;
    }

    private Object userTime(Map<String, String> p) {
        if (p.isEmpty()) {
            return fail(400, "参数不能为空");
        }
        Map<String, Object> r = ok("统计成功");
        r.put("count", requests("/sdk/login/usertime.action").size());
        return r;
    }

    private Object checkVersion(String host, Map<String, String> p) {
        String gameId = p.getOrDefault("gameid", "");
        if (gameId.isEmpty()) {
            return fail(400, "gameid不能为空");
        }
        int version;
        try {
            version = Integer.parseInt(p.getOrDefault("version", "0").trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        boolean update = updateOffered && version < latestVersion;
        Map<String, Object> r = ok(update ? "有新版本" : "已是最新版本");
        r.put("result", update);
        r.put("url", update ? "http://" + (host.isEmpty() ? "gamelist.platform.example" : host)
                + "/download/game_" + gameId + ".apk" : "");
        r.put("version", update ? latestVersion : version);
        return r;
    }

    private Object adInfo(String host, Map<String, String> p) {
        if (!adEnabled) {
            return fail(201, "暂无广告");
        }
        String gameId = p.getOrDefault("gameId", p.getOrDefault("gameid", ""));
        String base = "http://" + (host.isEmpty() ? "gamelist.platform.example" : host);
        String publishId = "ad" + (gameId.isEmpty() ? "0" : gameId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("publishId", publishId);
        data.put("adImgUrl", base + "/upload/ad/" + publishId + ".png");
        data.put("linkUrl", base + "/ad/" + publishId + ".html");
        data.put("downloadUrl", adDownload ? base + "/download/ad_" + publishId + ".apk" : "");
        Map<String, Object> r = ok("查询成功");
        r.put("data", data);
        return r;
    }

    private Object adLog(Map<String, String> p) {
        String publishId = p.getOrDefault("publishId", "");
        String type = p.getOrDefault("type", "");
        if (publishId.isEmpty() || "null".equals(publishId) || !("1".equals(type) || "2".equals(type))) {
            return fail(400, "参数错误");
        }
        return ok(("1".equals(type) ? "展示" : "点击") + "已记录");
    }

    // ------------------------------------------------------------------ web pages

    private String userCenterPage(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("username", ""));
        if (a == null || !a.password.equals(p.getOrDefault("pwd", ""))) {
            return page("个人中心", "请先登录", p);
        }
        return page("个人中心", "账号：" + a.username + "<br>手机：" + (a.mobile.isEmpty() ? "未绑定" : a.mobile)
                + "<br>余额：" + a.money, p);
    }

    private String goldPayPage(Map<String, String> p) {
        if (p.getOrDefault("a", "").isEmpty() || p.getOrDefault("c", "").isEmpty()) {
            return page("代金币支付", "参数错误", p);
        }
        return page("代金币支付", "请确认代金币支付订单（未支付）", p);
    }

    private String adHistoryPage(Map<String, String> p) {
        return page("消息", adEnabled ? "广告 ad" + p.getOrDefault("gameId", "") : "暂无消息", p);
    }

    private static String page(String title, String text, Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><p>").append(text).append("</p><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    // ------------------------------------------------------------------ files

    private void serveApk(HttpExchange ex) throws IOException {
        int size = updateFile.length;
        int start = 0;
        int end = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            try {
                start = Integer.parseInt(se[0].trim());
                if (se.length > 1 && !se[1].trim().isEmpty()) {
                    end = Math.min(Integer.parseInt(se[1].trim()), size - 1);
                }
                partial = true;
            } catch (NumberFormatException ignored) {
                start = 0;
            }
            if (start >= size || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
        }
        int len = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (partial) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, len);
        int delay;
        synchronized (this) {
            delay = downloadDelayMs;
        }
        try (OutputStream os = ex.getResponseBody()) {
            int pos = start;
            while (pos <= end) {
                int n = Math.min(8192, end - pos + 1);
                os.write(updateFile, pos, n);
                os.flush();
                pos += n;
                if (delay > 0 && pos <= end) {
                    Thread.sleep(delay);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading (pause / cancel)
        }
    }

    /** Bytes laid out like a zip (an .apk is one): local header magic, then a fixed pseudo-random body. */
    private static byte[] makeApkBytes(int size) {
        byte[] b = new byte[size];
        new Random(42).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        return b;
    }

    /** A small valid RGB PNG with a colour gradient. */
    private static byte[] makePng(int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    raw.write(x * 255 / w);
                    raw.write(y * 255 / h);
                    raw.write(160);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit, truecolour, deflate, no filter, no interlace
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ helpers

    private Account newAccount(String username, String password) {
        if (accounts.containsKey(username)) {
            throw new IllegalArgumentException("account exists: " + username);
        }
        Account a = new Account();
        a.userId = nextUserId++;
        a.username = username;
        a.password = password;
        accounts.put(username, a);
        return a;
    }

    private Account need(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            throw new IllegalArgumentException("no account: " + username);
        }
        return a;
    }

    private static String gameName(String gameId) {
        return "游戏" + (gameId == null ? "" : gameId);
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 200);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** JSON text of a Map / List / String / Number / Boolean / null tree. */
    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, v);
            }
            sb.append(']');
        } else {
            String s = String.valueOf(o);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
