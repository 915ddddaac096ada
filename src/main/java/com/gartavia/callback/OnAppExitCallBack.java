/*
 * Lets the exit flow report whether the channel SDK or the game itself exits.
 */
package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>退出游戏回调。
 */
public interface OnAppExitCallBack {

    void ChannelSDKExit();

    void GameExit();
}
