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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** The port NorlaTroConfig.ini's ServerUrl names. */
    public static final int DEFAULT_PORT = 18091;

    /** A refused request: its state and message go back in the envelope. */
    public static class Refusal extends Exception {
        final String state;

        public Refusal(String state, String message) {
            super(message);
            this.state = state;
        }
    }

    interface Route {
        Object handle(Map<String, String> params) throws Refusal;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> superAesKeys = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile long clockOffset;
    private volatile boolean interfacesDown;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        routes.put("sdk/interface", p -> interfaces());
        routes.put("sdk/version", this::version);
        routes.put("sdk/time", p -> Collections.singletonMap("nowTime1",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + clockOffset))));
        routes.put("sdk/super", p -> superAesKeys.computeIfAbsent(String.valueOf(p.get("pid")),
                pid -> UUID.randomUUID().toString().replace("-", "")));
        routes.put("sdk/active", p -> Collections.singletonMap("activations", String.valueOf(count("sdk/active", "imei", p.get("imei")))));
        routes.put("sdk/event", p -> Collections.singletonMap("events", String.valueOf(count("sdk/event", null, null))));
        routes.put("sdk/role", p -> Collections.singletonMap("roles", String.valueOf(count("sdk/role", "userName", p.get("userName")))));
        routes.put("sdk/role_v2", p -> Collections.singletonMap("roles", String.valueOf(count("sdk/role_v2", "userName", p.get("userName")))));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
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
        Map<String, String> table = new LinkedHashMap<>();
        String base = baseUrl();
        table.put("VERSION", base + "sdk/version");
        table.put("NOW_TIME", base + "sdk/time");
        table.put("SUPER_AES", base + "sdk/super");
        table.put("ACTIVE", base + "sdk/active");
        table.put("EVENT", base + "sdk/event");
        table.put("ROLE", base + "sdk/role");
        table.put("ROLE_V2", base + "sdk/role_v2");
        table.put("String_Auth_Center_Appid", "default");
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
        Map<String, Object> envelope = new LinkedHashMap<>();
        requests.add(params);
        try {
            Object data = route.handle(params);
            envelope.put("state", "0");
            envelope.put("errcMsg", "");
            envelope.put("data", data);
        } catch (Refusal refusal) {
            envelope.put("state", refusal.state);
            envelope.put("errcMsg", refusal.getMessage());
        }
        send(exchange, 200, gson.toJson(envelope));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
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
