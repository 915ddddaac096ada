/*
 * Reports whether a channel logout or account switch succeeded, with a message.
 */
package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>注销回调。
 */
public interface OnLogoutCallBack {

    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
