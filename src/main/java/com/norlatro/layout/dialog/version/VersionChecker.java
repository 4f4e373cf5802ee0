/*
 * Sends the SDK and patch versions, then turns the server's reply into a toast and one of three
 * result codes for the caller. The wrapping callback reads needUpdate and fixVersion from the
 * reply map. Only needUpdate "1" together with a non-empty fixVersion counts as an update; any
 * other successful reply counts as up to date.
 */
package com.norlatro.layout.dialog.version;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.Map;

/**
 * 设置页的补丁版本检查：把 SDK 版本与当前补丁版本报给服务端，并以提示告诉玩家结果。
 * 回调：1 + 当前补丁版本（已是最新）；3 + 服务端的新补丁版本（本包不含热更新模块，不会自行安装）；
 * 2 + 错误信息。
 */
public class VersionChecker extends BasePresenter {

    public VersionChecker(Context context) {
        super(context);
    }

    public void checkPatchVersion(final ActionCallBack callBack, final String sdkVersion, final String patchVersion) {
        request(new ServerCall<Map<String, String>>() {
            @Override
            public ResultWrapper<Map<String, String>> call() throws Exception {
                return ApiClient.checkPatchVersion(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType(), sdkVersion, patchVersion);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // A success whose data is not a Map, null included, is handled as a failure.
                if (resultCode != 1 || !(data instanceof Map)) {
                    // A failure whose data is "timeout" shows and reports "timeout"; null, an
                    // empty string or a non-string uses the fixed fallback text.
                    String msg = data instanceof String && !TextUtils.isEmpty((String) data)
                            ? (String) data : "(MixSDK)版本检查失败，请稍后重试";
                    ToastUtils.show(msg);
                    // callBack is called without a null check on every path.
                    callBack.onActionResult(2, msg);
                    return;
                }
                Map<String, String> info = (Map<String, String>) data;
                String latest = info.get("fixVersion");
                // {needUpdate=1, fixVersion=3} gives code 3 with "3"; {needUpdate=1,
                // fixVersion=""} or {needUpdate=0} gives code 1.
                if ("1".equals(info.get("needUpdate")) && !TextUtils.isEmpty(latest)) {
                    ToastUtils.show("(MixSDK)有新的补丁版本 F" + latest + " 可用");
                    callBack.onActionResult(3, latest);
                } else {
                    ToastUtils.show("(MixSDK)当前已是最新版本");
                    // The reply's fixVersion is ignored here, and the caller's own patchVersion is
                    // returned.
                    callBack.onActionResult(1, patchVersion);
                }
            }
        });
    }
}
