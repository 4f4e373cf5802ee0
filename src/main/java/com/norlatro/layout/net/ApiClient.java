package com.norlatro.layout.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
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

/**
 * 服务端接口：每个请求以表单 POST 到接口地址表（GlobalPrefs）中的地址，返回 JSON 信封 ResultWrapper。
 */
public class ApiClient {
    private static final Gson GSON = new Gson();

    /**
     * The interface table itself comes from the server's base URL (NorlaTroConfig.ini ServerUrl).
     */
    public static <T> T getAllInterface(Type type, String serverUrl) throws IOException {
        return post(serverUrl + "sdk/interface", type, params());
    }

    public static <T> T checkVersion(Type type, String sdkVersion, String fixVersion, int type2) throws IOException {
        return post("VERSION", type, params("sdkVersion", sdkVersion, "fixVersion", fixVersion, "versionType", String.valueOf(type2)));
    }

    public static <T> T getNowTime(Type type) throws IOException {
        return post("NOW_TIME", type, params());
    }

    public static <T> T getSuperAesData(Type type) throws IOException {
        return post("SUPER_AES", type, params());
    }

    public static <T> T submitActiveInfo(Type type) throws IOException {
        return post("ACTIVE", type, params());
    }

    /**
     * Trades the logged-in user's refresh token for new tokens.
     */
    public static <T> T refreshToken(Type type) throws IOException {
        UserInfo user = UserManager.getUserInfo();
        return post("REFRESH_TOKEN", type, params("refreshToken", user == null ? null : user.getRefreshToken()));
    }

    public static <T> T submitEvent(Type type, String areaid, String areaidIndex) throws IOException {
        return post("EVENT", type, params("areaid", areaid, "areaidIndex", areaidIndex));
    }

    public static <T> T submitRole(Type type, RoleInfo role) throws IOException {
        return post("ROLE", type, roleParams(role));
    }

    /**
     * The V2 channel's own role report, sent for the aggregated login user.
     */
    public static <T> T uploadRole(Type type, String userName, RoleInfo role) throws IOException {
        Map<String, String> params = roleParams(role);
        params.put("userName", userName);
        return post("ROLE_V2", type, params);
    }

    public static <T> T getUserInfo(Type type) throws IOException {
        return post("USER_INFO", type, params());
    }

    public static <T> T queryRealName(Type type, String realName, String idCard) throws IOException {
        return post("REAL_NAME_QUERY", type, params("realName", realName, "idCard", idCard));
    }

    public static <T> T checkRealName(Type type, String realName, String idCard) throws IOException {
        return post("REAL_NAME_REPORT", type, params("realName", realName, "idCard", idCard));
    }

    private static Map<String, String> roleParams(RoleInfo role) {
        return params("submitType", String.valueOf(role.getSubmitType()), "roleId", role.getRoleId(),
                "roleName", role.getRoleName(), "level", String.valueOf(role.getLevel()),
                "serverId", role.getServerId(), "serverName", role.getServerName());
    }

    /**
     * Sends key/value pairs with the common parameters; key is an entry of the interface table or
     * a whole URL.
     */
    static <T> T post(String key, Type type, Map<String, String> params) throws IOException {
        String url = key.startsWith("http") ? key : GlobalPrefs.getInstance().getString(key);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no interface " + key);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            T result = GSON.fromJson(read(connection.getInputStream()), type);
            if (result instanceof ResultWrapper) {
                ((ResultWrapper) result).setLocalHostURL(url);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The common parameters of every request, then the given pairs.
     */
    static Map<String, String> params(String... pairs) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pid", SdkConfig.configPid);
        params.put("channelId", SdkConfig.channelId);
        params.put("sourceId", SdkConfig.sourceId);
        params.put("imei", SdkConfig.imei);
        params.put("sdkVersion", MixSDK.getSDKVersion());
        UserInfo user = UserManager.getUserInfo();
        if (user != null) {
            params.put("userName", user.getUserName());
            params.put("accessToken", user.getAccessToken());
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
