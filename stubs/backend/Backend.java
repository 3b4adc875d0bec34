/*
 * Stand-in for the game's server: the SDK backend and its billing service, for local runs and tests.
 * It keeps accounts, roles and orders in memory and listens on 127.0.0.1 only.
 *
 *   java stubs/backend/Backend.java [port]        (JDK 17, default port 18723)
 *
 * Wire format (the same as com.ralsatec.http.HttpRequest / HttpParamUtils): every SDK call is a form
 * POST to /v2/<HttpRequest method name>; "aki" names the key and "sign" = md5 of all other params
 * sorted by name as "k1=v1&k2=v2" (raw values) followed by the key. A key index this server did not
 * hand out means the client's default key. A wrong sign is answered with code 1001. Answers are
 * plain JSON; the key "ak" handed out by init and refreshAesKey is AES text made with the default key.
 *
 * Billing answers unpaid: an account is a test account, and its orders can be paid, only after a
 * test's own call to /test/mark.
 *
 * Control endpoints, called by tests only:
 *   POST /test/mark?cName=NAME           marks the channel account NAME as a test account
 *   POST /test/next?api=NAME&json=OBJ    the next answer of /v2/NAME gets OBJ's fields (queued, one per call);
 *                                        a field "httpStatus" is its HTTP status instead
 *   GET  /test/last?api=NAME             the params of the last /v2/NAME call, as JSON ({} if none)
 *   POST /test/reset                     forgets all accounts, roles, orders, keys, marks and queues
 * Pages: /page/<name> (agreements, order list, help...), /v2/scanqr/qrck, /files/update.apk (+ .md5).
 * The update file is served whole, gzipped when the client accepts gzip, and names byte ranges that it ignores.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    /** The client's default key: the same opaque token that EncryptUtils.getDefaultAppKey() returns. */
    static final String DEFAULT_KEY = "PMEQGME315o/rhyH69hiKf9Jia5ODvBGaQdPnfn9dAQ3gXCUG+cvroWSkha8pT+q";
    /** Calls that need the access token handed out by login (code 1002 otherwise). */
    static final Set<String> NEED_TOKEN = Set.of("submitRoleInfo", "reportOnlineMsg", "pay", "getQrPayMessage",
            "checkPayResult", "notifyPaySuccess", "identifyStatus", "kickCount", "deleteAccount", "activeCode",
            "kfDealEvent", "ysdkPay", "checkYsdkBalance", "cIdCard");
    /** goodsId -> {name, price in yuan}; other goods cost 1 yuan. */
    static final Map<String, Object[]> GOODS = Map.of("goods_6", new Object[]{"60 gems", 6.0}, "goods_30", new Object[]{"300 gems", 30.0});
    static final byte[] UPDATE_FILE = "stand-in update package\n".repeat(64).getBytes(StandardCharsets.UTF_8);

    static class Account {
        String uid, name, deleteTime;
        int idStat;
        Map<String, Map<String, String>> roles = new LinkedHashMap<>();
        Map<String, String> lastRole;
    }

    static class Order {
        String id, key;
        Account account;
        boolean paid;
    }

    static String base;
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final Map<String, String> keys = new HashMap<>();
    static final Set<String> testNames = new HashSet<>();
    static final Map<String, ArrayDeque<Map<String, Object>>> next = new HashMap<>();
    static final Map<String, Map<String, String>> last = new HashMap<>();
    static int counter;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18723;
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("backend stand-in listening on " + base);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            System.out.println(ex.getRequestMethod() + " " + path + " " + p.keySet());
            if (path.startsWith("/test/")) {
                control(ex, path.substring(6), p);
            } else if (path.equals("/files/update.apk")) {
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                boolean gzip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
                if (gzip) {
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                send(ex, 200, "application/octet-stream", gzip ? gzip(UPDATE_FILE) : UPDATE_FILE);
            } else if (path.equals("/files/update.apk.md5")) {
                send(ex, 200, "text/plain", md5(UPDATE_FILE).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/") || path.equals("/v2/scanqr/qrck")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                        + path + "</h3><p>Local test page of the backend stand-in.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v2/")) {
                api(ex, path.substring(4), p);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void control(HttpExchange ex, String cmd, Map<String, String> p) throws IOException {
        Map<String, Object> r = map("code", 0);
        switch (cmd) {
            case "mark":
                testNames.add(p.get("cName"));
                break;
            case "next":
                next.computeIfAbsent(p.get("api"), k -> new ArrayDeque<>()).add(new Json(p.get("json")).object());
                break;
            case "last":
                r = new LinkedHashMap<>(last.getOrDefault(p.get("api"), Map.of()));
                break;
            case "reset":
                accounts.clear(); tokens.clear(); orders.clear(); keys.clear(); testNames.clear(); next.clear(); last.clear();
                break;
            default:
                send(ex, 404, "text/plain", "unknown control".getBytes(StandardCharsets.UTF_8));
                return;
        }
        json(ex, 200, r);
    }

    static void api(HttpExchange ex, String api, Map<String, String> p) throws Exception {
        last.put(api, p);
        String sign = p.remove("sign");
        String key = keys.getOrDefault(p.get("aki"), DEFAULT_KEY);
        if (sign == null || !sign.equalsIgnoreCase(sign(p, key))) {
            json(ex, 200, map("code", 1001, "msg", "aes key invalid"));
            return;
        }
        Account acc = tokens.get(p.getOrDefault("accessToken", ""));
        if (acc == null && NEED_TOKEN.contains(api)) {
            json(ex, 200, map("code", 1002, "msg", "access token expired"));
            return;
        }
        Map<String, Object> r = map("code", 0, "msg", "ok");
        int status = 200;
        switch (api) {
            case "init":
                r.putAll(newKey());
                r.putAll(map("web", "", "gid", 1, "orderListUrl", base + "/page/orders", "logoutUrl", base + "/page/logout",
                        "extData", map("buoyCnHc", base + "/page/help"),
                        "control", map("login", map("swStatus", 1, "swTip", ""), "pay", map("swStatus", 1, "swTip", ""),
                                "check_order_status", 0, "upload_pkg", 0, "login_protocol", 0),
                        "newAgreements", map("swStatus", "1", "swPermission", "0", "version", "1",
                                "priAgrName", "Privacy Policy", "priAgrUrl", base + "/page/privacy",
                                "userAgrName", "User Agreement", "userAgrUrl", base + "/page/user",
                                "childAgrName", "Children's Privacy", "childAgrUrl", base + "/page/child",
                                "sdkAgrName", "Third-party SDKs", "sdkAgrUrl", base + "/page/sdk")));
                break;
            case "refreshAesKey":
                r.putAll(newKey());
                break;
            case "login": {
                String uid = p.getOrDefault("cUid", "");
                if (uid.isEmpty()) {
                    r = map("code", 3, "msg", "channel account missing");
                    break;
                }
                boolean first = !accounts.containsKey(uid);
                acc = accounts.computeIfAbsent(uid, k -> new Account());
                acc.uid = uid;
                acc.name = p.getOrDefault("cName", "");
                String token = "at" + hex(16);
                tokens.put(token, acc);
                r.putAll(map("cUid", acc.uid, "cName", acc.name, "accessToken", token, "cToken", p.getOrDefault("cToken", ""),
                        "serverMsg", "{}", "firstLgn", first ? 1 : 0, "idStat", acc.idStat, "cIdStat", 0, "needAct", 0,
                        "logoutInfo", map("stat", acc.deleteTime != null ? "1" : "0", "actionTime", acc.deleteTime == null ? "" : acc.deleteTime)));
                break;
            }
            case "submitRoleInfo":
            case "reportOnlineMsg":
                if (p.containsKey("roleId")) {
                    Map<String, String> role = new TreeMap<>(p);
                    role.keySet().removeIf(k -> !k.startsWith("role") && !k.startsWith("server") && !k.startsWith("party")
                            && !k.equals("vipLevel") && !k.equals("type"));
                    if (api.equals("submitRoleInfo")) {
                        acc.roles.put(p.get("roleId"), role);
                    }
                    acc.lastRole = role;
                }
                r.putAll(map("idStat", acc.idStat, "cIdStat", 0, "tourists", 0));
                break;
            case "pay": {
                String goodsId = p.getOrDefault("goodsId", "");
                if (goodsId.isEmpty()) {
                    r = map("code", 5, "msg", "goodsId missing");
                    break;
                }
                Object[] goods = GOODS.getOrDefault(goodsId, new Object[]{goodsId, 1.0});
                int count = Math.max(1, (int) num(p.get("count")));
                double price = num(p.get("price")) > 0 ? num(p.get("price")) : (Double) goods[1];
                Order o = newOrder(acc);
                String name = p.getOrDefault("goodsName", "");
                String currency = p.getOrDefault("currency", "");
                r.putAll(map("idStat", acc.idStat, "cIdStat", 0, "order", o.id, "goodsId", goodsId, "price", price,
                        "amount", price * count, "goodsNum", count, "type", 0,
                        "goodsName", name.isEmpty() ? goods[0] : name, "goodsDesc", p.getOrDefault("goodsDesc", ""),
                        "callbackUrl", p.getOrDefault("callbackUrl", ""), "serverMsg", "",
                        "customMsg", p.getOrDefault("customMsg", ""), "currency", currency.isEmpty() ? "CNY" : currency, "paySwitch", 0));
                break;
            }
            case "getQrPayMessage":
                if (acc.lastRole == null) {
                    r = map("code", 4, "msg", "no role reported");
                    break;
                }
                r.putAll(map("cpOrder", "qr" + (++counter), "goodsId", "goods_6", "amount", "6", "callbackUrl", "",
                        "customMsg", p.getOrDefault("q", "")));
                for (String k : List.of("serverId", "serverName", "roleId", "roleName", "roleBalance", "roleLevel", "vipLevel", "partyName")) {
                    r.put(k, acc.lastRole.getOrDefault(k, ""));
                }
                break;
            case "checkIsTestAccount":
                r.put("test", testNames.contains(p.getOrDefault("cName", "")));
                break;
            case "sampleNotifyPaySuccess":
            case "ysdkPay": {
                Order o = orders.get(p.getOrDefault("order", ""));
                if (o == null || !testNames.contains(o.account.name)) {
                    status = api.equals("ysdkPay") ? 200 : 403;
                    r = map("code", 1, "msg", "not paid: not a test account's order");
                    break;
                }
                o.paid = true;
                o.key = hex(8);
                break;
            }
            case "checkPayResult": {
                Order o = orders.get(p.getOrDefault("order", ""));
                if (o == null || o.account != acc) {
                    r = map("code", 1, "msg", "order not found");
                } else if (!o.paid) {
                    r = map("code", 2, "msg", "not paid yet");
                } else {
                    r.put("key", o.key);
                }
                break;
            }
            case "notifyPaySuccess": {
                Order o = orders.get(p.getOrDefault("order", ""));
                if (o == null || !o.paid || o.account != acc || !o.key.equals(p.get("key"))) {
                    r = map("code", 1, "msg", "order not paid");
                }
                break;
            }
            case "checkYsdkBalance":
                r.put("balance", 0);
                break;
            case "identifyStatus":
                if (p.getOrDefault("realName", "").isEmpty() || p.getOrDefault("idCard", "").length() != 18) {
                    r = map("code", 1, "msg", "identity not valid");
                } else {
                    acc.idStat = 0;
                    r.put("msg", "identified");
                }
                break;
            case "deleteAccount":
                acc.deleteTime = "0".equals(p.get("value")) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : null;
                break;
            case "activeCode":
                if (p.getOrDefault("code", "").trim().isEmpty()) {
                    r = map("code", 1, "msg", "activation code not valid");
                }
                break;
            case "webInfo":
                r.putAll(map("url", base + "/page/web_" + p.getOrDefault("wId", ""), "name", "web " + p.getOrDefault("wId", ""),
                        "wId", p.getOrDefault("wId", ""), "uStat", 0, "orientation", 0, "bts", List.of()));
                break;
            case "getOrderList": {
                List<Object> data = new ArrayList<>();
                GOODS.forEach((g, v) -> data.add(map("g", g, "a", v[1])));
                r.put("data", data);
                break;
            }
            default:
                // reports, kickCount, kfDealEvent, checkBindRoleCode, getPluginInfo, cIdCard, migration paths
                break;
        }
        ArrayDeque<Map<String, Object>> queued = next.get(api);
        if (queued != null && !queued.isEmpty()) {
            r.putAll(queued.poll());
        }
        Object httpStatus = r.remove("httpStatus");
        json(ex, httpStatus == null ? status : (int) num(String.valueOf(httpStatus)), r);
    }

    static Order newOrder(Account acc) {
        Order o = new Order();
        o.id = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++counter);
        o.account = acc;
        orders.put(o.id, o);
        return o;
    }

    /** A new key and its index; "ak" is the key as AES text made with the default key. */
    static Map<String, Object> newKey() throws Exception {
        String aki = "k" + (++counter);
        String key = hex(16);
        keys.put(aki, key);
        return map("ak", aesEncrypt(key, DEFAULT_KEY), "aki", aki);
    }

    // ---- crypto, the same as the client's EncryptUtils ----

    static String aesEncrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static String sign(Map<String, String> p, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(key).toString().getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) throws IOException {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /** A random hex string of that many bytes. */
    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- HTTP and JSON helpers ----

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void json(HttpExchange ex, int status, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        System.out.println("  -> " + status + " " + (sb.length() > 200 ? sb.substring(0, 200) + "..." : sb));
        send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(v); // numbers, booleans, null
        }
    }

    /** A small JSON reader for the objects that /test/next queues. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s == null ? "{}" : s;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> object() {
            return (Map<String, Object>) value();
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String t = s.substring(start, i);
            if (t.equals("true") || t.equals("false")) {
                return Boolean.valueOf(t);
            }
            if (t.equals("null")) {
                return null;
            }
            return t.contains(".") || t.contains("e") || t.contains("E") ? (Object) Double.valueOf(t) : (Object) Long.valueOf(t);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
