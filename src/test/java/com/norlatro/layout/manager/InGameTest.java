package com.norlatro.layout.manager;

import android.content.Intent;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.main.MixSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InGameTest extends SdkTestCase {

    @Test
    public void exitConfirmCallsOnExitAndBackOnlyCloses() throws Exception {
        authAsPlayer(authParams());
        MixSDK.exit(activity, () -> events.add("exit"));
        // Back only closes the dialog: the exit callback must not run, so events still holds just
        // the auth entry.
        Player.tapInDialog("mixsdk_exit_btn_back");
        assertEquals("[auth success]", events.toString());
        MixSDK.exit(activity, () -> events.add("exit"));
        Player.tapInDialog("mixsdk_exit_btn_exit");
        assertEquals("[auth success, exit]", events.toString());
    }

    @Test
    public void roleReachesTheServerAndDeepChannelsAreThrottled() throws Exception {
        HashMap<String, String> params = authParams();
        // With a DeepChannel set, the role is submitted twice below, yet only one sdk/role request
        // may reach the server.
        params.put("DeepChannel", "deep_01");
        String userName = server.accounts.add("player1", "secret1").userName;
        authAsPlayer(params);
        loginAsPlayer("player1", "secret1");
        waitForEvent("login " + userName);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setLevel(10);
        role.setServerId("s1");
        role.setSubmitType(1);
        MixSDK.submitUserGameRole(activity, role);
        MixSDK.submitUserGameRole(activity, role);
        Player.waitFor("the role", () -> server.requestsTo("sdk/role").size() == 1);
        // The pause gives a second role request time to arrive, so the count check below would
        // catch it.
        Thread.sleep(300);
        assertEquals(1, server.requestsTo("sdk/role").size());
        assertEquals("勇者", server.requestsTo("sdk/role").get(0).get("roleName"));
    }

    @Test
    public void eventReachesTheServer() throws Exception {
        authAsPlayer(authParams());
        MixSDK.submitEventInfo(activity, "area-1", "3");
        Player.waitFor("the event", () -> server.requestsTo("sdk/event").size() == 1);
        assertEquals("area-1", server.requestsTo("sdk/event").get(0).get("areaid"));
    }

    @Test
    public void floatingBallFollowsResumeAndPauseAndOpensTheMenu() throws Exception {
        // The overlay permission is granted so the floating ball can be drawn at all.
        ShadowSettings.setCanDrawOverlays(true);
        loggedInPlayer();
        // The test waits for the float menu info so the menu opened below has items to compare
        // with the server's list.
        Player.waitFor("the float menu's items", () -> com.norlatro.layout.data.UserManager.getFloatInfo() != null);
        MixSDK.onPause(activity);
        // After onPause no floating ball may be shown.
        assertNull(Player.floatBall(activity));
        MixSDK.onResume(activity);
        Player.tapFloatBall(activity);
        // Tapping the ball starts the menu activity with the items as a serializable extra. Their
        // count must match the server's float items, and the ball is hidden again afterwards.
        Intent menu = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Float$TransPluginActivity.class.getName(), menu.getComponent().getClassName());
        ArrayList<FloatItemInfo> items = (ArrayList<FloatItemInfo>) menu.getSerializableExtra("menu_item_lists");
        assertEquals(server.floatItems.size(), items.size());
        assertNull(Player.floatBall(activity));
    }
}
