/*
 * Base for the SDK's Robolectric tests. Each test gets a fresh server on a fixed port, started
 * before it and stopped after it. The helpers chain auth, then login, so a test can start at the
 * step it needs. SDK callbacks append strings to events, and waitForEvent blocks until the
 * expected one appears.
 */
package com.norlatro.layout;

import android.app.Activity;

import com.norlatro.example.ExampleGame;
import com.norlatro.example.Player;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.standin.Accounts;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server on 127.0.0.1 and the game's side: auth and login as a player does them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.class)
public abstract class SdkTestCase {
    protected StandInServer server;
    protected Activity activity;
    /** What the SDK's callbacks reported, in order ("auth success", "login u10000", ...). */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Its strings "login <name>" and "login cancel" are what loggedInPlayer waits for.
     */
    protected final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            events.add("login " + userInfo.getUserName());
        }

        @Override
        public void onLoginCancel() {
            events.add("login cancel");
        }
    };

    /** The SDK's classes outlive a test: each test starts logged out. */
    @Before
    public void startServer() throws Exception {
        MixSDK.logoutAccount();
        // The port is fixed, so stopServer must run after every test, or the next start could not
        // bind it.
        server = new StandInServer(StandInServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Only four keys are set. Any other key MixSDK.auth looks up in this HashMap reads as null.
     */
    protected static HashMap<String, String> authParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Screentype", "1");
        params.put("Pid", "1001");
        params.put("PKey", "key");
        params.put("SourceId", "7");
        return params;
    }

    protected void auth(HashMap<String, String> params) {
        // Each call builds a new activity and overwrites the field, so later steps and the test
        // itself use the one auth ran on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDK.auth(activity, params, new AuthCallBack() {
            @Override
            public void onAuthSuccess() {
                events.add("auth success");
            }

            @Override
            public void onAuthFailed() {
                events.add("auth failed");
            }
        });
    }

    /** Auth with the privacy and permission dialogs accepted. */
    protected void authAsPlayer(HashMap<String, String> params) throws Exception {
        auth(params);
        // The privacy dialog is accepted before the permission dialog. The wait is on
        // MixSDK.isInited rather than the "auth success" event because login checks isInited.
        Player.tapInDialog("mixsdk_id_personal_info_agree");
        Player.tapInDialog("mixsdk_id_permission_second");
        Player.waitFor("auth", MixSDK::isInited);
    }

    /** Types account and password into the login window and logs in. */
    protected void loginAsPlayer(String account, String password) throws Exception {
        // Does not wait for the result; callers wait for "login <name>" themselves.
        MixSDK.login(activity, loginCallBack);
        Player.type("mixsdk_login_et_account", account);
        Player.type("mixsdk_login_et_password", password);
        Player.tapInDialog("mixsdk_login_btn_login");
    }

    /** Auth, then a password login of a fresh server account. */
    protected Accounts.Account loggedInPlayer() throws Exception {
        // The account is added before auth so the login request finds it; the name and password
        // match what loginAsPlayer types.
        Accounts.Account player = server.accounts.add("player1", "secret1");
        authAsPlayer(authParams());
        loginAsPlayer("player1", "secret1");
        waitForEvent("login " + player.userName);
        return player;
    }

    protected void waitForEvent(final String event) throws Exception {
        // events is a CopyOnWriteArrayList, so callbacks on other threads can add to it while this
        // condition reads it.
        Player.waitFor(event, () -> events.contains(event));
    }
}
