/*
 * Robolectric tests of the splash screen the launcher opens. With the manifest meta-data, the
 * splash shows an image, waits, starts GameActivity with the launch URI as the "data" extra, and
 * finishes. Without that meta-data, it only shows a toast.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.gartavia.Await;
import com.gartavia.example.GameActivity;
import com.gartavia.server.JuHeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JuHeUCSplashActivityTest {

    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    @Test
    public void showsSplashThenOpensGameWithPullupInfo() throws Exception {
        JuHeServer.start();
        // setData puts a URI on the launch intent, which the splash must forward as a string
        // extra.
        Intent launch = pm.getLaunchIntentForPackage("com.gartavia.juhe").setData(Uri.parse("juhe://pullup?id=7"));
        JuHeUCSplashActivity splash = Robolectric.buildActivity(JuHeUCSplashActivity.class, launch).setup().get();
        ImageView iv = splash.findViewById(
                splash.getResources().getIdentifier("juhe_splash_imageview", "id", "com.gartavia.juhe"));
        assertNotNull(iv.getDrawable());
        // Nothing starts during setup; the hand-off comes only after the splash's delay, which
        // Await.until lets pass by idling the main looper.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("juhe://pullup?id=7", next.getStringExtra("data"));
        assertTrue(splash.isFinishing());
        // Cleared so that the next UserWrapper line read comes only from this game activity's
        // plugin setup.
        ShadowLog.clear();
        Robolectric.buildActivity(GameActivity.class, next).setup();
        // The first UserWrapper line after the game activity starts must be exactly "UserJuhe39 0
        // ", trailing space included.
        assertEquals("UserJuhe39 0 ", Await.log("UserWrapper"));
    }

    @Test
    public void withoutMetaDataToastsAndOpensNothing() throws Exception {
        ActivityInfo info = pm.getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), JuHeUCSplashActivity.class),
                PackageManager.GET_META_DATA);
        // Dropping metaData from the registered activity info means the splash finds no settings
        // when it starts.
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        JuHeUCSplashActivity splash = Robolectric.buildActivity(JuHeUCSplashActivity.class).setup().get();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检查AndroidManifest中闪屏设置！", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null, so the splash started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
