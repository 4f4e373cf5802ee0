package com.norlatro.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.floatview.FloatBallView;
import com.pudding.resloader.ReflectResource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a player does on screen, under Robolectric: wait while the app works, tap a view by its id.
 */
public class Player {

    /**
     * Runs the main looper, its clock moving on, until done answers true; fails after ten seconds.
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a dialog holding the view id, then taps that view.
     */
    public static void tapInDialog(final String id) throws Exception {
        waitFor("a dialog with " + id, () -> find(id) != null);
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a dialog holding the text field id, then types text into it.
     */
    public static void type(final String id, String text) throws Exception {
        waitFor("a dialog with " + id, () -> find(id) != null);
        ((TextView) find(id)).setText(text);
    }

    /**
     * Waits until from starts an activity of type, then starts that activity as the system would.
     */
    public static <T extends Activity> ActivityController<T> startedActivity(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && type.getName().equals(started[0].getComponent() == null ? null : started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The floating ball, while it is on screen. */
    public static FloatBallView floatBall(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatBallView) {
                return (FloatBallView) view;
            }
        }
        return null;
    }

    /** Taps the floating ball: a press and a release on the same spot. */
    public static void tapFloatBall(Context context) {
        FloatBallView ball = floatBall(context);
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 12, 0));
    }

    /** The page on top of the float menu's current tab. */
    public static View topPage(FragmentActivity menu) {
        ViewPager pager = (ViewPager) view(menu, "mixsdk_float_view_pager");
        BaseHViewPagerFragment tab = (BaseHViewPagerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return tab.mFragments.get(tab.mFragments.size() - 1).getView();
    }

    /** The view id of the page on top of the float menu's current tab, or null. */
    public static <T extends View> T pageView(FragmentActivity menu, String id) {
        View page = topPage(menu);
        return page == null ? null : ReflectResource.getInstance(menu).getWidgetView(page, id);
    }

    /** Waits until the list id of the menu's top page shows at least rows rows. */
    public static ListView waitForRows(final FragmentActivity menu, final String id, final int rows) throws Exception {
        waitFor(rows + " rows of " + id, () -> {
            ListView list = pageView(menu, id);
            return list != null && list.isShown() && list.getAdapter() != null
                    && list.getAdapter().getCount() >= rows && list.getChildCount() >= rows;
        });
        return pageView(menu, id);
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the float menu's tab named name. */
    public static void tapMenuTab(FragmentActivity menu, String name) {
        ViewGroup items = (ViewGroup) view(menu, "mixsdk_float_main_menuitem_body");
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = ReflectResource.getInstance(menu).getWidgetView(items.getChildAt(i), "mixsdk_float_menu_item_name");
            if (name.contentEquals(label.getText())) {
                items.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a file input of the web page in the float menu: the page asks for an image, the player
     * picks file in the chooser the menu started. Returns what the page got.
     */
    public static Uri[] pickFileInPage(Activity menu, WebView web, Uri file) {
        final Uri[][] chosen = new Uri[1][];
        web.getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        });
        Intent chooser = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        return chosen[0];
    }

    /** The view id of an activity's window. */
    public static View view(Activity activity, String id) {
        return activity.findViewById(ReflectResource.getInstance(activity).getWidgetViewID(id));
    }

    public static View find(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        int viewId = ReflectResource.getInstance(dialog.getContext()).getWidgetViewID(id);
        return dialog.getWindow().getDecorView().findViewById(viewId);
    }
}
