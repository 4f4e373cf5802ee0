/*
 * Stand-in for the SDK's server (its sign-in, billing and game services are not rebuilt here): a
 * small HTTP server on 127.0.0.1, in memory, that answers the requests of net.ApiClient. Each
 * answer is computed from the request and from what earlier requests stored.
 */
package com.norlatro.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** The port NorlaTroConfig.ini's ServerUrl names. */
    public static final int DEFAULT_PORT = 18091;

    /** A refused request: its state, message and any extra fields go back in the envelope. */
    public static class Refusal extends Exception {
        final String state;
        final Map<String, Object> extra = new LinkedHashMap<>();

        public Refusal(String state, String message) {
            super(message);
            this.state = state;
        }

        Refusal with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    /** An answer whose fields stand in the envelope itself, beside state. */
    static class Envelope extends LinkedHashMap<String, Object> {
    }

    interface Route {
        Object handle(Map<String, String> params) throws Refusal;
    }

    /** A route that answers with raw bytes (a file download) instead of an envelope; null is a 404. */
    interface Bytes extends Route {
        byte[] bytes(Map<String, String> params);

        default Object handle(Map<String, String> params) {
            return null;
        }
    }

    /** A route that answers with an HTML page instead of an envelope. */
    interface Page extends Route {
        String html(Map<String, String> params);

        default Object handle(Map<String, String> params) {
            return null;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> interfaceKeys = new LinkedHashMap<>();
    private final Map<String, String> config = new ConcurrentHashMap<>();
    private final Map<String, String> superAesKeys = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile long clockOffset;
    private volatile boolean interfacesDown;

    /** The accounts, sessions and their settings; tests reach them here. */
    public final Accounts accounts = new Accounts(this);
    /** The item field that carries a module's page: zone, integral, information or linkUrl. */
    private static final Map<String, String> PAGE_FIELDS = new HashMap<>();

    static {
        PAGE_FIELDS.put("2", "zone");
        PAGE_FIELDS.put("4", "integral");
        PAGE_FIELDS.put("7", "information");
        PAGE_FIELDS.put("8", "linkUrl");
    }

    /** Files to download (updates, bundles). */
    public final Downloads downloads = new Downloads(this);
    /** Agreements, patch versions, password changes and account deletion. */
    public final Settings settings = new Settings(this);
    /** Page and event statistics and the gift page. */
    public final FloatMenu floatMenu = new FloatMenu(this);
    /** The personal center's vouchers, coins, trades, gifts and the recharge page. */
    public final Personal personal = new Personal(this);
    /** Feedback and its records. */
    public final Service service = new Service(this);
    /** Where feedback images are uploaded. */
    public final ObjectStorage storage;
    /** Welfare activities, roles, gears, exchanges and their records. */
    public final Welfare welfare = new Welfare(this);
    /** The float menu's H5 pages. */
    public final Pages pages = new Pages(this);
    /** The float menu's modules, in menu order (moduleType, moduleName, dotTag, page …). */
    public final List<Map<String, String>> floatItems = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Orders, balances and vouchers. */
    public final Billing billing = new Billing(this);

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        routes.put("sdk/interface", p -> interfaces());
        route("VERSION", "sdk/version", this::version);
        route("NOW_TIME", "sdk/time", p -> {
            // The server's clock reads in its own zone, GMT+8.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            return Collections.singletonMap("nowTime1", format.format(new Date(System.currentTimeMillis() + clockOffset)));
        });
        route("sdk/super", p -> superAesKey(p.get("pid")));
        route("ACTIVE", "sdk/active", p -> Collections.singletonMap("activations", String.valueOf(count("sdk/active", "imei", p.get("imei")))));
        route("EVENT", "sdk/event", p -> Collections.singletonMap("events", String.valueOf(count("sdk/event", null, null))));
        route("ROLE", "sdk/role", p -> Collections.singletonMap("roles", String.valueOf(count("sdk/role", "userName", p.get("userName")))));
        route("ROLE_V2", "sdk/role_v2", p -> Collections.singletonMap("roles", String.valueOf(count("sdk/role_v2", "userName", p.get("userName")))));
        route("FLOAT_INFO", "user/float", p -> {
            Accounts.Account a = accounts.session(p);
            List<Map<String, String>> items = new ArrayList<>();
            for (Map<String, String> item : floatItems) {
                Map<String, String> forUser = new LinkedHashMap<>(item);
                String page = forUser.remove("page");
                if (page != null) {
                    forUser.put(PAGE_FIELDS.get(forUser.get("moduleType")), pages.url(page, a.userName));
                }
                items.add(forUser);
            }
            return Collections.singletonMap("floatBallAnother", items);
        });
        config.put("String_Auth_Center_Appid", "default");
        config.put("PLAT_ID", "1");
        config.put("GAME_ID", "1001");
        config.put("ORIGINAL_GAME_PID", "1001");
        config.put("PFM_COIN_NAME", "平台币");
        config.put("VAPTCHA_SCENE", "login");
        config.put("VAPTCHA_URL", baseUrl() + "captcha");
        floatItem("5", "我的", null);
        floatItem("2", "专区", "zone");
        floatItem("4", "积分", "integral");
        floatItem("6", "客服", null);
        floatItem("7", "资讯", "information");
        floatItem("9", "福利", null);
        accounts.serviceCenter = serviceCenter("1", baseUrl() + "page/link");
        accounts.register();
        pages.register();
        settings.register();
        floatMenu.register();
        service.register();
        welfare.register();
        storage = new ObjectStorage();
        config.put("OSS_BUCKET", "mixbucket");
        config.put("OSS_ENDPOINT", storage.endpoint());
        config.put("OSS_ACCESS_KEY", "stand-in-ak");
        config.put("OSS_SECRET_KEY", "stand-in-sk");
        config.put("CUSTOMER_SERVICE_INFO", baseUrl() + "api/v1/customerServiceInfo");
        billing.register();
        personal.register();
    }

    /**
     * Customer-service settings sent at login: the service type ("0" questions and work orders,
     * "1" a web page, "2" e-mail, "3" a QR code) with its address, the questions, and the
     * promotion switches (off).
     */
    public Map<String, Object> serviceCenter(String serviceType, String serviceTypeDesc) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("serviceType", serviceType);
        bean.put("serviceTypeDesc", serviceTypeDesc);
        Map<String, String> question = new LinkedHashMap<>();
        question.put("title", "如何修改密码？");
        question.put("url", baseUrl() + "page/link");
        Map<String, Object> faq = new LinkedHashMap<>();
        faq.put("typeName", "常见问题");
        faq.put("problemInfoList", Collections.singletonList(question));
        bean.put("faqInfoList", Collections.singletonList(faq));
        bean.put("kefuMarketShow", 0);
        return bean;
    }

    /** Adds a module to the float menu; page names its H5 page on this server, if it has one. */
    public void floatItem(String moduleType, String moduleName, String page) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("moduleType", moduleType);
        item.put("moduleName", moduleName);
        item.put("dotTag", "0");
        if (page != null) {
            item.put("page", page);
        }
        floatItems.add(item);
    }

    /** Serves path and lists it in the interface table under key. */
    void route(String key, String path, Route route) {
        routes.put(path, route);
        interfaceKeys.put(key, path);
    }

    /** Serves path without listing it in the interface table. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The AES key the server gives a game (pid), as 32 hex digits. */
    String superAesKey(String pid) {
        return superAesKeys.computeIfAbsent(String.valueOf(pid), k -> UUID.randomUUID().toString().replace("-", ""));
    }

    /** A server setting sent with the interface table (e.g. String_Auth_Center_Appid). */
    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public void start() {
        server.start();
        storage.start();
    }

    public void stop() throws IOException {
        server.stop(0);
        storage.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Shifts the server clock against this machine's, in milliseconds. */
    public void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** While set, the interface table request is refused. */
    public void setInterfacesDown(boolean down) {
        interfacesDown = down;
    }

    /** The parameters of every request that reached path, oldest first. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (path.equals(request.get("_path"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private int count(String path, String key, String value) {
        int n = 0;
        for (Map<String, String> request : requestsTo(path)) {
            if (key == null || String.valueOf(value).equals(request.get(key))) {
                n++;
            }
        }
        return n;
    }

    private Object interfaces() throws Refusal {
        if (interfacesDown) {
            throw new Refusal("1", "interface table unavailable");
        }
        Map<String, String> table = new LinkedHashMap<>(config);
        for (Map.Entry<String, String> entry : interfaceKeys.entrySet()) {
            table.put(entry.getKey(), baseUrl() + entry.getValue());
        }
        return table;
    }

    private Object version(Map<String, String> p) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("sdkVersion", p.get("sdkVersion"));
        data.put("fixVersion", p.get("fixVersion"));
        data.put("needUpdate", "0");
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(read(exchange.getRequestBody()));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parse(query));
        }
        params.put("_path", path);
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "{}");
            return;
        }
        if (route instanceof Bytes) {
            requests.add(params);
            byte[] body = ((Bytes) route).bytes(params);
            if (body == null) {
                send(exchange, 404, "{}");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
            return;
        }
        if (route instanceof Page) {
            send(exchange, 200, ((Page) route).html(params), "text/html");
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        requests.add(params);
        try {
            Object data = route.handle(params);
            envelope.put("state", "0");
            envelope.put("errcMsg", "");
            if (data instanceof Envelope) {
                envelope.putAll((Envelope) data);
            } else {
                envelope.put("data", data);
            }
        } catch (Refusal refusal) {
            envelope.put("state", refusal.state);
            envelope.put("errcMsg", refusal.getMessage());
            envelope.putAll(refusal.extra);
        }
        send(exchange, 200, gson.toJson(envelope));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body, "application/json");
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
