/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here). Events reach each
 * registered receiver's methods marked @Subscribe(event = N) on the main thread, after the call
 * returns: initSdk 1, login 4 with a new sid, logout 13, pay 8 (the user left the cashier, so
 * nothing is paid; 7, the order made, only once a test has called setPaid), exit 15 on confirm
 * and 16 on cancel. What pay and submitRoleData get is logged.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk";

    private static final UCGameSdk sdk = new UCGameSdk();

    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean inited;

    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
        Log.d(TAG, "initSdk " + params);
        inited = true;
        deliver(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // Login opens no page in this stub and always succeeds with a new random sid, unlike the
        // UC SDK, which shows its own sign-in screen.
        deliver(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        deliver(13);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.d(TAG, "pay " + params);
        // No cashier opens here, and setPaid alone decides the outcome, unlike the UC SDK, where
        // the player pays or leaves its cashier.
        deliver(paid ? 7 : 8, new OrderInfo());
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.d(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> deliver(15))
                .setNegativeButton("取消", (dialog, which) -> deliver(16))
                .show();
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
        if (!inited) {
            throw new AliNotInitException("initSdk first");
        }
    }

    private void deliver(final int event, final Object... args) {
        handler.post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method m : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = m.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            m.setAccessible(true);
                            m.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
