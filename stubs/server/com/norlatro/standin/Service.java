/*
 * Part of the stand-in for the SDK's server: the customer-service feedback, in memory. It keeps
 * each player's feedback (type, description, picture addresses, contact fields) with an id and a
 * time, lists it by page with a reply filter and a time order, and hands out one record whole. A
 * test plays customer service through reply().
 */
package com.norlatro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class Service {
    /** The form's problem types, in the order of problemType 1..6. */
    static final String[] PROBLEM_TYPES = {"登录问题", "游戏问题", "充值问题", "账号找回", "投诉受理", "其 他"};
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** One feedback as the player sent it, and the reply once there is one. */
    public static class Feedback {
        public final int feedbackId;
        public final String userName;
        public final int problemType;
        public final String content;
        public final List<String> imageUrls;
        public final String serverName;
        public final String roleName;
        public final String email;
        public final String time;
        public volatile String reply;
        public volatile String replyTime;

        Feedback(int feedbackId, String userName, int problemType, String content, List<String> imageUrls,
                 String serverName, String roleName, String email, String time) {
            this.feedbackId = feedbackId;
            this.userName = userName;
            this.problemType = problemType;
            this.content = content;
            this.imageUrls = imageUrls;
            this.serverName = serverName;
            this.roleName = roleName;
            this.email = email;
            this.time = time;
        }

        boolean replied() {
            return reply != null;
        }

        /** The list row; with whole, also the contact fields, pictures and reply. */
        Map<String, Object> toMap(boolean whole) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("feedbackId", feedbackId);
            row.put("problemType", PROBLEM_TYPES[problemType - 1]);
            row.put("problemContent", content);
            row.put("revert", replied());
            row.put("feedbackTime", time);
            if (whole) {
                row.put("email", email);
                row.put("serverName", serverName);
                row.put("roleName", roleName);
                row.put("imageUrls", imageUrls);
                row.put("replyContent", reply);
                row.put("replyTime", replyTime);
            }
            return row;
        }
    }

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** Each player's feedback, oldest first, by user name. */
    private final Map<String, List<Feedback>> feedback = new ConcurrentHashMap<>();
    /** While set, a sent feedback is refused with this message (the service being busy). */
    public volatile String refusal;

    Service(StandInServer server) {
        this.server = server;
    }

    /** userName's feedback, oldest first. */
    public List<Feedback> feedbackOf(String userName) {
        List<Feedback> list = feedback.get(userName);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Customer service answers a feedback; false when there is no such feedback. */
    public boolean reply(int feedbackId, String text) {
        Feedback found = find(feedbackId);
        if (found == null) {
            return false;
        }
        found.replyTime = now();
        found.reply = text;
        return true;
    }

    void register() {
        server.route("FEEDBACK_SUBMIT", "service/feedback/submit", p -> {
            Accounts.Account a = server.accounts.session(p);
            if (refusal != null) {
                throw new StandInServer.Refusal("1", refusal);
            }
            int type = number(p.get("problemType"), 0);
            String content = trimmed(p.get("content"));
            String email = trimmed(p.get("email"));
            if (type < 1 || type > PROBLEM_TYPES.length) {
                throw new StandInServer.Refusal("1", "请选择问题类型");
            }
            if (content.length() <= 10) {
                throw new StandInServer.Refusal("1", "请填写10字以上的问题描述");
            }
            if (!EMAIL.matcher(email).matches()) {
                throw new StandInServer.Refusal("1", "请输入正确的邮箱");
            }
            Feedback added = new Feedback(nextId.getAndIncrement(), a.userName, type, content, imageUrls(p.get("imageUrls")),
                    trimmed(p.get("serverName")), trimmed(p.get("roleName")), email, now());
            feedback.computeIfAbsent(a.userName, k -> Collections.synchronizedList(new ArrayList<Feedback>())).add(added);
            return Collections.singletonMap("feedbackId", added.feedbackId);
        });
        server.route("FEEDBACK_RECORDS", "service/feedback/records", p -> {
            Accounts.Account a = server.accounts.session(p);
            int page = Math.max(1, number(p.get("page"), 1));
            int pageSize = Math.max(1, number(p.get("pageSize"), 20));
            int replyState = number(p.get("replyState"), 0);
            List<Feedback> matching = new ArrayList<>();
            for (Feedback f : feedbackOf(a.userName)) {
                if (replyState == 0 || (replyState == 1) == f.replied()) {
                    matching.add(f);
                }
            }
            // Ids grow with time, so they order the records by time.
            if (number(p.get("sortOrder"), 0) == 1) {
                Collections.reverse(matching);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < matching.size() && i < page * pageSize; i++) {
                rows.add(matching.get(i).toMap(false));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("feedbackRecordInfoList", rows);
            result.put("total", matching.size());
            return result;
        });
        server.route("FEEDBACK_DETAIL", "service/feedback/detail", p -> {
            Accounts.Account a = server.accounts.session(p);
            Feedback found = find(number(p.get("feedbackId"), 0));
            if (found == null || !found.userName.equals(a.userName)) {
                throw new StandInServer.Refusal("1", "反馈记录不存在");
            }
            return found.toMap(true);
        });
    }

    private Feedback find(int feedbackId) {
        for (String userName : feedback.keySet()) {
            for (Feedback f : feedbackOf(userName)) {
                if (f.feedbackId == feedbackId) {
                    return f;
                }
            }
        }
        return null;
    }

    private List<String> imageUrls(String json) throws StandInServer.Refusal {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<String> urls = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            return urls == null ? new ArrayList<String>() : urls;
        } catch (JsonParseException e) {
            throw new StandInServer.Refusal("1", "图片地址格式错误");
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
