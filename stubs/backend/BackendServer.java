// Stand-in for the app's backend (its HTTP API and quote socket), which can't be had here: a small working
// replacement that keeps all state in memory and computes every answer from the requests it gets.
// This file: the HTTP core (envelope, dispatch, tokens), users and account methods, the GET files (generated PNGs,
// uploaded portraits, small HTML pages, the update XML and APK) and the public API used by tests and the start command.
// Defaults: a new user starts with nothing on the real account (TradeType 1; only credit(), which tests call, puts
// money there, as the app's recharge is never paid) and 100000 on the simulated one (TradeType 2), a welcome message, and a finished "完成注册" task whose points can be received in the task center.
// SMS codes are 6 random digits per phone, kept in memory (smsCode(phone)); no SMS is sent. Sign is not checked.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    static final int OK = 100000, ERR = 100001, EXPIRED = 100007, NO_METHOD = 100404, NO_MONEY = 800021;
    static final double START_BALANCE = 0, START_SIM_BALANCE = 100000;
    static final Random rnd = new Random();

    interface Api { Object call(User u, JSONObject d) throws Exception; }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class User {
        final int id; String phone, pwd, nick, photo, realName = "", idCard = "", payPwd, inviteCode; User inviter;
        int checkStatus = 1, key, moniKey, lots; final long regTime = System.currentTimeMillis();
        double balance = START_BALANCE, simBalance = START_SIM_BALANCE, gold, commission;
        final List<JSONObject> cards = new ArrayList<>(), moneyLog = new ArrayList<>(), rechargeLog = new ArrayList<>(),
                fetchLog = new ArrayList<>(), messages = new ArrayList<>(), coupons = new ArrayList<>(), goldLog = new ArrayList<>();
        final Map<Integer, Integer> tasks = new HashMap<>(); final Map<Integer, String> taskDay = new HashMap<>();
        final Set<String> usedCodes = new HashSet<>(); final List<Trade.Order> orders = new ArrayList<>();
        User(int id) { this.id = id; }
    }

    final Map<String, Api> apis = new HashMap<>();
    final Set<String> needToken = new HashSet<>();
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    int nextId = 1;
    volatile int updateCode = 25;
    volatile String updateName = "2.5.0";
    HttpServer http;
    Trade trade;
    Money money;
    Rewards rewards;
    Live live;

    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; }));
            s.money = new Money(s);
            s.rewards = new Rewards(s);
            s.live = new Live(s);
            s.trade = new Trade(s);
            s.account();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public int socketPort() { return trade.socket.getLocalPort(); }
    public synchronized String smsCode(String phone) { return sms.get(phone); }
    public void setUpdateVersion(int code, String name) { updateCode = code; updateName = name; }
    /** Puts money on a user's real account (logged as a recharge in the money log); only tests call it. */
    public synchronized void credit(String phone, double amount) { Money.add(users.get(phone), 1, amount); Money.log(users.get(phone), Money.CASH, "充值", amount); }

    public void stop() {
        http.stop(0);
        trade.stop();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("HTTP " + s.http.getAddress().getPort() + " " + s.baseUrl());
        System.out.println("SOCKET " + s.socketPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- helpers

    void on(String path, boolean token, Api api) {
        apis.put(path.toLowerCase(), api);
        if (token) needToken.add(path.toLowerCase());
    }

    static Fail fail(String msg) { return new Fail(ERR, msg); }
    static void need(boolean ok, String msg) { if (!ok) throw fail(msg); }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static String str(JSONObject d, String k) { String v = d.getString(k); return v == null ? "" : v.trim(); }
    static String fmt(String pattern, long t) { return new SimpleDateFormat(pattern).format(new Date(t)); }
    static String now() { return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    /** One page of a newest-first list: {Total, List}; Page is 1-based. */
    static JSONObject page(List<JSONObject> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size), to = Math.min(all.size(), from + Math.max(size, 0));
        return o("Total", all.size(), "List", from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>());
    }

    static JSONObject page(List<JSONObject> all, JSONObject d) { return page(all, Math.max(1, d.getIntValue("Page")), d.getIntValue("PageSize")); }

    User user(String phone) { return users.get(phone); }

    String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    void checkCode(String phone, String code) { need(!code.isEmpty() && code.equals(sms.get(phone)), "验证码错误"); }
    static void phoneOk(String phone) { need(phone.matches("1\\d{10}"), "请输入正确的手机号码"); }
    String img(String rgb, int w, int h, String name) { return baseUrl() + "img/" + rgb + "-" + w + "x" + h + "-" + name + ".png"; }
    String pageUrl(String name) { return baseUrl() + "page/" + name + ".html"; }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                String[] t = {type};
                out = get(path, t);
                type = t[0];
                if (out == null) { status = 404; out = "not found".getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
            } else {
                out = JSON.toJSONString(call(path, read(ex.getRequestBody())), SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Handles one API call: body [{MethodName, TimeStamp, Data, Token, Sign, Version}] -> {ResultCode, ResultMessage, ResultData}. */
    JSONObject call(String path, String body) {
        int code = OK;
        String msg = "成功";
        Object data = null;
        try {
            String key = path.toLowerCase();
            Api api = apis.get(key);
            if (api == null) throw new Fail(NO_METHOD, "接口不存在：" + path);
            Object parsed = JSON.parse(body.trim().isEmpty() ? "{}" : body);
            JSONObject req = parsed instanceof JSONArray ? ((JSONArray) parsed).getJSONObject(0) : (JSONObject) parsed;
            Object raw = req.get("Data");
            JSONObject d = raw instanceof JSONObject ? (JSONObject) raw
                    : raw instanceof String && ((String) raw).trim().startsWith("{") ? JSON.parseObject((String) raw) : new JSONObject();
            String tok = str(req, "Token");
            synchronized (this) {
                User u = tok.isEmpty() ? null : tokens.get(tok);
                if (u == null && needToken.contains(key)) throw new Fail(EXPIRED, "账号信息过期，请重新登录");
                data = api.call(u, d);
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (Exception e) {
            code = ERR;
            msg = "请求数据有误：" + e.getMessage();
        }
        trade.flushKeys();
        JSONObject r = o("ResultCode", code, "ResultMessage", msg);
        if (data != null) r.put("ResultData", data);
        return r;
    }

    static final Pattern IMG = Pattern.compile("img/([0-9a-fA-F]{6})-(\\d{1,4})x(\\d{1,4})-[^/]*\\.png");

    synchronized byte[] get(String path, String[] type) throws IOException {
        Matcher m = IMG.matcher(path);
        if (m.matches()) {
            type[0] = "image/png";
            return png(Math.min(2000, Integer.parseInt(m.group(2))), Math.min(2000, Integer.parseInt(m.group(3))), Integer.parseInt(m.group(1), 16));
        }
        if (path.startsWith("photo/")) {
            type[0] = path.endsWith(".png") ? "image/png" : "image/jpeg";
            return photos.get(path.substring(6));
        }
        if (path.matches("page/[\\w-]+\\.html")) {
            type[0] = "text/html;charset=UTF-8";
            String name = path.substring(5, path.length() - 5);
            return ("<html><head><meta charset='utf-8'><title>" + name + "</title></head><body style='background:#222;color:#eee'><h3>"
                    + live.pageTitle(name) + "</h3><p>" + now() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("app/wqbapp/updateInfo[^/]*\\.xml")) {
            type[0] = "text/xml;charset=UTF-8";
            int code = updateCode;
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n<versionCode>" + code + "</versionCode>\n<versionName>" + updateName
                    + "</versionName>\n<description>版本" + updateName + "：修复已知问题，提升行情刷新速度</description>\n<updateUrl>" + baseUrl()
                    + "app/wqbapp/WqbFutures-" + code + ".apk</updateUrl>\n<appSize>" + String.format(Locale.US, "%.2fKB", apk(code).length / 1024.0)
                    + "</appSize>\n<isForcedUpdate>0</isForcedUpdate>\n</update>\n").getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("app/wqbapp/WqbFutures-\\d+\\.apk")) {
            type[0] = "application/vnd.android.package-archive";
            return apk(Integer.parseInt(path.replaceAll("\\D", "")));
        }
        return null;
    }

    /** The "APK" offered by the update check: a zip naming the version (no real package can be built here). */
    byte[] apk(int code) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\nVersion-Code: " + code + "\nVersion-Name: " + updateName + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return b.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) { for (int y = 0; y < h; y++) dz.write(row); }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return b.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- users and account

    JSONObject loginInfo(User u) {
        return o("MobilePhone", u.phone, "Token", token(u), "RealName", u.realName, "UserPhoto", u.photo, "NickName", u.nick);
    }

    void account() {
        // Type: 1 register, 2 old phone, 3 new phone, 4 pay password, 5 security check (reset login password)
        on("Login/PhoneVCode", false, (u, d) -> {
            String phone = str(d, "MobilePhone"), type = str(d, "Type");
            phoneOk(phone);
            if (type.equals("1") || type.equals("3")) need(user(phone) == null, "该手机号已注册");
            else need(user(phone) != null, "该手机号未注册");
            sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
            return null;
        });
        on("Login/CheckSmsVcode", false, (u, d) -> { checkCode(str(d, "MobilePhone"), str(d, "MobileVCode")); return null; });
        on("Login/WqbUserReg", false, (u, d) -> {
            String phone = str(d, "MobilePhone"), pwd = str(d, "LoginPassword");
            phoneOk(phone);
            need(user(phone) == null, "该手机号已注册");
            checkCode(phone, str(d, "MobileVCode"));
            need(!pwd.isEmpty(), "请输入登录密码");
            User n = new User(nextId++);
            n.phone = phone;
            n.pwd = pwd;
            n.nick = str(d, "NickName").isEmpty() ? "用户" + phone.substring(7) : str(d, "NickName");
            n.photo = img("3A7BD5", 120, 120, "portrait");
            n.inviteCode = Integer.toString(100000 + n.id * 7919 % 900000, 36).toUpperCase();
            String invite = str(d, "InviteCode");
            for (User x : users.values()) if (!invite.isEmpty() && invite.equalsIgnoreCase(x.inviteCode)) n.inviter = x;
            users.put(phone, n);
            sms.remove(phone);
            rewards.welcome(n);
            return o("Token", token(n));
        });
        on("Login/UserLogin", false, (u, d) -> {
            User x = user(str(d, "UserName"));
            need(x != null, "该手机号未注册");
            need(x.pwd.equals(str(d, "LoginPassword")), "用户名或密码错误");
            rewards.done(x, Rewards.DAILY_LOGIN);
            return loginInfo(x);
        });
        on("Login/ResetPassword", false, (u, d) -> {
            String phone = str(d, "MobilePhone");
            User x = user(phone);
            need(x != null, "该手机号未注册");
            checkCode(phone, str(d, "MobileVCode"));
            need(!str(d, "NewPassword").isEmpty(), "请输入新密码");
            x.pwd = str(d, "NewPassword");
            tokens.values().removeIf(t -> t == x);
            return null;
        });
        on("Login/UpdateLoginPassword", true, (u, d) -> {
            need(u.pwd.equals(str(d, "OrgLoginPassword")), "原登录密码错误");
            need(!str(d, "NewLoginPassword").isEmpty(), "请输入新密码");
            u.pwd = str(d, "NewLoginPassword");
            return null;
        });
        on("Login/UserLoginout", true, (u, d) -> { tokens.values().removeIf(t -> t == u); return null; });
        on("User/QueryRealNameStatus", true, (u, d) -> o("CheckStatus", u.checkStatus));
        on("User/QueryRealNameInfo", true, (u, d) -> o("RealName", u.realName, "IDCardNo", u.idCard));
        on("user/realnameauth", true, (u, d) -> { realName(u, str(d, "RealName"), str(d, "IDCard")); return null; });
        on("User/IsPayPassword", true, (u, d) -> u.payPwd != null);
        on("User/SetPayPassword", true, (u, d) -> {
            String org = d.getString("OrgPayPassword"), vcode = d.getString("MobileVCode"), pwd = str(d, "PayPwd");
            if (org != null) need(org.equals(u.payPwd), "原支付密码错误");
            if (vcode != null) checkCode(u.phone, vcode.trim());
            need(u.payPwd == null || org != null || vcode != null, "请输入原支付密码");
            need(pwd.length() >= 6, "支付密码格式有误");
            u.payPwd = pwd;
            rewards.done(u, Rewards.PAY_PASSWORD);
            return null;
        });
        on("User/ValidatePayPwd", true, (u, d) -> {
            need(u.payPwd != null, "请先设置支付密码");
            need(u.payPwd.equals(str(d, "PayPwd")), "支付密码错误");
            return null;
        });
        on("User/UpdateMobilePhone", true, (u, d) -> {
            String org = str(d, "OrgMobilePhone"), nw = str(d, "NewMobilePhone");
            need(org.equals(u.phone), "原手机号码有误");
            checkCode(org, str(d, "OrgVCode"));
            phoneOk(nw);
            need(user(nw) == null, "该手机号已注册");
            checkCode(nw, str(d, "NewVCode"));
            users.remove(org);
            u.phone = nw;
            users.put(nw, u);
            return null;
        });
        on("User/UploadHeadAndName", true, (u, d) -> {
            if (!str(d, "NickName").isEmpty()) u.nick = str(d, "NickName");
            String photo = str(d, "UserPhoto");
            if (!photo.isEmpty()) {
                String ext = str(d, "ExtendName").replace(".", "").toLowerCase();
                String name = u.id + "-" + System.currentTimeMillis() + "." + (ext.matches("png|jpe?g|gif|webp") ? ext : "jpg");
                photos.put(name, Base64.getMimeDecoder().decode(photo));
                u.photo = baseUrl() + "photo/" + name;
                rewards.done(u, Rewards.PORTRAIT);
            }
            return o("UserPhoto", u.photo, "NickName", u.nick);
        });
    }

    void realName(User u, String name, String idCard) {
        need(u.checkStatus != 3, "您已通过实名认证");
        need(!name.isEmpty(), "用户真实姓名不能为空");
        need(idCard.matches("\\d{17}[\\dXx]|\\d{15}"), "身份证号码格式有误");
        u.realName = name;
        u.idCard = idCard.toUpperCase();
        u.checkStatus = 3;
        rewards.done(u, Rewards.REAL_NAME);
    }
}
