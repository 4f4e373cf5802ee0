/*
 * Robolectric tests for the SDK's action manager, update dialog and channel lookup, run against
 * the local server that SdkTestCase starts for each test. Player acts as a user would, typing and
 * tapping in dialogs. Results arrive asynchronously, so each test blocks on the shared events list
 * or on a view's state instead of sleeping.
 */
package com.dranolix.gamesdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.standin.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SdkActionManagerTest extends SdkTestCase {
    /** Records each action result as "action code data" (a user by its name). */
    private final OUniActionCallBack actionCallBack = (code, data) -> events.add("action " + code + " "
            + (data instanceof UserInfo ? ((UserInfo) data).getUserName() : data));

    /**
     * The login result reaches the action callback rather than a LoginCallBack, as code 1 with a
     * UserInfo; actionCallBack records it by name, giving "action 1 player1".
     */
    @Test
    public void startLoginEndsInTheActionCallbackWithTheUser() throws Exception {
        Accounts.Account player = server.accounts.add("player1", "secret1");
        authAsPlayer(authParams());
        SdkActionManager.getInstance().startLogin(activity, actionCallBack);
        Player.type("mixsdk_login_et_account", "player1");
        Player.type("mixsdk_login_et_password", "secret1");
        Player.tapInDialog("mixsdk_login_btn_login");
        waitForEvent("action 1 " + player.userName);
    }

    @Test
    public void startPayTaskOpensThePayCenterAndReportsThePayment() throws Exception {
        Accounts.Account player = loggedInPlayer();
        server.billing.platformCoins.put(player.userName, new BigDecimal("100"));
        // The last argument is the amount, shown formatted as "6.00" in the pay center; the order
        // number "order-1" comes back as the callback's data.
        SdkActionManager.getInstance().startPayTask(activity, actionCallBack, "", "type-1", "order-1", "60钻石", "6");
        // Robolectric does not launch started activities, so the pay center is built from the
        // intent the task started.
        Activity payCenter = Player.startedActivity(activity, PayCenter$TransPluginActivity.class).get();
        assertEquals("6.00", ((TextView) Player.view(payCenter, "mixsdk_pay_tv_amount")).getText().toString());
        Player.view(payCenter, "mixsdk_pay_tv_commit").performClick();
        waitForEvent("action 1 order-1");
        // Paying 6 from the 100 coins leaves 94. assertEquals on BigDecimal also compares scale,
        // so the server must hold 94 rather than 94.00.
        assertEquals(new BigDecimal("94"), server.billing.platformCoins.get(player.userName));
    }

    @Test
    public void updateDialogDownloadsThePackageFromTheServer() throws Exception {
        // The cast wraps i modulo 256, giving a repeating 0..255 pattern, so a truncated, shifted
        // or reordered download fails the array comparison.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        UpdataResponse update = new UpdataResponse();
        update.setReleaseUrl(server.downloads.publish("game-2.0.apk", apk));
        // The MD5 comes from the server's copy of the file, so the dialog's own check of the
        // download can pass.
        update.setReleaseMd5(server.downloads.md5("game-2.0.apk"));
        update.setReleaseVersion("2.0");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.getInstance().showUpdataDialog(activity, update);
        Player.tapInDialog("ouni_update_btn_update");
        // The button's label changing to the install text is the only sign that the download
        // finished.
        Player.waitFor("the download", () -> "安装".equals(((TextView) Player.find("ouni_update_btn_update")).getText()));
        // The file is expected under the app's external Documents directory, in the download
        // folder constant, with the published name.
        File saved = new File(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                OUniConstants.YD_APKDOWNLOAD_DIR), "game-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /**
     * The zip holds only the entry "src/main.js" and no entry for "src/", so the unpacker has to
     * create the parent folder itself. No MD5 or version is set for this release.
     */
    @Test
    public void updateDialogUnpacksABundleWhoseFileSitsInAFolderWithoutItsEntry() throws Exception {
        byte[] script = "cc.log('fixed');".getBytes("UTF-8");
        UpdataResponse update = new UpdataResponse();
        update.setReleaseUrl(server.downloads.publishZip("fix-2.0.zip", Collections.singletonMap("src/main.js", script)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.getInstance().showUpdataDialog(activity, update);
        Player.tapInDialog("ouni_update_btn_update");
        // The test waits only for the label to leave the downloading text and then asserts the
        // final label, so a failed unpack shows up as a wrong label instead of a timeout.
        Player.waitFor("the unpacking", () -> !"下载中…".equals(((TextView) Player.find("ouni_update_btn_update")).getText()));
        assertEquals("确定", ((TextView) Player.find("ouni_update_btn_update")).getText());
        // Unpacked files land under the internal files directory, in the directory constant,
        // keeping the entry's relative path.
        File unpacked = new File(new File(activity.getFilesDir(), OUniConstants.YD_FIX_DIR), "src/main.js");
        assertArrayEquals(script, Files.readAllBytes(unpacked.toPath()));
    }

    @Test
    public void channelInfoIsZeroWhenNeitherTheApkNorTheManifestNamesAChannel() {
        // The test application names no channel, so each of the three keys must fall back to "0".
        Map<String, String> channel = OUniSDKManager.getChannelInfo(RuntimeEnvironment.getApplication());
        assertEquals("0", channel.get("ylsdk_introduction"));
        assertEquals("0", channel.get("ylsdk_sourceid"));
        assertEquals("0", channel.get("ylsdk_other"));
    }

    @Test
    public void aReplacingUpdateDialogStaysShown() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdataResponse update = new UpdataResponse();
        update.setReleaseVersion("2.0");
        DialogManager.getInstance().showUpdataDialog(activity, update);
        Dialog first = ShadowDialog.getLatestDialog();
        // The second call replaces the first dialog. assertNotSame proves a new dialog was built,
        // and isShowing proves that dismissing the old one did not take the new one down.
        DialogManager.getInstance().showUpdataDialog(activity, update);
        Player.waitFor("the dismissals", () -> true);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
