/*
 * Creates the user and payment plugin-x plugins in onCreate, passing this activity as their
 * Context. It keeps them in public fields for callers to drive, then relays each lifecycle,
 * activity-result and new-intent callback to PluginWrapper. Start, resume and restart reach the
 * plugins after super has run. Pause, stop and destroy reach them before super runs.
 */
package com.gartavia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.plugin.IAPJuhe39;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.UserJuhe39;

/**
 * The game activity that the splash opens, playing the host's part: it loads the user and the
 * payment plugins with itself as Context through plugin-x and hands its lifecycle on to them.
 */
public class GameActivity extends Activity {

    /**
     * Set once in onCreate and null before that, so callers must wait until the activity has been
     * set up.
     */
    public UserJuhe39 user;

    public IAPJuhe39 iap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the launching intent has no "data" extra, and the line
        // then logs "pullupInfo = null".
        Log.d("GameActivity", "pullupInfo = " + getIntent().getStringExtra("data"));
        try {
            user = (UserJuhe39) PluginWrapper.initPlugin(this, "org.cocos2dx.plugin.UserJuhe39");
            iap = (IAPJuhe39) PluginWrapper.initPlugin(this, "org.cocos2dx.plugin.IAPJuhe39");
        } catch (Exception e) {
            // Any failure here aborts creation instead of leaving a field null. That includes a
            // ClassCastException if initPlugin returns another type.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        PluginWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }
}
