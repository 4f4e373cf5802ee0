/*
 * Stand-in for the game engine's Java-to-JavaScript bridge (the engine is not rebuilt here):
 * evalString hands the script to whoever listens.
 */
package org.cocos2dx.lib;

import android.util.Log;

/** Passes scripts meant for the game's JavaScript to a listener, or logs them. */
public class Cocos2dxJavascriptJavaBridge {

    /** Receives each script evalString is given, on the caller's thread. */
    public interface ScriptListener {
        void onEval(String script);
    }

    private static volatile ScriptListener sListener;

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void setListener(ScriptListener listener) {
        sListener = listener;
    }

    public static void evalString(String script) {
        ScriptListener listener = sListener;
        if (listener != null) {
            listener.onEval(script);
        } else {
            Log.i("JavascriptJavaBridge", "evalString: " + script);
        }
    }
}
