/*
 * Part of the stand-in for the SDK's server: accounts, sign-in and sessions, in memory.
 */
package com.norlatro.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Accounts {

    /** One account; tests set its flags directly. */
    public static class Account {
        public final String account;
        public String password;
        public final String userName;
        public String token;
        public String accessToken;
        public String refreshToken;
        public String boxToken;
        public String bindingPhone = "";
        public String cancellationStatus = "0";
        public String forceBindPhone = "0";
        public String isIdVerified = "0";
        public String realName = "";
        public String idCard = "";
        /** Minutes of play the real-name check has reported. */
        public int reportedMinutes;
        /** While set, a login must first pass the captcha (inLimit "1"). */
        public boolean limited;
        /** While set, requests with this account's access token answer state "10". */
        public boolean accessExpired;
        /** Banned-message records (title, content, time) and the last profile edit sent. */
        public final List<Map<String, String>> banned = new ArrayList<>();
        public String userMsg;

        Account(String account, String password, String userName) {
            this.account = account;
            this.password = password;
            this.userName = userName;
        }

        Map<String, Object> user() {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userName", userName);
            user.put("userId", userName.substring(1));
            user.put("token", token);
            user.put("accessToken", accessToken);
            user.put("refreshToken", refreshToken);
            user.put("account", account);
            user.put("agreePrivacy", "1");
            user.put("bindingPhone", bindingPhone);
            user.put("cancellationStatus", cancellationStatus);
            user.put("forceBindPhone", forceBindPhone);
            user.put("isIdVerified", isIdVerified);
            Map<String, String> verified = new LinkedHashMap<>();
            verified.put("realName", realName);
            verified.put("identityCard", idCard);
            user.put("verifiedData", verified);
            return user;
        }
    }

    private final StandInServer server;
    private final Map<String, Account> byAccount = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String> captchaTokens = Collections.synchronizedList(new ArrayList<String>());
    /** Whether logging in needs the real-name step, and whether it may come after the login. */
    public volatile boolean realNameCheck;
    public volatile boolean loginBeforeVerify;
    /** Every how many minutes a verified player's online time is reported. */
    public volatile int onlineRate = 5;
    /** While set, the user-info request is refused. */
    public volatile boolean userInfoDown;
    /** A maintenance notice; while set, the service is stopped. */
    public volatile String serviceStopped;
    /** The login window's advert: image URL and link, or null for none. */
    public volatile String advertImage;
    public volatile String advertLink;
    public final List<Map<String, String>> notices = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> popups = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The customer-service promotion settings sent at login, or null. */
    public volatile Map<String, Object> serviceCenter;

    Accounts(StandInServer server) {
        this.server = server;
    }

    public Account add(String account, String password) {
        Account created = new Account(account, password, "u" + (10000 + byAccount.size()));
        byAccount.put(account, created);
        return created;
    }

    public Account get(String account) {
        return byAccount.get(account);
    }

    /** The last SMS code sent to phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    void register() {
        server.route("LOGIN_ACCOUNT", "user/login", p -> login(passwordAccount(p), p));
        server.route("LOGIN", "user/login/token", p -> login(tokenAccount(p.get("accessToken"), p.get("account")), p));
        server.route("LOGIN_BOX", "user/login/box", p -> login(boxAccount(p), p));
        server.route("REFRESH_TOKEN", "user/token/refresh", p -> {
            Account a = byRefreshToken(p.get("refreshToken"));
            issueTokens(a);
            return a.user();
        });
        server.route("DEEP_LOGIN", "user/login/deep", p -> {
            Account a = byUserName(p.get("channelUserName"));
            if (a == null || !String.valueOf(a.token).equals(p.get("channelToken"))) {
                throw new StandInServer.Refusal("1", "聚合登录校验失败");
            }
            StandInServer.Envelope deep = new StandInServer.Envelope();
            deep.put("token", "jh" + a.token);
            deep.put("username", "jh_" + a.userName);
            return deep;
        });
        server.route("USER_INFO", "user/info", p -> {
            if (userInfoDown) {
                throw new StandInServer.Refusal("1", "服务繁忙，请稍后重试");
            }
            Account a = session(p);
            Map<String, Object> user = a.user();
            user.put("newProtocol", server.settings.newProtocol(a.userName));
            user.putAll(server.personal.userFields(a, p.get("pid")));
            user.put("bannedStatus", a.banned.isEmpty() ? "0" : "1");
            return user;
        });
        server.route("LOGIN_MODULES", "user/modules", p -> {
            Map<String, Object> modules = new LinkedHashMap<>();
            modules.put("realNameCheck", realNameCheck ? "1" : "0");
            modules.put("loginBeforeVerify", loginBeforeVerify ? "1" : "0");
            modules.put("notices", new ArrayList<>(notices));
            modules.put("serviceCenter", serviceCenter);
            return modules;
        });
        server.route("LOGIN_POPUPS", "user/popups", p -> new ArrayList<>(popups));
        server.route("SERVICE_STATUS", "sdk/service", p -> {
            Map<String, String> status = new LinkedHashMap<>();
            status.put("status", serviceStopped == null ? "0" : "1");
            status.put("message", serviceStopped);
            return status;
        });
        server.route("ADVERT", "sdk/advert", p -> {
            if (advertImage == null) {
                throw new StandInServer.Refusal("1", "暂无广告");
            }
            Map<String, String> advert = new LinkedHashMap<>();
            advert.put("carouselImage", advertImage);
            advert.put("carouselLink", advertLink);
            return advert;
        });
        server.route("CANCEL_DELETION_REVOKE", "user/deletion/revoke", p -> {
            Account a = byUserName(p.get("userName"));
            if (a == null || !String.valueOf(a.accessToken).equals(p.get("accessToken"))) {
                throw new StandInServer.Refusal("1", "撤销失败，登录已失效");
            }
            a.cancellationStatus = "0";
            return null;
        });
        server.route("REAL_NAME_INFO", "user/realname/info", p -> {
            Account a = byUserName(p.get("userName"));
            if (a == null) {
                throw new StandInServer.Refusal("1", "用户不存在");
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("isIdVerified", a.isIdVerified);
            info.put("realName", a.realName);
            info.put("identityCard", a.idCard);
            return info;
        });
        server.route("REAL_NAME_AUTH", "user/realname/auth", p -> {
            Account a = byUserName(p.get("userName"));
            if (a == null) {
                throw new StandInServer.Refusal("1", "用户不存在");
            }
            String idCard = String.valueOf(p.get("idCard"));
            if (idCard.length() != 18) {
                throw new StandInServer.Refusal("1", "身份证号码有误");
            }
            a.realName = p.get("realName");
            a.idCard = idCard;
            a.isIdVerified = "1";
            return Collections.singletonMap("isIdVerified", "1");
        });
        server.route("REAL_NAME_QUERY", "user/realname/query", p -> {
            verifiedSession(p);
            return Collections.singletonMap("onlineRate", String.valueOf(onlineRate));
        });
        server.route("REAL_NAME_REPORT", "user/realname/report", p -> {
            Account a = verifiedSession(p);
            a.reportedMinutes += onlineRate;
            return Collections.singletonMap("reportedMinutes", String.valueOf(a.reportedMinutes));
        });
        server.route("SEND_CODE", "sms/send", p -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            smsCodes.put(String.valueOf(p.get("phone")), code);
            return null;
        });
        server.route("BIND_PHONE", "user/phone/bind", p -> {
            String phone = String.valueOf(p.get("phone"));
            if (!String.valueOf(p.get("code")).equals(smsCodes.get(phone))) {
                throw new StandInServer.Refusal("1", "验证码错误");
            }
            Account a = byUserName(p.get("userName"));
            if (a == null) {
                throw new StandInServer.Refusal("1", "用户不存在");
            }
            a.bindingPhone = phone;
            a.forceBindPhone = "0";
            return null;
        });
        server.route("BANNED_MESSAGES", "user/banned", p -> {
            Account a = session(p);
            int page = Integer.parseInt(p.get("page"));
            int size = Integer.parseInt(p.get("pageSize"));
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(a.banned.size(), page * size); i++) {
                list.add(a.banned.get(i));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("total", a.banned.size());
            bean.put("list", list);
            return bean;
        });
        server.route("REFRESH_VERIFY", "user/verify/refresh", p -> Collections.singletonMap("isIdVerified", session(p).isIdVerified));
        server.route("UPDATE_USER", "user/update", p -> {
            Account a = session(p);
            a.userMsg = p.get("userMsg");
            return Collections.singletonMap("userMsg", a.userMsg);
        });
        server.route("CONTACT_SERVICE", "kefu/report", p -> Collections.singletonMap("reports",
                String.valueOf(server.requestsTo("kefu/report").size())));
        server.route("VERIFY_STATE", "captcha/verify", p ->
                Collections.singletonMap("verifyState", captchaTokens.contains(p.get("captchaToken")) ? "1" : "0"));
        server.route("captcha", (StandInServer.Page) p -> {
            String token = UUID.randomUUID().toString();
            captchaTokens.add(token);
            return "<html><body><p>请完成手势验证</p>"
                    + "<button onclick='vaptchaInterface.signal(JSON.stringify({signal:\"pass\",data:\"" + token + "\"}))'>通过</button>"
                    + "<button onclick='vaptchaInterface.signal(JSON.stringify({signal:\"cancel\"}))'>取消</button>"
                    + "</body></html>";
        });
    }

    /** A token the captcha page hands out, as a player who passed it would get. */
    public String passCaptcha() {
        String token = UUID.randomUUID().toString();
        captchaTokens.add(token);
        return token;
    }

    /**
     * The account of a logged-in request; an expired access token answers state "10", a stale one
     * "4" with the account's current access token.
     */
    Account session(Map<String, String> p) throws StandInServer.Refusal {
        Account a = byUserName(p.get("userName"));
        if (a == null) {
            throw new StandInServer.Refusal("4", "登录已失效，请重新登录");
        }
        if (!String.valueOf(a.accessToken).equals(p.get("accessToken"))) {
            throw new StandInServer.Refusal("4", "登录已失效，请重新登录").with("accessToken", a.accessToken);
        }
        if (a.accessExpired) {
            throw new StandInServer.Refusal("10", "登录已过期").with("account", a.account);
        }
        return a;
    }

    /** The account of a logged-in request whose real name and ID are the verified ones it sends. */
    private Account verifiedSession(Map<String, String> p) throws StandInServer.Refusal {
        Account a = session(p);
        if (!"1".equals(a.isIdVerified)) {
            throw new StandInServer.Refusal("1", "未实名认证");
        }
        if (!a.realName.equals(p.get("realName")) || !a.idCard.equals(p.get("idCard"))) {
            throw new StandInServer.Refusal("1", "实名信息不符");
        }
        return a;
    }

    private Object login(Account a, Map<String, String> p) throws StandInServer.Refusal {
        if (a.limited) {
            if (!captchaTokens.remove(String.valueOf(p.get("captchaToken")))) {
                throw new StandInServer.Refusal("1", "登录过于频繁，请完成验证").with("inLimit", "1");
            }
            a.limited = false;
        }
        issueTokens(a);
        Map<String, Object> user = a.user();
        user.put("gameName", server.personal.gameName(p.get("pid")));
        return user;
    }

    private Account passwordAccount(Map<String, String> p) throws StandInServer.Refusal {
        Account a = byAccount.get(String.valueOf(p.get("account")));
        if (a == null) {
            throw new StandInServer.Refusal("1", "账号不存在");
        }
        if (!a.password.equals(decrypt(p.get("password"), server.superAesKey(p.get("pid"))))) {
            throw new StandInServer.Refusal("1", "账号或密码错误");
        }
        return a;
    }

    private Account tokenAccount(String accessToken, String account) throws StandInServer.Refusal {
        Account a = byAccount.get(String.valueOf(account));
        if (a == null || !String.valueOf(a.accessToken).equals(accessToken)) {
            throw new StandInServer.Refusal("1", "登录已失效，请重新登录");
        }
        if (a.accessExpired) {
            throw new StandInServer.Refusal("10", "登录已过期").with("account", a.account);
        }
        return a;
    }

    private Account boxAccount(Map<String, String> p) throws StandInServer.Refusal {
        Account a = byAccount.get(String.valueOf(p.get("account")));
        if (a == null || a.boxToken == null || !a.boxToken.equals(p.get("boxToken"))) {
            throw new StandInServer.Refusal("1", "盒子登录已失效");
        }
        return a;
    }

    private Account byRefreshToken(String refreshToken) throws StandInServer.Refusal {
        for (Account a : byAccount.values()) {
            if (a.refreshToken != null && a.refreshToken.equals(refreshToken)) {
                return a;
            }
        }
        throw new StandInServer.Refusal("1", "刷新令牌无效");
    }

    Account byUserName(String userName) {
        for (Account a : byAccount.values()) {
            if (a.userName.equals(userName)) {
                return a;
            }
        }
        return null;
    }

    private static void issueTokens(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.accessToken = UUID.randomUUID().toString().replace("-", "");
        a.refreshToken = UUID.randomUUID().toString().replace("-", "");
        a.accessExpired = false;
    }

    static String decrypt(String base64, String hexKey) {
        try {
            byte[] key = new byte[16];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
