package com.torlera.android.testing;

import android.os.Looper;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.constant.ApiUrls;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
        BaseApplication.init2();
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
        }
        ApiUrls.initConfig();
        return server;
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
}
