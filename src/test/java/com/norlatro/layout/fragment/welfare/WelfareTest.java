/*
 * Every test but the adapter one starts with openWelfareTab. That helper logs in, reports role r1
 * on server s1, builds the float menu from FloatManager's intent and taps 福利, leaving menu and
 * userName set for the other helpers. view, text and waitForRows always search the topmost page of
 * H5WelfareFragment's stack, so each lookup follows navigation without re-resolving fragments. tap
 * clicks and then idles the main looper so that posted work runs before the next check.
 * openActivityWithRole and chooseItems assume the tab is already open, and chooseItems also needs
 * a points activity's detail.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.adapter.RebateGearAdapter;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.welfare.RebateGearItemBean;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.fragment.h5.H5WelfareFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.norlatro.standin.Welfare;
import com.pudding.resloader.ReflectResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float menu's welfare tab against the stand-in server: a player's role chosen on an
 * activity's detail, its gears, a points exchange and the exchange records.
 */
@Config(qualifiers = "w900dp-h600dp-land")
public class WelfareTest extends SdkTestCase {
    /**
     * The logged-in player's name, used to read that player's exchange records from the server.
     */
    private String userName;
    /**
     * Set by openWelfareTab; res, top and view all dereference it, so they work only after the tab
     * has been opened.
     */
    private Float$TransPluginActivity menu;

    /**
     * Logs in, reports a role as the game does, opens the float menu the floating ball opens
     * (InGameTest taps the ball itself), and taps 福利.
     */
    private void openWelfareTab() throws Exception {
        userName = loggedInPlayer().userName;
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setLevel(3);
        // The role's server and role names return later as "一区-勇者" in the detail's role picker.
        MixSDK.submitUserGameRole(activity, role);
        // Waits for exactly one role report, so the server knows the role before the welfare
        // requests ask for it.
        Player.waitFor("the role", () -> server.requestsTo("sdk/role").size() == 1);
        Player.waitFor("the float menu's items", () -> UserManager.getFloatInfo() != null);
        menu = Robolectric.buildActivity(Float$TransPluginActivity.class,
                FloatManager.getInstance().menuIntent(activity)).setup().get();
        ViewGroup items = (ViewGroup) Player.view(menu, "mixsdk_float_main_menuitem_body");
        // Taps every item named 福利 without breaking, then relies on the centre list's rows to
        // confirm the tab opened.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = res().getWidgetView(items.getChildAt(i), "mixsdk_float_menu_item_name");
            if ("福利".equals(name.getText().toString())) {
                tap(items.getChildAt(i));
            }
        }
        // One row per activity the server holds, so the helper returns only once the whole centre
        // list is laid out.
        waitForRows("mixsdk_welfare_center_list", server.welfare.activities.size());
    }

    /** Taps an activity of the centre list and picks the role in the detail's picker. */
    private void openActivityWithRole(Welfare.Activity chosen) throws Exception {
        // The row index is the activity's position in the server's list, which assumes the centre
        // list keeps the server's order.
        int row = server.welfare.activities.indexOf(chosen);
        ListView center = view("mixsdk_welfare_center_list");
        center.performItemClick(center.getChildAt(row), row, row);
        Player.waitFor("the detail", () -> view("mixsdk_act_detail_select_server_layout") != null
                && view("mixsdk_act_detail_select_server_layout").isShown());
        tap(view("mixsdk_act_detail_select_server_layout"));
        Player.tapInDialog("mixsdk_id_btn_confirm");
        // The picker's confirm fills in the role as server name and role name joined by a hyphen.
        Player.waitFor("the chosen role", () -> "一区-勇者".equals(text("mixsdk_act_detail_select_server_info")));
    }

    /**
     * Returns the first activity of the points type, or null if the server has none.
     */
    private Welfare.Activity pointsActivity() {
        for (Welfare.Activity activity : server.welfare.activities) {
            if (activity.activeType == Welfare.TYPE_POINTS) {
                return activity;
            }
        }
        return null;
    }

    /** From the points panel: 我要兑换, then taps + count times on each item row, in order. */
    private void chooseItems(int... counts) throws Exception {
        Player.waitFor("the points", () -> view("mixsdk_act_detail_redeem_layout") != null
                && view("mixsdk_act_detail_redeem_layout").isShown());
        tap(view("mixsdk_item_act_detail_redeem_exchange"));
        waitForRows("mixsdk_welfare_integral_list", counts.length);
        ListView list = view("mixsdk_welfare_integral_list");
        for (int row = 0; row < counts.length; row++) {
            // A count of 0 leaves its row untouched. chooseItems(0, 0, 3), for example, waits for
            // three rows and taps the third row's plus button three times.
            for (int n = 0; n < counts[row]; n++) {
                tap(res().getWidgetView(list.getChildAt(row), "mixsdk_apply_add"));
            }
        }
    }

    @Test
    public void chosenRoleShowsTheServersGearsPageByPage() throws Exception {
        openWelfareTab();
        // Activity 0 is the rebate one, with two gears at the start.
        Welfare.Activity rebate = server.welfare.activities.get(0);
        openActivityWithRole(rebate);
        waitForRows("mixsdk_act_detail_list", rebate.gears.size());
        // The first gears request carries the role id and server id from the role that
        // openWelfareTab reported.
        Map<String, String> asked = server.requestsTo("welfare/gears").get(0);
        assertEquals("r1", asked.get("roleId"));
        assertEquals("s1", asked.get("serverId"));
        ListView gears = view("mixsdk_act_detail_list");
        assertEquals("6.00", ((TextView) res().getWidgetView(gears.getChildAt(0), "mixsdk_item_act_detail_just_line_price")).getText().toString());
        assertEquals("30.00", ((TextView) res().getWidgetView(gears.getChildAt(1), "mixsdk_item_act_detail_just_line_cumulate_price")).getText().toString());

        // The two gears were the whole list. With 21 more, the role picked again shows 20 of 23,
        // and at the list's end the player pulls up for the rest.
        for (int i = 0; i < 21; i++) {
            // 2 existing gears plus 21 new ones make 23, one page of 20 and 3 more.
            server.welfare.addGear(rebate, "6");
        }
        tap(view("mixsdk_act_detail_select_server_layout"));
        Player.tapInDialog("mixsdk_id_btn_confirm");
        // Picking the role again sends a second gears request; the list then holds the first page
        // of 20.
        Player.waitFor("page 1", () -> server.requestsTo("welfare/gears").size() == 2 && gears.getAdapter().getCount() == 20);
        // Scrolls to row 19, the last of the page, so the drag below counts as a pull at the
        // list's end.
        gears.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(view("mixsdk_act_detail_apply_refresh_view_body"));
        Player.waitFor("page 2", () -> gears.getAdapter().getCount() >= 23);
    }

    @Test
    public void redeemedGearIsRecordedAndShownInTheRecordsAndTheirTabs() throws Exception {
        openWelfareTab();
        openActivityWithRole(pointsActivity());
        // The first item costs 12.50 points, so choosing 2 spends 25.00, and 100.00 leaves the
        // 75.00 checked after going back.
        Player.waitFor("100 points", () -> "100.00".equals(text("mixsdk_act_detail_redeem_integral")));
        chooseItems(2);
        tap(view("mixsdk_welfare_integral_exchange"));
        Player.waitFor("the exchange", () -> "(MixSDK)兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.welfare.recordsOf(userName).size());
        assertEquals(new BigDecimal("25.00"), server.welfare.recordsOf(userName).get(0).totalPoints);

        // Back returns to the activity detail, which has to reload the points and issue counts
        // from the server.
        tap(view("mixsdk_img_back"));
        Player.waitFor("the points left", () -> "75.00".equals(text("mixsdk_act_detail_redeem_integral")));
        // The role had applied for nothing when the panel first showed; now its issue counts show.
        assertTrue(view("mixsdk_item_act_detail_redeem_fafang_status_layout").isShown());
        // Shows one exchange record as currently being issued.
        assertEquals("1", text("mixsdk_item_act_detail_redeem_fafang_status_num_ffz"));
        tap(view("mixsdk_item_act_detail_redeem_record"));
        waitForRows("mixsdk_exchange_record_list", 1);
        ListView records = view("mixsdk_exchange_record_list");
        View record = records.getChildAt(0);
        assertEquals("元宝礼包×2", ((TextView) res().getWidgetView(record, "mixsdk_exchange_record_props")).getText().toString());
        assertEquals("-25.00", ((TextView) res().getWidgetView(record, "mixsdk_exchange_record_points")).getText().toString());
        assertEquals("发放中", ((TextView) res().getWidgetView(record, "mixsdk_exchange_record_status")).getText().toString());

        // Opening the record lists its exchanged items, with the count of 2 shown in the row's
        // quantity field.
        records.performItemClick(record, 0, 0);
        waitForRows("mixsdk_exchange_list", 1);
        ListView exchanged = view("mixsdk_exchange_list");
        assertEquals("2", ((TextView) res().getWidgetView(exchanged.getChildAt(0), "mixsdk_et_apply_num")).getText().toString());
        // Switching to the issuing tab changes the pager's current page, so shownTabList is
        // re-read on each check.
        tap(view("mixsdk_fafanglist_view_layout_ffz"));
        Player.waitFor("the issuing tab", () -> shownTabList() != null && shownTabList().getAdapter().getCount() == 1
                && shownTabList().getChildCount() == 1);
        assertEquals("元宝礼包", ((TextView) res().getWidgetView(shownTabList().getChildAt(0), "mixsdk_item_fafang_ffz_title")).getText().toString());
        assertEquals("道具数量：2", ((TextView) res().getWidgetView(shownTabList().getChildAt(0), "mixsdk_item_fafang_ffz_num")).getText().toString());
    }

    @Test
    public void exchangeWithCountsSendsTheRoundedTotal() throws Exception {
        Welfare.Activity points = pointsActivity();
        // Adds a third item costing 0.125 points. Three of them make 0.375, which is shown and
        // sent as 0.38; 100 minus 0.38 leaves the 99.62 asserted below.
        server.welfare.addExchangeItem(points, "碎片", "游戏道具", new BigDecimal("0.125"), 0, null, null, 1);
        openWelfareTab();
        openActivityWithRole(points);
        chooseItems(0, 0, 3);
        Player.waitFor("the total", () -> "合计：0.38".equals(text("mixsdk_welfare_integral_total")));
        tap(view("mixsdk_welfare_integral_exchange"));
        Player.waitFor("the exchange", () -> server.welfare.recordsOf(userName).size() == 1);
        Map<String, String> sent = server.requestsTo("welfare/exchange").get(0);
        // Only rows with a nonzero count are sent, as propId:count, so the two untouched rows are
        // missing from the items value.
        assertEquals(points.items.get(2).propId + ":3", sent.get("items"));
        assertEquals("0.38", sent.get("totalPoints"));
        assertEquals(new BigDecimal("99.62"), server.welfare.pointsAccounts.get(0).points);
    }

    @Test
    public void noExchangeRecordsShowsTheNoDataView() throws Exception {
        openWelfareTab();
        openActivityWithRole(pointsActivity());
        Player.waitFor("the points", () -> view("mixsdk_act_detail_redeem_layout") != null
                && view("mixsdk_act_detail_redeem_layout").isShown());
        tap(view("mixsdk_item_act_detail_redeem_record"));
        Player.waitFor("the no-data view", () -> view("mixsdk_rlay_list_body") != null
                && ((PullableRelativeLayout) view("mixsdk_rlay_list_body")).isStateViewShown());
        ArrayList<View> shown = new ArrayList<>();
        // The empty-state view must carry the no-records text exactly once.
        view("mixsdk_rlay_list_body").findViewsWithText(shown, "当前没有兑换记录哦", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(0, ((ListView) view("mixsdk_exchange_record_list")).getAdapter().getCount());

        // Left, the record screen no longer listens for the welfare centre's refreshes.
        tap(view("mixsdk_img_back"));
        // The broadcast action is the centre receiver's class name. The wait passes only once no
        // ExchangeRecordFragment receiver matches it, which shows the record screen unregisters
        // when it is left.
        Intent refresh = new Intent(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName());
        Player.waitFor("the record screen's receiver to go", () -> {
            for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh)) {
                if (receiver instanceof ExchangeRecordFragment.WCenterBroadcastReceiver) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void clearedCountThenPlusSelectsOne() throws Exception {
        openWelfareTab();
        openActivityWithRole(pointsActivity());
        // Counts of 0 only open the item list, here with two rows, and tap nothing.
        chooseItems(0, 0);
        View row = ((ListView) view("mixsdk_welfare_integral_list")).getChildAt(0);
        ((EditText) res().getWidgetView(row, "mixsdk_et_apply_num")).setText("");
        tap(res().getWidgetView(row, "mixsdk_apply_subtract"));
        tap(res().getWidgetView(row, "mixsdk_apply_add"));
        Player.waitFor("the total", () -> "合计：12.50".equals(text("mixsdk_welfare_integral_total")));
    }

    @Test
    public void reusedCumulativeRowShowsTheAmountAgain() {
        // Exercises RebateGearAdapter alone, without a menu, for adapter item types 3 and 4;
        // names[type - 3] gives each type's widget id prefix.
        Gson gson = new Gson();
        String[] names = {"mixsdk_item_act_detail_just_line_cumulate", "mixsdk_item_act_detail_and_fafang_status_cumulate"};
        for (int type = 3; type <= 4; type++) {
            RebateGearAdapter adapter = new RebateGearAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                    gson.fromJson("{activeType:30,adapterItemType:" + type + ",numDown:2,numUp:5,optType:5}", RebateGearItemBean.class),
                    gson.fromJson("{activeType:1,adapterItemType:" + type + ",gearCumulateAmount:'100',optType:5}", RebateGearItemBean.class)),
                    null, null, null);
            // Row 1, which holds a cumulative amount of 100, is built on the recycled view of row
            // 0, a repurchase row. It must show the cumulative layout, hide the repurchase one and
            // format the amount as "100.00".
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            ReflectResource res = ReflectResource.getInstance(RuntimeEnvironment.getApplication());
            assertEquals(View.VISIBLE, res.getWidgetView(row, names[type - 3] + "_leichong_layout").getVisibility());
            assertEquals(View.GONE, res.getWidgetView(row, names[type - 3] + "_repurchase_layout").getVisibility());
            assertEquals("100.00", ((TextView) res.getWidgetView(row, names[type - 3] + "_price_leichong")).getText().toString());
        }
    }

    private ReflectResource res() {
        return ReflectResource.getInstance(menu);
    }

    /** The page on top of the welfare tab. */
    private View top() {
        // The welfare tab keeps its own page stack in mFragments, and the last entry is the page
        // in front. The method returns null while the tab is not among the menu's fragments.
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof H5WelfareFragment) {
                H5WelfareFragment tab = (H5WelfareFragment) fragment;
                return tab.mFragments.get(tab.mFragments.size() - 1).getView();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        View top = top();
        // The cast is unchecked, so the type the caller assigns to decides it; a view of another
        // class fails there, and the method returns null when no page is on top.
        return top == null ? null : (T) res().getWidgetView(top, id);
    }

    private String text(String id) {
        TextView view = view(id);
        return view == null ? null : view.getText().toString();
    }

    private void tap(View view) {
        // Idling after the click runs the handlers and transactions the click posted, so the next
        // lookup sees their result.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list id of the top page shows at least rows rows. */
    private void waitForRows(String id, int rows) throws Exception {
        Player.waitFor(rows + " rows of " + id, () -> {
            ListView list = view(id);
            // Checks both the adapter count and the laid-out child count, so rows exist as views
            // and not only as data.
            return list != null && list.isShown() && list.getAdapter() != null
                    && list.getAdapter().getCount() >= rows && list.getChildCount() >= rows;
        });
    }

    /** Once the last pull's result is put away, a finger dragged 300 pixels up to load more. */
    private void pullUp(PullToRefreshLayout view) throws Exception {
        // Starts only when the layout is back at INIT, so the drag is not swallowed by a load that
        // is still running.
        Player.waitFor("the pull's rest", () -> view.getState() == PullToRefreshLayout.INIT);
        for (int i = 0; i < 4; i++) {
            // The down event is at y 400 at time 0, then moves follow to 300, 200 and 100 at times
            // 1 to 3, a 300-pixel drag upward on one x.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 400 - 100 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the record detail's tab that is showing. */
    private ListView shownTabList() {
        ViewPager tabs = view("mixsdk_fafanglist_view_pager");
        // Takes the fragment at the pager's current index; its view is null until that page has
        // been created, and then null is returned.
        View page = ((FragmentListPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView();
        return page == null ? null : (ListView) res().getWidgetView(page, "mixsdk_fafang_list");
    }
}
