package com.norlatro.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
