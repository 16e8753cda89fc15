package com.torlera.android.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.torlera.android.common.constant.ApiUrls;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: one server per class loader, which the app reaches through the
 * setting api.baseUrl, then the app's own setup as LaunchActivity runs it.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** The stand-in and the app's setup, as LaunchActivity leaves them, for tests that open a screen directly. */
    public static synchronized BackendServer start() {
        server();
        BaseApplication.init();
        return server;
    }

    /** Starts the stand-in and points the app at it (api.baseUrl and the other fixed hosts). */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.baseUrl", server.baseUrl());
            System.setProperty("api.webBaseUrl", server.baseUrl() + "/");
            System.setProperty("api.updateUrl", server.baseUrl() + "/version-android.js");
            System.setProperty("baidu.geocoderUrl", server.baseUrl() + "/geocoder/v2/");
        }
        ApiUrls.initConfig();
        forgetTheLastClick();
        return server;
    }

    /**
     * xUtils keeps the time of the last @Event click in a static field, read on the clock that each
     * test starts again: after a test whose clock ran further, every click would be dropped as a repeat.
     */
    private static void forgetTheLastClick() {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the calendar's cell of a day "yyyy-MM-dd", as a user picks it. */
    public static void tapDay(CalendarPickerView calendar, String day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (int m = 0; m < calendar.getAdapter().getCount(); m++) {
            List<CalendarCellView> cells = new ArrayList<>();
            collectCells(calendar.getAdapter().getView(m, null, calendar), cells);
            for (CalendarCellView cell : cells) {
                MonthCellDescriptor d = (MonthCellDescriptor) cell.getTag();
                if (d != null && cell.isCurrentMonth() && f.format(d.getDate()).equals(day)) {
                    cell.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static void collectCells(View v, List<CalendarCellView> into) {
        if (v instanceof CalendarCellView) into.add((CalendarCellView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCells(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Types into a screen's text field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps an editor's done (the title bar's right text); the editor closes. */
    public static void done(Activity editor) {
        ((BaseActivity) editor).getTitleRightTextView().performClick();
        assertTrue(editor + ": " + ShadowToast.getTextOfLatestToast(), editor.isFinishing());
    }

    /** Waits until the latest toast says the text. */
    public static void toast(String text) {
        try {
            await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the clock and the network run until the activity starts another, then opens that one as the
     * system would; null when none is started.
     */
    public static Activity next(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return shown;
    }
}
