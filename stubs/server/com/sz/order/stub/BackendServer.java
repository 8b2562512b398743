// Stand-in for the app's backend, which can't be had: a small HTTP server (JDK com.sun.net.httpserver) answering every
// ServerAPIConfig.Api endpoint over an in-memory store seeded from backend.json beside this file (api.md §1-2 contract);
// also WeChat's web API for sign-in (sns/oauth2/access_token, sns/userinfo), for the WeChat identity in backend.json.
package com.sz.order.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Start with {@link #start(int)} (0 = any free port) and point the app at it with -Daiya.server.port=getPort(). */
public class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
    private static final int SIZE = 10;
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPYeucaVsQwtCQACwyZwamK324AAAAASUVORK5CYII=");
    private static final String WEB = ",page,article,symptom,topic,coupon,product,cproduct,malleval,trend,app,";
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private final HttpServer http;
    private final String base;
    private final JSONObject db;
    private final Map<String, Function<Req, Object>> api = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random rnd = new Random();
    private long seq = 1000;

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + getPort() + "/";
        InputStream in = BackendServer.class.getResourceAsStream("backend.json");
        if (in == null) in = new FileInputStream("stubs/server/com/sz/order/stub/backend.json");
        db = JSON.parseObject(new String(ByteStreams.toByteArray(in), UTF8).replace("{base}", base).replace("{today}", now().substring(0, 10)));
        in.close();
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last verification code sent by SMS to this phone (what the user would read on the phone). */
    public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

    /** A live table of the store (users, orders, topics...), for tests to read or to set a state no endpoint sets. */
    public synchronized JSONArray table(String name) { return t(name); }

    // ---- transport ----

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        Req r = read(x);
        byte[] out;
        synchronized (this) {
            if (path.startsWith("img/") || path.startsWith("up/")) {
                out = uploads.containsKey(path) ? uploads.get(path) : PNG;
                type = "image/" + (uploads.containsKey(path) ? "jpeg" : "png");
            } else if (path.startsWith("web/")) {
                out = web(path.split("/"));
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("sns/")) {
                out = wx(path, r).toJSONString().getBytes(UTF8);
            } else {
                out = JSON.toJSONString(answer(path, r), SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF8);
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    private Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        form(x.getRequestURI().getRawQuery(), r.p);
        byte[] body = ByteStreams.toByteArray(x.getRequestBody());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, ISO).split("--" + Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO);
                r.p.put(m.group(1), part.substring(0, h).contains("filename=") ? save(v) : new String(v, UTF8));
            }
        } else if (ct.contains("json")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, UTF8)).entrySet())
                r.p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : JSON.toJSONString(e.getValue()));
        } else {
            form(new String(body, ISO), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private synchronized String save(byte[] data) {
        String path = "up/" + (++seq) + ".jpg";
        uploads.put(path, data);
        return base + path;
    }

    private JSONObject answer(String path, Req r) {
        Function<Req, Object> h = api.get(path);
        JSONObject res = new JSONObject(true);
        if (!r.s("token").isEmpty()) r.me = find("user", "token", r.s("token"));
        try {
            if (h == null) throw new Fail("未知接口：" + path);
            Object v = h.apply(r);
            res.put("success", 1);
            res.put("message", v instanceof String ? v : "成功");
            if (v != null && !(v instanceof String)) res.put("result", v);
        } catch (Fail f) {
            res.put("success", 0);
            res.put("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res.put("success", 0);
            res.put("message", "服务器繁忙，请稍后再试");
        }
        return res;
    }

    /** Pages behind the URLs CHECK_VERSION hands out: web/<table>/<id> shows that record's title and text. */
    private byte[] web(String[] seg) {
        if (seg.length < 3) return null;
        String id = seg[seg.length - 1].replace(".html", "");
        JSONObject o = WEB.contains("," + seg[1] + ",") ? find(seg[1], "id", id) : null;
        if (o == null) return null;
        String title = first(o, "title", "tp", "hospital", "content"), text = first(o, "content", "intro", "info", "detailhtml", "docinfo");
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>").getBytes(UTF8);
    }

    /** WeChat's web API for the identity "wechat" of backend.json: an unused sign-in code buys an access token, which reads the user's info. */
    private JSONObject wx(String path, Req r) {
        JSONObject me = db.getJSONObject("wechat");
        // appid, secret and grant_type are never read, so any app credentials pass, where WeChat
        // checks them. A code works only once, as on WeChat, but it never lapses, where WeChat's
        // expires after five minutes unused.
        if (path.equals("sns/oauth2/access_token")) {
            if (r.s("code").isEmpty() || find("wxtoken", "code", r.s("code")) != null) return o("errcode", 40029, "errmsg", "invalid code");
            JSONObject t = add("wxtoken", o("code", r.s("code"), "access_token", token()));
            // Unlike WeChat's reply, this one has no refresh_token, and the expires_in of 7200 is
            // never enforced: the token stays good until the server stops.
            return o("access_token", t.get("access_token"), "expires_in", 7200, "openid", me.get("openid"), "scope", "snsapi_userinfo", "unionid", me.get("unionid"));
        }
        // Every sns/ path other than sns/oauth2/access_token is answered as sns/userinfo, so
        // WeChat's sns/oauth2/refresh_token or sns/auth get the user info or errcode 40014 instead
        // of their own replies. The token is not tied to the openid, lang is ignored, and the
        // whole wechat record of backend.json goes out as stored rather than WeChat's set of
        // profile fields.
        if (find("wxtoken", "access_token", r.s("access_token")) == null || !eq(me.get("openid"), r.s("openid"))) return o("errcode", 40014, "errmsg", "invalid access_token");
        return me;
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) if (o.getString(k) != null) return o.getString(k);
        return "";
    }

    // ---- request, store and encoding helpers ----

    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        JSONObject me;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String need(String k) {
            if (s(k).isEmpty()) throw new Fail("请填写完整信息（" + k + "）");
            return s(k);
        }

        JSONObject me() {
            if (me == null) throw new Fail("请先登录");
            return me;
        }

        String uid() { return me().getString("userid"); }

        JSONArray arr(String k) { return s(k).isEmpty() ? new JSONArray() : JSON.parseArray(s(k)); }

        /** URLs of the uploaded files whose field name starts with the prefix, in field order. */
        JSONArray files(String prefix) {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
                if (e.getKey().startsWith(prefix) && e.getValue().startsWith("http")) a.add(e.getValue());
            return a;
        }
    }

    private void on(Api a, Function<Req, Object> h) { api.put(a.getName(), h); }

    /** An endpoint for a signed-in caller (a guest token from AUTO_REGISTER counts). */
    private void mine(Api a, Function<Req, Object> h) {
        on(a, r -> {
            r.me();
            return h.apply(r);
        });
    }

    private JSONArray t(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) db.put(name, a = new JSONArray());
        return a;
    }

    private List<JSONObject> where(String table, Predicate<JSONObject> f) {
        return t(table).stream().map(o -> (JSONObject) o).filter(f).collect(Collectors.toList());
    }

    private JSONObject find(String table, String key, Object v) {
        List<JSONObject> l = where(table, o -> eq(o.get(key), v));
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject get(String table, String key, Object v, String msg) {
        JSONObject o = find(table, key, v);
        if (o == null) throw new Fail(msg);
        return o;
    }

    /** A record of the table that belongs to the caller. */
    private JSONObject own(String table, String key, Req r, String msg) {
        JSONObject o = get(table, key, r.need(key), msg);
        if (!eq(o.get("uid"), r.uid())) throw new Fail(msg);
        return o;
    }

    private JSONObject add(String table, JSONObject o) {
        t(table).add(o);
        return o;
    }

    private void remove(String table, Predicate<JSONObject> f) { t(table).removeIf(o -> f.test((JSONObject) o)); }

    private static boolean eq(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }

    private static boolean in(Object v, Object list) { return list instanceof List && ((List<?>) list).stream().anyMatch(x -> eq(x, v)); }

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray a(Object... xs) { return new JSONArray(new ArrayList<>(Arrays.asList(xs))); }

    /** The list under the key, created when the record has none yet. */
    private static JSONArray arr(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static JSONObject copy(JSONObject o) { return new JSONObject(new HashMap<>(o)); }

    private static <T> JSONArray map(List<T> l, Function<T, Object> f) {
        JSONArray a = new JSONArray();
        for (T x : l) a.add(f.apply(x));
        return a;
    }

    private String id() { return String.valueOf(++seq); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static List<JSONObject> newest(List<JSONObject> l, String key) {
        l.sort(Comparator.comparing((JSONObject o) -> o.getString(key), Comparator.nullsFirst(Comparator.naturalOrder())).reversed());
        return l;
    }

    /** {list, pageno, allpage, total} for the requested pageno (a negative pageno asks for everything). */
    private static JSONObject page(List<?> l, Req r) {
        int pageno = r.i("pageno"), all = Math.max(1, (l.size() + SIZE - 1) / SIZE);
        if (pageno < 0) return list(l);
        pageno = Math.max(1, pageno);
        List<?> sub = l.subList(Math.min(l.size(), (pageno - 1) * SIZE), Math.min(l.size(), pageno * SIZE));
        return o("list", new JSONArray(new ArrayList<>(sub)), "pageno", pageno, "allpage", all, "total", l.size());
    }

    private static JSONObject list(List<?> l) { return o("list", new JSONArray(new ArrayList<>(l)), "pageno", 1, "allpage", 1, "total", l.size()); }

    private static String b64(String s) { return s == null ? "" : Base64.getEncoder().encodeToString(s.getBytes(UTF8)); }

    private static String unb64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), UTF8);
        } catch (IllegalArgumentException e) {
            throw new Fail("内容编码不正确");
        }
    }

    /** DES-ECB with the key ServerConfig shares with the app (DESUtils); cipher text travels as Base64. */
    private static String des(String s, boolean encrypt) {
        if (s == null || s.isEmpty()) return s;
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(ServerConfig.DES_KEY.getBytes(UTF8))));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(UTF8)))
                    : new String(c.doFinal(Base64.getMimeDecoder().decode(s)), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail("数据解密失败");
        }
    }

    /** A DES-encrypted account: a mobile number loses the "86" the app puts in front of it. */
    private static String phone(String enc) {
        String s = des(enc, false);
        return s.matches("86\\d{11}") ? s.substring(2) : s;
    }

    private static double km(JSONObject o, Req r) {
        double a1 = Math.toRadians(r.d("latitude")), a2 = Math.toRadians(o.getDoubleValue("latitude"));
        double dl = Math.toRadians(o.getDoubleValue("longitude") - r.d("longitude"));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Puts the distance in metres from the request's position into each item ("dist") and sorts by it, nearest first. */
    private static List<JSONObject> near(List<JSONObject> l, Req r) {
        if (r.d("latitude") == 0 && r.d("longitude") == 0) return l;
        for (JSONObject o : l) o.put("dist", String.valueOf(Math.round(km(o, r) * 1000)));
        l.sort(Comparator.comparingLong(o -> o.getLongValue("dist")));
        return l;
    }

    private String nick(Object uid) {
        JSONObject u = find("user", "userid", uid);
        return u == null ? "" : u.getString("nick");
    }

    private String face(Object uid) {
        JSONObject u = find("user", "userid", uid);
        return u == null ? "" : u.getString("faceurl");
    }

    // ---- views of store records in the shape of the app's beans ----

    private JSONObject userOut(JSONObject u, boolean own) {
        JSONObject o = copy(u);
        for (String k : new String[]{"password", "black", "device", "third", "imei", "sysdel", "guest"}) o.remove(k);
        if (!own) o.remove("token");
        o.put("phone", des(u.getString("phone"), true));
        o.put("bondphone", des(u.getString("bondphone"), true));
        o.put("nick", b64(u.getString("nick")));
        o.put("signname", b64(u.getString("signname")));
        // area and industry as My info shows them, from the stored cityid and posid
        for (Object p : t("province")) for (Object c : ((JSONObject) p).getJSONArray("clist"))
            if (eq(((JSONObject) c).get("cid"), u.get("cityid"))) o.putAll(o("prov", ((JSONObject) p).get("t"), "city", ((JSONObject) c).get("t")));
        JSONObject pos = find("position", "posid", u.get("posid"));
        if (pos != null) o.putAll(o("postype", pos.get("name"), "posurl", pos.get("posurl")));
        return o;
    }

    private JSONObject newUser() {
        String uid = id();
        return add("user", o("userid", uid, "token", token(), "nick", "爱牙用户" + uid, "coin", 0, "sex", 0, "isrecvprimsg", 1, "imglist", new JSONArray(), "yblist", new JSONArray()));
    }

    private String token() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(System.nanoTime()); }

    private JSONObject hospOut(JSONObject h) {
        JSONObject o = copy(h);
        o.put("couponlist", map(where("coupon", c -> eq(c.get("hospid"), h.get("id"))),
                c -> o("couponid", c.get("id"), "title", c.get("title"), "price", c.get("price"), "cate", c.get("cate"))));
        return o;
    }

    private JSONObject couponOut(JSONObject c) {
        JSONObject o = copy(c), h = find("hospital", "id", c.get("hospid"));
        o.put("hosp", h.get("hospital"));
        o.put("latitude", h.get("latitude"));
        o.put("longitude", h.get("longitude"));
        o.put("cityid", h.get("cityid"));
        List<JSONObject> ev = where("eval", e -> eq(e.get("couponid"), c.get("id")));
        o.put("rankcnt", ev.size());
        o.put("point", ev.stream().mapToDouble(e -> e.getDoubleValue("star")).average().orElse(0));
        return o;
    }

    private JSONObject prodItem(JSONObject p) {
        return o("pid", p.get("id"), "title", p.get("title"), "img", p.get("img"), "basetime", now(), "price", p.get("price"), "oprice", p.get("oprice"));
    }

    /** The colour a product record is (its own entry in its spelist), or "" for a product without colours. */
    private static String spename(JSONObject p) {
        return p.getJSONArray("spelist").stream().map(s -> (JSONObject) s).filter(s -> eq(s.get("pid"), p.get("id"))).map(s -> s.getString("spename")).findFirst().orElse("");
    }

    private static boolean snap(JSONObject p) { return p.getString("snapetime") != null && now().compareTo(p.getString("snapetime")) < 0; }

    private JSONObject topicOut(JSONObject t) {
        return o("id", t.get("id"), "read", t.get("read"), "fbk", where("post", p -> eq(p.get("tid"), t.get("id"))).size() - 1,
                "tp", t.get("tp"), "nick", nick(t.get("uid")), "url", face(t.get("uid")), "ct", t.get("ct"), "uid", t.get("uid"));
    }

    /** fromdoctor: the name of the first doctor who answered. */
    private JSONObject askOut(JSONObject a) {
        JSONObject d = a.getJSONArray("replies").stream().map(x -> (JSONObject) x).filter(x -> x.getIntValue("doctor") == 1)
                .map(x -> find("doctor", "id", x.get("userid"))).findFirst().orElse(null);
        return o("id", a.get("id"), "userid", a.get("userid"), "fromdoctor", d == null ? "" : d.get("name"), "content", a.get("content"), "date", a.get("date"));
    }

    private static boolean answered(JSONObject a) { return a.getJSONArray("replies").stream().anyMatch(x -> ((JSONObject) x).getIntValue("doctor") == 1); }

    /** A question or reply as AskDetailAdapter's rows: type 1 the asker, 2 a doctor; ftype 0 text, 1 picture, 2 voice, 4 place. */
    private void chatRows(JSONObject m, List<JSONObject> l) {
        boolean doc = m.getIntValue("doctor") == 1;
        JSONObject d = doc ? find("doctor", "id", m.get("userid")) : null;
        List<JSONObject> out = new ArrayList<>();
        if (!m.getString("content").isEmpty()) out.add(o("ftype", 0, "content", m.get("content")));
        if (m.get("imgs") != null) for (Object i : m.getJSONArray("imgs")) out.add(o("ftype", 1, "thumbnail", i, "resurl", i));
        if (m.getString("voice") != null && !m.getString("voice").isEmpty()) out.add(o("ftype", 2, "resurl", m.get("voice"), "len", m.get("voicelen")));
        if (m.get("poi") != null) out.add(o("ftype", 4, "poi", m.getJSONObject("poi").toJSONString()));
        for (JSONObject x : out) {
            x.putAll(o("type", doc ? 2 : 1, "userid", m.get("userid"), "date", m.get("date"), "img", doc ? (d == null ? "" : d.get("photourl")) : face(m.get("userid"))));
            l.add(x);
        }
    }

    private JSONObject evalOut(JSONObject e) {
        return o("nick", e.getIntValue("ispub") == 1 ? nick(e.get("uid")) : "匿名用户", "ct", e.get("ct"), "tp", e.get("tp"),
                "ispub", e.get("ispub"), "star", e.get("star"), "imglist", e.get("imglist"));
    }

    private JSONObject chatOut(JSONObject c) {
        return o("content", b64(c.getString("content")), "head", c.getIntValue("type") == 0 ? face(c.get("uid")) : base + "img/service.png",
                "date", c.get("date"), "type", c.get("type"), "imgurl", c.get("imgurl"), "title", c.get("title"), "price", c.get("price"));
    }

    private boolean collected(Req r, int type, Object id) {
        return r.me != null && find("collect", "key", r.me.getString("userid") + "/" + type + "/" + id) != null;
    }

    /** Adds a mission's coins once a day; true when they were given. */
    private boolean earn(JSONObject u, int mission) {
        JSONObject m = find("mission", "id", mission);
        String today = now().substring(0, 10);
        if (!where("coinlog", l -> eq(l.get("uid"), u.get("userid")) && eq(l.get("mission"), mission) && l.getString("date").startsWith(today)).isEmpty())
            return false;
        coin(u, m.getIntValue("coin"), m.getString("title")).put("mission", mission);
        return true;
    }

    private JSONObject coin(JSONObject u, int coin, String title) {
        if (u.getIntValue("coin") + coin < 0) throw new Fail("爱牙币不足");
        u.put("coin", u.getIntValue("coin") + coin);
        return add("coinlog", o("uid", u.get("userid"), "title", title, "coin", coin, "date", now()));
    }

    private String zoneName(int prov, int city, int zone) {
        StringBuilder sb = new StringBuilder();
        for (Object p : t("province")) {
            JSONObject pv = (JSONObject) p;
            if (pv.getIntValue("provid") != prov) continue;
            sb.append(pv.getString("t"));
            for (Object c : pv.getJSONArray("clist")) {
                JSONObject cv = (JSONObject) c;
                if (cv.getIntValue("cid") != city) continue;
                sb.append(' ').append(cv.getString("t"));
                for (Object z : cv.getJSONArray("zlist"))
                    if (((JSONObject) z).getIntValue("zid") == zone) sb.append(' ').append(((JSONObject) z).getString("t"));
            }
        }
        if (sb.length() == 0) throw new Fail("请选择所在地区");
        return sb.toString();
    }

    private JSONObject order(String table, Req r, String prefix, int status, JSONObject o) {
        o.put("payid", id());
        o.put("payno", prefix + System.currentTimeMillis() + seq);
        o.put("uid", r.uid());
        o.put("status", status);
        o.put("paytype", r.i("paytype"));
        return add(table, o);
    }

    // ---- endpoints ----

    private void routes() {
        account();
        common();
        mall();
        coupons();
        hospitals();
        community();
        asks();
        coins();
    }

    private void account() {
        on(Api.AUTO_REGISTER, r -> {
            List<JSONObject> l = r.s("imei").isEmpty() ? new ArrayList<>() : where("user", u -> u.getIntValue("guest") == 1 && eq(u.get("imei"), r.s("imei")));
            JSONObject u = l.isEmpty() ? newUser() : l.get(0);
            u.put("guest", 1);
            u.put("imei", r.s("imei"));
            u.put("nick", "游客" + u.getString("userid"));
            return userOut(u, true);
        });
        on(Api.REGISTER, r -> {
            String phone = phone(r.need("phone"));
            r.need("password");
            if (find("user", "phone", phone) != null) throw new Fail("该手机号已注册");
            if (!r.s("checknum").equals(sms.get(phone))) throw new Fail("验证码错误");
            JSONObject u = newUser();
            u.put("phone", phone);
            u.put("password", r.s("password"));
            u.put("nick", "爱牙用户" + phone.substring(Math.max(0, phone.length() - 4)));
            JSONObject inviter = find("user", "userid", r.s("suggest"));
            if (inviter != null) coin(inviter, 20, "邀请好友注册");
            return userOut(u, true);
        });
        on(Api.SIGN_IN, r -> {
            String acct = phone(r.need("email"));
            List<JSONObject> l = where("user", u -> eq(u.get("phone"), acct) || eq(u.get("email"), acct));
            if (l.isEmpty()) throw new Fail("账号不存在");
            if (!eq(l.get(0).get("password"), r.s("password"))) throw new Fail("密码错误");
            return userOut(l.get(0), true);
        });
        on(Api.THIRD_LOGIN, r -> {
            String key = r.i("type") + ":" + r.need("userid");
            JSONObject u = find("user", "third", key);
            if (u == null) {
                u = newUser();
                u.put("third", key);
                u.put("nick", unb64(r.s("usernick")));
                u.put("faceurl", r.s("faceurl"));
            }
            return userOut(u, true);
        });
        on(Api.USER_INFO, r -> "0".equals(r.s("id")) ? userOut(r.me(), true) : userOut(get("user", "userid", r.need("id"), "用户不存在"), false));
        mine(Api.SIGN_OUT, r -> {
            r.me().put("token", token());
            return "已退出登录";
        });
        mine(Api.SET_DEVICE_TOKEN, r -> {
            r.me().put("device", new JSONObject(new HashMap<>(r.p)));
            return "成功";
        });
        mine(Api.USER_STATUS, r -> o("suggest", r.uid(), "yblist", r.me().get("yblist")));
        on(Api.REQUEST_VERIFY_CODE, r -> {
            String phone = phone(r.need("phone"));
            if ((r.i("zone") == 86 || r.i("zone") == 0) && !phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            if (r.i("type") >= 3 && find("user", "phone", phone) != null) throw new Fail("该手机号已绑定其他账号");
            sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
            return "验证码已发送";
        });
        on(Api.CHECK_VERIFY_CODE, r -> {
            String phone = phone(r.need("phone"));
            if (!r.s("chksum").equals(sms.get(phone))) throw new Fail("验证码错误");
            if (r.i("type") >= 3) r.me().put(r.i("type") == 3 ? "bondphone" : "phone", phone);
            return "验证成功";
        });
        on(Api.LOST_PASSWORD, r -> {
            if (!r.s("email").isEmpty()) {
                get("user", "email", r.s("email"), "该邮箱未注册");
                return "重置密码邮件已发送";
            }
            JSONObject u = get("user", "phone", r.need("phone"), "该手机号未注册");
            if (!r.s("chno").equals(sms.get(r.s("phone")))) throw new Fail("验证码错误");
            u.put("password", r.need("newp"));
            return "密码已重置";
        });
        mine(Api.MODIFY_PASSWORD, r -> {
            if (!eq(r.me().get("password"), r.s("password"))) throw new Fail("原密码错误");
            r.me.put("password", r.need("newpwd"));
            return "密码修改成功";
        });
        mine(Api.MODIFY_USER_INFO, r -> {
            JSONObject u = r.me();
            for (String k : new String[]{"nickname", "email", "bondphone", "truename", "position", "posid", "cityid", "marstatus", "sex",
                    "signname", "userinfo", "co", "edu", "address", "hobby", "age", "constell"})
                if (!r.s(k).isEmpty()) u.put(k.equals("nickname") ? "nick" : k, k.matches("posid|cityid|marstatus|sex") ? (Object) r.i(k) : r.s(k));
            if (r.s("pic").startsWith("http")) u.put("faceurl", r.s("pic"));
            for (Object f : r.files("image")) arr(u, "imglist").add(o("xid", Integer.parseInt(id()), "img", f, "thu", f));
            return o("iscoin", 0);
        });
        mine(Api.IMG_DEL, r -> {
            if (!arr(r.me(), "imglist").removeIf(i -> eq(((JSONObject) i).get("xid"), r.s("xid")))) throw new Fail("图片不存在");
            return "删除成功";
        });
        on(Api.GET_FRONT_COVER, r -> list(where("cover", c -> c.getIntValue("type") == r.i("type"))));
        mine(Api.SET_FRONT_COVER, r -> {
            String pic = r.s("upimg").isEmpty() ? r.need("pic") : save(Base64.getMimeDecoder().decode(r.s("upimg")));
            r.me().put("fcpic", pic);
            return o("pic", pic);
        });
        on(Api.POSITION_LIST, r -> list(t("position")));
        on(Api.UPDATE_SHARE_LOG, r -> {
            add("sharelog", o("uid", r.me == null ? "" : r.me.get("userid"), "win", r.s("win"), "type", r.s("type"), "id", r.s("id"), "title", r.s("title"),
                    "moduleid", r.s("Moduleid"), "channelid", r.s("Channelid"), "date", now()));
            return o("iscoin", r.me != null && earn(r.me, r.i("Moduleid") == 7 ? 7 : 2) ? 1 : 0);
        });
        mine(Api.SWITCH_PM, r -> {
            r.me().put("isrecvprimsg", r.i("recv"));
            return "设置成功";
        });
        mine(Api.USER_ADDR, r -> list(where("addr", a -> eq(a.get("uid"), r.uid()))));
        mine(Api.MODIFY_ADDR, r -> {
            JSONObject a = r.i("aid") == 0 ? add("addr", o("aid", Integer.parseInt(id()), "uid", r.uid(),
                    "isfirst", where("addr", x -> eq(x.get("uid"), r.uid())).isEmpty() ? 1 : 0)) : own("addr", "aid", r, "地址不存在");
            a.put("fullZone", zoneName(r.i("provid"), r.i("cityid"), r.i("zone")));
            a.put("prov", r.i("provid"));
            a.put("city", r.i("cityid"));
            a.put("zone", r.i("zone"));
            for (String k : new String[]{"name", "phone", "address"}) a.put(k, des(r.need(k), false));
            return "保存成功";
        });
        on(Api.DELETE_ADDR, r -> {
            remove("addr", own("addr", "aid", r, "地址不存在")::equals);
            return "删除成功";
        });
        mine(Api.SET_DEFAULT_ADDR, r -> {
            JSONObject a = own("addr", "aid", r, "地址不存在");
            for (JSONObject x : where("addr", x -> eq(x.get("uid"), r.uid()))) x.put("isfirst", x == a ? 1 : 0);
            return "设置成功";
        });
        mine(Api.GET_MY_MESSAGE, r -> {
            List<JSONObject> l = newest(where("message", m -> eq(m.get("uid"), r.uid())), "date");
            JSONObject res = page(l, r);
            l.forEach(m -> m.put("isnew", 0));
            return res;
        });
        mine(Api.CLEAR_MY_MESSAGE, r -> {
            remove("message", m -> eq(m.get("uid"), r.uid()));
            return "已清空";
        });
        mine(Api.SYS_MSG_LIST, r -> list(where("sysmsg", m -> !in(m.get("id"), arr(r.me(), "sysdel")))));
        mine(Api.DEL_SYS_MSG, r -> {
            arr(r.me(), "sysdel").add(r.need("id"));
            return "删除成功";
        });
        mine(Api.PM_LIST, r -> {
            Map<String, JSONObject> last = new HashMap<>();
            for (JSONObject m : where("pm", m -> (eq(m.get("from"), r.uid()) || eq(m.get("to"), r.uid())) && !in(r.uid(), m.get("del")))) {
                String other = eq(m.get("from"), r.uid()) ? m.getString("to") : m.getString("from");
                JSONObject c = last.computeIfAbsent(other, k -> o("userid", k, "nick", nick(k), "faceurl", face(k), "isnew", 0));
                c.put("content", m.getString("img") != null ? "[图片]" : m.getString("content"));
                c.put("date", m.get("date"));
                if (eq(m.get("to"), r.uid()) && m.getIntValue("isnew") == 1) c.put("isnew", 1);
            }
            return page(newest(new ArrayList<>(last.values()), "date"), r);
        });
        mine(Api.PM_DETAIL, r -> {
            JSONObject to = get("user", "userid", r.need("targetuserid"), "用户不存在");
            List<JSONObject> l = newest(where("pm", m -> !in(r.uid(), m.get("del")) && (eq(m.get("from"), r.uid()) && eq(m.get("to"), to.get("userid"))
                    || eq(m.get("to"), r.uid()) && eq(m.get("from"), to.get("userid")))), "date");
            JSONObject res = page(map(l, m -> {
                if (eq(m.get("to"), r.uid())) m.put("isnew", 0);
                return o("userid", m.get("from"), "userheader", face(m.get("from")), "content", b64(m.getString("content")), "img", m.get("img"),
                        "thumb", m.get("img"), "date", m.get("date"), "type", m.getString("img") == null ? 0 : 1);
            }), r);
            res.put("tuserstatus", in(r.uid(), arr(to, "black")) ? 1 : 0);
            return res;
        });
        mine(Api.SEND_PM, r -> {
            JSONObject to = get("user", "userid", r.need("targetuserid"), "用户不存在");
            if (in(r.uid(), arr(to, "black"))) throw new Fail("对方已将你加入黑名单");
            if (to.getIntValue("isrecvprimsg") == 0) throw new Fail("对方已关闭私信");
            JSONArray imgs = r.files("image");
            if (imgs.isEmpty() && r.s("msg").isEmpty()) throw new Fail("请输入内容");
            for (Object img : imgs.isEmpty() ? Collections.singletonList(null) : imgs)
                add("pm", o("id", id(), "from", r.uid(), "to", to.get("userid"), "content", img == null ? unb64(r.s("msg")) : "", "img", img,
                        "date", now(), "isnew", 1, "del", new JSONArray()));
            return "发送成功";
        });
        mine(Api.PM_DELETE, r -> {
            JSONArray ids = r.arr("targetuserids");
            for (JSONObject m : where("pm", m -> r.i("isdelall") == 1 || in(m.get("from"), ids) || in(m.get("to"), ids)))
                if (eq(m.get("from"), r.uid()) || eq(m.get("to"), r.uid())) m.getJSONArray("del").add(r.uid());
            return "删除成功";
        });
        mine(Api.PULL_INTO_BLACK, r -> {
            String uid = get("user", "userid", r.need("targetuserid"), "用户不存在").getString("userid");
            JSONArray black = arr(r.me(), "black");
            black.removeIf(x -> eq(x, uid));
            if (r.i("flag") == 1) black.add(uid);
            return r.i("flag") == 1 ? "已加入黑名单" : "已移出黑名单";
        });
        mine(Api.GET_BLACKLIST, r -> list(map(arr(r.me(), "black"), u -> o("userid", u, "nick", nick(u), "faceurl", face(u), "isblack", 1))));
    }

    private void common() {
        on(Api.CHECK_VERSION, r -> {
            JSONObject v = copy(db.getJSONObject("version"));
            String w = base + "web/";
            v.putAll(o("url", base + "download/aiya.apk", "api", base, "bassurl", base, "imurl", base, "sourceurl", w + "page",
                    "openfireurl", "localhost", "isopenfire", 1, "abouturl", w + "page/about", "shareurl", w + "page/about",
                    "qrcode", base + "img/qrcode.png", "iconurl", base + "img/icon.png", "loginurl", base + "img/splash.png",
                    "loginadurl", w + "page/about", "adurl", w + "page/about", "product", w + "product/", "prodd", w + "cproduct/",
                    "malleval", w + "malleval/", "sympurl", w + "symptom/", "newsurl", w + "article/", "topicurl", w + "topic/",
                    "onsaleurl", w + "coupon/", "appurl", w + "app/", "addjoburl", w + "page/about", "reg", w + "page/about",
                    "coinurl", w + "page/aiyabirule", "cinfo", w + "page/aiyabirule", "invurl", w + "page/invite",
                    "alipayurl", w + "page/about", "courl", w + "page/about", "bpayurl", w + "page/about"));
            return v;
        });
        on(Api.CITY_LIST, r -> list(t("city")));
        on(Api.ZONE_INFO, r -> list(t("province")));
        on(Api.COUNTRIES_AND_REGIONS, r -> list(t("region")));
        on(Api.LODGE_TYPE, r -> list(t("lodge")));
        on(Api.AD_PIC, r -> list(where("ad", a -> a.getIntValue("type") == r.i("type"))));
        on(Api.APP_LIST, r -> page(t("app"), r));
        on(Api.APP_MODULELOG, r -> {
            for (Object m : r.arr("modulelist")) add("modulelog", copy((JSONObject) m)).put("channelid", r.s("channelid"));
            return "成功";
        });
        on(Api.HOT_SEARCH, r -> {
            int type = r.i("type");
            if (type == 1) return list(map(hospitals(r, h -> eq(h.get("cityid"), r.s("cityid"))),
                    h -> o("title", h.get("hospital"), "hospid", h.getIntValue("id"))));
            List<JSONObject> l = type == 2 ? where("coupon", c -> true) : type == 4 ? where("product", p -> true) : new ArrayList<>();
            l.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("sale")).reversed());
            if (type == 3) l = where("askcate", c -> true);
            return list(map(l, x -> o("title", first(x, "title", "name"), "couponid", type == 2 ? x.getIntValue("id") : 0)));
        });
        mine(Api.REQ_NEW_ANS, r -> {
            String uid = r.uid();
            return o("news", where("message", m -> eq(m.get("uid"), uid) && m.getIntValue("isnew") == 1).size(),
                    "topics", where("message", m -> eq(m.get("uid"), uid) && m.getIntValue("isnew") == 1 && m.getIntValue("t") == 1).size(),
                    "connect", where("chat", c -> eq(c.get("uid"), uid) && c.getIntValue("type") == 1 && c.getIntValue("isnew") == 1).size(),
                    "primsg", where("pm", m -> eq(m.get("to"), uid) && m.getIntValue("isnew") == 1).size(),
                    "sysmsg", where("sysmsg", m -> !in(m.get("id"), arr(r.me, "sysdel"))).size(),
                    "book", where("book", b -> eq(b.get("uid"), uid) && b.getIntValue("status") == 1).size(),
                    "orders", where("order", b -> eq(b.get("uid"), uid) && b.getIntValue("status") == 1).size(),
                    "couponmsg", where("corder", b -> eq(b.get("uid"), uid) && b.getIntValue("status") == 1).size(),
                    "cbook", where("coinorder", b -> eq(b.get("uid"), uid) && b.getIntValue("status") == 1).size(),
                    "backp", where("order", b -> eq(b.get("uid"), uid) && (b.getIntValue("status") == 5 || b.getIntValue("status") == 7)).size(),
                    "pros", 0);
        });
        mine(Api.PRAISE, r -> {
            JSONObject t = get("topic", "id", r.need("id"), "话题不存在");
            JSONArray pra = t.getJSONArray("pra");
            if (r.i("type") == 0 && in(r.uid(), pra)) throw new Fail("已经赞过了");
            pra.removeIf(u -> eq(u, r.uid()));
            if (r.i("type") == 0) pra.add(r.uid());
            return r.i("type") == 0 ? "点赞成功" : "已取消点赞";
        });
        mine(Api.COLLECT, r -> {
            String key = r.uid() + "/" + r.i("type") + "/" + r.need("id");
            get(new String[]{"", "ask", "hospital", "article", "product", "topic"}[Math.min(5, Math.max(0, r.i("type")))], "id", r.s("id"), "收藏的内容不存在");
            if (find("collect", "key", key) != null) throw new Fail("已经收藏过了");
            add("collect", o("key", key, "uid", r.uid(), "type", r.i("type"), "id", r.s("id"), "date", now()));
            return "收藏成功";
        });
        mine(Api.CANCEL_COLLECT, r -> {
            String key = r.uid() + "/" + r.i("type") + "/" + r.need("id");
            if (!t("collect").removeIf(c -> eq(((JSONObject) c).get("key"), key))) throw new Fail("尚未收藏");
            return "已取消收藏";
        });
        mine(Api.COLLECT_NEWS, r -> page(collectedOf(r, 3, "article"), r));
        mine(Api.COLLECT_ASK, r -> page(map(collectedOf(r, 1, "ask"), this::askOut), r));
        mine(Api.COLLECT_HOSPITAL, r -> page(map(collectedOf(r, 2, "hospital"), this::hospOut), r));
        mine(Api.COLLECT_SHOP, r -> page(map(collectedOf(r, 4, "product"), this::prodItem), r));
        mine(Api.BBS_MY, r -> page(map(collectedOf(r, 5, "topic"), this::topicOut), r));
        mine(Api.PUBLISH_COMMENT, r -> {
            add("comment", o("id", id(), "type", r.i("type"), "tid", r.need("id"), "uid", r.uid(), "tp", unb64(r.need("say")), "ct", now()));
            earn(r.me, 1);
            return "评论成功";
        });
        on(Api.COMMENT_LIST, r -> {
            List<JSONObject> l = newest(where("comment", c -> c.getIntValue("type") == r.i("type") && eq(c.get("tid"), r.s("id"))), "ct");
            JSONObject res = page(map(l, c -> o("uid", c.getIntValue("uid"), "nick", nick(c.get("uid")), "url", face(c.get("uid")), "tp", c.get("tp"), "ct", c.get("ct"))), r);
            res.putAll(o("favo", collected(r, 3, r.s("id")) ? 1 : 0, "faqid", r.i("id"), "keyword", ""));
            return res;
        });
        feedback(Api.FEEDBACK_LIST, Api.FEEDBACK_ADD, 1);
        feedback(Api.HOSP_CONTACT_LIST, Api.HOSP_CONTACT_ADD, 2);
        mine(Api.CONTACT_LIST, r -> {
            Map<String, JSONObject> m = new HashMap<>();
            for (JSONObject c : where("chat", c -> eq(c.get("uid"), r.uid()) && c.getIntValue("kind") == 2)) {
                JSONObject h = find("hospital", "id", c.get("target"));
                if (h != null) m.put(h.getString("id"), o("id", h.getIntValue("id"), "hospid", h.getIntValue("id"), "hosp", h.get("hospital"), "date", c.get("date")));
            }
            return page(newest(new ArrayList<>(m.values()), "date"), r);
        });
    }

    /** Hospitals (with their offers) that pass the filter, nearest to the request's position first. */
    private List<JSONObject> hospitals(Req r, Predicate<JSONObject> f) {
        return near(where("hospital", f).stream().map(this::hospOut).collect(Collectors.toList()), r);
    }

    private List<JSONObject> collectedOf(Req r, int type, String table) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : where("collect", c -> eq(c.get("uid"), r.uid()) && c.getIntValue("type") == type)) {
            JSONObject o = find(table, "id", c.get("id"));
            if (o != null) l.add(0, o);
        }
        return l;
    }

    /** A conversation with the service (kind 1) or a hospital (kind 2, whose name and logo come with it): the user's lines have type 0. */
    private void feedback(Api list, Api send, int kind) {
        mine(list, r -> {
            String target = r.s("hospid");
            List<JSONObject> l = where("chat", c -> eq(c.get("uid"), r.uid()) && c.getIntValue("kind") == kind && (kind == 1 || eq(c.get("target"), target)));
            l.forEach(c -> c.put("isnew", 0));
            JSONObject res = page(map(l, this::chatOut), r), h = kind == 2 ? get("hospital", "id", target, "医院不存在") : null;
            if (h != null) res.putAll(o("name", h.get("hospital"), "thumb", h.get("logo")));
            return res;
        });
        mine(send, r -> {
            if (kind == 2) get("hospital", "id", r.need("hospid"), "医院不存在");
            add("chat", o("uid", r.uid(), "kind", kind, "target", r.s("hospid"), "content", unb64(r.need("content")), "date", now(), "type", 0));
            return "发送成功";
        });
    }

    private void mall() {
        on(Api.MALL_TYPE, r -> list(t("malltype")));
        on(Api.MALL_LIST, r -> {
            String kw = unb64(r.s("keyword"));
            List<JSONObject> l = where("product", p -> (r.i("id") == 0 || p.getIntValue("cate") == r.i("id")) && !eq(p.get("id"), r.s("pid"))
                    && (kw.isEmpty() ? !snap(p) : p.getString("title").contains(kw)));
            JSONObject res = page(map(l, this::prodItem), r);
            res.put("list2", map(r.i("pageno") <= 1 && kw.isEmpty() && r.s("pid").isEmpty() ? where("product", BackendServer::snap) : new ArrayList<>(), this::prodItem));
            return res;
        });
        on(Api.MALL_DETAIL, r -> {
            JSONObject p = copy(get("product", "id", r.need("pid"), "商品不存在"));
            List<JSONObject> ev = where("eval", e -> eq(e.get("pid"), p.get("id")));
            p.putAll(o("basetime", now(), "islim", snap(p) ? 1 : 0, "isfav", collected(r, 4, p.get("id")) ? 1 : 0, "rankcnt", ev.size(),
                    "point", ev.stream().mapToDouble(e -> e.getDoubleValue("star")).average().orElse(5),
                    "imglist", a(o("id", 1, "img", p.get("poster"), "thu", p.get("img"))),
                    "alist", map(ev.subList(0, Math.min(3, ev.size())), this::evalOut),
                    "evallist", map(where("malleval", m -> in(p.get("id"), m.get("pids"))), m -> o("id", m.get("id"), "tp", m.get("tp"), "pic", m.get("pic")))));
            return p;
        });
        on(Api.MALL_COM_LIST, r -> page(map(where("eval", e -> eq(e.get("pid"), r.s("pid"))), this::evalOut), r));
        on(Api.MALL_EVAL_LIST, r -> page(map(t("malleval"), m -> o("id", ((JSONObject) m).get("id"), "tp", ((JSONObject) m).get("tp"), "pic", ((JSONObject) m).get("pic"))), r));
        on(Api.MALL_EVAL_DETAIL, r -> {
            JSONObject m = get("malleval", "id", r.need("id"), "评测不存在");
            return o("detailhtml", m.get("detailhtml"), "list", map(where("product", p -> in(p.get("id"), m.get("pids"))), this::prodItem));
        });
        mine(Api.MALL_ADD_CART, r -> {
            JSONObject p = get("product", "id", r.need("pid"), "商品不存在");
            List<JSONObject> l = where("cart", c -> eq(c.get("uid"), r.uid()) && eq(c.get("pid"), p.get("id")));
            JSONObject c = l.isEmpty() ? add("cart", o("uid", r.uid(), "pid", p.get("id"), "num", 0)) : l.get(0);
            if (r.i("num") <= 0) throw new Fail("购买数量不正确");
            if (c.getIntValue("num") + r.i("num") > p.getIntValue("remain")) throw new Fail("库存不足");
            c.put("num", c.getIntValue("num") + r.i("num"));
            return "已加入购物车";
        });
        mine(Api.MALL_CART_PRODUCT_LIST, r -> page(map(where("cart", c -> eq(c.get("uid"), r.uid())), c -> {
            JSONObject p = find("product", "id", c.get("pid"));
            return o("pid", p.get("id"), "title", b64(p.getString("title")), "img", p.get("img"), "spename", b64(spename(p)), "spetype", p.get("spetype"),
                    "num", c.get("num"), "isenable", p.getIntValue("remain") > 0 ? 1 : 0, "price", p.get("price"));
        }), r));
        mine(Api.MALL_DELETE_CART, r -> {
            JSONArray pids = r.arr("pid");
            remove("cart", c -> eq(c.get("uid"), r.uid()) && in(c.get("pid"), pids));
            return "删除成功";
        });
        mine(Api.MALL_MODIFY_CART, r -> {
            for (Object x : r.arr("plist"))
                for (JSONObject c : where("cart", c -> eq(c.get("uid"), r.uid()) && eq(c.get("pid"), ((JSONObject) x).get("pid"))))
                    c.put("num", Math.max(1, ((JSONObject) x).getIntValue("num")));
            return "修改成功";
        });
        mine(Api.MALL_GET_FREIGHT, r -> {
            int price = 0;
            for (Object x : r.arr("prolist"))
                price += get("product", "id", ((JSONObject) x).get("pid"), "商品不存在").getIntValue("price") * Math.max(1, ((JSONObject) x).getIntValue("num"));
            return o("freight", price >= 99 ? "0" : "10", "yabi", r.me().getIntValue("coin"), "reprice", String.valueOf(Math.min(r.me.getIntValue("coin") / 100, price / 10)));
        });
        mine(Api.MALL_MAKE_ORDER, r -> {
            JSONArray pro = new JSONArray();
            int price = 0;
            for (Object x : r.arr("prolist")) {
                JSONObject i = (JSONObject) x, p = get("product", "id", i.get("pid"), "商品不存在");
                int n = Math.max(1, i.getIntValue("num"));
                if (n > p.getIntValue("remain")) throw new Fail(p.getString("title") + "库存不足");
                p.put("remain", p.getIntValue("remain") - n);
                p.put("sale", p.getIntValue("sale") + n);
                pro.add(o("pid", p.get("id"), "title", p.get("title"), "img", p.get("img"), "spetype", p.get("spetype"), "spename", spename(p), "num", n, "price", p.get("price")));
                price += n * p.getIntValue("price");
            }
            if (pro.isEmpty()) throw new Fail("请选择商品");
            int freight = price >= 99 ? 0 : 10, reprice = r.i("isoff") == 1 ? Math.min(r.me().getIntValue("coin") / 100, price / 10) : 0;
            if (reprice > 0) coin(r.me, -reprice * 100, "购物抵扣");
            JSONObject o = order("order", r, "M", price + freight - reprice > 0 ? 1 : 2, o("buydate", now(), "uname", des(r.need("uname"), false),
                    "phone", des(r.need("phone"), false), "address", des(r.need("address"), false), "cityzone", (r.s("prov") + " " + r.s("city") + " " + r.s("zone")).trim(),
                    "mess", r.s("mess").isEmpty() ? "" : unb64(r.s("mess")), "taxtitle", r.s("bill"), "isano", r.i("isano"),
                    "price", price, "freight", freight, "reprice", reprice, "tprice", price + freight - reprice, "prolist", pro, "log", new JSONArray()));
            return o("payid", o.get("payid"), "payno", o.get("payno"));
        });
        on(Api.MALL_ORDER_PAYNO, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (o.getIntValue("status") != 1) throw new Fail("订单已支付或已取消");
            o.put("paytype", r.i("paytype"));
            o.put("payno", "M" + System.currentTimeMillis());
            return o("payid", o.get("payid"), "payno", o.get("payno"), "payret", "prepay" + o.get("payno"));
        });
        on(Api.MALL_CHECK_ORDER, r -> {
            int s = own("order", "payid", r, "订单不存在").getIntValue("status");
            if (s == 1 || s == 10) throw new Fail("订单未支付");
            return "支付成功";
        });
        on(Api.MALL_ORDER_DETAIL, r -> own("order", "payid", r, "订单不存在"));
        // the tabs of MyOrderFragment: all, to pay, to ship, to receive, to evaluate, refunds
        mine(Api.GET_MY_ORDER, r -> orders("order", r, "buydate", new int[][]{{}, {1}, {2}, {3}, {4}, {5, 6, 7, 8, 9}}));
        on(Api.DEL_ORDER, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (in(o.get("status"), a(2, 3, 5, 7))) throw new Fail("当前订单不能删除");
            remove("order", o::equals);
            return "删除成功";
        });
        on(Api.CONFIRM_RECIVE, r -> status(own("order", "payid", r, "订单不存在"), 3, 4, "确认收货成功"));
        on(Api.MALL_LOGISTICS, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (o.getString("expno") == null) throw new Fail("暂无物流信息");
            return o("expname", o.get("expname"), "expno", o.get("expno"), "expicon", o.get("expicon"), "list", o.get("trace"));
        });
        mine(Api.EVALUATION_MALL, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (o.getIntValue("status") != 4 && o.getIntValue("status") != 11) throw new Fail("当前订单不能评价");
            add("eval", o("pid", r.need("pid"), "uid", r.uid(), "payid", o.get("payid"), "star", r.d("point"), "tp", unb64(r.need("content")),
                    "ct", now(), "ispub", r.i("ispub"), "imglist", map(r.files("image"), f -> o("img", f, "thu", f))));
            o.put("status", 11);
            return "评价成功";
        });
        on(Api.MALL_BACK_PAY, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (!in(o.get("status"), a(2, 3, 4))) throw new Fail("当前订单不能退款");
            o.put("prev", o.get("status"));
            o.put("status", 5);
            o.getJSONArray("log").add(o("btype", 1, "title", "申请退款", "content", (r.s("content").isEmpty() ? "" : unb64(r.s("content"))) + (r.i("isre") == 1 ? "（退货）" : ""), "date", now(), "imglist", r.files("image")));
            return "退款申请已提交";
        });
        on(Api.MALL_ADD_MSG, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (r.i("btype") == 3) o.putAll(o("expname", r.need("expn"), "expno", r.need("expid")));
            o.getJSONArray("log").add(o("btype", r.i("btype"), "title", r.i("btype") == 3 ? "退货快递：" + r.s("expn") + " " + r.s("expid") : "留言",
                    "content", r.s("content").isEmpty() ? "" : unb64(r.s("content")), "date", now(), "imglist", r.files("image")));
            return "提交成功";
        });
        on(Api.MALL_BACK_INFO, r -> page(own("order", "payid", r, "订单不存在").getJSONArray("log"), r));
        on(Api.MALL_REFUND_DELETE, r -> {
            JSONObject o = own("order", "payid", r, "订单不存在");
            if (o.getIntValue("status") != 5) throw new Fail("当前订单没有进行中的退款");
            o.put("status", o.get("prev"));
            o.getJSONArray("log").add(o("btype", 0, "title", "撤销退款", "content", "", "date", now()));
            return "已撤销退款";
        });
        mine(Api.MALL_CONTACT_LIST, r -> page(map(where("chat", c -> eq(c.get("uid"), r.uid()) && c.getIntValue("kind") == 4), this::chatOut), r));
        mine(Api.MALL_ADD_CONTACT, r -> {
            JSONObject p = r.s("pid").isEmpty() ? null : get("product", "id", r.s("pid"), "商品不存在");
            add("chat", o("uid", r.uid(), "kind", 4, "target", r.s("pid"), "payid", r.s("payid"), "content", unb64(r.need("contents")), "date", now(), "type", 0,
                    "title", p == null ? null : p.get("title"), "imgurl", p == null ? null : p.get("img"), "price", p == null ? null : p.getString("price")));
            return "发送成功";
        });
    }

    /** The caller's orders whose status is one of the request's type (a tab), newest first. */
    private JSONObject orders(String table, Req r, String date, int[][] types) {
        int type = r.i("type") > 0 && r.i("type") < types.length ? r.i("type") : 0;
        return page(newest(where(table, o -> eq(o.get("uid"), r.uid()) && (type == 0 || Arrays.stream(types[type]).anyMatch(s -> s == o.getIntValue("status")))), date), r);
    }

    private static String status(JSONObject o, int from, int to, String ok) {
        if (o.getIntValue("status") != from) throw new Fail("订单状态已变更");
        o.put("status", to);
        return ok;
    }

    private void coupons() {
        on(Api.COUPON_CATEGORY, r -> list(map(t("couponcate"), c -> o("id", ((JSONObject) c).get("id"), "title", ((JSONObject) c).get("title"), "ischosen", 0))));
        on(Api.COUPON_LIST, r -> {
            String kw = unb64(r.s("keyword"));
            List<JSONObject> l = near(where("coupon", c -> (r.i("cid") == 0 || (r.i("cid") == -1 ? c.getIntValue("top") == 1 : c.getIntValue("cate") == r.i("cid")))
                    && (r.i("hosid") == 0 || eq(c.get("hospid"), r.s("hosid")))).stream().map(this::couponOut).filter(c -> (r.i("cityid") == 0
                    || eq(c.get("cityid"), r.s("cityid"))) && (c.getString("title").contains(kw) || c.getString("hosp").contains(kw))).collect(Collectors.toList()), r);
            // sort options of TicketFragment: 2 nearest (as near() leaves it), 3 sales, 4 rating, 5 newest, 6/7 price up/down
            String[] by = {"", "", "", "sale", "point", "id", "price", "price"};
            if (r.i("oby") > 2 && r.i("oby") < by.length) l.sort(Comparator.comparingDouble((JSONObject c) -> c.getDoubleValue(by[r.i("oby")]) * (r.i("oby") == 6 ? 1 : -1)));
            JSONObject res = page(l, r);
            res.put("alist", map(where("ad", a -> a.getIntValue("type") == 1), a -> o("id", a.get("id"), "img", a.get("url"), "thu", a.get("url"), "imgurl", a.get("gourl"))));
            return res;
        });
        on(Api.COUPON_DETAIL, r -> {
            JSONObject c = couponOut(get("coupon", "id", r.need("id"), "优惠券不存在"));
            List<JSONObject> hos = hospitals(r, h -> eq(h.get("id"), c.get("hospid")) || in(h.get("id"), c.get("branch")));
            c.putAll(o("adlist", a(o("imgurl", c.get("imgurl"))),
                    "hoslist", map(hos, h -> o("hospid", h.get("id"), "hosp", h.get("hospital"), "address", h.get("address"), "dist", h.get("dist"),
                            "level", h.get("level"), "top", 1, "business", h.getJSONArray("busitime").stream().map(b -> ((JSONObject) b).getString("week") + " " + ((JSONObject) b).getString("time")).collect(Collectors.joining("；")))),
                    "list", near(where("coupon", x -> eq(x.get("hospid"), c.get("hospid")) && !eq(x.get("id"), c.get("id"))).stream().map(this::couponOut).collect(Collectors.toList()), r)));
            return c;
        });
        mine(Api.CREATE_COUPON_ORDER, r -> {
            JSONObject c = get("coupon", "id", r.need("couponid"), "优惠券不存在");
            int num = Math.max(1, r.i("num"));
            double price = c.getDoubleValue("price") * num;
            int yabi = r.i("isoff") == 1 ? Math.min(r.me().getIntValue("coin") / 100, (int) (price / 10)) : 0;
            if (yabi > 0) coin(r.me, -yabi * 100, "购券抵扣");
            JSONObject o = order("corder", r, "C", price - yabi > 0 ? 1 : 2, o("couponid", c.get("id"), "title", c.get("title"), "imgurl", c.get("imgurl"),
                    "price", BigDecimal.valueOf(price - yabi).stripTrailingZeros().toPlainString(), "num", num, "yabi", yabi, "phone", r.s("phone"), "paycode", String.format("%08d", rnd.nextInt(100000000)),
                    "pdate", now(), "timeout", "2099-12-31", "tradeno", ""));
            c.put("sale", c.getIntValue("sale") + num);
            return o("payid", o.get("payid"), "paycode", o.get("paycode"), "payno", o.get("payno"), "payret", "prepay" + o.get("payno"));
        });
        on(Api.COUPON_ORDER_PAY_NUM, r -> {
            JSONObject o = own("corder", "payid", r, "订单不存在");
            if (o.getIntValue("status") != 1) throw new Fail("订单已支付或已取消");
            o.put("paytype", r.i("paytype"));
            o.put("payno", "C" + System.currentTimeMillis());
            return o("payid", o.get("payid"), "paycode", o.get("paycode"), "payno", o.get("payno"), "payret", "prepay" + o.get("payno"));
        });
        mine(Api.COUPON_PAY_RESULT, r -> {
            List<JSONObject> l = where("corder", o -> eq(o.get("uid"), r.uid()) && (eq(o.get("payid"), r.s("payid")) || eq(o.get("couponid"), r.s("payid"))));
            if (l.isEmpty()) throw new Fail("订单不存在");
            JSONObject o = l.get(l.size() - 1);
            if (o.getIntValue("status") == 1 && !r.s("tradeno").isEmpty()) o.putAll(o("status", 2, "tradeno", r.s("tradeno")));
            if (o.getIntValue("status") == 1) throw new Fail("订单未支付");
            return "支付成功";
        });
        // the tabs of MyTicketFragment: all, to pay, to use, to evaluate, refunds, finished
        mine(Api.COUPON_ORDER_LIST, r -> orders("corder", r, "pdate", new int[][]{{}, {1}, {2, 3}, {4}, {5, 6, 8}, {7, 9, 10}}));
        on(Api.COUPON_ORDER_DETAIL, r -> {
            JSONObject o = copy(own("corder", "payid", r, "订单不存在")), c = find("coupon", "id", o.get("couponid"));
            JSONObject b = find("book", "paycode", o.get("paycode"));
            o.put("copinfo", o("couponid", c.get("id"), "title", c.get("title"), "content", c.get("content"), "imgurl", c.get("imgurl"), "price", c.get("price"),
                    "isbanytime", c.get("isbanytime"), "isbtimeout", c.get("isbtimeout")));
            if (b != null) o.put("booinfo", o("hospname", b.get("hosp"), "date", b.get("date"), "content", b.get("opera"), "status", b.get("status")));
            return o;
        });
        on(Api.COUPON_ORDER_DELETE, r -> {
            JSONObject o = own("corder", "payid", r, "订单不存在");
            if (in(o.get("status"), a(5, 8))) throw new Fail("该订单不能删除");
            remove("corder", o::equals);
            return "删除成功";
        });
        mine(Api.COUPON_REFUND, r -> {
            JSONObject o = own("corder", "payid", r, "订单不存在");
            if (!in(o.get("status"), a(2, 3))) throw new Fail("当前订单不能退款");
            o.put("status", 5);
            o.put("backpid", id());
            add("refund", o("backpid", o.get("backpid"), "uid", r.uid(), "price", o.get("price"), "list",
                    a(o("title", "退款申请已提交", "content", unb64(r.s("reason")), "date", now()))));
            return o("backpid", o.get("backpid"));
        });
        on(Api.COUPON_REFUND_DETAIL, r -> {
            JSONObject b = get("refund", "backpid", r.need("backid"), "退款记录不存在");
            return o("price", b.get("price"), "list", b.get("list"));
        });
        mine(Api.EVALUATION_COUPON, r -> {
            JSONObject o = own("corder", "paycode", r, "订单不存在"), c = find("coupon", "id", o.get("couponid"));
            status(o, 4, 7, "");
            add("eval", o("couponid", c.get("id"), "hospid", c.get("hospid"), "uid", r.uid(), "payid", o.get("payid"), "star", r.d("star"),
                    "tp", unb64(r.need("content")), "ct", now(), "ispub", 1, "imglist", images(r.s("ts"))));
            return "评价成功";
        });
        on(Api.EVALUATION_LIST, r -> page(map(where("eval", e -> e.get("hospid") != null && (eq(e.get("hospid"), r.s("hosid")) || eq(e.get("couponid"), r.s("couponid")))), this::evalOut), r));
        on(Api.BOOK_TYPE, r -> list(t("booktype")));
        mine(Api.SET_BOOK, r -> {
            JSONObject old = r.s("id").isEmpty() ? null : own("book", "id", r, "预约不存在");
            if (old != null && old.getIntValue("status") != 1) throw new Fail("该预约不能修改");
            JSONObject h = get("hospital", "id", old != null && r.s("hospid").isEmpty() ? old.get("hospid") : r.need("hospid"), "医院不存在"), type = find("booktype", "id", r.s("opera"));
            String date = r.need("date");
            if (date.compareTo(now()) < 0) throw new Fail("请选择今后的时间");
            if (old != null) {
                old.putAll(o("hospid", h.getIntValue("id"), "hosp", h.get("hospital"), "operaId", r.i("opera"), "opera", type == null ? "" : type.get("name"),
                        "date", date, "phone", r.s("phone"), "docid", r.s("docid")));
                return "修改成功";
            }
            if (!r.s("paycode").isEmpty()) {
                List<JSONObject> l = where("corder", o -> eq(o.get("paycode"), r.s("paycode")) && eq(o.get("uid"), r.uid()));
                if (l.isEmpty()) throw new Fail("券码不正确");
                status(l.get(0), 2, 3, "");
            }
            add("book", o("id", Integer.parseInt(id()), "uid", r.uid(), "hospid", h.getIntValue("id"), "hosp", h.get("hospital"), "operaId", r.i("opera"),
                    "opera", type == null ? "" : type.get("name"), "date", date, "status", 1, "paycode", r.s("paycode"), "phone", r.s("phone"), "docid", r.s("docid")));
            return "预约成功";
        });
        mine(Api.BOOK_LIST, r -> page(newest(where("book", b -> eq(b.get("uid"), r.uid())), "date"), r));
        on(Api.CANCEL_BOOK, r -> {
            JSONObject b = own("book", "id", r, "预约不存在");
            if (b.getIntValue("status") != 1) throw new Fail("该预约不能取消");
            b.put("status", 4);
            for (JSONObject o : where("corder", o -> eq(o.get("paycode"), b.get("paycode")) && o.getIntValue("status") == 3)) o.put("status", 2);
            return "预约已取消";
        });
    }

    private void hospitals() {
        on(Api.HOSP_LIST, r -> {
            String kw = unb64(r.s("keyword"));
            int ct = r.i("coupontype");
            List<JSONObject> l = hospitals(r, h -> (r.i("cityid") == 0 || eq(h.get("cityid"), r.s("cityid")))
                    && (h.getString("hospital").contains(kw) || h.getString("address").contains(kw)));
            l.removeIf(h -> ct != 0 && h.getJSONArray("couponlist").stream().noneMatch(c -> ct == -1 || ((JSONObject) c).getIntValue("cate") == ct));
            // sort options of DentistryFindFragment: 1 nearest (as near() leaves it), 2 most offers, 4 best rated, 5 most booked
            if (r.i("oby") == 2) l.sort(Comparator.comparingInt((JSONObject h) -> -h.getJSONArray("couponlist").size()));
            if (r.i("oby") == 4) l.sort(Comparator.comparingDouble((JSONObject h) -> -h.getDoubleValue("level")));
            if (r.i("oby") == 5) l.sort(Comparator.comparingInt((JSONObject h) -> -where("book", b -> eq(b.get("hospid"), h.get("id"))).size()));
            return page(l, r);
        });
        on(Api.HOSP_DETAIL, r -> {
            JSONObject h = get("hospital", "id", r.need("hospid"), "医院不存在");
            List<JSONObject> docs = where("doctor", d -> eq(d.get("hospid"), h.get("id"))), ev = where("eval", e -> eq(e.get("hospid"), h.get("id")));
            docs.sort(Comparator.comparingInt((JSONObject d) -> d.getIntValue("top")).reversed());
            List<JSONObject> cs = where("coupon", c -> eq(c.get("hospid"), h.get("id")));
            JSONObject o = o("hospital", h.get("hospital"), "address", h.get("address"), "logo", h.get("logo"), "content", h.get("intro"),
                    "latitude", h.get("latitude"), "longitude", h.get("longitude"), "busitime", h.get("busitime"), "iscollect", collected(r, 2, h.get("id")) ? 1 : 0,
                    "couponcount", cs.size(), "trendcount", where("trend", x -> eq(x.get("hospid"), h.get("id"))).size(), "evalcount", ev.size(),
                    "score", ev.stream().mapToDouble(e -> e.getDoubleValue("star")).average().orElse(h.getDoubleValue("level")),
                    "saleinfo", map(cs, c -> o("txt", c.get("title") + " ￥" + c.get("price"))), "eval", ev.isEmpty() ? null : evalOut(ev.get(ev.size() - 1)));
            if (!docs.isEmpty()) o.putAll(o("docname", docs.get(0).get("name"), "doctitle", docs.get(0).get("title"), "docphoto", docs.get(0).get("photourl"),
                    "docskill", docs.get(0).get("skill"), "docinfo", docs.get(0).get("docinfo")));
            return o;
        });
        // type: the map's sort option, in the codes of the hospital list's oby (2 爱牙推荐); all on one page
        on(Api.HOSP_MAP_LIST, r -> {
            r.p.put("oby", r.s("type"));
            r.p.put("pageno", "-1");
            return api.get(Api.HOSP_LIST.getName()).apply(r);
        });
        on(Api.DOCTOR_TEAM, r -> page(map(where("doctor", d -> eq(d.get("hospid"), r.need("hospid"))), this::doctorOut), r));
        on(Api.GET_DOCTOR_DETAIL, r -> {
            JSONObject d = copy(get("doctor", "id", r.need("doctorid"), "医生不存在")), h = find("hospital", "id", d.get("hospid"));
            d.putAll(o("hospital", h.get("hospital"), "horimglist", a(o("url", h.get("logo"))),
                    "selfimglist", a(o("url", d.get("photourl"))),
                    "symtomlist", map(where("symptom", s -> in(s.get("id"), d.get("symptom"))), s -> o("id", s.getIntValue("article"), "title", s.get("content")))));
            return d;
        });
        on(Api.HOS_TREND_LIST, r -> {
            List<JSONObject> l = newest(where("trend", x -> eq(x.get("hospid"), r.need("hospid"))), "date");
            JSONObject res = page(l, r);
            res.put("toplist", map(where("trend", x -> eq(x.get("hospid"), r.s("hospid")) && x.getIntValue("top") == 1), x -> o("img", x.get("thumbnail"), "url", x.get("url"))));
            return res;
        });
        on(Api.HOS_NEWS_LIST, r -> page(where("article", a -> eq(a.get("hospid"), r.need("hospid")) && a.getIntValue("type") == r.i("type")), r));
        on(Api.HEALTH_LIST, r -> {
            String kw = unb64(r.s("keyword"));
            return page(newest(where("article", a -> eq(a.get("hospid"), 0) && (a.getString("tp").contains(kw) || a.getString("info").contains(kw))), "date"), r);
        });
        on(Api.HEALTH_DETAIL, r -> {
            JSONObject a = copy(get("article", "id", r.need("id"), "文章不存在"));
            a.put("favo", collected(r, 3, a.get("id")) ? 1 : 0);
            return a;
        });
    }

    private JSONObject doctorOut(JSONObject d) {
        return o("id", d.get("id"), "name", d.get("name"), "hospital", find("hospital", "id", d.get("hospid")).get("hospital"), "title", d.get("title"), "photourl", d.get("photourl"));
    }

    private JSONObject postOut(JSONObject p) {
        return o("id", p.get("id"), "flo", p.get("flo"), "uid", p.getIntValue("uid"), "url", face(p.get("uid")), "nic", b64(nick(p.get("uid"))),
                "say", b64(p.getString("say")), "ct", p.get("ct"), "imglist", p.get("imglist"), "ishtml", 0, "isdel", 0, "rolelist", new JSONArray(),
                "replylist", map(where("reply", x -> eq(x.get("pid"), p.get("id"))), x -> o("pid", x.get("id"), "uid", x.getIntValue("uid"), "url", face(x.get("uid")),
                        "nic", b64(nick(x.get("uid"))), "say", b64(x.getString("say")), "ct", x.get("ct"), "uid2", x.get("uid2"), "url2", face(x.get("uid2")),
                        "nic2", b64(nick(x.get("uid2"))))));
    }

    private void community() {
        on(Api.GET_TOPIC_CATEGORY, r -> list(t("topiccate")));
        on(Api.GET_TOPIC, r -> {
            String kw = unb64(r.s("kword"));
            List<JSONObject> l = newest(where("topic", x -> x.getString("tp").contains(kw) && (r.i("type") == 0 || x.getIntValue("cate") == r.i("type"))), "ct");
            if (r.i("oby") == 0) l.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("top")).reversed());
            return page(map(l, this::topicOut), r);
        });
        on(Api.GET_MY_TOPIC, r -> {
            String uid = r.need("uid");
            return page(map(newest(where("topic", x -> r.i("type") == 1 ? eq(x.get("uid"), uid)
                    : !eq(x.get("uid"), uid) && !where("post", p -> eq(p.get("tid"), x.get("id")) && eq(p.get("uid"), uid)).isEmpty()), "ct"), this::topicOut), r);
        });
        on(Api.GET_TOPIC_DETAIL, r -> {
            // tid 0: the one floor (rid) a message of MyMessageFragment points at
            JSONObject one = r.i("tid") == 0 ? get("post", "id", r.need("rid"), "回复不存在") : null;
            JSONObject t = get("topic", "id", one != null ? one.get("tid") : r.need("tid"), "话题不存在");
            t.put("read", t.getIntValue("read") + 1);
            List<JSONObject> posts = where("post", p -> one != null ? p == one : eq(p.get("tid"), t.get("id")));
            // sort 1 (the screen's default): floors in order; 0: the opening floor, then the newest first
            if (r.i("sort") == 0) posts.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("flo") == 1 ? Integer.MAX_VALUE : p.getIntValue("flo")).reversed());
            JSONObject res = page(map(posts, this::postOut), r);
            JSONArray pra = t.getJSONArray("pra");
            res.putAll(o("favo", collected(r, 5, t.get("id")) ? 1 : 0, "pracount", pra.size(), "pralist", map(pra, u -> o("uid", u, "url", face(u))),
                    "info", o("topicid", t.get("id"), "favcount", where("collect", c -> c.getIntValue("type") == 5 && eq(c.get("id"), t.get("id"))).size(),
                            "raisecount", where("post", p -> eq(p.get("tid"), t.get("id"))).size() - 1, "count", posts.size(), "top", t.get("top"), "god", t.get("god"),
                            "pic", posts.stream().anyMatch(p -> !p.getJSONArray("imglist").isEmpty()) ? 1 : 0, "tp", t.get("tp"), "uid", t.get("uid"))));
            return res;
        });
        mine(Api.UPLOAD_PIC, r -> {
            JSONArray f = r.files("image");
            if (f.isEmpty()) throw new Fail("请选择图片");
            add("upload", o("uid", r.uid(), "ts", r.need("ts"), "imgs", f));
            return "上传成功";
        });
        mine(Api.PUBLISH_TOPIC, r -> {
            String say = unb64(r.need("say")), tid = id();
            get("topiccate", "id", r.need("cid"), "话题分类不存在");
            add("topic", o("id", Integer.parseInt(tid), "cate", r.i("cid"), "uid", r.uid(), "tp", say.length() > 30 ? say.substring(0, 30) : say, "ct", now(),
                    "read", 0, "top", 0, "god", 0, "pra", new JSONArray()));
            add("post", o("id", Integer.parseInt(id()), "tid", Integer.parseInt(tid), "flo", 1, "uid", r.uid(), "say", say, "ct", now(), "imglist", images(r.s("ts"))));
            return o("iscoin", earn(r.me, 3) ? 1 : 0, "id", tid);
        });
        mine(Api.BACK_TOPIC, r -> {
            JSONObject t = get("topic", "id", r.need("articleid"), "话题不存在");
            String say = unb64(r.need("say"));
            if (r.i("qid") != 0) {
                JSONObject p = get("post", "id", r.s("qid"), "回复的楼层不存在");
                add("reply", o("id", Integer.parseInt(id()), "pid", p.get("id"), "uid", r.uid(), "uid2", r.i("uid") == 0 ? p.get("uid") : r.s("uid"), "say", say, "ct", now()));
                notify(p.getString("uid"), r, p, say);
                if (!eq(t.get("uid"), p.get("uid"))) notify(t.getString("uid"), r, p, say);
            } else {
                int flo = where("post", p -> eq(p.get("tid"), t.get("id"))).stream().mapToInt(p -> p.getIntValue("flo")).max().orElse(0) + 1;
                notify(t.getString("uid"), r, add("post", o("id", Integer.parseInt(id()), "tid", t.get("id"), "flo", flo, "uid", r.uid(), "say", say, "ct", now(), "imglist", images(r.s("relatearticle")))), say);
            }
            return "回复成功";
        });
        mine(Api.TOPIC_DEL, r -> {
            String table = new String[]{"topic", "topic", "post", "reply"}[Math.max(0, Math.min(3, r.i("type")))];
            JSONObject x = get(table, "id", r.need("id"), "内容不存在");
            if (!eq(x.get("uid"), r.uid())) throw new Fail("只能删除自己发表的内容");
            remove(table, x::equals);
            if (table.equals("topic")) remove("post", p -> eq(p.get("tid"), x.get("id")));
            return "删除成功";
        });
        mine(Api.TOPIC_LODGE, r -> {
            get("lodge", "id", r.need("type"), "请选择举报类型");
            add("lodgelog", o("uid", r.uid(), "tid", r.s("tid"), "target", r.s("uid"), "pid", r.s("pid"), "type", r.i("type"), "say", unb64(r.s("say")), "date", now()));
            return "举报成功，我们会尽快处理";
        });
        on(Api.GET_GOOD_LIST, r -> page(map(get("topic", "id", r.need("tid"), "话题不存在").getJSONArray("pra"), u -> o("uid", u, "nick", nick(u), "url", face(u))), r));
    }

    /** The images of an earlier UPLOAD_PIC batch named by the request's ts. */
    private JSONArray images(String ts) {
        JSONObject u = ts.isEmpty() ? null : find("upload", "ts", ts);
        return u == null ? new JSONArray() : map(u.getJSONArray("imgs"), f -> o("img", f, "thu", f));
    }

    /** A "reply to me" message (t 1) for MyMessageFragment: sid is the floor, which it opens. */
    private void notify(String uid, Req r, JSONObject post, String say) {
        if (!eq(uid, r.uid())) add("message", o("mid", Integer.parseInt(id()), "uid", uid, "sid", post.get("id"), "t", 1, "nick", r.me.get("nick"),
                "content", say, "date", now(), "isnew", 1));
    }

    private void asks() {
        on(Api.ASK_CATEGORY, r -> list(t("askcate")));
        on(Api.ASK_ESSENCE, r -> {
            String kw = unb64(r.s("keyword"));
            return page(map(newest(where("ask", a -> a.getIntValue("ispub") == 1 && answered(a) && a.getString("content").contains(kw)
                    && (r.i("symptom") == 0 || a.getIntValue("type") == r.i("symptom"))), "date"), this::askOut), r);
        });
        mine(Api.GET_MY_ASK, r -> page(map(newest(where("ask", a -> eq(a.get("userid"), r.uid()) && answered(a) == (r.i("reply") == 1)), "date"), this::askOut), r));
        // retypeid 0 asks a new question; otherwise the asker adds to that question's conversation, where a place comes with its map snapshot.
        mine(Api.PUBLISH_ASK, r -> {
            JSONArray imgs = r.files("image");
            JSONObject m = o("userid", r.uid(), "content", unb64(r.s("content")), "date", now(), "imgs", imgs, "voice", r.s("voice"), "voicelen", r.i("voicelen"));
            if (!r.s("poititle").isEmpty()) m.put("poi", o("poititle", r.s("poititle"), "poiaddr", r.s("poiaddr"), "latitude", r.d("latitude"),
                    "longitude", r.d("longitude"), "poiimg", r.i("retypeid") != 0 && !imgs.isEmpty() ? imgs.remove(0) : ""));
            if (r.i("retypeid") == 0) {
                m.putAll(o("id", id(), "type", r.i("typeid"), "ispub", r.i("ispub"), "replies", new JSONArray()));
                add("ask", m);
                return "提问成功，医生会尽快回复";
            }
            JSONObject a = get("ask", "id", r.s("retypeid"), "问题不存在");
            if (!eq(a.get("userid"), r.uid())) throw new Fail("只能追问自己的问题");
            a.getJSONArray("replies").add(m);
            return "发送成功";
        });
        // The newest rows come first in pages; each page keeps time order (the app puts older pages above).
        on(Api.GET_ASK_DETAIL, r -> {
            JSONObject a = get("ask", "id", r.need("quesid"), "问题不存在");
            List<JSONObject> l = new ArrayList<>();
            chatRows(a, l);
            for (Object x : a.getJSONArray("replies")) chatRows((JSONObject) x, l);
            Collections.reverse(l);
            JSONObject res = page(l, r);
            Collections.reverse(res.getJSONArray("list"));
            return res;
        });
        Function<JSONObject, Object> symptom = s -> {
            JSONObject res = list(a(o("sublist", map(s.getJSONArray("sublist"), x -> o("logo", b64(((JSONObject) x).getString("logo")),
                    "content", b64(((JSONObject) x).getString("content")))))));
            res.putAll(o("id", s.get("id"), "icon", s.get("icon"), "content", s.get("content")));
            return res;
        };
        // id: a tooth ("h11": permanent, "r51": deciduous), answered by the symptom whose teeth name it; else "hall", "rall"
        // or a tooth kind ("1", "2"), answered by kind and type (the symptom kind).
        on(Api.SYMPTOM_CHECK_INFO, r -> {
            int kind = r.need("id").startsWith("r") || r.s("id").equals("2") ? 2 : 1;
            List<JSONObject> l = where("symptom", s -> in(r.s("id"), s.get("teeth")));
            if (l.isEmpty()) l = where("symptom", s -> s.getIntValue("tooth") == kind && s.getIntValue("type") == r.i("type"));
            if (l.isEmpty()) throw new Fail("症状不存在");
            return symptom.apply(l.get(0));
        });
        on(Api.SYMPTOM_DETAIL_ID, r -> symptom.apply(get("symptom", "id", r.need("id"), "症状不存在")));
        Function<Req, Object> relate = r -> {
            String kw = unb64(r.s("keyword"));
            List<JSONObject> sym = where("symptom", s -> r.i("typeid") != 0 ? eq(s.get("id"), r.s("typeid")) : s.getString("content").contains(kw));
            return o("hosplist", hospitals(r, h -> r.i("cityid") == 0 || eq(h.get("cityid"), r.s("cityid"))),
                    "symtomlist", map(sym, s -> o("id", s.getIntValue("id"), "title", s.get("content"))),
                    "userlist", map(where("doctor", d -> sym.stream().anyMatch(s -> in(s.get("id"), d.get("symptom")))), this::doctorOut));
        };
        on(Api.GET_ASK_RELATE, relate);
        on(Api.ASK_RELATED, relate);
    }

    private void coins() {
        mine(Api.MISSION, r -> {
            String today = now().substring(0, 10);
            JSONObject res = list(map(t("mission"), m -> {
                JSONObject x = copy((JSONObject) m);
                x.put("got", where("coinlog", l -> eq(l.get("uid"), r.uid()) && eq(l.get("mission"), x.get("id")) && l.getString("date").startsWith(today)).isEmpty() ? 0 : 1);
                return x;
            }));
            Calendar end = Calendar.getInstance();
            res.putAll(o("total", r.me.getIntValue("coin"), "ts", end.getActualMaximum(Calendar.DAY_OF_YEAR) - end.get(Calendar.DAY_OF_YEAR) + 1));
            return res;
        });
        mine(Api.MY_COIN, r -> {
            List<JSONObject> l = where("coinlog", x -> eq(x.get("uid"), r.uid()));
            String today = now().substring(0, 10);
            return o("total", r.me.getIntValue("coin"),
                    "today", l.stream().filter(x -> x.getIntValue("coin") > 0 && x.getString("date").startsWith(today)).mapToInt(x -> x.getIntValue("coin")).sum(),
                    "remain", t("mission").stream().filter(m -> l.stream().noneMatch(x -> eq(x.get("mission"), ((JSONObject) m).get("id")) && x.getString("date").startsWith(today)))
                            .mapToInt(m -> ((JSONObject) m).getIntValue("coin")).sum());
        });
        mine(Api.COIN_HIS, r -> page(newest(where("coinlog", x -> eq(x.get("uid"), r.uid())), "date"), r));
        mine(Api.COIN_BOOK, r -> page(newest(where("coinorder", x -> eq(x.get("uid"), r.uid())), "date"), r));
        on(Api.COIN_WEEK, r -> {
            Map<String, Integer> sum = new HashMap<>();
            String from = daysAgo(7);
            for (JSONObject x : where("coinlog", x -> x.getIntValue("coin") > 0 && x.getString("date").compareTo(from) >= 0))
                sum.merge(x.getString("uid"), x.getIntValue("coin"), Integer::sum);
            List<JSONObject> l = sum.entrySet().stream().map(e -> o("uid", e.getKey(), "nick", nick(e.getKey()), "header", face(e.getKey()), "coin", e.getValue()))
                    .sorted(Comparator.comparingInt((JSONObject x) -> x.getIntValue("coin")).reversed()).collect(Collectors.toList());
            return list(l);
        });
        on(Api.C_CATE, r -> list(t("ccate")));
        on(Api.C_SUB_CATE, r -> page(map(where("cproduct", p -> r.i("id") == 0 || p.getIntValue("cate") == r.i("id")),
                p -> o("pid", p.get("id"), "price", p.get("price"), "title", p.get("title"), "img", p.get("img"))), r));
        on(Api.PROD_DETAIL, r -> {
            JSONObject p = copy(get("cproduct", "id", r.need("id"), "礼品不存在"));
            p.put("imglist", a(o("id", 1, "img", p.get("poster"), "thu", p.get("img"))));
            return p;
        });
        on(Api.PROD_COMF, r -> {
            JSONObject a = own("addr", "aid", r, "请选择收货地址");
            return exchange(r, 1, a.getString("fullZone") + " " + a.getString("address") + " " + a.getString("name") + " " + a.getString("phone"));
        });
        on(Api.PHONE_COMF, r -> exchange(r, 2, des(r.need("phone"), false)));
    }

    private JSONObject exchange(Req r, int payt, String to) {
        JSONObject p = get("cproduct", "id", r.need("pid"), "礼品不存在");
        int num = Math.max(1, r.i("num"));
        if (p.getIntValue("payt") != payt) throw new Fail("该礼品不支持此兑换方式");
        if (p.getIntValue("remain") < num) throw new Fail("礼品已兑完");
        coin(r.me(), -num * p.getIntValue("price"), "兑换" + p.getString("title"));
        p.put("remain", p.getIntValue("remain") - num);
        long bookid = Long.parseLong(id());
        add("coinorder", o("bookid", bookid, "uid", r.uid(), "title", p.get("title"), "date", now(), "coin", num * p.getIntValue("price"), "to", to, "status", 1));
        return o("bookid", bookid);
    }
}
