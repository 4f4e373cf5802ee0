/*
 * Hides the floating view when the system closes its dialogs because the user pressed Home or
 * opened recent apps. getInstance creates the one shared instance lazily, while getInstanceOrNull
 * only reads it. Each broadcast first checks that the app is running and the SDK is initialised.
 * If either check fails, the receiver unregisters itself from the application context and clears
 * the instance, so a later getInstance builds a new one.
 */
package com.norlatro.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.util.KeyboardUtils;

public class HomeListenerReceiver extends BroadcastReceiver {

String reasonKey = "reason";
String homeKey = "homekey";
String recentAppsKey = "recentapps";

    public static HomeListenerReceiver getInstanceOrNull() {
        return instance;
    }

    private static HomeListenerReceiver instance;

    public static HomeListenerReceiver getInstance() {
        if (instance == null) {
            instance = new HomeListenerReceiver();
        }
        return instance;
    }

private HomeListenerReceiver() {

        }

@Override
public void onReceive(Context context, Intent intent) {
        if((instance!=null && !KeyboardUtils.isAppRunning(context, context.getPackageName())) || !MixSDK.isInited()){
        context.getApplicationContext().unregisterReceiver(instance);
        instance=null;
        return ;
        }
        String action=intent.getAction();
        if(action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
        String reason=intent.getStringExtra(reasonKey);
        // Only these two reasons hide the view; any other reason sent with the same action is
        // ignored.
        if(TextUtils.equals(reason,homeKey)|| TextUtils.equals(reason,recentAppsKey)){
        FloatManager.getInstance().hide();
        }
        }
        }
        }
