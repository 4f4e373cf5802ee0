/*
 * Part of the stand-in for the SDK's server: the services of the settings pages, in memory. It
 * keeps the agreements and which version each player has opened, the newest hot-fix patch of each
 * SDK version, password changes and account-deletion requests.
 */
package com.norlatro.standin;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


public class Settings {
    /** Agreement types as the SDK asks for them. */
    public static final int USER_AGREEMENT = 1;
    public static final int PRIVACY_POLICY = 3;

    /** One published version of an agreement. */
    static class Agreement {
        final int version;
        final String title;
        final String content;
        final String updatedAt;

        Agreement(int version, String title, String content) {
            this.version = version;
            this.title = title;
            this.content = content;
            this.updatedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private final StandInServer server;
    private final Map<Integer, Agreement> agreements = new ConcurrentHashMap<>();
    /** The agreement versions each player has opened, by user name and type. */
    private final Map<String, Map<Integer, Integer>> readVersions = new ConcurrentHashMap<>();
    /** The newest patch version of each SDK version. */
    private final Map<String, String> patches = new ConcurrentHashMap<>();
    /** The SMS code last used for a password change, by phone: a code works once. */
    private final Map<String, String> usedCodes = new ConcurrentHashMap<>();

    Settings(StandInServer server) {
        this.server = server;
        publishAgreement(USER_AGREEMENT, "用户协议", "欢迎使用本游戏服务。注册或登录即表示您同意遵守本协议的全部条款。");
        publishAgreement(PRIVACY_POLICY, "隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的个人信息，并依法保护其安全。");
    }

    /**
     * Publishes a new version of an agreement. Players who have not opened it since see it as new
     * (newProtocol); a player with no record has agreed to the first version.
     */
    public synchronized void publishAgreement(int type, String title, String content) {
        Agreement old = agreements.get(type);
        agreements.put(type, new Agreement(old == null ? 1 : old.version + 1, title, content));
    }

    /** Makes patchVersion the newest hot-fix patch of sdkVersion. */
    public void publishPatch(String sdkVersion, String patchVersion) {
        patches.put(sdkVersion, patchVersion);
    }

    /**
     * The user info's newProtocol for userName: "1" for an agreement updated since the player last
     * opened it, else "0".
     */
    public Map<String, String> newProtocol(String userName) {
        Map<String, String> flags = new LinkedHashMap<>();
        flags.put("user", isNew(userName, USER_AGREEMENT) ? "1" : "0");
        flags.put("privacy", isNew(userName, PRIVACY_POLICY) ? "1" : "0");
        return flags;
    }

    void register() {
        server.route("AGREEMENT", "sdk/agreement", p -> {
            int type = parseType(p.get("agreementType"));
            Agreement agreement = agreements.get(type);
            if (agreement == null) {
                throw new StandInServer.Refusal("1", "协议不存在");
            }
            // Opening the agreement while logged in counts as reading this version.
            Accounts.Account reader = loggedIn(p);
            if (reader != null) {
                readVersions.computeIfAbsent(reader.userName, k -> new ConcurrentHashMap<Integer, Integer>())
                        .put(type, agreement.version);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("url", server.baseUrl() + "agreement/page?agreementType=" + type + "&version=" + agreement.version);
            info.put("updatedAt", agreement.updatedAt);
            return info;
        });
        server.route("agreement/page", (StandInServer.Page) p -> {
            Agreement agreement = agreements.get(parseType(p.get("agreementType")));
            if (agreement == null) {
                return "<html><body><p>协议不存在</p></body></html>";
            }
            return "<html><head><meta charset='utf-8'><title>" + escape(agreement.title) + "</title></head><body>"
                    + "<h3>" + escape(agreement.title) + "</h3><p>" + escape(agreement.content) + "</p>"
                    + "<p>更新时间：" + agreement.updatedAt + "</p></body></html>";
        });
        server.route("PATCH_VERSION", "sdk/patch", p -> {
            String current = p.get("fixVersion");
            String latest = patches.get(String.valueOf(p.get("sdkVersion")));
            boolean newer = latest != null && compareVersions(latest, current) > 0;
            Map<String, String> info = new LinkedHashMap<>();
            info.put("sdkVersion", p.get("sdkVersion"));
            info.put("fixVersion", newer ? latest : current);
            info.put("needUpdate", newer ? "1" : "0");
            return info;
        });
        server.route("UPDATE_PASSWORD", "user/password", p -> {
            Accounts.Account a = server.accounts.session(p);
            String key = server.superAesKey(p.get("pid"));
            String phone = a.bindingPhone;
            if (phone != null && !phone.isEmpty()) {
                String code = p.get("code");
                if (code == null || !code.equals(server.accounts.smsCode(phone))) {
                    throw new StandInServer.Refusal("1", "验证码错误");
                }
                if (code.equals(usedCodes.get(phone))) {
                    throw new StandInServer.Refusal("1", "验证码已失效，请重新获取");
                }
                usedCodes.put(phone, code);
            } else if (!a.password.equals(Accounts.decrypt(p.get("oldPassword"), key))) {
                throw new StandInServer.Refusal("1", "原密码错误");
            }
            String newPassword = Accounts.decrypt(p.get("newPassword"), key);
            if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) {
                throw new StandInServer.Refusal("1", "新密码须为6-20位");
            }
            a.password = newPassword;
            return null;
        });
        server.route("CANCEL_DELETION_APPLY", "user/deletion/apply", p -> {
            Accounts.Account a = server.accounts.session(p);
            if ("1".equals(a.cancellationStatus)) {
                throw new StandInServer.Refusal("1", "注销申请审核中，请勿重复提交");
            }
            a.cancellationStatus = "1";
            return Collections.singletonMap("cancellationStatus", a.cancellationStatus);
        });
    }

    private boolean isNew(String userName, int type) {
        Agreement agreement = agreements.get(type);
        if (agreement == null) {
            return false;
        }
        Map<Integer, Integer> read = readVersions.get(String.valueOf(userName));
        Integer readVersion = read == null ? null : read.get(type);
        return agreement.version > (readVersion == null ? 1 : readVersion);
    }

    /** The account of a request sent while logged in, or null for one sent without a session. */
    private Accounts.Account loggedIn(Map<String, String> p) {
        try {
            return server.accounts.session(p);
        } catch (StandInServer.Refusal notLoggedIn) {
            return null;
        }
    }

    private static int parseType(String type) {
        try {
            return Integer.parseInt(String.valueOf(type));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Numeric versions compare as numbers ("10" after "9"), others as text; null is oldest. */
    private static int compareVersions(String a, String b) {
        if (b == null) {
            return a == null ? 0 : 1;
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
