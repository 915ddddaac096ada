/*
 * Drives the UserJuhe39 plugin against the in-process JuHeServer through init, login, a refused
 * login, a package switch and an unreachable server. Each expected string is the line the
 * UserWrapper stub logs: plugin class name, result code and message. Tests b to e reuse the plugin
 * from Await.game() and depend on the login state the earlier tests leave, so the name order
 * matters.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartavia.Await;
import com.gartavia.example.GameActivity;
import com.gartavia.server.JuHeServer;
import com.gartavia.utils.JuHeUserInfo;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** In name order: the plugin's state is static, and the first test needs it fresh. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserJuhe39AccountTest {

    /**
     * Expected from both login and switchApp while the server is stopped, and the trailing space
     * is part of it.
     */
    private static final String EMPTY_REPLY = "聚合服务端返回数据为空 ";

    @Test
    public void a_initRetriesUntilTheServerAnswers() throws Exception {
        // Stopped first so that the plugin's first init fails; stop does nothing if the server is
        // already down.
        JuHeServer.stop();
        ShadowLog.clear();
        UserJuhe39 user = Robolectric.buildActivity(GameActivity.class).setup().get().user;
        // Code 1 with an empty message reports the failed init.
        assertEquals("UserJuhe39 1 ", Await.log("UserWrapper"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败:errorCode = -1000"));
        assertFalse(user.isReady());
        assertEquals("UserJuhe39 3 sdk未初始化", Await.result("UserWrapper", user::login));

        JuHeServer.start();
        ShadowLog.clear();
        // Moving the main looper on by one second lets the plugin's pending init retry reach the
        // restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("UserJuhe39 0 ", Await.log("UserWrapper"));
        assertTrue(user.isReady());
    }

    @Test
    public void b_loginHoldsTheServersUserUntilLogout() throws Exception {
        UserJuhe39 user = Await.game().user;
        assertEquals("UserJuhe39 2 User login succeed", Await.result("UserWrapper", user::login));
        assertTrue(user.isLogined());
        // The session id is the channel user the server made: uc followed by the hex hash of the
        // channel token.
        String channelUser = user.getSessionID();
        assertTrue(channelUser.startsWith("uc"));
        // 36 is the length of the UUID string that the server hands out as juhe_token.
        assertEquals(36, user.getAccessToken().length());
        assertEquals("1001-" + channelUser, user.getJuheUserId());
        assertEquals("juhe-1001-" + channelUser, user.getJuheUserName());
        assertEquals("UC-" + channelUser, user.getChannelUserName());
        assertEquals("UserJuhe39 2 Already logined!", Await.result("UserWrapper", user::login));

        assertEquals("UserJuhe39 4 channel ucsdk logout", Await.result("UserWrapper", user::logout));
        assertFalse(user.isLogined());
        assertEquals("", user.getSessionID());
    }

    @Test
    public void c_refusedLoginLeavesTheUserLoggedOut() throws Exception {
        UserJuhe39 user = Await.game().user;
        // Only the next /api/login answers 500105, because the server clears the flag when it uses
        // it, so the retry below succeeds.
        JuHeServer.refuseNextLogin();
        assertEquals("UserJuhe39 3 User login failed code:500105", Await.result("UserWrapper", user::login));
        assertEquals("禁止登录", ShadowToast.getTextOfLatestToast());
        assertFalse(user.isLogined());
        assertEquals("UserJuhe39 2 User login succeed", Await.result("UserWrapper", user::login));
    }

    @Test
    public void d_switchAppLogsIntoAnotherPackage() throws Exception {
        UserJuhe39 user = Await.game().user;
        assertEquals("UserJuhe39 6 success", Await.result("UserWrapper", () -> user.switchApp("2002")));
        assertEquals("2002-" + user.getSessionID(), user.getJuheUserId());
        String token = JuHeUserInfo.getInstance().getJuhe_token();
        // The server refuses an empty package id with 500101, and the plugin reports that as code
        // 7 with the server's msg.
        assertEquals("UserJuhe39 7 游戏包id不存在", Await.result("UserWrapper", () -> user.switchApp("")));
        // A failed switch keeps the earlier user id and juhe_token.
        assertEquals("2002-" + user.getSessionID(), user.getJuheUserId());
        assertEquals(token, JuHeUserInfo.getInstance().getJuhe_token());
    }

    @Test
    public void e_unreachableServerFailsLoginAndSwitch() throws Exception {
        UserJuhe39 user = Await.game().user;
        // Logged out first so that login reaches the server instead of answering Already logined.
        assertEquals("UserJuhe39 4 channel ucsdk logout", Await.result("UserWrapper", user::logout));
        JuHeServer.stop();
        try {
            assertEquals("UserJuhe39 3 " + EMPTY_REPLY, Await.result("UserWrapper", user::login));
            assertEquals("UserJuhe39 7 " + EMPTY_REPLY, Await.result("UserWrapper", () -> user.switchApp("1001")));
        } finally {
            // Placed in finally so the static server runs again even when an assertion fails.
            JuHeServer.start();
        }
    }
}
