package com.norlatro.layout.main;

import android.app.Activity;

import com.norlatro.example.ExampleGame;
import com.norlatro.example.Player;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.standin.StandInServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CallUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.class)
public class MixSDKAuthTest {
    private StandInServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AuthCallBack callBack = new AuthCallBack() {
        @Override
        public void onAuthSuccess() {
            results.add("success");
        }

        @Override
        public void onAuthFailed() {
            results.add("failed");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HashMap<String, String> params(String screenType, String channelKey) {
        HashMap<String, String> params = new HashMap<>();
        if (screenType != null) {
            params.put("Screentype", screenType);
        }
        params.put("Pid", "1001");
        params.put("PKey", "key");
        params.put("SourceId", "7");
        params.put("ChannelKey", channelKey);
        return params;
    }

    private void auth(HashMap<String, String> params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDK.auth(activity, params, callBack);
    }

    private void acceptPrivacyAndPermission() throws Exception {
        Player.tapInDialog("mixsdk_id_personal_info_agree");
        Player.tapInDialog("mixsdk_id_permission_second");
    }

    private void waitForResult() throws Exception {
        Player.waitFor("the auth result", () -> !results.isEmpty());
    }

    @Test
    public void authReachesSuccessThroughTheServer() throws Exception {
        auth(params("1", null));
        acceptPrivacyAndPermission();
        waitForResult();
        assertEquals("success", results.get(0));
        assertTrue(MixSDK.isInited());
        assertFalse(MixSDK.isLogin());
        Player.waitFor("the activation report", () -> server.requestsTo("sdk/active").size() == 1);
    }

    @Test
    public void missingOrNonNumericScreentypeFailsAuth() throws Exception {
        auth(params(null, null));
        waitForResult();
        auth(params("land", null));
        Player.waitFor("the second result", () -> results.size() == 2);
        assertEquals("[failed, failed]", results.toString());
        assertTrue(server.requestsTo("sdk/interface").isEmpty());
    }

    @Test
    public void failedInterfaceRequestFailsAuth() throws Exception {
        server.setInterfacesDown(true);
        auth(params("1", null));
        waitForResult();
        assertEquals("failed", results.get(0));
        assertTrue(server.requestsTo("sdk/time").isEmpty());
    }

    @Test
    public void refusedPrivacyFailsAuthWhenConfigSaysSo() throws Exception {
        auth(params("1", null));
        Player.tapInDialog("mixsdk_id_personal_info_disagree");
        waitForResult();
        assertEquals("failed", results.get(0));
    }

    @Test
    public void channelKeySetsChannelTypeAndV2Mode() throws Exception {
        auth(params("1", "ylwl"));
        acceptPrivacyAndPermission();
        waitForResult();
        assertEquals(1, GlobalConfig.channelType);
        assertTrue(GlobalConfig.isV2Mode);
        assertEquals("11", SdkConfig.channelCode);
        assertEquals("1001", SdkConfig.configPid);
    }

    @Test
    public void newTimeAppliesTheServerOffset() throws Exception {
        server.setClockOffset(3600000L);
        auth(params("1", null));
        acceptPrivacyAndPermission();
        waitForResult();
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
