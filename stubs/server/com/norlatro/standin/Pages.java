/*
 * Part of the stand-in for the SDK's server: the web pages the float menu opens (game zone,
 * points mall, news and an event link). A page greets the signed-in player, counts their visits
 * and links the other pages; the points mall also links the site root, which the SDK's points
 * page answers with its exit dialog.
 */
package com.norlatro.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Pages {

    /** Page names (served at page/<name>) and their titles. */
    private static final Map<String, String> TITLES;

    static {
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("zone", "游戏专区");
        titles.put("integral", "积分商城");
        titles.put("information", "游戏资讯");
        titles.put("link", "精彩活动");
        TITLES = Collections.unmodifiableMap(titles);
    }

    private final StandInServer server;
    /** Visits by user name, then by page name. */
    private final Map<String, Map<String, Integer>> visits = new ConcurrentHashMap<>();

    Pages(StandInServer server) {
        this.server = server;
    }

    void register() {
        for (final String name : TITLES.keySet()) {
            server.route("page/" + name, (StandInServer.Page) p -> page(name, p));
        }
    }

    /**
     * The address of a page for userName. It already has a query, so the SDK can append
     * "&token=…" (the user's token, which the page checks).
     */
    public String url(String name, String userName) {
        return server.baseUrl() + "page/" + name + "?userName=" + userName;
    }

    /** How often userName has opened the page while signed in. */
    public int visits(String userName, String name) {
        Map<String, Integer> mine = visits.get(String.valueOf(userName));
        Integer n = mine == null ? null : mine.get(name);
        return n == null ? 0 : n;
    }

    private String page(String name, Map<String, String> p) {
        String title = TITLES.get(name);
        Accounts.Account a = server.accounts.byUserName(p.get("userName"));
        StringBuilder body = new StringBuilder();
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            body.append("<p>登录已失效，请重新打开本页</p>");
        } else {
            int n = visits.computeIfAbsent(a.userName, k -> new ConcurrentHashMap<String, Integer>())
                    .merge(name, 1, Integer::sum);
            body.append("<p>").append(escape(a.account)).append("，欢迎来到").append(title).append("</p>");
            body.append("<p>这是你第 ").append(n).append(" 次打开本页</p><ul>");
            for (Map.Entry<String, String> other : TITLES.entrySet()) {
                if (!other.getKey().equals(name)) {
                    body.append("<li><a href=\"").append(other.getKey()).append("?userName=").append(escape(a.userName))
                            .append("&amp;token=").append(escape(a.token)).append("\">").append(other.getValue()).append("</a></li>");
                }
            }
            body.append("</ul>");
            if ("integral".equals(name)) {
                body.append("<p><a href=\"/\">返回游戏</a></p>");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
