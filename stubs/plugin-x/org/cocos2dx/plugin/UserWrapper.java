/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): logs a user plugin's
 * result where the engine would hand it to the game.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {

    public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
        // This logs at once on the calling thread. Plugin-x instead queues the result for the GL
        // thread.
        Log.i("UserWrapper", plugin.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
