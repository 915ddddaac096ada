/*
 * Contract for one channel SDK behind JuHeSdk. It covers init, login, logout, account switch, pay,
 * role-data submit, exit, float and game-center display, and the host Activity's lifecycle and
 * result callbacks. JuHeSdk forwards its calls here and wraps the callbacks it passes, so server
 * steps can follow channel ones.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

/**
 * <p>
 * <b>类描述：</b>渠道容器接口，JuHeSdk通过它调用各渠道SDK。
 */
public interface IContainer {

    String getChannelSdkVersion();

    void onCreate(Activity activity);

    void doChannelInit(Activity activity, OnInitCallBack icb);

    /**
     * The callback has only a success method, so a failed channel login reports nothing through
     * it.
     */
    void doChannelLogin(OnChannelLoginCallback lcb);

    void doChannelSwitchAccount(OnLogoutCallBack logoutcb);

    void doChannelLogout(OnLogoutCallBack logoutcb);

    void doChannelShowGameCenter();

    void doChannelShowFloat();

    void doChannelShowFloat(Activity activity);

    void doChannelHideFloat();

    /**
     * JuHeSdk calls this only after the server has accepted the order, with juHeOrderId already
     * set on payInfo.
     */
    void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

    void doChannelSubmitGameData(JuHeGameData gameData, String dataType);

    void doChannelAppExit(OnAppExitCallBack exit);

    void doChannelShiMing(int flag, OnShiMingCallBack smcb);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);
}
