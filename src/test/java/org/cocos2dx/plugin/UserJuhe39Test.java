/*
 * Checks the plugin's smaller entry points: toolbar and game-center calls, the exit dialog,
 * announcements fetched from the server, plugin facts and the forwarding of activity lifecycle
 * calls. Results are read through Await from log lines under the kxd and UserWrapper tags. The UC
 * SDK stub's exit dialog is clicked through Robolectric's shadows.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.gartavia.Await;
import com.gartavia.example.GameActivity;
import com.gartavia.server.JuHeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserJuhe39Test {

    @Test
    public void gameCenterAndToolBarReachTheContainer() throws Exception {
        UserJuhe39 user = Await.game().user;
        assertFalse(user.supportGameCenter());
        user.openGameCenter();
        // Show and hide each report through a kxd log line that names the UC float action.
        assertEquals("do uc ShowFloat", Await.result("kxd", () -> user.showToolBar(1)));
        assertEquals("do uc HideFloat", Await.result("kxd", user::hideToolBar));
    }

    @Test
    public void exitCancelledInUcDialogGoesOn() throws Exception {
        GameActivity game = Await.game();
        game.user.exitGame();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button of the stub's exit dialog delivers UC event 16, the cancelled exit,
        // so the game must keep running.
        assertEquals("uc放弃退出，继续游戏", Await.result("kxd",
                () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
        assertFalse(game.isFinishing());
    }

    @Test
    public void announceIsTheContentOfTheServersReply() throws Exception {
        UserJuhe39 user = Await.game().user;
        // The server echoes its parameters from a TreeMap, so the keys come out sorted. The notice
        // value comes from the URL query, and the other values come from the plugin.
        assertEquals("公告 {channelid=, notice=1, packageid=com.gartavia.juhe, platform=android}",
                user.getAnnounce("https://api.example/api/announce?notice=1"));
        assertEquals("", user.getAnnounce(""));
        // For an unknown path the server sends a 404 with no body, and the plugin turns that into
        // an empty string, as it does for an empty URL.
        assertEquals("", user.getAnnounce("https://api.example/api/none?notice=1"));
    }

    @Test
    public void pluginFacts() throws Exception {
        UserJuhe39 user = Await.game().user;
        assertTrue(user.isSupportFunction("switchApp"));
        assertFalse(user.isSupportFunction("nothing"));
        assertEquals("android.com.gartavia.juhe", user.getChannelID());
    }

    @Test
    public void lifecycleReachesThePluginAndDestroyStopsUcEvents() throws Exception {
        // This does nothing if the server already runs; the test builds its own activity and waits
        // until that plugin is ready.
        JuHeServer.start();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Await.until(controller.get().user::isReady);
        ShadowLog.clear();
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("UserJuhe39").forEach(l -> calls.add(l.msg));
        // The set drops the repeated pause and stop but keeps first-seen order; Robolectric's
        // restart calls onRestart and then onStart.
        assertEquals("[onPause, onStop, onRestart, onStart, onResume, onDestroy]",
                new LinkedHashSet<>(calls).toString());

        ShadowLog.clear();
        controller.get().user.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, the logout yields no UserWrapper line, even once the posted main-thread
        // work has run.
        assertTrue(ShadowLog.getLogsForTag("UserWrapper").isEmpty());
    }
}
