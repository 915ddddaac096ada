package com.gartavia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartavia.example.GameActivity;
import com.gartavia.server.JuHeServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Runs the main looper while replies from the server's threads come in. */
public class Await {

    public static void until(BooleanSupplier condition) {
        // Gives up after 15 s with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // JuHeSdk posts server replies to the main looper, so without idling the condition
            // would never change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first line logged under tag since the last ShadowLog.clear(), once there is one. */
    public static String log(String tag) {
        until(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
        // Returns the first line since the last clear. Clear first, or an older line is returned.
        return ShadowLog.getLogsForTag(tag).get(0).msg;
    }

    /** The first result that the plugin-x wrapper named by tag logs after action. */
    public static String result(String tag, Runnable action) {
        ShadowLog.clear();
        action.run();
        return log(tag);
    }

    /** A game activity, with the server up, once its user plugin is ready. */
    public static GameActivity game() throws Exception {
        JuHeServer.start();
        // Built without an intent, so the "data" extra is null.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        until(game.user::isReady);
        return game;
    }
}
