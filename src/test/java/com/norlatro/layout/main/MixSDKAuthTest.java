package com.norlatro.layout.main;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.manager.PayCallbackHolder;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CallUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MixSDKAuthTest extends SdkTestCase {

    private void waitForResult() throws Exception {
        Player.waitFor("the auth result", () -> !events.isEmpty());
    }

    @Test
    public void authReachesSuccessThroughTheServer() throws Exception {
        authAsPlayer(authParams());
        assertEquals("[auth success]", events.toString());
        assertFalse(MixSDK.isLogin());
        Player.waitFor("the activation report", () -> server.requestsTo("sdk/active").size() == 1);
    }

    @Test
    public void missingOrNonNumericScreentypeFailsAuth() throws Exception {
        HashMap<String, String> params = authParams();
        params.remove("Screentype");
        auth(params);
        waitForResult();
        params.put("Screentype", "land");
        auth(params);
        Player.waitFor("the second result", () -> events.size() == 2);
        assertEquals("[auth failed, auth failed]", events.toString());
        assertTrue(server.requestsTo("sdk/interface").isEmpty());
    }

    @Test
    public void failedInterfaceRequestFailsAuth() throws Exception {
        server.setInterfacesDown(true);
        auth(authParams());
        waitForResult();
        assertEquals("[auth failed]", events.toString());
        assertTrue(server.requestsTo("sdk/time").isEmpty());
    }

    @Test
    public void refusedPrivacyFailsAuthWhenConfigSaysSo() throws Exception {
        PayCallbackHolder.getInstance().setCallBack((ExitCallBack) null);
        auth(authParams());
        Player.tapInDialog("mixsdk_id_personal_info_disagree");
        waitForResult();
        assertEquals("[auth failed]", events.toString());
    }

    @Test
    public void channelKeySetsChannelTypeAndV2Mode() throws Exception {
        HashMap<String, String> params = authParams();
        params.put("ChannelKey", "ylwl");
        authAsPlayer(params);
        assertEquals(1, GlobalConfig.channelType);
        assertTrue(GlobalConfig.isV2Mode);
        assertEquals("11", SdkConfig.channelCode);
        assertEquals("1001", SdkConfig.configPid);
    }

    @Test
    public void newTimeAppliesTheServerOffset() throws Exception {
        server.setClockOffset(3600000L);
        authAsPlayer(authParams());
        long offset = MixSDK.getNewTime() - System.currentTimeMillis();
        assertTrue("offset " + offset, Math.abs(offset - 3600000L) < 3000);
    }

    @Test
    public void getSDKConfigAnswersWithTheShippedConfig() throws Exception {
        final List<String> scripts = new CopyOnWriteArrayList<>();
        Cocos2dxJavascriptJavaBridge.setListener(scripts::add);
        Robolectric.buildActivity(AppActivity.class).setup();
        CallUtils.onMessage("{\"cmd\":\"getSDKConfig\",\"ex\":\"e\",\"jsCallbackKey\":\"k\"}");
        Player.waitFor("the config answer", () -> scripts.toString().contains("getSDKConfig"));
        String script = scripts.toString();
        assertTrue(script, script.contains("\"ret\":1"));
        assertTrue(script, script.contains("\"GameId\":\"1001\""));
        assertTrue(script, script.contains("\"jsCallbackKey\":\"k\""));
    }
}
