/*
 * Sends the given SDK version, fix version and version type to the server in one ServerCall, and
 * passes the caller's callback to the inherited request() unchanged. The caller therefore gets the
 * raw Map<String, String> reply and decides what to do with it.
 */
package com.norlatro.layout.dialog.startup;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.Map;

/**
 * 热更新版本检查：把 SDK 版本与补丁版本报给服务端，返回其版本信息。
 */
public class VersionChecker extends BasePresenter {

    public VersionChecker(Activity activity) {
        super(activity);
    }

    /**
     * callBack comes first; the three values after it go to checkVersion as given, with no check
     * on them.
     */
    public void check(ActionCallBack callBack, final String sdkVersion, final String fixVersion, final int versionType) {
        request(new ServerCall<Map<String, String>>() {
            @Override
            public ResultWrapper<Map<String, String>> call() throws Exception {
                return ApiClient.checkVersion(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType(), sdkVersion, fixVersion, versionType);
            }
        }, callBack);
    }
}
