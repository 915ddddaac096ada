/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): logs a payment plugin's
 * result where the engine would hand it to the game.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {

    public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
        // This logs at once on the calling thread. Plugin-x instead queues the result for the GL
        // thread.
        Log.i("IAPWrapper", plugin.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
