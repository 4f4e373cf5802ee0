package com.norlatro.layout.login;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.standin.Accounts;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestCase {

    @Test
    public void passwordLoginReachesSuccess() throws Exception {
        // The assertions below rely on loggedInPlayer having logged in account player1. The cache
        // lookup shows that the login was also written to the account cache, not only held by
        // MixSDK.
        Accounts.Account player = loggedInPlayer();
        assertTrue(MixSDK.isLogin());
        assertEquals(player.userName, MixSDK.getUserInfo().getUserName());
        assertEquals(player.token, MixSDK.getUserInfo().getToken());
        assertNotNull(new AccountCacheManager(activity).findByAccount("player1"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        server.accounts.add("player1", "secret1");
        authAsPlayer(authParams());
        loginAsPlayer("player1", "wrong");
        // The account field is already present before the request goes out, so the wait also
        // requires a recorded user/login request. That way the toast is read only after the
        // refusal.
        Player.waitFor("the login window again", () -> Player.find("mixsdk_login_et_account") != null
                && !server.requestsTo("user/login").isEmpty());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MixSDK.isLogin());
        // Only the auth entry is present, so a refused login must add no login event.
        assertEquals("[auth success]", events.toString());
    }

    /**
     * A saved token account logs in again by itself; an expired access token is refreshed first.
     */
    @Test
    public void savedTokenAccountLogsInAfterRefresh() throws Exception {
        Accounts.Account player = server.accounts.add("player2", "secret2");
        player.accessToken = "old-access";
        player.refreshToken = "refresh-1";
        player.accessExpired = true;
        HashMap<String, String> params = authParams();
        params.put("Switch", "true");
        authAsPlayer(params);
        // A token account for player2 is built and saved to the cache, and player2 is stored as
        // the last account. The test types nothing, so MixSDK.login has to log in from this saved
        // entry by itself.
        UserInfo saved = new UserInfo(player.userName, null);
        saved.setAccount("player2");
        saved.setAccessToken("old-access");
        saved.setRefreshToken("refresh-1");
        saved.setLoginType(4);
        AccountCacheManager cache = new AccountCacheManager(activity);
        cache.addTokenAccount(saved);
        cache.save();
        LocalStorage.getInstance(activity).saveKey(LocalStorage.KEY_LAST_ACCOUNT, "player2");

        MixSDK.login(activity, loginCallBack);
        waitForEvent("login " + player.userName);
        assertEquals(1, server.requestsTo("user/token/refresh").size());
        // A fresh AccountCacheManager is used so the check does not depend on the instance that
        // wrote the old token. The cached access token must equal the one the refresh issued.
        assertEquals(player.accessToken, new AccountCacheManager(activity).findByAccount("player2").getAccessToken());
    }

    @Test
    public void realNameStepWhenTheServerRequiresIt() throws Exception {
        Accounts.Account player = server.accounts.add("player3", "secret3");
        server.accounts.realNameCheck = true;
        authAsPlayer(authParams());
        loginAsPlayer("player3", "secret3");
        Player.type("mixsdk_real_name_et_name", "张三");
        Player.type("mixsdk_real_name_et_id", "11010519491231002X");
        Player.tapInDialog("mixsdk_real_name_btn_submit");
        waitForEvent("login " + player.userName);
        assertEquals("1", player.isIdVerified);
        assertEquals("11010519491231002X", player.idCard);
    }

    @Test
    public void logoutClearsTheSessionAndCallsBack() throws Exception {
        Accounts.Account player = loggedInPlayer();
        // The callback is registered after login, and logout must both clear the session and call
        // it.
        MixSDK.registerLogoutCallBack(() -> events.add("logout"));
        MixSDK.logoutAccount();
        assertFalse(MixSDK.isLogin());
        assertTrue(events.contains("logout"));
        loginAsPlayer("player1", "secret1");
        // The last login event must come after the logout event, which shows that a new session
        // can start after logout.
        Player.waitFor("the second login", () -> events.lastIndexOf("login " + player.userName) > events.indexOf("logout"));
    }

    @Test
    public void loginWindowShowsTheServerAdvert() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(241, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        server.accounts.advertImage = server.downloads.publish("advert.png", png.toByteArray());
        authAsPlayer(authParams());
        MixSDK.login(activity, loginCallBack);
        // The view can exist before its image arrives, so the wait also requires a drawable,
        // meaning the download and decode finished.
        Player.waitFor("the advert", () -> Player.find("mixsdk_login_iv_advert") != null
                && ((ImageView) Player.find("mixsdk_login_iv_advert")).getDrawable() != null);
        assertTrue(Player.find("mixsdk_login_iv_advert").isShown());
    }

    @Test
    public void noticeWindowShowsTheFirstNoticeText() throws Exception {
        HashMap<String, String> notice = new HashMap<>();
        notice.put("title", "维护公告");
        notice.put("content", "今晚十点停服维护");
        server.accounts.notices.add(notice);
        loggedInPlayer();
        Player.waitFor("the notice window", () -> Player.find("mixsdk_notice_tv_content") != null);
        assertEquals("今晚十点停服维护", ((TextView) Player.find("mixsdk_notice_tv_content")).getText().toString());
        // A positive width of the scroll container shows that the notice window was laid out, not
        // only inflated.
        assertTrue(Player.find("mixsdk_notice_sv_content").getWidth() > 0);
    }

    /**
     * The play-time check: queried at login, reported every onlineRate minutes, silent after logout,
     * and not carried into the next player's session when its user-info request fails.
     */
    @Test
    public void playTimeCheckReportsEveryOnlineRateMinutesUntilLogout() throws Exception {
        server.setConfig("String_Auth_Center_Appid", "auth-app-1");
        server.accounts.realNameCheck = true;
        server.accounts.onlineRate = 2;
        Accounts.Account player = server.accounts.add("player1", "secret1");
        player.isIdVerified = "1";
        player.realName = "张三";
        player.idCard = "11010519491231002X";
        authAsPlayer(authParams());
        loginAsPlayer("player1", "secret1");
        waitForEvent("login " + player.userName);
        // Ticks are sent only once the timer receiver is registered; earlier ticks would have no
        // receiver to handle them.
        Player.waitFor("the query's answer", SystemTimerReceiver::hasRegisterReceiver);
        assertEquals(1, server.requestsTo("user/realname/query").size());
        // The first tick is minute 1 of 2, so no report may have gone out yet.
        tick();
        assertTrue(server.requestsTo("user/realname/report").isEmpty());
        // The second tick completes the period: one report, after which reportedMinutes is 2.
        tick();
        Player.waitFor("the report", () -> player.reportedMinutes == 2);
        MixSDK.logoutAccount();
        // Three ticks after logout cover more than a full period, yet the report count must stay
        // at 1.
        tick();
        tick();
        tick();
        assertEquals(1, server.requestsTo("user/realname/report").size());
        // From here user/info is refused, so the next session's user-info request fails.
        server.accounts.userInfoDown = true;
        Accounts.Account next = server.accounts.add("player2", "secret2");
        next.isIdVerified = "1";
        next.realName = "李四";
        next.idCard = "110105195001010017";
        loginAsPlayer("player2", "secret2");
        waitForEvent("login " + next.userName);
        Player.waitFor("the next session's check", SystemTimerReceiver::hasRegisterReceiver);
        // Two ticks complete a full 2-minute period for player2, but no new report may appear: the
        // count must stay at 1 from player1's session.
        tick();
        tick();
        Player.waitFor("the next player's query", () -> server.requestsTo("user/realname/query").size() >= 2);
        assertEquals(1, server.requestsTo("user/realname/report").size());
        MixSDK.logoutAccount();
    }

    /**
     * Sends the system minute-tick broadcast that SystemTimerReceiver listens for. It then calls
     * Player.waitFor with a condition that is already true, which serves as a pause point after
     * the broadcast.
     */
    private void tick() throws Exception {
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Player.waitFor("the minute tick", () -> true);
    }
}
