/*
 * Mixes one in-memory flag with two values read from GlobalPrefs on every call. getScene and
 * getVaptchaUrl therefore return whatever was last stored under those keys, not a snapshot taken
 * when the object was made.
 */
package com.norlatro.layout.bean;

import com.norlatro.layout.data.GlobalPrefs;

/**
 * 登录配置：是否强制绑定手机（随登录用户更新），手势验证的页面与场景（服务端配置）。
 */
public class LoginConfig {
    /**
     * False until setForceBindPhoneByLogin is called.
     */
    private boolean forceBindPhoneByLogin;

    public boolean isForceBindPhoneByLogin() {
        return forceBindPhoneByLogin;
    }

    public void setForceBindPhoneByLogin(boolean forceBindPhoneByLogin) {
        this.forceBindPhoneByLogin = forceBindPhoneByLogin;
    }

    public String getScene() {
        return GlobalPrefs.getInstance().getString("VAPTCHA_SCENE");
    }

    public String getVaptchaUrl() {
        return GlobalPrefs.getInstance().getString("VAPTCHA_URL");
    }
}
