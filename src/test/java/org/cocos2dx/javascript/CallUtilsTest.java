package org.cocos2dx.javascript;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.standin.Accounts;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CallUtilsTest extends SdkTestCase {
    /** The scripts handed to the engine, in order. */
    private final List<String> scripts = new CopyOnWriteArrayList<>();

    /** Lets what an earlier test left on the GL thread finish, then listens; starts the game. */
    @Before
    public void startGame() throws Exception {
        // Waiting for a marker task on the GL thread lets tasks queued there by an earlier test
        // run first, so none of their scripts reach the new listener.
        CountDownLatch drained = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(drained::countDown);
        drained.await();
        Cocos2dxJavascriptJavaBridge.setListener(scripts::add);
        Robolectric.buildActivity(AppActivity.class).setup();
        // The base-class activity field is pointed at the started game activity, which the pay
        // lookup and the isFinishing check below use.
        activity = AppActivity.instance;
        Player.tapInDialog("mixsdk_id_personal_info_agree");
        Player.tapInDialog("mixsdk_id_permission_second");
        waitForScript("{\"jsCallbackKey\":\"onAuthSuccess\"}");
    }

    @After
    public void stopListening() {
        // Clearing the listener stops later tests' scripts from being added to this instance's
        // list.
        Cocos2dxJavascriptJavaBridge.setListener(null);
    }

    private void waitForScript(String json) throws Exception {
        // Matching is on the whole script string, so the expected JSON must have the same field
        // order and spacing as the bridge's output.
        String script = "cc['CallUtils'].onMessage('" + json + "')";
        Player.waitFor(json, () -> scripts.contains(script));
    }

    @Test
    public void sdkLoginPostsTheUserToJs() throws Exception {
        Accounts.Account player = server.accounts.add("player1", "secret1");
        CallUtils.onMessage("{\"cmd\":\"sdkLogin\",\"ex\":\"e\",\"jsCallbackKey\":\"login\"}");
        Player.type("mixsdk_login_et_account", "player1");
        Player.type("mixsdk_login_et_password", "secret1");
        Player.tapInDialog("mixsdk_login_btn_login");
        Player.waitFor("the login", MixSDK::isLogin);
        // The answer must carry the logged-in user name and the token MixSDK holds after the
        // login.
        waitForScript("{\"cmd\":\"sdkLogin\",\"ret\":1,\"ex\":\"e\",\"jsCallbackKey\":\"login\",\"msg\":{\"userName\":\""
                + player.userName + "\",\"token\":\"" + MixSDK.getUserInfo().getToken() + "\"}}");
    }

    @Test
    public void payPostsItsResultToJs() throws Exception {
        Accounts.Account player = server.accounts.add("player1", "secret1");
        loginAsPlayer("player1", "secret1");
        waitForEvent("login " + player.userName);
        // The player starts with 100 platform coins. Paying amount 6 through the pay center must
        // leave 94, and JS gets ret 1 with msg "success".
        server.billing.platformCoins.put(player.userName, new BigDecimal("100"));
        CallUtils.onMessage("{\"cmd\":\"pay\",\"ex\":\"\",\"jsCallbackKey\":\"pay1\",\"orderNo\":\"order-1\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        Player.view(Player.startedActivity(activity, PayCenter$TransPluginActivity.class).get(), "mixsdk_pay_tv_commit").performClick();
        waitForScript("{\"cmd\":\"pay\",\"ret\":1,\"ex\":\"\",\"jsCallbackKey\":\"pay1\",\"msg\":\"success\"}");
        assertEquals(new BigDecimal("94"), server.billing.platformCoins.get(player.userName));
    }

    @Test
    public void roleAndEventReachTheServerAndAreAnswered() throws Exception {
        CallUtils.onMessage("{\"cmd\":\"submitRoleInfo\",\"ex\":\"\",\"jsCallbackKey\":\"role\",\"submitType\":1,"
                + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"level\":10,\"serverId\":\"s1\",\"serverName\":\"一区\"}");
        CallUtils.onMessage("{\"cmd\":\"submitEventInfo\",\"ex\":\"\",\"jsCallbackKey\":\"event\",\"areaid\":\"area-1\",\"areaidIndex\":\"3\"}");
        // Both commands are answered with ret 1 and an empty msg. The server records are checked
        // separately by the wait below.
        waitForScript("{\"cmd\":\"submitRoleInfo\",\"ret\":1,\"ex\":\"\",\"jsCallbackKey\":\"role\",\"msg\":\"\"}");
        waitForScript("{\"cmd\":\"submitEventInfo\",\"ret\":1,\"ex\":\"\",\"jsCallbackKey\":\"event\",\"msg\":\"\"}");
        Player.waitFor("the role and the event", () -> server.requestsTo("sdk/role").size() == 1
                && server.requestsTo("sdk/event").size() == 1);
        assertEquals("勇者", server.requestsTo("sdk/role").get(0).get("roleName"));
        assertEquals("area-1", server.requestsTo("sdk/event").get(0).get("areaid"));
    }

    @Test
    public void logoutAndBackPressedAnswerWithFixedKeys() throws Exception {
        // Logout and exit answer with fixed keys (onLogout, onExit) instead of the caller's
        // jsCallbackKey. Confirming exit must also finish the activity.
        CallUtils.onMessage("{\"cmd\":\"logout\",\"ex\":\"\",\"jsCallbackKey\":\"logout\"}");
        waitForScript("{\"jsCallbackKey\":\"onLogout\"}");
        CallUtils.onMessage("{\"cmd\":\"backPressedEnter\",\"ex\":\"\",\"jsCallbackKey\":\"back\"}");
        Player.tapInDialog("mixsdk_exit_btn_exit");
        waitForScript("{\"jsCallbackKey\":\"onExit\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageThatIsNotJsonOrHasNoCmdDispatchesNothing() throws Exception {
        scripts.clear();
        // A message that is not JSON, or has no cmd, returns an empty string and dispatches
        // nothing.
        assertEquals("", CallUtils.onMessage("sdkLogin"));
        assertEquals("", CallUtils.onMessage("{\"ex\":\"\",\"jsCallbackKey\":\"config\"}"));
        // Commands run in order on the UI thread and answer in order on the GL thread.
        CallUtils.onMessage("{\"cmd\":\"canPlayAD\",\"ex\":\"\",\"jsCallbackKey\":\"after\"}");
        waitForScript("{\"cmd\":\"canPlayAD\",\"ret\":1,\"ex\":\"\",\"jsCallbackKey\":\"after\",\"msg\":\"false\"}");
        // The canPlayAD answer must be the only script, which shows that the two rejected messages
        // queued nothing ahead of it.
        assertEquals(1, scripts.size());
    }
}
