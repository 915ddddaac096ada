/*
 * Receives the channel's user data once a channel login succeeds.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/**
 * <p>
 * <b>类描述：</b>渠道SDK登录回调。
 */
public interface OnChannelLoginCallback {

    void onLoginSuccess(ChannelUserInfo userInfo);
}
