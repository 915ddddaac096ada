/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): loads plugins with the
 * game activity as Context, runs work on the main thread and hands the activity's lifecycle to
 * every listener.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {

    private static final List<PluginListener> listeners = new ArrayList<>();

    public static Object initPlugin(Context context, String className) throws Exception {
        // This throws on a missing class or constructor, where plugin-x logs and returns null.
        return Class.forName(className).getConstructor(Context.class).newInstance(context);
    }

    public static void addListener(PluginListener listener) {
        listeners.add(listener);
    }

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onStart() {
        for (PluginListener l : listeners) l.onStart();
    }

    public static void onResume() {
        for (PluginListener l : listeners) l.onResume();
    }

    public static void onPause() {
        for (PluginListener l : listeners) l.onPause();
    }

    public static void onStop() {
        for (PluginListener l : listeners) l.onStop();
    }

    public static void onRestart() {
        for (PluginListener l : listeners) l.onRestart();
    }

    public static void onDestroy() {
        for (PluginListener l : listeners) l.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener l : listeners) l.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener l : listeners) l.onNewIntent(intent);
    }
}
