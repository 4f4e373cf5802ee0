/*
 * Part of the stand-in for the SDK's server: the float menu's statistics (page shows, time on a
 * page, events) and its gift centre page, in memory, keyed by user name ("" for requests made
 * without a logged-in user).
 */
package com.norlatro.standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FloatMenu {

    /** One recorded statistic: a page show or stay (code, seconds or null) or an event (code, value). */
    public static class Record {
        public final String code;
        public final String value;

        Record(String code, String value) {
            this.code = code;
            this.value = value;
        }
    }

    private final StandInServer server;
    private final Map<String, List<Record>> pages = new ConcurrentHashMap<>();
    private final Map<String, List<Record>> events = new ConcurrentHashMap<>();
    /** The gift packs of the game: name and content, in the order they were added. */
    private final List<String[]> gifts = Collections.synchronizedList(new ArrayList<String[]>());
    /** Gift codes handed out, by user name then gift name. */
    private final Map<String, Map<String, String>> giftCodes = new ConcurrentHashMap<>();

    FloatMenu(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route("PAGE_STAT", "float/page", p -> {
            String user = user(p);
            String code = require(p, "pageCode");
            records(pages, user).add(new Record(code, p.get("stayTime")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageCode", code);
            data.put("shows", String.valueOf(pageShows(user, code)));
            data.put("stayTime", String.valueOf(stayTime(user, code)));
            return data;
        });
        server.route("EVENT_STAT", "float/event", p -> {
            String user = user(p);
            String code = require(p, "eventCode");
            records(events, user).add(new Record(code, p.get("value")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("eventCode", code);
            data.put("count", String.valueOf(eventCount(user, code)));
            return data;
        });
        server.route("GIFT_CENTER", "float/gift", (StandInServer.Page) this::giftPage);
    }

    /** Adds a gift pack to the game's gift centre. */
    public void addGift(String name, String content) {
        gifts.add(new String[]{name, content});
    }

    /** How often userName's client reported the page as shown (no stay time). */
    public int pageShows(String userName, String pageCode) {
        int n = 0;
        for (Record r : snapshot(pages, userName)) {
            if (r.code.equals(pageCode) && r.value == null) {
                n++;
            }
        }
        return n;
    }

    /** The seconds userName's client reported spending on the page, summed. */
    public long stayTime(String userName, String pageCode) {
        long total = 0;
        for (Record r : snapshot(pages, userName)) {
            if (r.code.equals(pageCode) && r.value != null) {
                try {
                    total += Long.parseLong(r.value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return total;
    }

    /** How often userName's client reported the event. */
    public int eventCount(String userName, String eventCode) {
        int n = 0;
        for (Record r : snapshot(events, userName)) {
            if (r.code.equals(eventCode)) {
                n++;
            }
        }
        return n;
    }

    /** The value of the last report of the event (e.g. the agreement version read), or null. */
    public String lastEventValue(String userName, String eventCode) {
        String value = null;
        for (Record r : snapshot(events, userName)) {
            if (r.code.equals(eventCode)) {
                value = r.value;
            }
        }
        return value;
    }

    /**
     * Checks the sign parameter of a signed web-page URL (SignUtils.sign, already URL-decoded):
     * query + "&sign=" + MD5(query + pKey). Returns the query's fields, or null when the signature
     * does not match.
     */
    public static Map<String, String> signedQuery(String signValue, String pKey) {
        int at = signValue == null ? -1 : signValue.lastIndexOf("&sign=");
        if (at < 0) {
            return null;
        }
        String query = signValue.substring(0, at);
        if (!md5(query + pKey).equals(signValue.substring(at + "&sign=".length()))) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /** The gift centre for the user the URL names, if its token is that user's. */
    private String giftPage(Map<String, String> p) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>礼包</title></head><body>");
        Accounts.Account a = server.accounts.byUserName(String.valueOf(p.get("userName")));
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return html.append("<p>请先登录</p></body></html>").toString();
        }
        List<String[]> list;
        synchronized (gifts) {
            list = new ArrayList<>(gifts);
        }
        if (list.isEmpty()) {
            return html.append("<p>暂无礼包</p></body></html>").toString();
        }
        Map<String, String> codes = giftCodes.computeIfAbsent(a.userName, k -> new ConcurrentHashMap<String, String>());
        html.append("<ul>");
        for (String[] gift : list) {
            String code = codes.computeIfAbsent(gift[0], k -> UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            html.append("<li><b>").append(escape(gift[0])).append("</b><p>").append(escape(gift[1]))
                    .append("</p><p>礼包码：").append(code).append("</p></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The logged-in user of a request, or "" for a request without a user. */
    private String user(Map<String, String> p) throws StandInServer.Refusal {
        if (p.get("userName") == null) {
            return "";
        }
        return server.accounts.session(p).userName;
    }

    private static String require(Map<String, String> p, String key) throws StandInServer.Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Refusal("1", "缺少参数 " + key);
        }
        return value;
    }

    private static List<Record> records(Map<String, List<Record>> byUser, String user) {
        return byUser.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<Record>()));
    }

    private static List<Record> snapshot(Map<String, List<Record>> byUser, String user) {
        List<Record> list = byUser.get(user == null ? "" : user);
        if (list == null) {
            return Collections.emptyList();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
