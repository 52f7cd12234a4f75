package com.zenratra.zhaobu.stubs;

import static com.zenratra.zhaobu.stubs.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server (https://api.market.example/zml/...), written for this project.
 * An HttpsServer on loopback (key from stubs/make-keys.sh) that the app reaches through the JVM's
 * HTTPS proxy settings (https.proxyHost=127.0.0.1, https.proxyPort=tunnelPort()). It keeps users, SMS codes, login tokens,
 * profiles, purchases, bids, upload tokens/keys and uploaded files in memory; requests change that
 * state. Replies are HTTP 200 {"errorCode":0,"errorMsg":"","data":...}; an unknown token, or no
 * token where login is needed, gives HTTP 403. The purchase list and a purchase's detail need no
 * login; without one they leave per-user state (notices, unread counts) alone. It also serves
 * uploaded files by GET /files/&lt;key&gt; (plain HTTP on port()), the URLs it hands out being
 * fileBase() + key.
 */
public final class ApiServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    /** The parameters of the last request to each path (e.g. "common/getAllArea.do"), for tests. */
    public final Map<String, Map<String, String>> lastParams = new java.util.concurrent.ConcurrentHashMap<>();

    static final class User {
        final long id;
        final String phone;
        String name = "", store = "", address = "", pushKey;
        List<Integer> cats = new ArrayList<>();
        int areaId;
        /** New purchases this seller was told of and has not listed since (system messages). */
        final Set<Long> notices = new LinkedHashSet<>();

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Purchase {
        long id;
        User buyer;
        List<String> pics;
        List<Integer> cats;
        String voice = "", desc = "", created, updated, mobile;
        int voiceLength, status, outerId, noticeSum, unread;
        final List<Bid> bids = new ArrayList<>();
    }

    static final class Bid {
        long id;
        User seller;
        List<String> pics;
        String voice, desc, unit, spec, created;
        int voiceLength, supplyType;
        double price;
    }

    record Node(int id, int parent, int storeId, String name) {
    }

    /** A business error: errorCode code with errorMsg; code -1 means HTTP 403, -2 HTTP 404. */
    static final class Err extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer fileServer;
    private final HttpsServer secure;
    private final Tunnel tunnel;
    private long lastTime;
    private final List<Node> categories = new ArrayList<>(), areas = new ArrayList<>();
    private long seq = 1000;
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Integer> tries = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>(), tokens = new HashMap<>();
    private final Map<Long, Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, Long> upTokens = new HashMap<>();
    private final Map<String, Integer> resKeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    /** Lifetime of an upload token from getUpToken.do. */
    public volatile long uploadTokenTtlMillis = 3600_000L;
    PushServer push;

    ApiServer(int port, Path data, SSLContext ssl) throws IOException {
        load(data);
        fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        secure.createContext("/zml/", this::handleApi);
        fileServer.createContext("/files/", this::handleFile);
        for (HttpServer s : new HttpServer[] {fileServer, secure}) {
            s.setExecutor(Executors.newCachedThreadPool(r -> PushServer.daemon(r, "stubs-api")));
            s.start();
        }
        tunnel = new Tunnel(secure.getAddress().getPort());
    }

    public int port() {
        return fileServer.getAddress().getPort();
    }

    /** The HTTPS proxy port (https.proxyPort): every CONNECT through it reaches this server over TLS. */
    public int tunnelPort() {
        return tunnel.port();
    }

    /** Base of the URLs of uploaded files: http://127.0.0.1:port/files/ (+ key). */
    public String fileBase() {
        return "http://127.0.0.1:" + port() + "/files/";
    }

    /** The last SMS code made for this phone number (also once used), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Makes every upload token issued so far expired, so the next upload gets a 401. */
    public synchronized void expireUploadTokens() {
        upTokens.replaceAll((t, exp) -> 0L);
    }

    /** The stored bytes of an uploaded key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    void stop() {
        tunnel.stop();
        secure.stop(0);
        fileServer.stop(0);
    }

    private void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 5);
            switch (line.startsWith("#") ? "" : f[0]) {
                case "lastTime" -> lastTime = Long.parseLong(f[1]);
                case "C" -> categories.add(new Node(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]));
                case "A" -> areas.add(new Node(Integer.parseInt(f[1]), Integer.parseInt(f[2]), 0, line.trim().split("\\s+", 4)[3]));
                case "P" -> {
                    Purchase p = newPurchase(null, List.of(), Json.ints(f[3]));
                    p.outerId = Integer.parseInt(f[1]);
                    p.mobile = f[2];
                    p.desc = f[4];
                }
                default -> {
                }
            }
        }
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring("/zml/".length());
        int status = 200;
        Object body;
        try {
            Object data;
            synchronized (this) {
                data = call(path, p);
            }
            body = obj("errorCode", 0, "errorMsg", "", "data", data);
        } catch (Err e) {
            status = e.code == -1 ? 403 : e.code == -2 ? 404 : 200;
            body = obj("errorCode", e.code, "errorMsg", e.getMessage(), "data", null);
        }
        send(ex, status, "application/json;charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] b;
        String type;
        synchronized (this) {
            b = files.get(key);
            type = fileTypes.get(key);
        }
        if (b == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, b);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }

    private static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints ----

    private Object call(String path, Map<String, String> p) {
        lastParams.put(path, p);
        String tok = p.getOrDefault("token", "");
        User me = tokens.get(tok);
        if (me == null && !tok.isEmpty()) throw new Err(-1, "invalid token");
        switch (path) {
            case "user/sendActiveCode": {
                String phone = p.getOrDefault("userAccount", "").trim();
                if (phone.isEmpty()) throw new Err(400, "请输入手机号");
                String code = String.format("%06d", RND.nextInt(1_000_000));
                codes.put(phone, code);
                lastCodes.put(phone, code);
                tries.put(phone, 0);
                System.out.println("[stubs] SMS to " + phone + ": " + code);
                return null;
            }
            case "user/login": {
                String phone = p.getOrDefault("userAccount", "").trim(), code = codes.get(phone);
                if (code == null) throw new Err(100001, "");
                if (tries.get(phone) >= 3) throw new Err(100003, "");
                if (!code.equals(p.getOrDefault("activeCode", "").trim())) {
                    tries.merge(phone, 1, Integer::sum);
                    throw new Err(100002, "");
                }
                codes.remove(phone);
                User u = usersByPhone.computeIfAbsent(phone, k -> new User(++seq, k));
                String token = hex(16);
                tokens.put(token, u);
                return token;
            }
            case "user/saveDeviceInfo":
                return ++seq;
            case "common/getCategory.do":
                return obj("lastTime", lastTime, "allCategory", lastTime > num(p, "lastModifyTime") ? categoryTree(0) : List.of());
            case "common/getAllArea.do":
                return obj("lastTime", lastTime, "allArea", lastTime > num(p, "lastModifyTime") ? areaTree(0) : List.of());
            default:
        }
        if (me == null && !path.equals("purchaseBid/getPurchaseList.do") && !path.equals("purchaseBid/getPurchaseDetail.do")) {
            throw new Err(-1, "login required");
        }
        switch (path) {
            case "user/getProfile":
                return obj("userID", me.id, "storeTitle", me.store, "address", me.address,
                        "storeCategoryCodes", String.join(",", me.cats.stream().map(String::valueOf).toList()),
                        "area", me.areaId == 0 ? "" : areaChain(me.areaId),
                        "userProfile", obj("name", me.name, "userAccount", me.phone, "userID", me.id));
            case "user/saveProfile": {
                int area = (int) num(p, "areaID");
                if (area != 0 && node(areas, area) == null) throw new Err(400, "区域不存在");
                me.name = p.getOrDefault("name", "").trim();
                me.store = p.getOrDefault("storeTitle", "").trim();
                me.address = p.getOrDefault("address", "").trim();
                me.cats = Json.ints(p.get("storeCategoryCodes"));
                me.areaId = area;
                return null;
            }
            case "common/getUpToken.do": {
                String t = "up" + hex(24);
                upTokens.put(t, System.currentTimeMillis() + uploadTokenTtlMillis);
                return t;
            }
            case "common/getResKey.do": {
                int type = (int) num(p, "type");
                String key = "r" + type + "-" + (++seq) + "-" + hex(6);
                resKeys.put(key, type);
                return key;
            }
            case "common/getPushKey.do":
                me.pushKey = hex(8);
                return obj("socketIP", "127.0.0.1", "socketPort", push == null ? 0 : push.port(), "key", me.pushKey);
            case "purchaseBid/deployPurchase.do": {
                Purchase pu = newPurchase(me, Json.items(p.get("pics")), Json.ints(p.get("categorys")));
                pu.voice = p.getOrDefault("voice", "");
                pu.voiceLength = (int) num(p, "voiceLength");
                pu.desc = p.getOrDefault("desc", "").trim();
                for (User u : usersByPhone.values()) {
                    if (u != me && matches(u.cats, pu.cats)) {
                        u.notices.add(pu.id);
                        pu.noticeSum++;
                        if (push != null) push.send(u.id, 'B', message(1, pu, 0));
                    }
                }
                return null;
            }
            case "purchaseBid/getPurchaseList.do": {
                List<Integer> wanted = Json.ints(p.get("categorys"));
                List<Object> out = new ArrayList<>();
                for (Purchase pu : newestFirst()) {
                    if (wanted.isEmpty() || matches(wanted, pu.cats)) out.add(purchaseJson(pu, null));
                }
                if (me != null && num(p, "page") <= 1) me.notices.clear();
                return page(out, p);
            }
            case "purchaseBid/getMyPurchases.do": {
                List<Object> out = new ArrayList<>();
                for (Purchase pu : newestFirst()) {
                    if (pu.buyer == me) out.add(purchaseJson(pu, null));
                }
                return obj("maxSum", out.size(), "purchaseList", page(out, p));
            }
            case "purchaseBid/getPurchaseDetail.do": {
                Purchase pu = purchase(p);
                if (me != null && pu.buyer == me) pu.unread = 0;
                return purchaseJson(pu, me);
            }
            case "purchaseBid/colsePurchase.do": {
                Purchase pu = purchase(p);
                if (pu.buyer != me) throw new Err(400, "不是你的求购");
                pu.status = 1;
                pu.updated = now();
                return null;
            }
            case "purchaseBid/deployBid.do": {
                Purchase pu = purchase(p);
                if (pu.status != 0) throw new Err(400, "该求购已结束");
                Bid b = new Bid();
                b.id = ++seq;
                b.seller = me;
                b.pics = Json.items(p.get("pics"));
                b.voice = p.getOrDefault("voice", "");
                b.voiceLength = (int) num(p, "voiceLength");
                try {
                    b.price = Double.parseDouble(p.getOrDefault("price", "0").trim());
                } catch (NumberFormatException e) {
                    throw new Err(400, "价格不正确");
                }
                b.supplyType = (int) num(p, "supplyType");
                b.desc = p.getOrDefault("desc", "").trim();
                b.unit = p.getOrDefault("unit", "");
                b.spec = p.getOrDefault("specDesc", "").trim();
                b.created = now();
                pu.bids.add(b);
                pu.unread++;
                pu.updated = b.created;
                if (push != null && pu.buyer != null) push.send(pu.buyer.id, 'B', message(0, pu, 0));
                return null;
            }
            default:
                throw new Err(-2, "no such path: " + path);
        }
    }

    // ---- push and upload support ----

    /** The user whose current push key this is, if the id matches; else null. */
    synchronized User pushUser(long userId, String key) {
        for (User u : usersByPhone.values()) {
            if (u.id == userId && key.equals(u.pushKey)) return u;
        }
        return null;
    }

    /** The full message list of a user (A and C frames): bids on own purchases, then new-purchase notices. */
    synchronized List<Object> messages(User u) {
        List<Object> out = new ArrayList<>();
        for (Purchase pu : purchases.values()) {
            if (pu.buyer == u && (pu.unread > 0 || !pu.bids.isEmpty())) out.add(message(0, pu, pu.unread));
        }
        for (long id : u.notices) out.add(message(1, purchases.get(id), 1));
        return out;
    }

    private Map<String, Object> message(int type, Purchase pu, int unread) {
        String what = pu.desc.isEmpty() ? "语音求购" : pu.desc;
        String title = type == 0 ? "你的求购收到新报价：" + what : "有新的求购：" + what;
        return obj("msgType", type, "resourceId", pu.id, "unreadCount", unread, "msgContent",
                obj("bidSum", pu.bids.size(), "noticeSum", pu.noticeSum, "pic", pu.pics.isEmpty() ? "" : url(pu.pics.get(0)),
                        "createDT", pu.created, "title", title));
    }

    /** Stores an upload; returns the HTTP status: 200, 401 bad/expired token, 400 unknown key, 406 crc32 mismatch. */
    synchronized int acceptUpload(String key, String token, String crc32, byte[] data, String type) {
        Long exp = token == null ? null : upTokens.get(token);
        if (exp == null || exp < System.currentTimeMillis()) return 401;
        if (key == null || !resKeys.containsKey(key)) return 400;
        CRC32 crc = new CRC32();
        crc.update(data);
        if (crc32 != null && !crc32.isEmpty() && !crc32.equals(String.valueOf(crc.getValue()))) return 406;
        files.put(key, data);
        fileTypes.put(key, type == null || type.isEmpty() ? "application/octet-stream" : type);
        return 200;
    }

    // ---- helpers ----

    private Purchase newPurchase(User buyer, List<String> pics, List<Integer> cats) {
        Purchase p = new Purchase();
        p.id = ++seq;
        p.buyer = buyer;
        p.pics = pics;
        p.cats = cats;
        p.mobile = buyer == null ? "" : buyer.phone;
        p.created = p.updated = now();
        purchases.put(p.id, p);
        return p;
    }

    private Purchase purchase(Map<String, String> p) {
        Purchase pu = purchases.get(num(p, "userPurchaseId"));
        if (pu == null) throw new Err(400, "求购不存在");
        return pu;
    }

    private List<Purchase> newestFirst() {
        List<Purchase> l = new ArrayList<>(purchases.values());
        Collections.reverse(l);
        return l;
    }

    /** Demand / Purchase object; with viewer set also "userBidList" (all bids for the buyer, else the viewer's own). */
    private Map<String, Object> purchaseJson(Purchase pu, User viewer) {
        List<Object> cats = new ArrayList<>(), pics = new ArrayList<>();
        for (int c : pu.cats) cats.add(obj("categoryId", c));
        for (String k : pu.pics) pics.add(obj("url", url(k)));
        Map<String, Object> m = obj("userPurchaseId", pu.id, "userId", pu.buyer == null ? 0 : pu.buyer.id,
                "pic", pu.pics.isEmpty() ? "" : url(pu.pics.get(0)), "pictures", pics, "purchaseDesc", pu.desc,
                "voice", url(pu.voice), "voiceLength", pu.voiceLength, "bidSum", pu.bids.size(), "noticeSum", pu.noticeSum,
                "status", pu.status, "createDT", pu.created, "updateDT", pu.updated, "outerId", pu.outerId,
                "contactMobile", pu.mobile, "categoryList", cats);
        if (viewer != null) {
            List<Object> bids = new ArrayList<>();
            for (Bid b : pu.bids) {
                if (pu.buyer == viewer || b.seller == viewer) bids.add(bidJson(pu, b));
            }
            m.put("userBidList", bids);
        }
        return m;
    }

    private Map<String, Object> bidJson(Purchase pu, Bid b) {
        List<Object> pics = new ArrayList<>();
        for (String k : b.pics) pics.add(obj("url", url(k)));
        User s = b.seller;
        return obj("userBidId", b.id, "userPurchaseId", pu.id, "userId", s.id, "pic", b.pics.isEmpty() ? "" : url(b.pics.get(0)),
                "pictures", pics, "bidDesc", b.desc, "voice", url(b.voice), "voiceLength", b.voiceLength, "price", b.price,
                "supplyType", b.supplyType, "contactMobile", s.phone, "storerName", s.name, "storeTitle", s.store,
                "storeAreaID", s.areaId, "storeAddress", s.address, "specDesc", b.spec, "unit", b.unit,
                "createDT", b.created, "logo", "");
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int size = (int) Math.max(1, num(p, "pageSize") == 0 ? 20 : num(p, "pageSize"));
        int from = (int) Math.max(0, (num(p, "page") - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** True when a purchase with these categories concerns someone wanting `wanted`: no categories (all), or one of them or its parent is wanted. */
    private boolean matches(List<Integer> wanted, List<Integer> cats) {
        if (cats.isEmpty()) return !wanted.isEmpty();
        for (int c : cats) {
            Node n = node(categories, c);
            if (wanted.contains(c) || (n != null && wanted.contains(n.parent()))) return true;
        }
        return false;
    }

    private List<Object> categoryTree(int parent) {
        List<Object> out = new ArrayList<>();
        for (Node n : categories) {
            if (n.parent() == parent) out.add(obj("categoryID", n.id(), "parentID", n.parent(), "categoryName", n.name(),
                    "storeId", n.storeId(), "childCategory", categoryTree(n.id())));
        }
        return out;
    }

    private List<Object> areaTree(int parent) {
        List<Object> out = new ArrayList<>();
        Node up = node(areas, parent);
        for (Node n : areas) {
            if (n.parent() == parent) out.add(obj("areaID", n.id(), "parentID", n.parent(), "areaName", n.name(),
                    "parentArea", up == null ? "" : up.name(), "child", areaTree(n.id())));
        }
        return out;
    }

    /** The area with its parents nested as "parentArea" objects (district, city, province). */
    private Map<String, Object> areaChain(int id) {
        Node n = node(areas, id);
        Map<String, Object> m = obj("areaID", n.id(), "parentID", n.parent(), "areaName", n.name());
        if (node(areas, n.parent()) != null) m.put("parentArea", areaChain(n.parent()));
        return m;
    }

    private static Node node(List<Node> list, int id) {
        for (Node n : list) {
            if (n.id() == id) return n;
        }
        return null;
    }

    private String url(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? (key == null ? "" : key) : fileBase() + key;
    }

    private static long num(Map<String, String> p, String k) {
        try {
            return Long.parseLong(p.getOrDefault(k, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DT);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
