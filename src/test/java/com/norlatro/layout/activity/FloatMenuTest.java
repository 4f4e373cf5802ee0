/*
 * Robolectric tests of the floating menu a logged-in player opens from the floating ball. Its tabs
 * come from the server's float items, and its pages show account data, vouchers, real-name
 * verification, password change and web pages from the server. Each test logs in, opens the menu,
 * and then works on page(), the fragment on top of the selected tab. Views are found by resource
 * name through ReflectResource, and results are awaited on server requests, account fields or
 * toasts.
 */
package com.norlatro.layout.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.fragment.personal.MyVoucherFragment;
import com.norlatro.layout.fragment.setting.CertificationFragment;
import com.norlatro.layout.fragment.setting.UpdatePasswordFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.standin.Accounts;
import com.norlatro.standin.ShadowFileChooserParams;
import com.pudding.resloader.ReflectResource;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatMenuTest extends SdkTestCase {
    private Accounts.Account player;
    /**
     * JUnit makes a new instance for each test, so this is null until openMenu; closeMenu checks
     * for that in case a test fails earlier.
     */
    private ActivityController<Float$TransPluginActivity> menuController;
    private Float$TransPluginActivity menu;

    /** Logs in with the overlay allowed, so the floating ball shows. */
    private void login() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        player = loggedInPlayer();
        // Tests read the tabs right after openMenu, so the float items must have arrived first.
        Player.waitFor("the float menu's items", () -> UserManager.getFloatInfo() != null);
    }

    /** The player taps the floating ball; the menu it starts opens. */
    private void openMenu() throws Exception {
        Player.tapFloatBall(activity);
        // Robolectric does not launch started activities; the menu is built from the intent the
        // ball tap started and brought to resumed by setup().
        menuController = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        menu = menuController.get();
    }

    /** Closes the menu and takes the ball down within this test (its window dies on this looper). */
    @After
    public void closeMenu() {
        if (menuController != null) {
            menuController.pause().stop().destroy();
        }
        MixSDK.logoutAccount();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int position) {
        return ((ViewGroup) Player.view(menu, "mixsdk_float_main_menuitem_body")).getChildAt(position);
    }

    private ViewPager pager() {
        return (ViewPager) Player.view(menu, "mixsdk_float_view_pager");
    }

    /** The page on top of the selected tab. */
    private Fragment page() {
        // Relies on the adapter's getItem returning the host already shown at that position. The
        // last entry of the host's mFragments stack is the page on top.
        BaseHViewPagerFragment host = (BaseHViewPagerFragment) ((FragmentPagerAdapter) pager().getAdapter()).getItem(pager().getCurrentItem());
        return host.mFragments.get(host.mFragments.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, String id) {
        // SDK views have no compile-time ids here, so each id is resolved by name at run time.
        return (T) root.findViewById(ReflectResource.getInstance(menu).getWidgetViewID(id));
    }

    private String text(String id) {
        return ((TextView) find(page().getView(), id)).getText().toString();
    }

    /** Opens a child page as its entry in the menu does. */
    private void open(Fragment fragment) throws Exception {
        menu.goChildFragmentForword(fragment);
        // The page is pushed by a fragment transaction that runs later, so the wait lasts until it
        // is on top and has its view.
        Player.waitFor(fragment.getClass().getSimpleName(), () -> page() == fragment && fragment.getView() != null);
    }

    @Test
    public void menuShowsTheServersTabsAndSwitchesBetweenThem() throws Exception {
        login();
        openMenu();
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // Tab labels are compared in the server's order, so a dropped, renamed or reordered item
        // fails the test.
        for (int i = 0; i < server.floatItems.size(); i++) {
            expected.add(server.floatItems.get(i).get("moduleName"));
            shown.add(((TextView) find(tab(i), "mixsdk_float_menu_item_name")).getText().toString());
        }
        assertEquals(expected, shown);
        tab(1).performClick();
        Player.waitFor("the 专区 tab", () -> pager().getCurrentItem() == 1);
        tab(4).performClick();
        Player.waitFor("the 资讯 tab", () -> pager().getCurrentItem() == 4);
        // Selection must move to the new tab and leave the old one.
        assertTrue(tab(4).isSelected() && !tab(1).isSelected());
    }

    @Test
    public void passwordChangeWithoutUserInfoStillReachesTheServer() throws Exception {
        login();
        openMenu();
        open(new UpdatePasswordFragment());
        MixSDK.logoutAccount(); // the game logs out while the page is still shown: no user info
        ((TextView) find(page().getView(), "mixsdk_old_password")).setText("secret1");
        ((TextView) find(page().getView(), "mixsdk_new_password")).setText("secret2");
        ((TextView) find(page().getView(), "mixsdk_confirm_password")).setText("secret2");
        find(page().getView(), "mixsdk_confirm").performClick();
        // Only the arrival of the request is checked, not its outcome, since no user info is left
        // after the logout.
        Player.waitFor("the change request", () -> !server.requestsTo("user/password").isEmpty());
    }

    @Test
    public void personalCenterShowsTheAccountAndListsItsVouchers() throws Exception {
        login();
        // The balances 12.5 and 3 must appear with two decimals ("12.50", "3.00"), and the single
        // voucher worth 5 gives a count of "1".
        server.billing.platformCoins.put(player.userName, new BigDecimal("12.5"));
        server.billing.giftCoins.put(player.userName, new BigDecimal("3"));
        server.billing.addVoucher(player.userName, "v1", "5");
        openMenu();
        // The page shows before its data arrives, so the wait is on one value and the rest are
        // asserted after it.
        Player.waitFor("the personal center's data", () -> "12.50".equals(text("mixsdk_tv_x_gold_num_new")));
        assertEquals(player.userName, text("mixsdk_tv_account"));
        assertEquals("3.00", text("mixsdk_tv_exclusive_gold_num_new"));
        assertEquals("1", text("mixsdk_tv_voucher_num_new"));
        find(page().getView(), "mixsdk_llay_item_voucher").performClick();
        Player.waitFor("the voucher list", () -> page() instanceof MyVoucherFragment && page().getView() != null
                && ((ListView) find(page().getView(), "mixsdk_lv_voucher")).getCount() == 1);
        ListView vouchers = find(page().getView(), "mixsdk_lv_voucher");
        // getView with a null convertView builds a fresh row from the adapter, so the check does
        // not depend on rows laid out on screen.
        View row = vouchers.getAdapter().getView(0, null, vouchers);
        assertEquals("5元代金券", ((TextView) find(row, "mixsdk_item_pay_voucher_unuse_tv_name")).getText().toString());
    }

    @Test
    public void certificationSendsNameAndIdAndRefusesABadId() throws Exception {
        login();
        openMenu();
        open(new CertificationFragment());
        // The form is filled only after the page has asked the server for the real-name status.
        Player.waitFor("the real-name status", () -> !server.requestsTo("user/realname/info").isEmpty());
        ((TextView) find(page().getView(), "mixsdk_user_name")).setText("张三");
        ((TextView) find(page().getView(), "mixsdk_id_number")).setText("110105199003071230");
        find(page().getView(), "mixsdk_confirm").performClick();
        // The first number is refused on the device: the toast is checked right after the click
        // with no wait, and the later count of one auth request shows it was never sent.
        assertEquals("(MixSDK)请输入成人身份证号", ShadowToast.getTextOfLatestToast());
        ((TextView) find(page().getView(), "mixsdk_id_number")).setText("110105199003071239");
        find(page().getView(), "mixsdk_confirm").performClick();
        // The server's account record holds "1" once verification is stored.
        Player.waitFor("the verification", () -> "1".equals(player.isIdVerified));
        assertEquals(1, server.requestsTo("user/realname/auth").size());
        assertEquals("张三", player.realName);
        assertEquals("110105199003071239", player.idCard);
    }

    @Test
    public void passwordChangeReachesTheServer() throws Exception {
        login();
        openMenu();
        open(new UpdatePasswordFragment());
        ((TextView) find(page().getView(), "mixsdk_old_password")).setText("secret1");
        ((TextView) find(page().getView(), "mixsdk_new_password")).setText("secret2");
        ((TextView) find(page().getView(), "mixsdk_confirm_password")).setText("secret2");
        find(page().getView(), "mixsdk_confirm").performClick();
        Player.waitFor("the change", () -> "(MixSDK)密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast alone is not enough; the server's stored password must have changed
        // too.
        assertEquals("secret2", player.password);
    }

    @Test
    public void h5TabLoadsItsPageWithThePlayersToken() throws Exception {
        login();
        openMenu();
        tab(1).performClick();
        Player.waitFor("the 专区 tab", () -> pager().getCurrentItem() == 1);
        WebView web = find(page().getView(), "mixsdk_h5_web");
        // The expected URL is the server's zone page for this player with "&token=" and the
        // player's token appended.
        assertEquals(server.pages.url("zone", player.userName) + "&token=" + player.token,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void webPagesFileInputGetsTheFileChosenThroughTheMenu() throws Exception {
        login();
        openMenu();
        Player.tapMenuTab(menu, "客服");
        WebView web = find(page().getView(), "mixsdk_common_web");
        Uri photo = Uri.parse("content://media/external/images/media/7");
        assertArrayEquals(new Uri[]{photo}, Player.pickFileInPage(menu, web, photo));
    }

    @Test
    public void aModuleTheMenuCannotShowGetsNoTabAndTheTabsAfterItOpenTheirOwnPages() throws Exception {
        // The added module has a null third argument and is moved to index 1, among the shown
        // tabs; the menu must give it no tab.
        server.floatItem("10", "新功能", null);
        server.floatItems.add(1, server.floatItems.remove(server.floatItems.size() - 1));
        login();
        openMenu();
        Player.tapMenuTab(menu, "资讯");
        WebView web = find(page().getView(), "mixsdk_h5_web");
        // A tab after the left-out module must load its own page, not its neighbour's.
        assertEquals(server.pages.url("information", player.userName) + "&token=" + player.token,
                shadowOf(web).getLastLoadedUrl());
        Player.tapMenuTab(menu, "福利");
        // With one of size items left out, the pager has size − 1 pages, so size − 2 is its last
        // page.
        assertEquals(server.floatItems.size() - 2, pager().getCurrentItem());
    }

    @Test
    public void leavingTheMenuJustAfterGoingBackFromAPageKeepsItRunning() throws Exception {
        login();
        openMenu();
        MyVoucherFragment vouchers = new MyVoucherFragment();
        open(vouchers);
        // Goes back and then immediately pauses, saves state and stops the menu, before the back
        // step has run.
        menu.goChildFragmentBack();
        menuController.pause().saveInstanceState(new Bundle()).stop();
        // The 500 ms lets delayed main-thread work run while the menu is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        menuController.restart().start().resume();
        // After the restart, the voucher page must stay removed; the back step must not be lost or
        // undone by the saved state.
        assertFalse(vouchers.isAdded());
    }
}
