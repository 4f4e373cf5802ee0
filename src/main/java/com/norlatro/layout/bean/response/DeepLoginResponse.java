/*
 * Adds a token, a username and h5SpeedConfig beside the envelope fields. The payload type is
 * Object, so these getters carry the login values.
 */
package com.norlatro.layout.bean.response;

/**
 * 聚合（V2）登录的返回：聚合用户名、token 与 H5 加速配置，字段与信封同级。
 */
public class DeepLoginResponse extends ResultWrapper<Object> {
    private String token;
    private String username;
    private String h5SpeedConfig;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getH5SpeedConfig() {
        return h5SpeedConfig;
    }
}
