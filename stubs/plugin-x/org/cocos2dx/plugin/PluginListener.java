/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): what a plugin hears of
 * the game activity's lifecycle.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
