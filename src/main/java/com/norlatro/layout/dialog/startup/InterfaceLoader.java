/*
 * Resolves the server URL, fetches the interface map from it, and then writes every entry into
 * GlobalPrefs. It also copies three of the values into GlobalConfig statics before it tells the
 * caller. The callback sees (1, map) only after the prefs and statics are written, so the caller
 * can read them right away.
 */
package com.norlatro.layout.dialog.startup;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.net.ApiClient;

import java.util.Map;

/**
 * 拉取接口地址表与服务端配置，存入 GlobalPrefs；服务地址取自 NorlaTroConfig.ini 的 ServerUrl。
 */
public class InterfaceLoader extends BasePresenter {

    public InterfaceLoader(Activity activity) {
        super(activity);
    }

    public void load(final ActionCallBack callBack) {
        final String url;
        try {
            // Read before any network work; if it throws, (2, null) is reported at once and no
            // request starts.
            url = ApiClient.getServerUrl(mContext);
        } catch (Exception e) {
            // callBack is used without a null check here and in the wrapper below, so it must not
            // be null.
            callBack.onActionResult(2, null);
            return;
        }
        // url is final and set once above, so the anonymous call captures the resolved value.
        request(new ServerCall<Map<String, String>>() {
            @Override
            public ResultWrapper<Map<String, String>> call() throws Exception {
                return ApiClient.getAllInterface(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType(), url);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1 && data != null) {
                    // Unchecked cast, backed by the TypeToken's Map<String, String> type. putAll
                    // runs before the getString reads so that they see the new values.
                    GlobalPrefs.getInstance().putAll((Map<String, String>) data);
                    // A key missing from the map leaves the static with whatever getString returns
                    // for an absent key.
                    GlobalConfig.platId = GlobalPrefs.getInstance().getString("PLAT_ID");
                    GlobalConfig.gameId = GlobalPrefs.getInstance().getString("GAME_ID");
                    GlobalConfig.originalGamePid = GlobalPrefs.getInstance().getString("ORIGINAL_GAME_PID");
                    callBack.onActionResult(1, data);
                } else {
                    // A success with null data also lands here and is reported as code 2 with
                    // null.
                    callBack.onActionResult(2, data);
                }
            }
        });
    }
}
