/*
 * Carries JSON messages between the game's JavaScript side and the Android activity. JavaScript
 * calls onMessage, which reads the "cmd" field and runs the matching AppActivity.instance method
 * on the UI thread. Results go back through callBackJS or callJS, which build a JSON object and
 * hand it to postMessageToJs. That method runs cc['CallUtils'].onMessage on the GL thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallUtils {

    /**
     * params must hold "cmd", "ex" and "jsCallbackKey". If any is missing, a RuntimeException is
     * thrown before anything is posted.
     */
    public static void callBackJS(int ret, String msg, JSONObject params) {
        String cmd = null;
        String ex = null;
        String jsCallbackKey = null;
        try {
            cmd = params.getString("cmd");
            ex = params.getString("ex");
            jsCallbackKey = params.getString("jsCallbackKey");
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", cmd);
            obj.put("ret", ret);
            obj.put("ex", ex);
            obj.put("jsCallbackKey", jsCallbackKey);
            // msg is tried first as a JSON object, then as an array, and otherwise kept as a plain
            // string. For example, "{\"a\":1}" is nested as an object, "[1]" as an array, and "ok"
            // stays a string.
            try {
                obj.put("msg", new JSONObject(msg));
            } catch (JSONException e1) {
                try {
                    obj.put("msg", new JSONArray(msg));
                } catch (JSONException e2) {
                    obj.put("msg", msg);
                }
            }
            postMessageToJs(obj);
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts only the callback key, with no cmd, ret or msg fields.
     */
    public static void callJS(String jsCallbackKey) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("jsCallbackKey", jsCallbackKey);
            postMessageToJs(obj);
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static String onMessage(String str) {
        Log.v("v", "[Android] onMessage:" + str);
        try {
            // Input that is not valid JSON, or that has no "cmd", lands in the catch below, so
            // nothing is dispatched.
            JSONObject obj = new JSONObject(str);
            final String cmd = obj.getString("cmd");
            // Dispatch happens later on the UI thread. Any exception there is logged rather than
            // passed back to the JavaScript caller.
            AppActivity.instance.runOnUiThread(()->{
                try {
                    if (cmd.equals("sdkLogin")) {
                        AppActivity.instance.sdkLogin(obj);
                    } else if (cmd.equals("getSDKConfig")) {
                        AppActivity.instance.getSDKConfig(obj);
                    } else if (cmd.equals("pay")) {
                        AppActivity.instance.pay(obj);
                    } else if (cmd.equals("logout")) {
                        AppActivity.instance.logout();
                    } else if (cmd.equals("submitRoleInfo")) {
                        AppActivity.instance.submitRoleInfo(obj);
                    } else if (cmd.equals("submitEventInfo")) {
                        AppActivity.instance.submitEventInfo(obj);
                    } else if (cmd.equals("backPressedEnter")) {
                        AppActivity.instance.backPressedEnter();
                    } else if (cmd.equals("trackPayEvent")) {
                    } else if (cmd.equals("playAD")) {
                        AppActivity.instance.playAD(obj);
                    } else if (cmd.equals("trackEvent")) {
                    } else if (cmd.equals("canPlayAD")) {
                        AppActivity.instance.canPlayAD(obj);
                    }
                } catch (Exception e) {
                    Log.e("v", "[Android] onMessage " + cmd + " failed", e);
                }
            });

        } catch (JSONException e) {
        }
        // Always returns an empty string, because results arrive asynchronously through callBackJS
        // or callJS.
        return "";
    }

    private static void postMessageToJs(final JSONObject json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Escape for embedding in a single-quoted JS string literal
                String msg = json.toString().replace("\\", "\\\\").replace("'", "\\'");
                Log.v("v", "[Android] postMessageToJs:" + msg);
                Cocos2dxJavascriptJavaBridge.evalString("cc['CallUtils'].onMessage('" + msg + "')");
            }
        });
    }
}
