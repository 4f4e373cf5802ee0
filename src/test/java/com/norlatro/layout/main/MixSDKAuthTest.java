package com.norlatro.layout.main;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.util.notify.StatusNotifier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CallUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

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
        // Auth alone must not count as a login.
        assertFalse(MixSDK.isLogin());
        // The activation report arrives after the success event, hence the wait rather than an
        // immediate count.
        Player.waitFor("the activation report", () -> server.requestsTo("sdk/active").size() == 1);
    }

    @Test
    public void missingOrNonNumericScreentypeFailsAuth() throws Exception {
        // A missing Screentype and then a non-numeric one ("land") must each fail. The last assert
        // shows both failures happen before any sdk/interface request.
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
        // With the interface request failing, auth must stop before it asks the server for the
        // time.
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
        // Disagreeing in the personal-info dialog must end auth with a failure event.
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

    /** The server's GMT+8 clock against a device in another zone. */
    @Test
    public void newTimeAppliesTheServerOffset() throws Exception {
        server.setClockOffset(3600000L);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            authAsPlayer(authParams());
        } finally {
            // The default zone is restored in finally so later tests keep their zone even if auth
            // throws.
            TimeZone.setDefault(zone);
        }
        long offset = MixSDK.getNewTime() - System.currentTimeMillis();
        // getNewTime must be the local time plus the one-hour offset. The 3000 ms margin allows
        // for time spent between the two clock reads.
        assertTrue("offset " + offset, Math.abs(offset - 3600000L) < 3000);
    }

    /** The startup unpack ends just as auth, having read it as running, starts to wait for it. */
    @Test
    public void authGoesOnWhenTheStartupUnpackEndsAsAuthWaits() throws Exception {
        LocalStorage storage = LocalStorage.getInstance(RuntimeEnvironment.getApplication());
        // The real startup unpack is allowed to finish (status 2), then the status is set back to
        // 1 so auth reads the unpack as still running and waits for it.
        Player.waitFor("the startup unpack", () -> storage.loadIntKey(LocalStorage.KEY_RES_STATUS, 0) == 2);
        storage.saveIntKey(LocalStorage.KEY_RES_STATUS, 1);
        long main = Thread.currentThread().getId();
        // The notifier's identity hash lets the helper thread recognise when the main thread is
        // blocked or waiting on that object's monitor.
        int notifier = System.identityHashCode(StatusNotifier.getInstance());
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        CountDownLatch held = new CountDownLatch(1);
        // The helper takes the notifier's lock first and spins until the main thread's ThreadInfo
        // shows that same lock. Only then does it set status 2 and notify, so the change lands
        // exactly as auth, having read status 1, reaches the notifier.
        Thread unpack = new Thread(() -> {
            synchronized (StatusNotifier.getInstance()) {
                held.countDown();
                LockInfo lock;
                while ((lock = threads.getThreadInfo(main).getLockInfo()) == null || lock.getIdentityHashCode() != notifier) {
                    Thread.yield();
                }
                storage.saveIntKey(LocalStorage.KEY_RES_STATUS, 2);
                StatusNotifier.getInstance().notifyStatus("success");
            }
        });
        // A daemon thread cannot keep the JVM alive if the spin never ends.
        unpack.setDaemon(true);
        unpack.start();
        // Auth starts only after the helper holds the lock, so auth has to block on the notifier
        // rather than pass it first.
        held.await();
        authAsPlayer(authParams());
        assertEquals("[auth success]", events.toString());
    }

    @Test
    public void getSDKConfigAnswersWithTheShippedConfig() throws Exception {
        final List<String> scripts = new CopyOnWriteArrayList<>();
        // The bridge listener collects every script sent to JS. The answer must carry ret 1, the
        // shipped GameId 1001 and the caller's jsCallbackKey.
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
