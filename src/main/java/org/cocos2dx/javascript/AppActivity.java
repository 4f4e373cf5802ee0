/*
 * Connects the Cocos game to MixSDK. onCreate initialises the OUniSDKManager layer, registers the
 * logout listener and starts auth with a map read from that layer. Each public command takes the
 * request JSON and answers through CallUtils.callBackJS(code, data, obj). Code 1 means success, 2
 * means failure or an unmet precondition, 3 means cancel and 4 means a payment still being
 * checked. sdkLogin needs MixSDK.isInited() and pay needs MixSDK.isLogin(), so JS must run auth
 * and then login before paying.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.main.MixSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The Cocos game's activity: starts the SDK and runs the JS commands that CallUtils.onMessage
 * hands over, answering each through CallUtils. Events without a request (auth, logout, exit) go
 * to JS as CallUtils.callJS with a fixed key.
 */
public class AppActivity extends Activity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any SDK call, so code reaching the static reference from a callback finds
        // this activity; a recreated activity replaces it.
        instance = this;
        // authParams and getSDKConfig read this manager's getters, so init has to come before auth
        // below.
        OUniSDKManager.getInstance().init(this, null);
        // Registered before auth so that a logout at any later time reaches JS as "onLogout".
        MixSDK.registerLogoutCallBack(new LogoutAccountCallBack() {
            @Override
            public void onLogout() {
                CallUtils.callJS("onLogout");
            }
        });
        // The result goes to JS only as an event; until auth completes and MixSDK.isInited() turns
        // true, sdkLogin answers code 2.
        MixSDK.auth(this, authParams(), new AuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.d("AppActivity", "onAuthSuccess");
                CallUtils.callJS("onAuthSuccess");
            }

            @Override
            public void onAuthFailed() {
                Log.d("AppActivity", "onAuthFailed");
                CallUtils.callJS("onAuthFailed");
            }
        });
    }

    /**
     * The auth map under the keys MixSDK.auth reads, from the aggregation layer's config.
     */
    private HashMap<String, String> authParams() {
        // Numeric getters go through String.valueOf because the map holds strings; string getters
        // go in unchanged, so a null one becomes a null value under its key. The key spelling
        // ("Screentype", not "ScreenType" as in getSDKConfig) is what MixSDK.auth reads and must
        // not be aligned.
        OUniSDKManager manager = OUniSDKManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("Screentype", String.valueOf(manager.getScreenType()));
        params.put("FullScreen", String.valueOf(manager.getFullScreen()));
        params.put("Switch", String.valueOf(manager.getAccountSwitch()));
        params.put("Pid", manager.getPid());
        params.put("PKey", manager.getPKey());
        params.put("Introduction", manager.getIntroduction());
        params.put("SourceId", manager.getSourceId());
        params.put("Other", manager.getOther());
        params.put("ChannelKey", manager.getChannelKey());
        params.put("DeepChannel", manager.getDeepChannel());
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to MixSDK after the framework call; onPause below does the same.
        MixSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MixSDK.onPause(this);
    }

    /**
     * obj is final because the login callbacks answer the same request later. On success the data
     * is a JSON string holding userName and token.
     */
    public void sdkLogin(final JSONObject obj) {
        if (!MixSDK.isInited()) {
            CallUtils.callBackJS(2, "not inited", obj);
            return;
        }
        MixSDK.login(this, new LoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                JSONObject user = new JSONObject();
                try {
                    user.put("userName", userInfo.getUserName());
                    user.put("token", userInfo.getToken());
                } catch (JSONException e) {
                    // JSONObject.put only throws for a null key or a non-finite number, and
                    // neither can occur with these string values.
                    throw new RuntimeException(e);
                }
                CallUtils.callBackJS(1, user.toString(), obj);
            }

            @Override
            public void onLoginCancel() {
                CallUtils.callBackJS(3, "cancel", obj);
            }
        });
    }

    /**
     * JSONObject.put with a null value removes the key, so config values the manager lacks are
     * left out of the answer instead of appearing as null. isInited and isLogin tell JS in advance
     * whether sdkLogin and pay would pass their checks.
     */
    public void getSDKConfig(JSONObject obj) throws JSONException {
        OUniSDKManager manager = OUniSDKManager.getInstance();
        JSONObject config = new JSONObject();
        config.put("GameId", manager.getGameId());
        config.put("GameName", manager.getGameName());
        config.put("AppVersion", manager.getAppVersion());
        config.put("ChannelKey", manager.getChannelKey());
        config.put("DeepChannel", manager.getDeepChannel());
        config.put("Pid", manager.getPid());
        config.put("Param", manager.getParam());
        config.put("ScreenType", manager.getScreenType());
        config.put("FullScreen", manager.getFullScreen());
        config.put("Switch", manager.getAccountSwitch());
        config.put("showPrivace", manager.getShowPrivace());
        config.put("Introduction", manager.getIntroduction());
        config.put("SourceId", manager.getSourceId());
        config.put("Other", manager.getOther());
        config.put("sdkVersion", MixSDK.getSDKVersion());
        config.put("isInited", MixSDK.isInited());
        config.put("isLogin", MixSDK.isLogin());
        CallUtils.callBackJS(1, config.toString(), obj);
    }

    /**
     * Refuses with code 2 before building the order when no one is logged in. optString turns a
     * missing request field into "", so JS must send orderNo, productName, amount and extra
     * itself.
     */
    public void pay(final JSONObject obj) {
        if (!MixSDK.isLogin()) {
            CallUtils.callBackJS(2, "not logged in", obj);
            return;
        }
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setOrderNo(obj.optString("orderNo"));
        orderInfo.setProductName(obj.optString("productName"));
        orderInfo.setAmount(obj.optString("amount"));
        orderInfo.setExtra(obj.optString("extra"));
        MixSDK.pay(this, orderInfo, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                CallUtils.callBackJS(1, "success", obj);
            }

            @Override
            public void onPayFailed() {
                CallUtils.callBackJS(2, "failed", obj);
            }

            @Override
            public void onPayCancel() {
                CallUtils.callBackJS(3, "cancel", obj);
            }

            @Override
            public void onPayChecking() {
                CallUtils.callBackJS(4, "checking", obj);
            }
        });
    }

    /**
     * Sends no answer of its own; JS hears of logouts only through the onLogout listener
     * registered in onCreate.
     */
    public void logout() {
        MixSDK.logoutAccount();
    }

    /**
     * optInt gives 0 for a missing submitType or level. The answer (1, "") is sent right after the
     * SDK call, without waiting for any SDK result.
     */
    public void submitRoleInfo(JSONObject obj) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSubmitType(obj.optInt("submitType"));
        roleInfo.setRoleId(obj.optString("roleId"));
        roleInfo.setRoleName(obj.optString("roleName"));
        roleInfo.setLevel(obj.optInt("level"));
        roleInfo.setServerId(obj.optString("serverId"));
        roleInfo.setServerName(obj.optString("serverName"));
        MixSDK.submitUserGameRole(this, roleInfo);
        CallUtils.callBackJS(1, "", obj);
    }

    /**
     * Like submitRoleInfo, this answers code 1 at once; missing area fields are passed on as "".
     */
    public void submitEventInfo(JSONObject obj) {
        MixSDK.submitEventInfo(this, obj.optString("areaid"), obj.optString("areaidIndex"));
        CallUtils.callBackJS(1, "", obj);
    }

    public void backPressedEnter() {
        // JS gets "onExit" before finish(). If the SDK never calls onExit, the activity stays
        // open.
        MixSDK.exit(this, new ExitCallBack() {
            @Override
            public void onExit() {
                CallUtils.callJS("onExit");
                finish();
            }
        });
    }

    /**
     * Ads are a service that is not part of this SDK: no ad is ever available.
     */
    public void playAD(JSONObject obj) {
        // Failure code 2 so JS never waits for an ad result.
        CallUtils.callBackJS(2, "no ad available", obj);
    }

    public void canPlayAD(JSONObject obj) {
        // Code 1 here only means the query was answered; the availability is the data string
        // "false", so JS must read the data and not the code.
        CallUtils.callBackJS(1, "false", obj);
    }
}
