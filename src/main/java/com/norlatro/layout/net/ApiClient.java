/*
 * Makes each SDK server call through one static method that builds form parameters and passes them
 * to post. post resolves the key through the interface table stored in GlobalPrefs, or uses it as
 * a full URL. It sends the form as a UTF-8 POST with HttpURLConnection and parses the JSON reply
 * with Gson into the caller's Type. params puts the common device and session fields ahead of each
 * call's own pairs. Only getAllInterface and getSuperAesData post to a URL built from the
 * configured base; every other method needs the table to be stored first, or post throws.
 */
package com.norlatro.layout.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.main.MixSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 服务端接口：每个请求以表单 POST 到接口地址表（GlobalPrefs）中的地址，返回 JSON 信封 ResultWrapper。
 */
public class ApiClient {
    /**
     * One Gson instance is shared for parsing replies and for serializing JSON-valued parameters;
     * a Gson instance can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The server's base URL, NorlaTroConfig.ini's ServerUrl, ending in "/".
     */
    public static String getServerUrl(Context context) throws IOException {
        Properties prop = new Properties();
        // Reads the config from the app's assets on each call; an IOException from open or load
        // reaches the caller.
        InputStream fis = context.getAssets().open("NorlaTroConfig.ini");
        prop.load(fis);
        fis.close();
        String serverUrl = prop.getProperty("ServerUrl", "");
        // A missing ServerUrl gives "" and therefore "/"; a value ending in "api" becomes "api/",
        // so paths such as "sdk/interface" can be appended directly.
        return serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    /**
     * The interface table itself comes from the server's base URL.
     */
    public static <T> T getAllInterface(Type type, String serverUrl) throws IOException {
        // This URL starts with "http" when ServerUrl does, so post sends to it directly instead of
        // looking it up in the table this call fetches.
        return post(serverUrl + "sdk/interface", type, params());
    }

    public static <T> T checkVersion(Type type, String sdkVersion, String fixVersion, int versionType) throws IOException {
        // versionType is sent as its decimal string; every int argument in this class is sent the
        // same way.
        return post("VERSION", type, params("sdkVersion", sdkVersion, "fixVersion", fixVersion, "versionType", String.valueOf(versionType)));
    }

    public static <T> T getNowTime(Type type) throws IOException {
        // Sends no fields of its own, only the common ones from params.
        return post("NOW_TIME", type, params());
    }

    /**
     * Asked at the same time as the interface table, so from the server's base URL too.
     */
    public static <T> T getSuperAesData(Type type, String serverUrl) throws IOException {
        return post(serverUrl + "sdk/super", type, params());
    }

    public static <T> T submitActiveInfo(Type type) throws IOException {
        return post("ACTIVE", type, params());
    }

    /**
     * Trades the refresh token (the logged-in user's, else the one of the saved account logging
     * in) for the user with new tokens. "LOGIN" is the token login, whose reply the refresh reply
     * can stand in for.
     */
    public static <T> T refreshToken(Type type) throws IOException {
        UserInfo user = UserManager.getUserInfo();
        return post("REFRESH_TOKEN", type, params("refreshToken", user == null ? UserManager.getRefreshToken() : user.getRefreshToken()));
    }

    /**
     * Account login; password is already encrypted with the server's AES key (EncryptUtils).
     * captchaToken and scene are set only when a rate-limit captcha was passed.
     */
    public static <T> T loginByPassword(Type type, String account, String password, String captchaToken, String scene) throws IOException {
        // params leaves out a null captchaToken and scene, so a first attempt sends only account
        // and password beside the common fields.
        return post("LOGIN_ACCOUNT", type, params("account", account, "password", password, "captchaToken", captchaToken, "scene", scene));
    }

    public static <T> T loginByToken(Type type, String accessToken, String account, String captchaToken, String scene) throws IOException {
        // params adds these pairs after the common fields, so this accessToken replaces the
        // logged-in user's token in the form.
        return post("LOGIN", type, params("accessToken", accessToken, "account", account, "captchaToken", captchaToken, "scene", scene));
    }

    public static <T> T loginByBoxToken(Type type, String boxToken, String account, String captchaToken, String scene) throws IOException {
        // Same form as loginByToken, with boxToken in place of accessToken, so the logged-in
        // user's common accessToken is still sent.
        return post("LOGIN_BOX", type, params("boxToken", boxToken, "account", account, "captchaToken", captchaToken, "scene", scene));
    }

    /**
     * The V2 (aggregated) login with the channel user's name and token.
     */
    public static <T> T deepLogin(Type type, String userName, String token, String imei, String signature) throws IOException {
        // A non-null imei here replaces the common imei from SdkConfig.
        return post("DEEP_LOGIN", type, params("channelUserName", userName, "channelToken", token, "imei", imei, "signature", signature));
    }

    /**
     * The login-time settings of the logged-in user (LoginModuleInfo).
     */
    public static <T> T getLoginModules(Type type, String userName, String accessToken) throws IOException {
        // These values override the common userName and accessToken, and supply them when
        // UserManager holds no user.
        return post("LOGIN_MODULES", type, params("userName", userName, "accessToken", accessToken));
    }

    public static <T> T getLoginPopups(Type type) throws IOException {
        // Sends only the common fields, which include userName and accessToken once a user is
        // logged in.
        return post("LOGIN_POPUPS", type, params());
    }

    public static <T> T getFloatInfo(Type type) throws IOException {
        return post("FLOAT_INFO", type, params());
    }

    public static <T> T checkServiceStatus(Type type) throws IOException {
        return post("SERVICE_STATUS", type, params());
    }

    public static <T> T getAdvert(Type type, int advertType) throws IOException {
        return post("ADVERT", type, params("advertType", String.valueOf(advertType)));
    }

    public static <T> T revokeCancellation(Type type, String userName, String accessToken) throws IOException {
        return post("CANCEL_DELETION_REVOKE", type, params("userName", userName, "accessToken", accessToken));
    }

    public static <T> T getRealNameInfo(Type type, String userName) throws IOException {
        return post("REAL_NAME_INFO", type, params("userName", userName));
    }

    public static <T> T realNameAuth(Type type, String realName, String idCard, String userName) throws IOException {
        return post("REAL_NAME_AUTH", type, params("realName", realName, "idCard", idCard, "userName", userName));
    }

    public static <T> T sendVerificationCode(Type type, String phone, String userName, boolean bind) throws IOException {
        return post("SEND_CODE", type, params("phone", phone, "userName", userName, "bind", bind ? "1" : "0"));
    }

    public static <T> T bindPhone(Type type, String phone, String code, String userName) throws IOException {
        return post("BIND_PHONE", type, params("phone", phone, "code", code, "userName", userName));
    }

    public static <T> T reportContactService(Type type, String appId, String userName, String sessionId, String sign) throws IOException {
        return post("CONTACT_SERVICE", type, params("appId", appId, "userName", userName, "sessionId", sessionId, "sign", sign));
    }

    public static <T> T getBannedMessages(Type type, int page, int pageSize) throws IOException {
        return post("BANNED_MESSAGES", type, params("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)));
    }

    public static <T> T refreshVerifyState(Type type) throws IOException {
        return post("REFRESH_VERIFY", type, params());
    }

    public static <T> T updateUserMsg(Type type, UserMsgEditInfo info) throws IOException {
        // The whole UserMsgEditInfo is sent as one JSON string field rather than as separate form
        // fields; Gson turns a null info into "null".
        return post("UPDATE_USER", type, params("userMsg", GSON.toJson(info)));
    }

    /**
     * Checks a captcha token for its scene.
     */
    public static <T> T checkVerifyState(Type type, String token, String scene) throws IOException {
        return post("VERIFY_STATE", type, params("captchaToken", token, "scene", scene));
    }

    public static <T> T reportAdvertClick(Type type, String position) throws IOException {
        return post("ADVERT_CLICK", type, params("position", position));
    }

    /**
     * The pay center's data for the game's order.
     */
    public static <T> T getPreOrder(Type type, PayOrderInfo order) throws IOException {
        // The order's fields are sent as the order holds them; any null field is left out of the
        // form.
        return post("PRE_ORDER", type, params("orderNo", order.getOrderNo(), "productName", order.getProductName(),
                "amount", order.getAmount(), "extra", order.getExtra()));
    }

    /**
     * Pays the order with the chosen pay type; coinBank names the coin source of a coin payment.
     */
    public static <T> T commitPay(Type type, String orderNo, int payType, String coinBank, String voucherId) throws IOException {
        // coinBank and voucherId are optional: a null value leaves that field out.
        return post("PAY_ORDER", type, params("orderNo", orderNo, "payType", String.valueOf(payType), "coinBank", coinBank,
                "voucherId", voucherId));
    }

    /**
     * A float-menu page was shown (stayTime null) or left after stayTime seconds.
     */
    public static <T> T reportPageStat(Type type, String pageCode, String stayTime) throws IOException {
        return post("PAGE_STAT", type, params("pageCode", pageCode, "stayTime", stayTime));
    }

    /**
     * A float-menu event (eventCode), with its value when there is one.
     */
    public static <T> T reportEventStat(Type type, String eventCode, String value) throws IOException {
        return post("EVENT_STAT", type, params("eventCode", eventCode, "value", value));
    }

    /**
     * An agreement's page address and version: agreementType 1 is the user agreement, 3 the privacy
     * policy.
     */
    public static <T> T getAgreement(Type type, int agreementType) throws IOException {
        return post("AGREEMENT", type, params("agreementType", String.valueOf(agreementType)));
    }

    /**
     * The newest hot-fix patch of the SDK version, asked with the patch now in use.
     */
    public static <T> T checkPatchVersion(Type type, String sdkVersion, String fixVersion) throws IOException {
        return post("PATCH_VERSION", type, params("sdkVersion", sdkVersion, "fixVersion", fixVersion));
    }

    /**
     * Changes the logged-in user's password, proved by the old password or, with a bound phone, by
     * the SMS code; the passwords are encrypted like the login's.
     */
    public static <T> T updatePassword(Type type, String oldPassword, String newPassword, String code) throws IOException {
        // Only the proof the caller gives is sent: a null oldPassword or code leaves that field
        // out.
        return post("UPDATE_PASSWORD", type, params("oldPassword", oldPassword, "newPassword", newPassword, "code", code));
    }

    /**
     * Files the logged-in user's request to delete the account.
     */
    public static <T> T applyCancellation(Type type) throws IOException {
        return post("CANCEL_DELETION_APPLY", type, params());
    }

    public static <T> T getWelfareList(Type type, int currentPage, int pageSize) throws IOException {
        return post("WELFARE_LIST", type, params("currentPage", String.valueOf(currentPage), "pageSize", String.valueOf(pageSize)));
    }

    public static <T> T getWelfareDetail(Type type, int activeId) throws IOException {
        return post("WELFARE_DETAIL", type, params("activeId", String.valueOf(activeId)));
    }

    /**
     * The logged-in player's game roles (the ones the game reported).
     */
    public static <T> T getWelfareRoles(Type type) throws IOException {
        return post("WELFARE_ROLES", type, params());
    }

    public static <T> T getRebateGears(Type type, com.norlatro.layout.bean.request.RebateGearListRequestBody body) throws IOException {
        // Flattens the request body into form fields; its int getters are sent as decimal strings,
        // and null string fields are dropped.
        return post("WELFARE_GEARS", type, params("pageSize", String.valueOf(body.getPageSize()),
                "currentPage", String.valueOf(body.getCurrentPage()), "originalGamePid", body.getOriginalGamePid(),
                "platId", body.getPlatId(), "playerAccount", body.getPlayerAccount(),
                "activeId", String.valueOf(body.getActiveId()), "roleId", body.getRoleId(), "serverId", body.getServerId()));
    }

    public static <T> T getTitleStyles(Type type, int gearId, int currentPage, int pageSize) throws IOException {
        return post("WELFARE_TITLES", type, params("gearId", String.valueOf(gearId), "currentPage", String.valueOf(currentPage),
                "pageSize", String.valueOf(pageSize)));
    }

    public static <T> T applyTitle(Type type, int gearId, String roleId, String serverId, int titleId, String titleName) throws IOException {
        return post("WELFARE_TITLE_APPLY", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId,
                "titleId", String.valueOf(titleId), "titleName", titleName));
    }

    public static <T> T getTitleApplications(Type type, int gearId, String roleId, String serverId) throws IOException {
        return post("WELFARE_TITLE_RECORDS", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId));
    }

    public static <T> T applyServerName(Type type, int gearId, String roleId, String serverId, String aliasName, String playerAccount) throws IOException {
        // playerAccount is sent as its own field and does not replace the common userName.
        return post("WELFARE_NAME_APPLY", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId,
                "aliasName", aliasName, "playerAccount", playerAccount));
    }

    public static <T> T getServerNameApplications(Type type, int gearId, String roleId, String serverId) throws IOException {
        return post("WELFARE_NAME_RECORDS", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId));
    }

    public static <T> T applyWelfare(Type type, int gearId, String roleId, String serverId, String remark) throws IOException {
        // A null remark is left out of the form.
        return post("WELFARE_APPLY", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId,
                "remark", remark));
    }

    /**
     * Collects the reached rewards of an activity for a role.
     */
    public static <T> T collectWelfare(Type type, int activeId, String serverId, String roleId) throws IOException {
        return post("WELFARE_COLLECT", type, params("activeId", String.valueOf(activeId), "serverId", serverId, "roleId", roleId));
    }

    public static <T> T getWelfareIntegral(Type type, int activeId, String roleId, String serverId) throws IOException {
        return post("WELFARE_INTEGRAL", type, params("activeId", String.valueOf(activeId), "roleId", roleId, "serverId", serverId));
    }

    public static <T> T getExchangeItems(Type type, int activeId, String roleId, String serverId, int rebateApplyId) throws IOException {
        return post("WELFARE_EXCHANGE_ITEMS", type, params("activeId", String.valueOf(activeId), "roleId", roleId,
                "serverId", serverId, "rebateApplyId", String.valueOf(rebateApplyId)));
    }

    /**
     * items: "propId:count" pairs joined by ","; totalPoints: the total the player was shown.
     */
    public static <T> T exchangeItems(Type type, int activeId, int accountId, String roleId, String serverId, String items, String totalPoints) throws IOException {
        // For example, three of prop 12 and one of prop 7 are sent as items "12:3,7:1".
        return post("WELFARE_EXCHANGE", type, params("activeId", String.valueOf(activeId), "accountId", String.valueOf(accountId),
                "roleId", roleId, "serverId", serverId, "items", items, "totalPoints", totalPoints));
    }

    public static <T> T getExchangeRecords(Type type, int gearId, String roleId, String serverId, int pageSize, int currentPage) throws IOException {
        return post("WELFARE_EXCHANGE_RECORDS", type, params("gearId", String.valueOf(gearId), "roleId", roleId, "serverId", serverId,
                "pageSize", String.valueOf(pageSize), "currentPage", String.valueOf(currentPage)));
    }

    public static <T> T getIssueRecords(Type type, String roleId, String serverId, int gearId, int rebateApplyId, int issueState) throws IOException {
        return post("WELFARE_ISSUE_RECORDS", type, params("roleId", roleId, "serverId", serverId, "gearId", String.valueOf(gearId),
                "rebateApplyId", String.valueOf(rebateApplyId), "issueState", String.valueOf(issueState)));
    }

    public static <T> T receiveIssue(Type type, int issueId) throws IOException {
        return post("WELFARE_ISSUE_RECEIVE", type, params("issueId", String.valueOf(issueId)));
    }

    /**
     * The feedback form; imageUrls (may be null) go as a JSON array of the uploaded pictures'
     * addresses.
     */
    public static <T> T submitFeedback(Type type, int problemType, String content, java.util.List<String> imageUrls,
                                       String serverName, String roleName, String email) throws IOException {
        // A list of two addresses is sent as one field such as ["a","b"]; null leaves the field
        // out, and an empty list sends "[]".
        return post("FEEDBACK_SUBMIT", type, params("problemType", String.valueOf(problemType), "content", content,
                "imageUrls", imageUrls == null ? null : GSON.toJson(imageUrls), "serverName", serverName,
                "roleName", roleName, "email", email));
    }

    /**
     * A page of the player's feedback: replyState 0 all, 1 replied, 2 not replied; sortOrder 0
     * oldest first, 1 newest first.
     */
    public static <T> T getFeedbackRecords(Type type, int page, int pageSize, int replyState, int sortOrder) throws IOException {
        // All four ints are sent as decimal strings; replyState 1 with sortOrder 1 asks for
        // replied feedback, newest first.
        return post("FEEDBACK_RECORDS", type, params("page", String.valueOf(page), "pageSize", String.valueOf(pageSize),
                "replyState", String.valueOf(replyState), "sortOrder", String.valueOf(sortOrder)));
    }

    public static <T> T getFeedbackDetail(Type type, int feedbackId) throws IOException {
        return post("FEEDBACK_DETAIL", type, params("feedbackId", String.valueOf(feedbackId)));
    }

    /**
     * The logged-in user's vouchers that can still be used (PayVoucher list).
     */
    public static <T> T getUnusedVouchers(Type type) throws IOException {
        return post("VOUCHER_UNUSED", type, params());
    }

    /**
     * The logged-in user's used and expired vouchers (VoucherInfo list).
     */
    public static <T> T getVoucherRecords(Type type) throws IOException {
        return post("VOUCHER_RECORDS", type, params());
    }

    /**
     * The logged-in user's exclusive coin balance in each game.
     */
    public static <T> T getExclusiveCoins(Type type) throws IOException {
        return post("EXCLUSIVE_COINS", type, params());
    }

    /**
     * One page (from 1) of the logged-in user's trade records, newest first.
     */
    public static <T> T getTradeRecords(Type type, int page, int pageSize) throws IOException {
        return post("TRADE_RECORDS", type, params("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)));
    }

    /**
     * The gift packs the logged-in user has received.
     */
    public static <T> T getMyGifts(Type type) throws IOException {
        return post("MY_GIFTS", type, params());
    }

    public static <T> T submitEvent(Type type, String areaid, String areaidIndex) throws IOException {
        return post("EVENT", type, params("areaid", areaid, "areaidIndex", areaidIndex));
    }

    public static <T> T submitRole(Type type, RoleInfo role) throws IOException {
        // Shares its fields with uploadRole through roleParams.
        return post("ROLE", type, roleParams(role));
    }

    /**
     * The V2 channel's own role report, sent for the aggregated login user.
     */
    public static <T> T uploadRole(Type type, String userName, RoleInfo role) throws IOException {
        // roleParams returns a new map, so adding userName here affects no other request; it
        // replaces the common userName that params put in.
        Map<String, String> params = roleParams(role);
        params.put("userName", userName);
        return post("ROLE_V2", type, params);
    }

    public static <T> T getUserInfo(Type type) throws IOException {
        return post("USER_INFO", type, params());
    }

    public static <T> T queryRealName(Type type, String realName, String idCard) throws IOException {
        // Same realName and idCard fields as reportOnlineTime; only the table key differs.
        return post("REAL_NAME_QUERY", type, params("realName", realName, "idCard", idCard));
    }

    public static <T> T reportOnlineTime(Type type, String realName, String idCard) throws IOException {
        return post("REAL_NAME_REPORT", type, params("realName", realName, "idCard", idCard));
    }

    private static Map<String, String> roleParams(RoleInfo role) {
        // submitType and level are numbers sent as strings; null role fields are dropped.
        return params("submitType", String.valueOf(role.getSubmitType()), "roleId", role.getRoleId(),
                "roleName", role.getRoleName(), "level", String.valueOf(role.getLevel()),
                "serverId", role.getServerId(), "serverName", role.getServerName());
    }

    /**
     * Sends key/value pairs with the common parameters; key is an entry of the interface table or
     * a whole URL.
     */
    static <T> T post(String key, Type type, Map<String, String> params) throws IOException {
        // A key starting with "http" is used as the URL; any other key is a name looked up in the
        // interface table stored in GlobalPrefs.
        String url = key.startsWith("http") ? key : GlobalPrefs.getInstance().getString(key);
        if (TextUtils.isEmpty(url)) {
            // A key the table lacks, or a table not yet stored, fails as an IOException before any
            // connection is made, the same way a network error does.
            throw new IOException("no interface " + key);
        }
        // openConnection only creates the connection object; nothing is sent until the output
        // stream is opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 seconds to connect and 15 seconds to wait for data, so an unresponsive
            // server fails the call instead of blocking its thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body built by encode is form-encoded, matching this header.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // getOutputStream connects, so a refused connection or a timeout throws an IOException
            // here.
            OutputStream out = connection.getOutputStream();
            // Writing and closing the body sends the request; getResponseCode then waits for the
            // reply.
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure, and the
            // reply body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The message gives the status and the address, for example "HTTP 500" followed by
                // the URL.
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            // Gson fills the caller's Type; an empty body gives null, and a Type that does not
            // match the variable the caller assigns to fails there with a ClassCastException.
            T result = GSON.fromJson(read(connection.getInputStream()), type);
            // Stores the address that answered on the reply.
            if (result instanceof ResultWrapper) {
                ((ResultWrapper) result).setLocalHostURL(url);
            }
            return result;
        } finally {
            // Runs on success and on every exception path, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * The common parameters of every request, then the given pairs (a null value sends nothing).
     */
    static Map<String, String> params(String... pairs) {
        // LinkedHashMap keeps insertion order, so the form lists the common fields first; put on
        // an existing key replaces the value but keeps the key's first position.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pid", SdkConfig.configPid);
        params.put("channelId", SdkConfig.channelId);
        params.put("sourceId", SdkConfig.sourceId);
        params.put("imei", SdkConfig.imei);
        params.put("sdkVersion", MixSDK.getSDKVersion());
        // Session fields are added only when a user is logged in; before login, the form carries
        // them only if the call passes them.
        UserInfo user = UserManager.getUserInfo();
        if (user != null) {
            params.put("userName", user.getUserName());
            params.put("accessToken", user.getAccessToken());
        }
        // Reads the arguments as key, value, key, value; a trailing key without a value is
        // ignored, so ("a","1","b") adds only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value skips the pair entirely, so it neither sends a field nor overrides a
            // common field with the same key.
            if (pairs[i + 1] != null) {
                params.put(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Common fields read from SdkConfig or UserManager can be null; they are skipped here
            // because params does not check them.
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Both key and value are URL-encoded as UTF-8; URLEncoder turns spaces into "+", as
            // form encoding expects, so "a b&c" becomes "a+b%26c".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Collects all the bytes before decoding, so a multi-byte UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at the end of the stream; each pass copies just the len bytes it
        // received.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The stream is closed here; post's finally block releases the connection itself.
        in.close();
        return out.toString("UTF-8");
    }
}
