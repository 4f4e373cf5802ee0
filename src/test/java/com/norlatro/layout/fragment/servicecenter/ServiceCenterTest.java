/*
 * Tests the float menu's 客服 tab, the feedback form, the feedback records and the photo picker
 * against the test server. openServiceTab seeds the service type and description that the server
 * sends at login, registers player1, logs in, taps the float ball and builds the menu activity
 * from the intent that was started. Its controller is kept in menuController so that closeMenu can
 * destroy the menu and log out after each test. deviceMedia installs the media provider and
 * storage permissions before each test; photo, pickInPicker and choose use them to put images in
 * the pictures folder and drive the picker. find resolves widget ids by name.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.feedback.FeedbackSubmitter;
import com.norlatro.standin.MediaImagesProvider;
import com.norlatro.standin.Service;
import com.pudding.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceCenterTest extends SdkTestCase {
    /**
     * Set only by openServiceTab; stays null in tests that never open the menu, which closeMenu
     * checks.
     */
    private ActivityController<Float$TransPluginActivity> menuController;

    /** The device's media index, as the host has it, and the player's leave to read the photos. */
    @Before
    public void deviceMedia() {
        Robolectric.setupContentProvider(MediaImagesProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Closes the menu and takes the ball down within this test (its window dies on this looper). */
    @After
    public void closeMenu() {
        if (menuController != null) {
            // Runs the lifecycle in the normal pause, stop, destroy order so the menu's teardown
            // callbacks run as they would on a device.
            menuController.pause().stop().destroy();
        }
        MixSDK.logoutAccount();
        // Idling the main looper runs what destroy and logout posted, inside this test, before the
        // next one starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The service tab shows the page of the service type the server sent at login.

    @Test
    public void questionsTypeOpensTheSignedWorkOrderPage() throws Exception {
        // Type "0" loads the signed work-order page. The player account travels URL-encoded inside
        // the sign value, with %3D for '=' and %26 for '&'.
        View tab = Player.topPage(openServiceTab("0", ""));
        String player = server.accounts.get("player1").userName;
        String url = shadowOf((WebView) find(tab, "mixsdk_common_web")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://cs.service.example/sdkWorkOrder.html/customers?sign="));
        assertTrue(url, url.contains("playerAccount%3D" + player + "%26"));
    }

    @Test
    public void questionsTypeWithoutTheServiceAddressIsReported() throws Exception {
        // With the CUSTOMER_SERVICE_INFO config empty, type "0" has no service address, and only
        // the toast appears.
        server.setConfig("CUSTOMER_SERVICE_INFO", "");
        openServiceTab("0", "");
        assertEquals("(MixSDK)没有客服数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webTypeOpensTheServersPage() throws Exception {
        // Type "1" treats the description as the page URL and loads it unchanged.
        String page = server.baseUrl() + "page/link";
        View tab = Player.topPage(openServiceTab("1", page));
        assertEquals(page, shadowOf((WebView) find(tab, "mixsdk_common_web")).getLastLoadedUrl());
    }

    @Test
    public void emailTypeShowsTheAddressToCopy() throws Exception {
        // Type "2" shows the description as an email address; the copy button puts the same text
        // on the clipboard.
        View tab = Player.topPage(openServiceTab("2", "help@game.example"));
        assertEquals("help@game.example", ((TextView) find(tab, "mixsdk_email_text")).getText().toString());
        Player.tap(find(tab, "mixsdk_copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("help@game.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrCodeTypeShowsTheServersCode() throws Exception {
        // Type "3" takes the URL returned by publish as the description; the image view is checked
        // only after the server has served the 120x120 PNG.
        String code = server.downloads.publish("qr.png", png(120, 120));
        View tab = Player.topPage(openServiceTab("3", code));
        Player.waitFor("the code's image", () -> !server.requestsTo("download/qr.png").isEmpty());
        assertEquals(View.VISIBLE, find(tab, "mixsdk_image_qr_code").getVisibility());
    }

    @Test
    public void loginsServiceLinkThatNoAppOpensIsReported() throws Exception {
        // These flags make the login screen offer a service button linking to a weixin: URI.
        // checkActivities(true) makes an intent that no activity resolves fail, so the tap must
        // end in the "cannot open" toast.
        server.accounts.serviceCenter.put("kefuMarketShow", 1);
        server.accounts.serviceCenter.put("kefuMarketLoginJumpShow", 1);
        server.accounts.serviceCenter.put("kefuMarketLink", "weixin://dl/chat");
        server.accounts.add("player1", "secret1");
        authAsPlayer(authParams());
        // Logs in directly instead of through openServiceTab, because the service dialog appears
        // during login and no menu is needed.
        loginAsPlayer("player1", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Player.tapInDialog("mixsdk_connect_service_btn");
        assertEquals("(MixSDK)无法打开客服链接", ShadowToast.getTextOfLatestToast());
    }

    // Feedback, its records and the photo picker.

    @Test
    public void feedbackWithOnePhotoReachesTheServerWithThePhotosStoredUrl() throws Exception {
        // Type "1" is used only to reach a logged-in menu; the feedback fragment is then pushed on
        // top of the tab.
        Float$TransPluginActivity menu = openServiceTab("1", server.baseUrl() + "page/link");
        String player = server.accounts.get("player1").userName;
        menu.goChildFragmentForword(new FeedbackFragment());
        Player.waitFor("the feedback page", () -> Player.pageView(menu, "mixsdk_commit") != null);
        View page = Player.topPage(menu);
        Player.tap(find(page, "mixsdk_select_problem"));
        // The row chosen here is sent to the server as problemType 2, as asserted below.
        tapPopupRow(menu, "游戏问题");
        ((TextView) find(page, "mixsdk_edit_problem_view")).setText("进入副本后画面一直卡住不动");
        ((TextView) find(page, "mixsdk_edit_email")).setText("player1@game.example");

        // The layout starts with one child whose mixsdk_bitmap opens the photo sheet; after one
        // photo is picked it holds two children.
        ViewGroup pictures = (ViewGroup) find(page, "mixsdk_add_pics_layout");
        Player.tap(find(pictures.getChildAt(0), "mixsdk_bitmap"));
        Player.tapInDialog("mixsdk_photos");
        // The photo is written before the picker opens so that it is listed, and can be chosen, at
        // position 0.
        photo("bug.png", 0);
        pickInPicker(menu, 0);
        assertEquals(2, pictures.getChildCount());

        // The server refuses the first send; the player sends the same form again.
        server.service.refusal = "系统繁忙";
        // The first send must fail on the refusal text; clearing refusal then lets the identical
        // form through, so a refused send does not block a retry.
        Player.tap(find(page, "mixsdk_commit"));
        Player.waitFor("the refusal", () -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        server.service.refusal = null;
        Player.tap(find(page, "mixsdk_commit"));
        Player.waitFor("the feedback", () -> !server.service.feedbackOf(player).isEmpty());
        Service.Feedback sent = server.service.feedbackOf(player).get(0);
        assertEquals(2, sent.problemType);
        assertEquals(1, sent.imageUrls.size());
        String url = sent.imageUrls.get(0);
        String key = url.substring(url.indexOf("/CloudPhoto/") + 1);
        assertTrue(url, url.startsWith("https://mixbucket."));
        byte[] stored = server.storage.object("mixbucket/" + key);
        assertNotNull(url, stored);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored));
        // 64x48 is the size photo writes, so the upload stored the image at its original
        // dimensions.
        assertEquals("64x48", image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void recordsListShowsTheServersRecordsNewestFirst() throws Exception {
        Float$TransPluginActivity menu = openServiceTab("1", server.baseUrl() + "page/link");
        String player = server.accounts.get("player1").userName;
        // Submits two records straight through FeedbackSubmitter. Each wait fixes the server's
        // order, so index 0 is the login issue; the reply marks it 已回复, and the newer charge issue
        // appears first.
        FeedbackSubmitter submitter = new FeedbackSubmitter(menu);
        submitter.submit(1, "登录时一直提示网络错误", null, "", "", "a@game.example", (code, data) -> {
        });
        Player.waitFor("the first feedback", () -> server.service.feedbackOf(player).size() == 1);
        submitter.submit(3, "充值成功了但是钻石没有到账", null, "", "", "a@game.example", (code, data) -> {
        });
        Player.waitFor("the second feedback", () -> server.service.feedbackOf(player).size() == 2);
        server.service.reply(server.service.feedbackOf(player).get(0).feedbackId, "已修复");

        menu.goChildFragmentForword(new FeedbackRecordFragment());
        ListView list = Player.waitForRows(menu, "mixsdk_problem_list", 2);
        assertEquals("充值问题 充值成功了但是钻石没有到账 未回复", row(list.getChildAt(0)));
        assertEquals("登录问题 登录时一直提示网络错误 已回复", row(list.getChildAt(1)));
    }

    @Test
    public void pickerListsTheImagesOfThePicturesFolderAndReturnsTheChosenOne() throws Exception {
        // a.png is dated 1000 and b.jpg 2000. note.txt is not an image, so the grid holds 2 items,
        // and choosing position 1 returning a.png shows the newest listed first.
        File older = photo("a.png", 1000);
        photo("b.jpg", 2000);
        File note = new File(older.getParentFile(), "note.txt");
        assertTrue(note.createNewFile());
        PhotoAlbum$PortPluginActivity picker = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) Player.view(picker, "mixsdk_rv_album");
        Player.waitFor("the folder's images", () -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        choose(picker, grid, 1);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(older.getAbsolutePath(), shadow.getResultIntent().getStringExtra(PhotoAlbum$PortPluginActivity.EXTRA_PATH));
    }

    /** Logs in as a new player (the server sending the service type), taps the ball and the menu's 客服 tab. */
    private Float$TransPluginActivity openServiceTab(String type, String desc) throws Exception {
        // Replaced before login so that the login response carries this type and description. The
        // float items are reset to exactly 我的 and 客服.
        server.accounts.serviceCenter = server.serviceCenter(type, desc);
        server.floatItems.clear();
        server.floatItem("5", "我的", null);
        server.floatItem("6", "客服", null);
        String player = server.accounts.add("player1", "secret1").userName;
        // The float ball needs overlay permission, so the shadow grants it before login.
        ShadowSettings.setCanDrawOverlays(true);
        authAsPlayer(authParams());
        loginAsPlayer("player1", "secret1");
        // Waits for both the float info and this player's login event before the ball is tapped.
        Player.waitFor("the login", () -> UserManager.getFloatInfo() != null && events.contains("login " + player));
        Player.tapFloatBall(activity);
        // The ball tap only records a started intent. Building the menu from
        // getNextStartedActivity gives the activity that same intent.
        menuController = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        Player.tapMenuTab(menuController.get(), "客服");
        return menuController.get();
    }

    /** Taps the row with text in the drop-down list on screen. */
    private static void tapPopupRow(Activity activity, String text) {
        // The popup's content holds its rows in its first child. Rows match by text prefix, and
        // the first match wins; with no match, an AssertionError names the text.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().startsWith(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Starts the picker the photo sheet asked for, chooses the image at position and answers from. */
    private static void pickInPicker(Activity from, int position) throws Exception {
        // Takes the request the photo sheet started for a result, and builds the picker with that
        // intent so it sees the same extras.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        PhotoAlbum$PortPluginActivity picker = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class, request).setup().get();
        RecyclerView grid = (RecyclerView) Player.view(picker, "mixsdk_rv_album");
        // findViewHolderForAdapterPosition in choose needs the row laid out, so this waits until
        // more than position children exist.
        Player.waitFor("the folder's images", () -> grid.getChildCount() > position);
        choose(picker, grid, position);
        // Hands the picker's result code and intent back to from as if the picker had finished.
        // Idling then lets from handle the result before the caller checks the pictures layout.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid's image at position, then confirms it in the preview. */
    private static void choose(Activity picker, RecyclerView grid, int position) {
        // Choosing takes two taps: one on the grid image and one on the preview's confirm.
        Player.tap(find(grid.findViewHolderForAdapterPosition(position).itemView, "mixsdk_imageview_item"));
        Player.tap(Player.view(picker, "mixsdk_tv_preview_confirm"));
    }

    /** A PNG file in the device's pictures folder, modified at the given time. */
    private static File photo(String name, long modified) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the public pictures folder when it is missing; the test stops if it can be
        // neither found nor made.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        File file = new File(pictures, name);
        Files.write(file.toPath(), png(64, 48));
        // Asserted because the picker's ordering test depends on these timestamps being set.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An uncompressed RGB image of the given size, encoded as PNG bytes for both the files on
        // disk and the server's published code.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static String row(View row) {
        // Joins title, content and state with single spaces, for example "登录问题 登录时一直提示网络错误 已回复".
        return ((TextView) find(row, "mixsdk_problem_title")).getText() + " "
                + ((TextView) find(row, "mixsdk_problem_content")).getText() + " "
                + ((TextView) find(row, "mixsdk_state")).getText();
    }

    private static View find(View root, String id) {
        // Widget ids are looked up by name at runtime through ReflectResource rather than through
        // a generated R class.
        return root.findViewById(ReflectResource.getInstance(root.getContext()).getWidgetViewID(id));
    }
}
