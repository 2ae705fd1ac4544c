/*
 * A working stand-in of the app's backend, for runs and tests here; it is NOT the real server.
 * It answers only the calls the app makes (IService: every call a POST to api/... with query
 * parameters, user/registry with a JSON body, file/upload multipart), doing the work on its own
 * in-memory state, seeded fresh on each start from stubs/backend.json (or -Dbackend.data=<path>).
 * Run: java -cp <classes>:<gson jar> backend.BackendStub [port]   (default port 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles every request under a lock on the instance, so its lists, maps and counters change one
 * request at a time: route serves stored uploads and the app file, otherwise parses the query,
 * finds the user by a token from the query or a header, and passes the call to upload or api. api
 * refuses non-public calls without a known token and answers in a status/msg/data envelope, paged
 * lists holding ten entries, newest first. Every balance change goes through change, which refuses
 * to go below zero and records a Detail, so two-sided moves credit only after the debit succeeds.
 * New ids come from one shared counter.
 */
public class BackendStub {
    static final List<String> TYPES = Arrays.asList(
            "static", "buy", "stock", "baodan", "cash", "futou", "fuxiao", "zcjf");
    static final List<String> NAMES = Arrays.asList(
            "收益积分", "购物积分", "股权积分", "报单积分", "激活积分", "复投积分", "复消积分", "中创积分");
    static final String NOT_LOGGED_IN = "用户未登陆";
    static final int PAGE_SIZE = 10;

    public static class Account {
        public String id, user_id, type, money, content;
    }

    public static class Detail {
        public String id, userIntegral_id, created_at, type, money, curMoney, content;
    }

    /** A record that belongs to one user. */
    public static class Owned {
        public String user_id;
    }

    public static class Bankcard extends Owned {
        public String id, bank_id, bankName, bankSubName, number, trueName, mobile, created_at;
    }

    /** status: "0" pending, "2" cancelled (refunded). */
    public static class Exchange extends Owned {
        public String id, userBank_id, type, money, status, bankName, number, trueName, created_at;
    }

    /** status: "0" pending review. */
    public static class Activation extends Owned {
        public String id, money, posNumber, posTime, tradeNumber, ticketPhotoUrl, status, created_at;
    }

    static class Seed {
        List<Map<String, String>> users;
        Map<String, Map<String, String>> balances;
        List<Bankcard> bankcards;
        List<Map<String, String>> banks, notices, cards;
        Map<String, String> stockPool, app;
        List<String> stockTransTypes;
        Map<String, List<String>> typeList;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    HttpServer server;
    Seed seed;
    File appFile;
    BigDecimal price;
    int surplus;
    int seq = 1000;
    final List<Map<String, String>> users = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final List<Detail> details = new ArrayList<>();
    final List<Bankcard> bankcards = new ArrayList<>();
    final List<Exchange> exchanges = new ArrayList<>();
    final List<Activation> activations = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.load(new File(System.getProperty("backend.data", "stubs/backend.json")));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + stub.baseUrl());
    }

    // ---- read surface for tests ----

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized String balance(String userName, String type) {
        Map<String, String> u = userBy("name", userName);
        Account a = u == null ? null : account(u, type);
        return a == null ? null : a.money;
    }

    public synchronized String userField(String userName, String field) {
        Map<String, String> u = userBy("name", userName);
        return u == null ? null : u.get(field);
    }

    public synchronized List<Exchange> exchanges(String userName) {
        return ofUser(exchanges, userName);
    }

    public synchronized List<Activation> activations(String userName) {
        return ofUser(activations, userName);
    }

    public synchronized List<Bankcard> bankcards(String userName) {
        return ofUser(bankcards, userName);
    }

    public synchronized int surplus() {
        return surplus;
    }

    public synchronized int uploadCount() {
        return files.size();
    }

    // ---- state ----

    void load(File data) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        }
        appFile = new File(data.getAbsoluteFile().getParentFile(), seed.app.get("file"));
        price = new BigDecimal(seed.stockPool.get("price"));
        surplus = Integer.parseInt(seed.stockPool.get("surplusNum"));
        for (Map<String, String> seedUser : seed.users) {
            Map<String, String> u = new LinkedHashMap<>(seedUser);
            users.add(u);
            Map<String, String> b = seed.balances.get(u.get("name"));
            for (String type : TYPES) {
                Account a = openAccount(u, type);
                String money = b == null ? null : b.get(type);
                if (money != null && new BigDecimal(money).signum() > 0) {
                    change(a, new BigDecimal(money), "初始余额");
                }
            }
        }
        bankcards.addAll(seed.bankcards);
    }

    String next() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Map<String, String> userBy(String field, String value) {
        for (Map<String, String> u : users) {
            if (value != null && value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    <T extends Owned> List<T> ofUser(List<T> all, String userName) {
        Map<String, String> u = userBy("name", userName);
        List<T> list = new ArrayList<>();
        for (T t : all) {
            if (u != null && u.get("id").equals(t.user_id)) {
                list.add(t);
            }
        }
        return list;
    }

    Account openAccount(Map<String, String> u, String type) {
        Account a = new Account();
        a.id = next();
        a.user_id = u.get("id");
        a.type = type;
        a.money = "0";
        a.content = NAMES.get(TYPES.indexOf(type));
        accounts.add(a);
        return a;
    }

    Account account(Map<String, String> u, String type) {
        for (Account a : accounts) {
            if (a.user_id.equals(u.get("id")) && a.type.equals(type)) {
                return a;
            }
        }
        return null;
    }

    /** Adds delta (negative to debit); null when done, else the reason it would go below 0. */
    String change(Account a, BigDecimal delta, String content) {
        BigDecimal cur = new BigDecimal(a.money).add(delta);
        if (cur.signum() < 0) {
            return a.content + "余额不足";
        }
        a.money = plain(cur);
        Detail d = new Detail();
        d.id = next();
        d.userIntegral_id = a.id;
        d.created_at = now();
        d.type = delta.signum() < 0 ? "dec" : "add";
        d.money = plain(delta.abs());
        d.curMoney = a.money;
        d.content = content;
        details.add(d);
        return null;
    }

    static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Map<String, String> newToken(Map<String, String> u) {
        tokens.remove(u.get("token"));
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        tokens.put(token, u.get("id"));
        return view(u);
    }

    static Map<String, String> view(Map<String, String> u) {
        Map<String, String> v = new LinkedHashMap<>(u);
        v.remove("password");
        v.remove("password2");
        return v;
    }

    boolean codeOk(String mobile, String code) {
        return code != null && mobile != null && code.equals(codes.get(mobile));
    }

    boolean allowed(String type, String toType) {
        List<String> to = seed.typeList.get(type);
        return to != null && to.contains(toType);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** created_at within [start, end]; times may come as "yyyy-MM-dd+HH:mm:ss" or with a space. */
    static boolean inRange(String time, String start, String end) {
        String s = start == null ? "" : start.replace('+', ' ').trim();
        String e = end == null ? "" : end.replace('+', ' ').trim();
        if (e.length() == 10) {
            e += " 23:59:59";
        }
        return (s.isEmpty() || time.compareTo(s) >= 0) && (e.isEmpty() || time.compareTo(e) <= 0);
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/") && files.containsKey(path.substring(9))) {
            send(ex, 200, fileTypes.get(path.substring(9)), files.get(path.substring(9)));
            return;
        }
        if (path.equals("/app/" + appFile.getName())) {
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(appFile.toPath()));
            return;
        }
        if (!path.startsWith("/api/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String token = q.containsKey("token") ? q.get("token") : ex.getRequestHeaders().getFirst("token");
        Map<String, String> user = token == null ? null : userBy("id", tokens.get(token));
        String call = path.substring(5);
        Object reply;
        if (call.equals("file/upload")) {
            reply = user == null ? fail(NOT_LOGGED_IN) : upload(contentType, body);
        } else {
            reply = api(call, q, body, user);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Raw query -> map; a '+' means space, a literal '+' arrives as %2B. */
    static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static Map<String, Object> envelope(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return envelope(1, "成功", data);
    }

    static Map<String, Object> fail(String msg) {
        return envelope(0, msg, null);
    }

    static Map<String, Object> paged(List<?> all, String pageParam) {
        int page = empty(pageParam) ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> m = ok(new ArrayList<>(all.subList(from, to)));
        m.put("current_page", page);
        m.put("last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return m;
    }

    static final List<String> PUBLIC = Arrays.asList("user/login", "user/registry", "smsCode/send",
            "user/resetPassword", "notice/query", "bank/query", "apps/query", "user/cards",
            "userIntegral/getStockPoolPrice", "userIntegral/getStockTransTypeAndroid", "userIntegral/typeList");

    Object api(String call, Map<String, String> q, byte[] body, Map<String, String> u) {
        if (!PUBLIC.contains(call) && u == null) {
            return fail(NOT_LOGGED_IN);
        }
        switch (call) {
            case "user/login": {
                Map<String, String> found = userBy("name", q.get("name"));
                if (found == null || !found.get("password").equals(q.get("password"))) {
                    return fail("账户名或密码错误");
                }
                return ok(newToken(found));
            }
            case "user/registry": {
                Map<String, String> b = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
                if (empty(b.get("name"))) {
                    return fail("您还未输入账户名");
                }
                if (userBy("name", b.get("name")) != null) {
                    return fail("账户名已存在");
                }
                if (empty(b.get("password")) || !b.get("password").equals(b.get("passwordConfirm"))) {
                    return fail("两次输入的密码不一致");
                }
                if (userBy("recCode", b.get("byRecCode")) == null) {
                    return fail("邀请码不存在");
                }
                Map<String, String> n = new LinkedHashMap<>();
                n.put("id", next());
                n.put("name", b.get("name"));
                n.put("mobile", b.get("mobile"));
                n.put("nickname", empty(b.get("nickname")) ? b.get("name") : b.get("nickname"));
                n.put("password", b.get("password"));
                n.put("password2", "");
                String rec;
                do {
                    rec = String.valueOf(100000 + random.nextInt(900000));
                } while (userBy("recCode", rec) != null);
                n.put("recCode", rec);
                n.put("byRecCode", b.get("byRecCode"));
                n.put("created_at", now());
                n.put("updated_at", n.get("created_at"));
                users.add(n);
                for (String type : TYPES) {
                    openAccount(n, type);
                }
                return ok(newToken(n));
            }
            case "user/query":
                return ok(Collections.singletonList(view(u)));
            case "user/checkUser": {
                Map<String, String> found = userBy("name", q.get("name"));
                if (found == null) {
                    return fail("账户不存在");
                }
                Map<String, String> d = new LinkedHashMap<>();
                d.put("name", found.get("name"));
                d.put("trueName", found.get("trueName"));
                d.put("mobile", found.get("mobile"));
                return ok(d);
            }
            case "user/update":
                for (String key : Arrays.asList("avatarUrl", "email", "idCard", "nickname", "sex", "trueName", "wechatNum")) {
                    if (q.containsKey(key)) {
                        u.put(key, q.get(key));
                    }
                }
                u.put("updated_at", now());
                return ok(null);
            case "user/changePassword":
                if (!u.get("password").equals(q.get("curPassword"))) {
                    return fail("原密码错误");
                }
                if (empty(q.get("password")) || !q.get("password").equals(q.get("passwordConfirm"))) {
                    return fail("两次输入密码不一致");
                }
                u.put("password", q.get("password"));
                return ok(null);
            case "user/changePassword2":
                if (!codeOk(u.get("mobile"), q.get("code"))) {
                    return fail("验证码错误");
                }
                if (empty(q.get("password")) || !q.get("password").equals(q.get("passwordConfirm"))) {
                    return fail("两次输入密码不一致");
                }
                u.put("password2", q.get("password"));
                return ok(null);
            case "user/resetPassword": {
                Map<String, String> found = userBy("name", q.get("name"));
                if (found == null || !found.get("mobile").equals(q.get("mobile"))) {
                    return fail("账户名与手机号不匹配");
                }
                if (!codeOk(q.get("mobile"), q.get("code"))) {
                    return fail("验证码错误");
                }
                if (empty(q.get("password")) || !q.get("password").equals(q.get("passwordConfirm"))) {
                    return fail("两次输入的密码不一致");
                }
                found.put("password", q.get("password"));
                return ok(null);
            }
            case "smsCode/send": {
                if (empty(q.get("mobile"))) {
                    return fail("您还未输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(q.get("mobile"), code);
                System.out.println("SMS code for " + q.get("mobile") + " (" + q.get("type") + "): " + code);
                return ok(null);
            }
            case "notice/query":
                return ok(seed.notices);
            case "bank/query":
                return ok(seed.banks);
            case "apps/query": {
                Map<String, String> app = new LinkedHashMap<>();
                app.put("version", seed.app.get("version"));
                app.put("url", baseUrl() + "app/" + appFile.getName());
                return ok(Collections.singletonList(app));
            }
            case "user/cards":
                return ok(seed.cards);
            case "userIntegral/getStockPoolPrice": {
                Map<String, String> pool = new LinkedHashMap<>();
                pool.put("price", plain(price));
                pool.put("surplusNum", String.valueOf(surplus));
                return ok(pool);
            }
            case "userIntegral/getStockTransTypeAndroid": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String type : seed.stockTransTypes) {
                    list.add(Collections.singletonMap("name", type));
                }
                return ok(list);
            }
            case "userIntegral/typeList": {
                List<Map<String, String>> list = new ArrayList<>();
                List<String> to = seed.typeList.get(q.get("type"));
                for (String type : to == null ? Collections.<String>emptyList() : to) {
                    Map<String, String> t = new LinkedHashMap<>();
                    t.put("type", type);
                    t.put("name", NAMES.get(TYPES.indexOf(type)));
                    list.add(t);
                }
                return ok(list);
            }
            case "userIntegral/query": {
                List<Account> list = new ArrayList<>();
                for (Account a : accounts) {
                    if (a.user_id.equals(u.get("id"))) {
                        list.add(a);
                    }
                }
                return ok(list);
            }
            case "userIntegralDetail/query": {
                Account a = null;
                for (Account each : accounts) {
                    if (each.id.equals(q.get("userIntegral_id")) && each.user_id.equals(u.get("id"))) {
                        a = each;
                    }
                }
                if (a == null) {
                    return fail("积分账户不存在");
                }
                List<Detail> list = new ArrayList<>();
                for (Detail d : details) {
                    if (d.userIntegral_id.equals(a.id) && inRange(d.created_at, q.get("startTime"), q.get("endTime"))
                            && (empty(q.get("type")) || q.get("type").equals(d.type))) {
                        list.add(0, d);
                    }
                }
                return paged(list, q.get("page"));
            }
            case "user/transMoney": {
                if (empty(u.get("password2")) || !u.get("password2").equals(q.get("password2"))) {
                    return fail("二级密码错误");
                }
                Map<String, String> to = userBy("name", q.get("toName"));
                if (to == null) {
                    return fail("转账账户不存在");
                }
                return move(u, q.get("type"), to, q.get("toType"), q.get("money"),
                        "转账给" + to.get("name") + "：" + q.get("content"),
                        "来自" + u.get("name") + "的转账：" + q.get("content"));
            }
            case "user/transIntegral":
                return move(u, q.get("type"), u, q.get("toType"), q.get("money"),
                        "转换为" + name(q.get("toType")) + "：" + q.get("content"),
                        "由" + name(q.get("type")) + "转换：" + q.get("content"));
            case "user/futou": {
                Account from = account(u, q.get("type"));
                BigDecimal money = amount(q.get("money"));
                if (from == null || money == null) {
                    return fail(from == null ? "积分类型不正确" : "复投金额不正确");
                }
                String err = change(from, money.negate(), "复投");
                if (err != null) {
                    return fail(err);
                }
                change(account(u, "futou"), money, "由" + from.content + "复投");
                return ok(null);
            }
            case "user/recharge": {
                Account from = account(u, q.get("type"));
                BigDecimal money = amount(q.get("money"));
                boolean option = false;
                for (Map<String, String> card : seed.cards) {
                    option |= money != null && new BigDecimal(card.get("money")).compareTo(money) == 0;
                }
                if (from == null || !option) {
                    return fail(from == null ? "积分类型不正确" : "报单金额不正确");
                }
                String err = change(from, money.negate(), "报单");
                return err == null ? ok(null) : fail(err);
            }
            case "userIntegral/grabStockPool": {
                int num;
                try {
                    num = Integer.parseInt(q.get("num").trim());
                } catch (RuntimeException e) {
                    num = 0;
                }
                Account from = account(u, q.get("type"));
                if (num <= 0) {
                    return fail("抢购数量不正确");
                }
                if (from == null || !seed.stockTransTypes.contains(from.type)) {
                    return fail("该积分不能抢购股权池");
                }
                if (num > surplus) {
                    return fail("股权池剩余数量不足");
                }
                String err = change(from, price.multiply(new BigDecimal(num)).negate(), "抢购股权池" + num + "股");
                if (err != null) {
                    return fail(err);
                }
                surplus -= num;
                change(account(u, "stock"), new BigDecimal(num), "抢购股权池" + num + "股");
                return ok(null);
            }
            case "user/drawMoney": {
                if (!codeOk(u.get("mobile"), q.get("code"))) {
                    return fail("验证码错误");
                }
                if (empty(u.get("password2")) || !u.get("password2").equals(q.get("password2"))) {
                    return fail("二级密码错误");
                }
                Bankcard card = card(u, q.get("userBank_id"));
                Account from = account(u, q.get("type"));
                BigDecimal money = amount(q.get("money"));
                if (card == null || from == null || money == null) {
                    return fail(card == null ? "银行卡不存在" : from == null ? "积分类型不正确" : "兑换金额不正确");
                }
                String err = change(from, money.negate(), "兑换到" + card.bankName + " " + card.number);
                if (err != null) {
                    return fail(err);
                }
                Exchange e = new Exchange();
                e.id = next();
                e.user_id = u.get("id");
                e.userBank_id = card.id;
                e.type = from.type;
                e.money = plain(money);
                e.status = "0";
                e.bankName = card.bankName;
                e.number = card.number;
                e.trueName = card.trueName;
                e.created_at = now();
                exchanges.add(e);
                return ok(e);
            }
            case "userDrawMoney/query": {
                List<Exchange> list = new ArrayList<>();
                for (Exchange e : exchanges) {
                    if (e.user_id.equals(u.get("id"))) {
                        list.add(0, e);
                    }
                }
                return paged(list, q.get("page"));
            }
            case "userDrawMoney/cancel":
                for (Exchange e : exchanges) {
                    if (e.id.equals(q.get("id")) && e.user_id.equals(u.get("id")) && e.status.equals("0")) {
                        change(account(u, e.type), new BigDecimal(e.money), "撤销兑换");
                        e.status = "2";
                        return ok(null);
                    }
                }
                return fail("该兑换不能撤销");
            case "userBank/store": {
                Map<String, String> bank = bank(q.get("bank_id"));
                if (bank == null || empty(q.get("number")) || empty(q.get("trueName"))) {
                    return fail(bank == null ? "您还未选择银行卡类型" : "银行卡信息不完整");
                }
                Bankcard c = new Bankcard();
                c.id = next();
                c.user_id = u.get("id");
                c.created_at = now();
                c.mobile = q.get("mobile");
                fill(c, bank, q);
                bankcards.add(c);
                return ok(c);
            }
            case "userBank/update": {
                if (!codeOk(u.get("mobile"), q.get("code"))) {
                    return fail("验证码错误");
                }
                Bankcard c = card(u, q.get("id"));
                Map<String, String> bank = bank(q.get("bank_id"));
                if (c == null || bank == null) {
                    return fail(c == null ? "银行卡不存在" : "您还未选择银行卡类型");
                }
                fill(c, bank, q);
                return ok(c);
            }
            case "userBank/query": {
                List<Bankcard> list = new ArrayList<>();
                for (Bankcard c : bankcards) {
                    if (c.user_id.equals(u.get("id"))) {
                        list.add(c);
                    }
                }
                return ok(list);
            }
            case "charge/store": {
                BigDecimal money = amount(q.get("money"));
                if (money == null) {
                    return fail("刷卡金额不正确");
                }
                Activation a = new Activation();
                a.id = next();
                a.user_id = u.get("id");
                a.money = plain(money);
                a.posNumber = q.get("posNumber");
                a.posTime = q.get("posTime") == null ? null : q.get("posTime").replace('+', ' ');
                a.tradeNumber = q.get("tradeNumber");
                a.ticketPhotoUrl = q.get("ticketPhotoUrl");
                a.status = "0";
                a.created_at = now();
                activations.add(a);
                return ok(a);
            }
            case "charge/query": {
                List<Activation> list = new ArrayList<>();
                for (Activation a : activations) {
                    if (a.user_id.equals(u.get("id")) && (empty(q.get("status")) || q.get("status").equals(a.status))
                            && inRange(a.created_at, q.get("startTime"), q.get("endTime"))) {
                        list.add(0, a);
                    }
                }
                return paged(list, q.get("page"));
            }
            default:
                return fail("未知接口 " + call);
        }
    }

    static String name(String type) {
        int i = TYPES.indexOf(type);
        return i < 0 ? type : NAMES.get(i);
    }

    /** Debits from's type and credits to's toType (a transfer, or a conversion when to == from). */
    Map<String, Object> move(Map<String, String> from, String type, Map<String, String> to, String toType,
                             String moneyText, String outText, String inText) {
        Account a = account(from, type);
        BigDecimal money = amount(moneyText);
        if (a == null || !allowed(type, toType)) {
            return fail("积分类型不正确");
        }
        if (money == null) {
            return fail("金额不正确");
        }
        String err = change(a, money.negate(), outText);
        if (err != null) {
            return fail(err);
        }
        change(account(to, toType), money, inText);
        return ok(null);
    }

    Bankcard card(Map<String, String> u, String id) {
        for (Bankcard c : bankcards) {
            if (c.id.equals(id) && c.user_id.equals(u.get("id"))) {
                return c;
            }
        }
        return null;
    }

    Map<String, String> bank(String id) {
        for (Map<String, String> b : seed.banks) {
            if (b.get("id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    static void fill(Bankcard c, Map<String, String> bank, Map<String, String> q) {
        c.bank_id = bank.get("id");
        c.bankName = empty(q.get("bankName")) ? bank.get("name") : q.get("bankName");
        c.bankSubName = q.get("bankSubName");
        c.number = q.get("number");
        c.trueName = q.get("trueName");
    }

    static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** Stores each ticketPhoto / avatar file part; flat reply {<part>Url}. */
    Map<String, Object> upload(String contentType, byte[] body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String delim = "\r\n--" + boundary;
        String s = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        int i = s.indexOf(delim);
        while (i >= 0 && !s.startsWith("--", i + delim.length())) {
            int start = s.indexOf("\r\n", i + delim.length()) + 2;
            int end = s.indexOf(delim, start);
            if (end < 0) {
                break;
            }
            int split = s.indexOf("\r\n\r\n", start);
            String headers = s.substring(start, split);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            Matcher type = TYPE.matcher(headers);
            if (name.find() && filename.find() && Arrays.asList("ticketPhoto", "avatar").contains(name.group(1))) {
                String key = name.group(1);
                String ori = filename.group(1);
                String ext = ori.lastIndexOf('.') < 0 ? "" : ori.substring(ori.lastIndexOf('.') + 1);
                String stored = next() + (ext.isEmpty() ? "" : "." + ext);
                byte[] data = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                files.put(stored, data);
                fileTypes.put(stored, type.find() ? type.group(1).trim() : "application/octet-stream");
                reply.put(key + "Url", baseUrl() + "uploads/" + stored);
            }
            i = end;
        }
        return reply;
    }
}
