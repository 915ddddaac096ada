package com.gartavia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartavia.Await;
import com.gartavia.container.JuHeUCSplashActivity;
import com.gartavia.server.JuHeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Hashtable;

/**
 * The start: runs the JuHe server stand-in, launches the splash from the manifest, lets its 2 s
 * pass, opens the game activity, then logs in, pays for one product and logs out, printing every
 * log line. Run with: mvn test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // Prints every log line, the plugin results included, to the console.
        ShadowLog.stream = System.out;
        JuHeServer.start();
        // Resolved from the manifest. A package with no launcher activity gives null here, and
        // putExtra then throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gartavia.juhe").putExtra("data", "pullup-from-launcher");
        JuHeUCSplashActivity splash = Robolectric.buildActivity(JuHeUCSplashActivity.class, launch).setup().get();
        // The splash starts the game only after its delay, so wait instead of asserting at once.
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Built from the splash's own intent, so the "data" extra reaches the game.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        Await.until(game.user::isReady);
        game.user.login();
        Await.until(game.user::isLogined);
        Hashtable<String, String> product = new Hashtable<>();
        product.put("productID", "gem60");
        product.put("productName", "60 gems");
        product.put("productPrice", "6");
        game.iap.payForProduct(product);
        // The log is not cleared first, so this is the first IAPWrapper line of the run.
        Await.log("IAPWrapper");
        game.user.logout();
        Await.until(() -> !game.user.isLogined());
        // Drains main-thread work left over from logout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
