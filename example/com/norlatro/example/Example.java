/*
 * Plays one whole game session in a single Robolectric test, with the server set up before each
 * step and read after it to print the outcome. play() starts StandInServer and then runs start,
 * login, pay, inGame, floatMenu and logoutAndExit in that order, and each step needs what the
 * steps before it left behind: the logged-in account, AppActivity.instance, the floating ball and
 * the open float menu. Commands go in through send() to CallUtils.onMessage. Answers come back as
 * scripts caught by the bridge listener into scripts, and sent() searches them. Player helpers run
 * the main looper until a condition holds.
 */
package com.norlatro.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolix.gamesdk.manager.SdkActionManager;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;
import com.pudding.resloader.ReflectResource;
import com.norlatro.standin.Accounts;
import com.norlatro.standin.MediaImagesProvider;
import com.norlatro.standin.ShadowFileChooserParams;
import com.norlatro.standin.StandInServer;
import com.norlatro.standin.Welfare;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CallUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game, started as a player would: the stand-in server runs on 127.0.0.1, the game's
 * AppActivity starts the SDK, the player accepts the privacy and permission dialogs, and the JS
 * side sends its commands. Every script handed to the engine is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.class, qualifiers = "w900dp-h600dp-land", shadows = ShadowFileChooserParams.class)
public class Example {
    /**
     * Every script evaluated so far, in order, and never cleared. The copy-on-write list lets
     * sent() iterate while the listener adds a script without a ConcurrentModificationException.
     */
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    /**
     * Codes given to printAction; logoutAndExit waits for its size to reach 1 and then 2, so
     * nothing else may add to it before then.
     */
    private final List<Integer> actions = new CopyOnWriteArrayList<>();
    /**
     * Created in play() and shared by every step, which sets accounts, billing, welfare and menu
     * modules on it and counts the requests it received.
     */
    private StandInServer server;
    /**
     * Set in start(); inGame() drives its pause and resume.
     */
    private ActivityController<AppActivity> game;

    @Test
    public void play() throws Exception {
        // The server is started before any step, so start() can set its config before the game
        // activity exists and sends its first requests.
        server = new StandInServer(StandInServer.DEFAULT_PORT);
        server.start();
        try {
            start();
            login();
            pay();
            inGame();
            floatMenu();
            logoutAndExit();
        } finally {
            // Stopping in finally frees the port even when a wait fails with its ten-second
            // AssertionError.
            server.stop();
        }
    }

    private void start() throws Exception {
        Robolectric.setupContentProvider(MediaImagesProvider.class, MediaStore.AUTHORITY);
        // Set before the activity is built, so the SDK sees this app id when it starts up.
        server.setConfig("String_Auth_Center_Appid", "auth-app-1");
        System.out.println("server: the game has a play-time check (auth-center app id)");
        // The listener must be in place before buildActivity, or the auth callbacks sent during
        // startup would not reach scripts.
        Cocos2dxJavascriptJavaBridge.setListener(script -> {
            System.out.println("evalString: " + script);
            scripts.add(script);
        });
        // setup() runs create, start and resume; the privacy dialog and then the permission dialog
        // appear only after that, so they are tapped in this order.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("player: agrees to the privacy dialog");
        Player.tapInDialog("mixsdk_id_personal_info_agree");
        System.out.println("player: allows the permission");
        Player.tapInDialog("mixsdk_id_permission_second");
        // Either outcome ends the wait; the line below prints which of the two arrived.
        Player.waitFor("auth", () -> sent("onAuthSuccess") || sent("onAuthFailed"));
        System.out.println("auth: " + (sent("onAuthSuccess") ? "onAuthSuccess" : "onAuthFailed"));

        // The answer is found by the command name, because sent() matches any substring of any
        // script.
        send("{\"cmd\":\"getSDKConfig\",\"ex\":\"\",\"jsCallbackKey\":\"config\"}");
        Player.waitFor("the config", () -> sent("getSDKConfig"));
    }

    private void login() throws Exception {
        // Marks player1 as id-verified with a real name and id card on the server, turns on the
        // real-name check, and sets onlineRate to 2, so inGame() expects a report of 2 minutes
        // after two minute ticks.
        Accounts.Account account = server.accounts.add("player1", "secret1");
        account.isIdVerified = "1";
        account.realName = "张三";
        account.idCard = "11010519491231002X";
        server.accounts.realNameCheck = true;
        server.accounts.onlineRate = 2;
        System.out.println("server: player1 is verified; the play-time check reports every 2 minutes");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 241 by 96 PNG is encoded in memory and published for download; the login window and
        // later the pay center wait until their advert view has a drawable from it.
        ImageIO.write(new BufferedImage(241, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        server.accounts.advertImage = server.downloads.publish("advert.png", png.toByteArray());
        server.accounts.advertLink = server.baseUrl() + "page/link";
        System.out.println("server: an advert " + server.accounts.advertImage);
        server.personal.gameNames.put("2001", "Test Game");
        // This map stays on the account and is edited in feedback() before the second login.
        server.accounts.serviceCenter = server.serviceCenter("0", null);
        System.out.println("server: game 2001 is Test Game; its service center takes questions and work orders");
        System.out.println("player: lets the game draw over other apps (for the floating ball)");
        // Allowed before login so the floating ball can be added to the window manager once the
        // player is logged in; inGame() looks for it there.
        ShadowSettings.setCanDrawOverlays(true);
        // Opens the login dialog; the wrong password comes first and the wait matches the exact
        // toast text, so the second attempt starts only after the refusal.
        send("{\"cmd\":\"sdkLogin\",\"ex\":\"\",\"jsCallbackKey\":\"login\"}");
        System.out.println("player: logs in as player1 with a wrong password");
        Player.type("mixsdk_login_et_account", "player1");
        Player.type("mixsdk_login_et_password", "wrong");
        Player.tapInDialog("mixsdk_login_btn_login");
        Player.waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The advert image loads after the window opens, so this waits for the drawable instead of
        // reading it at once.
        Player.waitFor("the advert", () -> ((ImageView) Player.find("mixsdk_login_iv_advert")).getDrawable() != null);
        System.out.println("login window: advert shown " + Player.find("mixsdk_login_iv_advert").isShown());
        System.out.println("player: logs in as player1 with the right password");
        Player.type("mixsdk_login_et_password", "secret1");
        Player.tapInDialog("mixsdk_login_btn_login");
        // Login is done when a script containing sdkLogin is sent; the wait that follows ensures
        // the minute-tick receiver that minutesPass() depends on is registered.
        Player.waitFor("the login", () -> sent("sdkLogin"));
        Player.waitFor("the play-time check", SystemTimerReceiver::hasRegisterReceiver);
        System.out.println("server: real-name queries " + server.requestsTo("user/realname/query").size());
    }

    private void pay() throws Exception {
        // Billing, welfare and feedback on the server are keyed by the account's userName, which
        // is read back from the server instead of using the typed login name.
        String player = server.accounts.get("player1").userName;
        // All three orders are 6 yuan against a 100-coin balance and one 2 yuan voucher; the
        // balance is printed after the first payment.
        server.billing.platformCoins.put(player, new BigDecimal("100"));
        server.billing.addVoucher(player, "v1", "2");
        System.out.println("server: " + player + " has 100 platform coins and a 2 yuan voucher");
        // Each order gets its own jsCallbackKey, pay1, pay2 and pay3, because sent() never forgets
        // a script and would otherwise match an earlier order's callback at once.
        send("{\"cmd\":\"pay\",\"ex\":\"\",\"jsCallbackKey\":\"pay1\",\"orderNo\":\"order-1\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        // Robolectric does not launch started activities itself, so startedActivity waits for the
        // intent AppActivity started and builds the pay center from it.
        ActivityController<PayCenter$TransPluginActivity> payCenter = Player.startedActivity(AppActivity.instance,
                PayCenter$TransPluginActivity.class);
        System.out.println("pay center: amount " + text(payCenter.get(), "mixsdk_pay_tv_amount") + ", product "
                + text(payCenter.get(), "mixsdk_pay_tv_good_name") + ", coins " + text(payCenter.get(), "mixsdk_pay_tv_coin_amount"));
        ImageView advert = (ImageView) Player.view(payCenter.get(), "mixsdk_pay_iv_advert");
        Player.waitFor("the advert", () -> advert.getDrawable() != null);
        System.out.println("pay center: advert shown " + advert.isShown());
        System.out.println("player: picks the voucher");
        // The voucher dialog's list is awaited until it has exactly one row, the single voucher
        // added above, before row 0 is clicked.
        Player.tap(Player.view(payCenter.get(), "mixsdk_pay_layout_voucher_name"));
        Player.waitFor("the vouchers", () -> Player.find("mixsdk_select_voucher_lv_list") != null
                && ((ListView) Player.find("mixsdk_select_voucher_lv_list")).getChildCount() == 1);
        ListView vouchers = (ListView) Player.find("mixsdk_select_voucher_lv_list");
        System.out.println("vouchers: " + rowText(vouchers.getChildAt(0)));
        vouchers.performItemClick(vouchers.getChildAt(0), 0, 0);
        System.out.println("pay center: voucher " + text(payCenter.get(), "mixsdk_pay_tv_voucher_amount"));
        System.out.println("player: pays with platform coins");
        // Commits with the pay type selected by default, which the printout above calls platform
        // coins.
        Player.view(payCenter.get(), "mixsdk_pay_tv_commit").performClick();
        Player.waitFor("the payment", () -> sent("pay1"));
        // The controller owns the activity's lifecycle, so each pay center is taken down here
        // before the next order starts another one.
        payCenter.pause().stop().destroy();
        System.out.println("server: " + player + " has " + server.billing.platformCoins.get(player) + " platform coins");

        send("{\"cmd\":\"pay\",\"ex\":\"\",\"jsCallbackKey\":\"pay2\",\"orderNo\":\"order-2\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        payCenter = Player.startedActivity(AppActivity.instance, PayCenter$TransPluginActivity.class);
        System.out.println("player: leaves the pay center");
        // A back key on the pay center opens the exit dialog; confirming it cancels the order,
        // which is answered through the pay2 key.
        payCenter.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Player.tapInDialog("mixsdk_exit_pay_btn_confirm");
        Player.waitFor("the cancel", () -> sent("pay2"));
        payCenter.pause().stop().destroy();

        send("{\"cmd\":\"pay\",\"ex\":\"\",\"jsCallbackKey\":\"pay3\",\"orderNo\":\"order-3\",\"amount\":\"6\",\"productName\":\"60 gems\"}");
        payCenter = Player.startedActivity(AppActivity.instance, PayCenter$TransPluginActivity.class);
        System.out.println("player: pays with a third-party pay type and does not finish paying");
        ((GridView) Player.view(payCenter.get(), "mixsdk_pay_grid_type_lable")).performItemClick(null, 1, 1);
        Player.view(payCenter.get(), "mixsdk_pay_tv_commit").performClick();
        Player.waitFor("the unpaid order", () -> sent("pay3"));
        payCenter.pause().stop().destroy();
    }

    private void inGame() throws Exception {
        // One role and one event are sent; the wait needs exactly one stored request of each, so
        // get(0) below reads the only one.
        send("{\"cmd\":\"submitRoleInfo\",\"ex\":\"\",\"jsCallbackKey\":\"role\",\"submitType\":1,\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"level\":12,\"serverId\":\"s1\",\"serverName\":\"Server 1\"}");
        send("{\"cmd\":\"submitEventInfo\",\"ex\":\"\",\"jsCallbackKey\":\"event\",\"areaid\":\"s1\",\"areaidIndex\":\"1\"}");
        Player.waitFor("the role and the event", () -> server.requestsTo("sdk/role").size() == 1
                && server.requestsTo("sdk/event").size() == 1);
        System.out.println("server: role " + server.requestsTo("sdk/role").get(0).get("roleName") + " and event area "
                + server.requestsTo("sdk/event").get(0).get("areaid") + " stored");

        System.out.println("game: pauses and resumes");
        // Prints whether the ball is in the window manager while the game is paused and again
        // after it resumes.
        game.pause();
        System.out.println("floating ball shown while paused: " + (Player.floatBall(AppActivity.instance) != null));
        game.resume();
        System.out.println("floating ball shown after resume: " + (Player.floatBall(AppActivity.instance) != null));
        System.out.println("two minutes of play pass");
        // Two ticks with onlineRate 2 should give a reported total of 2 minutes on player1.
        minutesPass(2);
        Player.waitFor("the play-time report", () -> server.accounts.get("player1").reportedMinutes == 2);
        System.out.println("server: play time reported " + server.accounts.get("player1").reportedMinutes + " minutes");
    }

    private void floatMenu() throws Exception {
        System.out.println("player: taps the floating ball");
        // The ball starts the float menu through the application, so its intent is taken from the
        // application's started activities and built here with setup().
        Player.tapFloatBall(AppActivity.instance);
        Float$TransPluginActivity menu = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(AppActivity.instance.getApplication()).getNextStartedActivity()).setup().get();
        // A condition that is true at once still makes waitFor idle the main looper once, letting
        // the menu finish what its setup posted.
        Player.waitFor("the menu", () -> true);
        // Compares the menu's tab count with the number of modules the server sends.
        System.out.println("float menu: " + ((ViewGroup) Player.view(menu, "mixsdk_float_main_menuitem_body")).getChildCount()
                + " tabs from the server's " + server.floatItems.size() + " modules");
        // Tabs are tapped by their label text; each wait needs the tab's top page to exist. On the
        // 客服 tab the page's file input is given the provider picture.
        for (String tab : new String[]{"专区", "积分", "客服", "资讯", "我的"}) {
            Player.tapMenuTab(menu, tab);
            Player.waitFor("the " + tab + " tab", () -> Player.topPage(menu) != null);
            System.out.println("tab " + tab + ": " + describe(menu));
            if ("客服".equals(tab)) {
                System.out.println("player: taps the service page's file input and picks a picture");
                Uri picture = Uri.parse("content://media/external/images/media/1");
                System.out.println("service page: file input got "
                        + Arrays.toString(Player.pickFileInPage(menu, findWebView(Player.topPage(menu)), picture)));
            }
        }
        // Each entry is opened from the top page of the tab still selected after the loop, and
        // visit() returns to that page after each one.
        for (String entry : new String[]{"mixsdk_llay_item_gift", "mixsdk_llay_item_voucher", "mixsdk_llay_item_exclusive_gold",
                "mixsdk_llay_item_x_gold", "mixsdk_rlay_item_trading_center"}) {
            visit(menu, entry);
        }
        // With the access token expired, the message center's requests show whether the SDK
        // refreshes the token and keeps the player logged in; the refresh count is printed.
        server.accounts.get("player1").accessExpired = true;
        System.out.println("server: player1's access token expires; the message center sends two requests with it");
        visit(menu, "mixsdk_rlay_item_message_center");
        System.out.println("player still logged in: " + MixSDK.isLogin() + " (token refreshes "
                + server.requestsTo("user/token/refresh").size() + ")");
        visit(menu, "mixsdk_rlay_head_body");
        // The settings page is opened and each of its three entries is visited inside it before
        // going back.
        visit(menu, "mixsdk_rlay_item_setting", "mixsdk_rlay_item_agreement", "mixsdk_rlay_item_privacy",
                "mixsdk_rlay_item_account_setting");
        // feedback() logs out from the 我的 tab of this menu, so it must run after welfare() and
        // after every other use of this menu.
        welfare(menu);
        feedback(menu);
        menu.onBackPressed();
    }

    private void welfare(Float$TransPluginActivity menu) throws Exception {
        System.out.println("player: opens the welfare tab and the points exchange activity");
        Player.tapMenuTab(menu, "福利");
        // Waits until the list shows as many rows as the server has activities, then takes the
        // index of the first points activity, assuming rows keep server order; if no activity has
        // TYPE_POINTS the loop throws IndexOutOfBoundsException.
        ListView activities = Player.waitForRows(menu, "mixsdk_welfare_center_list", server.welfare.activities.size());
        int row = 0;
        while (server.welfare.activities.get(row).activeType != Welfare.TYPE_POINTS) {
            row++;
        }
        activities.performItemClick(activities.getChildAt(row), row, row);
        Player.waitFor("the detail", () -> Player.pageView(menu, "mixsdk_act_detail_select_server_layout") != null
                && Player.pageView(menu, "mixsdk_act_detail_select_server_layout").isShown());
        System.out.println("player: chooses the role");
        // Tapping the layout opens the role dialog; once a role is confirmed the page shows the
        // role's points, awaited as the exact text 100.00.
        Player.tap(Player.pageView(menu, "mixsdk_act_detail_select_server_layout"));
        Player.tapInDialog("mixsdk_id_btn_confirm");
        Player.waitFor("the points", () -> "100.00".equals(pageText(menu, "mixsdk_act_detail_redeem_integral")));
        System.out.println("welfare: role " + pageText(menu, "mixsdk_act_detail_select_server_info") + ", points "
                + pageText(menu, "mixsdk_act_detail_redeem_integral"));
        System.out.println("player: exchanges two of the first item");
        Player.tap(Player.pageView(menu, "mixsdk_item_act_detail_redeem_exchange"));
        ListView items = Player.waitForRows(menu, "mixsdk_welfare_integral_list", 1);
        // The add button of the first item is tapped twice, which the issuing tab later shows as
        // 道具数量：2.
        View add = ReflectResource.getInstance(menu).getWidgetView(items.getChildAt(0), "mixsdk_apply_add");
        Player.tap(add);
        Player.tap(add);
        Player.tap(Player.pageView(menu, "mixsdk_welfare_integral_exchange"));
        String player = server.accounts.get("player1").userName;
        // The exchange is done when the server holds exactly one record for the player.
        Player.waitFor("the exchange", () -> server.welfare.recordsOf(player).size() == 1);
        System.out.println("server: exchange of " + server.welfare.recordsOf(player).get(0).totalPoints + " points stored");
        // Goes back to the detail page, then opens the exchange records and the detail of the
        // first record.
        Player.tap(Player.pageView(menu, "mixsdk_img_back"));
        Player.waitFor("the detail again", () -> Player.pageView(menu, "mixsdk_item_act_detail_redeem_record") != null);
        Player.tap(Player.pageView(menu, "mixsdk_item_act_detail_redeem_record"));
        ListView records = Player.waitForRows(menu, "mixsdk_exchange_record_list", 1);
        System.out.println("exchange records: " + rowText(records.getChildAt(0)));
        records.performItemClick(records.getChildAt(0), 0, 0);
        ListView exchanged = Player.waitForRows(menu, "mixsdk_exchange_list", 1);
        System.out.println("record detail: " + rowText(exchanged.getChildAt(0)));
        System.out.println("player: opens the issuing tab");
        Player.tap(Player.pageView(menu, "mixsdk_fafanglist_view_layout_ffz"));
        Player.waitFor("the issuing tab", () -> rowText(Player.topPage(menu)).contains("道具数量：2"));
        String page = rowText(Player.topPage(menu));
        // Prints 20 characters before the label and 7 from its start; with the label at index 50
        // that is substring(30, 57), and Math.max keeps the start at 0 for a label near the
        // beginning.
        System.out.println("issuing tab: " + page.substring(Math.max(0, page.indexOf("道具数量") - 20), page.indexOf("道具数量") + 7));
    }

    /**
     * Taps entry on the menu's top page, shows what it opened, then taps the entries inside it the
     * same way and goes back.
     */
    private static void visit(Float$TransPluginActivity menu, String entry, String... inside) throws Exception {
        // Precondition: the entry opens a new page on the same tab, otherwise the first wait fails
        // after ten seconds. Each child is visited recursively and must bring the page back to
        // this one before the next child; the final wait checks the page seen before the tap is on
        // top again.
        View before = Player.topPage(menu);
        Player.tap(Player.pageView(menu, entry));
        Player.waitFor(entry, () -> Player.topPage(menu) != before && Player.topPage(menu) != null);
        Player.waitFor(entry, () -> true);
        System.out.println(entry + ": " + describe(menu));
        for (String child : inside) {
            visit(menu, child);
        }
        menu.goChildFragmentBack();
        Player.waitFor("back from " + entry, () -> Player.topPage(menu) == before);
    }

    /** The title and the texts of the menu's top page, or the address of its web page. */
    private static String describe(Float$TransPluginActivity menu) {
        // A page holding a web view is described by its last loaded URL, any other page by its
        // joined texts; text over 160 characters becomes its first 160 plus an ellipsis, so 200
        // characters print as 161.
        View page = Player.topPage(menu);
        android.webkit.WebView web = findWebView(page);
        String text = web != null ? "web page " + shadowOf(web).getLastLoadedUrl() : rowText(page).trim();
        return text.length() > 160 ? text.substring(0, 160) + "…" : text;
    }

    /**
     * Depth-first search in child order, returning the first web view found; for null, or a view
     * that is neither a WebView nor a ViewGroup, it returns null.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private void feedback(Float$TransPluginActivity firstMenu) throws Exception {
        System.out.println("server: the float menu has no 客服 tab and the service center lists no questions (both sent at login)");
        // Both server changes take effect only through the second login below, which fetches the
        // float info and service center again; the menu opened at that point is built without
        // these entries.
        server.floatItems.removeIf(item -> "6".equals(item.get("moduleType")));
        server.accounts.serviceCenter.remove("faqInfoList");
        System.out.println("player: switches account in the personal center; the game logs in again (the last account logs in by itself)");
        Player.tapMenuTab(firstMenu, "我的");
        // Logs out from the personal center, then the game sends a fresh sdkLogin under its own
        // key login2; the wait also needs the ball back and the float info loaded before the ball
        // is tapped.
        Player.tap(Player.pageView(firstMenu, "mixsdk_btn_logout"));
        send("{\"cmd\":\"sdkLogin\",\"ex\":\"\",\"jsCallbackKey\":\"login2\"}");
        Player.waitFor("the login", () -> sent("login2") && Player.floatBall(AppActivity.instance) != null
                && UserManager.getFloatInfo() != null);
        Player.tapFloatBall(AppActivity.instance);
        Float$TransPluginActivity menu = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(AppActivity.instance.getApplication()).getNextStartedActivity()).setup().get();
        System.out.println("player: opens the personal center's service center, the feedback form");
        Player.tapMenuTab(menu, "我的");
        Player.tap(Player.pageView(menu, "mixsdk_rlay_item_service_center"));
        Player.waitFor("the feedback form", () -> Player.pageView(menu, "mixsdk_commit") != null);
        View form = Player.topPage(menu);
        System.out.println("feedback form: " + describe(menu));
        Player.tap(Player.pageView(menu, "mixsdk_select_problem"));
        // The problem choices are in a popup window; the rows are the children of its content's
        // first child, and every row whose text starts with 游戏问题 is tapped.
        ViewGroup problems = (ViewGroup) ((ViewGroup) shadowOf(menu.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < problems.getChildCount(); i++) {
            if (rowText(problems.getChildAt(i)).startsWith("游戏问题")) {
                Player.tap(problems.getChildAt(i));
            }
        }
        ((TextView) Player.pageView(menu, "mixsdk_edit_problem_view")).setText("The screen freezes in the dungeon");
        ((TextView) Player.pageView(menu, "mixsdk_edit_email")).setText("player1@game.example");
        System.out.println("player: adds a photo from the album");
        // Child 0 of the picture layout is the add slot; its bitmap opens a dialog whose photos
        // choice starts the album picker for a result.
        ViewGroup pictures = Player.pageView(menu, "mixsdk_add_pics_layout");
        Player.tap(ReflectResource.getInstance(menu).getWidgetView(pictures.getChildAt(0), "mixsdk_bitmap"));
        Player.tapInDialog("mixsdk_photos");
        // The 64 by 48 PNG is written and the storage permissions are granted before the picker is
        // built, so the album has one picture to show.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album.mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(album, "freeze.png"));
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker's request is taken from the menu and fed back with the picker's result code
        // and intent, since Robolectric does not return results itself.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        PhotoAlbum$PortPluginActivity picker = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class, request).setup().get();
        RecyclerView grid = (RecyclerView) Player.view(picker, "mixsdk_rv_album");
        Player.waitFor("the album", () -> grid.getChildCount() > 0);
        Player.tap(ReflectResource.getInstance(picker).getWidgetView(grid.getChildAt(0), "mixsdk_imageview_item"));
        Player.tap(Player.view(picker, "mixsdk_tv_preview_confirm"));
        shadowOf(menu).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The photo is in once the layout has a second child next to the add slot.
        Player.waitFor("the photo", () -> pictures.getChildCount() == 2);
        System.out.println("player: sends the feedback");
        // The form page was kept in form so the wait after the confirm dialog can tell when the
        // page on top is no longer the form.
        Player.tap(ReflectResource.getInstance(menu).getWidgetView(form, "mixsdk_commit"));
        String player = server.accounts.get("player1").userName;
        Player.waitFor("the feedback", () -> !server.service.feedbackOf(player).isEmpty());
        String url = server.service.feedbackOf(player).get(0).imageUrls.get(0);
        String key = "mixbucket/" + url.substring(url.indexOf("/CloudPhoto/") + 1);
        System.out.println("server: feedback stored with photo " + key + " (" + server.storage.object(key).length
                + " bytes in the object storage)");
        Player.tapInDialog("mixsdk_confirm_dialog_right");
        Player.waitFor("back from the form", () -> Player.topPage(menu) != form);
        System.out.println("player: opens the service center again and the form's records");
        Player.tap(Player.pageView(menu, "mixsdk_rlay_item_service_center"));
        // The service center is opened again, and its right-hand title button shows the feedback
        // records, awaited until at least one row appears.
        Player.waitFor("the feedback form", () -> Player.pageView(menu, "mixsdk_tv_right") != null);
        Player.tap(Player.pageView(menu, "mixsdk_tv_right"));
        ListView records = Player.waitForRows(menu, "mixsdk_problem_list", 1);
        System.out.println("feedback records: " + rowText(records.getChildAt(0)));
        menu.onBackPressed();
    }

    private static String pageText(Float$TransPluginActivity menu, String id) {
        TextView view = Player.pageView(menu, id);
        // Null when the current page has no such view, so callers such as the points wait keep
        // polling instead of failing.
        return view == null ? null : String.valueOf(view.getText());
    }

    /** The texts of a list row, in order. */
    private static String rowText(View row) {
        // Depth-first, each TextView adds its text and one space and other leaf views add nothing;
        // a row with texts A and B gives "A B ". Because EditText is a TextView, typed fields are
        // included.
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) {
            text.append(((TextView) row).getText()).append(' ');
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                text.append(rowText(((ViewGroup) row).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private void logoutAndExit() throws Exception {
        // After logout the report count is taken before two more ticks, so the printout shows only
        // the reports sent after the logout.
        send("{\"cmd\":\"logout\",\"ex\":\"\",\"jsCallbackKey\":\"logout\"}");
        Player.waitFor("the logout", () -> sent("onLogout"));
        System.out.println("two more minutes pass");
        int reports = server.requestsTo("user/realname/report").size();
        minutesPass(2);
        System.out.println("server: play-time reports after the logout " + (server.requestsTo("user/realname/report").size() - reports));

        System.out.println("aggregation layer: startLogin (the last account logs in again by itself)");
        // The same SDK is driven through SdkActionManager with printAction as callback; each wait
        // needs the next callback code, the login's first and the payment's second.
        SdkActionManager.getInstance().startLogin(AppActivity.instance, this::printAction);
        Player.waitFor("the login action", () -> actions.size() == 1);
        System.out.println("aggregation layer: startPayTask");
        // The pay center this opens is committed with its default pay type and then taken down
        // like the earlier ones.
        SdkActionManager.getInstance().startPayTask(AppActivity.instance, this::printAction, "", "", "order-4", "60 gems", "6");
        ActivityController<PayCenter$TransPluginActivity> payCenter = Player.startedActivity(AppActivity.instance,
                PayCenter$TransPluginActivity.class);
        Player.view(payCenter.get(), "mixsdk_pay_tv_commit").performClick();
        Player.waitFor("the pay action", () -> actions.size() == 2);
        payCenter.pause().stop().destroy();

        // backPressedEnter opens the exit dialog; leaving the game is confirmed there and reported
        // by a script with onExit.
        send("{\"cmd\":\"backPressedEnter\",\"ex\":\"\",\"jsCallbackKey\":\"back\"}");
        System.out.println("player: confirms leaving the game");
        Player.tapInDialog("mixsdk_exit_btn_exit");
        Player.waitFor("the exit", () -> sent("onExit"));
    }

    /** The system's minute ticks. */
    private static void minutesPass(int minutes) throws Exception {
        // Each minute is one ACTION_TIME_TICK broadcast, followed by a looper idle through
        // waitFor, so the receiver handles one tick before the next is sent.
        for (int i = 0; i < minutes; i++) {
            AppActivity.instance.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            Player.waitFor("the minute tick", () -> true);
        }
    }

    /**
     * Records the code first so the size waits in logoutAndExit see it; UserInfo data is printed
     * by its user name.
     */
    private void printAction(int code, Object data) {
        actions.add(code);
        System.out.println("action callback: " + code + " " + (data instanceof UserInfo ? ((UserInfo) data).getUserName() : data));
    }

    /**
     * Returns without waiting for any answer; callers follow it with Player.waitFor on sent() or
     * on the server.
     */
    private void send(String command) {
        System.out.println("JS -> onMessage: " + command);
        CallUtils.onMessage(command);
    }

    /**
     * Reads from the activity's own window, unlike Player.find, which looks only in the latest
     * showing dialog.
     */
    private static String text(Activity activity, String id) {
        return String.valueOf(((TextView) Player.view(activity, id)).getText());
    }

    /**
     * True once any script ever evaluated contains text anywhere, whether as command name,
     * callback key or event name; since scripts is never cleared, a repeated wait for the same
     * text returns at once.
     */
    private boolean sent(String text) {
        for (String script : scripts) {
            if (script.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
