/*
 * Helpers shared by the tests. startMain and click end by running the main looper, and waitFor
 * runs it repeatedly, so work the app posted there has run before a test asserts.
 */
package com.braledex.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.braledex.shopping.stubs.ReplacementServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the app as a user would, against the replacement server, and waits on its threads. */
final class TestSupport {
    private TestSupport() {
    }

    static MainActivity startMain() throws IOException {
        // The server starts before the activity, so requests sent during onCreate reach it.
        ReplacementServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once. The condition is polled every 10 ms with the looper run in
        // between, so results posted from background threads get delivered. After 10000 ms it
        // fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // False both for an id with no view and for a view that is not visible or has a hidden
        // ancestor.
        return view != null && view.isShown();
    }
}
