/*
 * Reports a login result with the shared user info, a login failure with codes, or a logout.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

/**
 * <p>
 * <b>类描述：</b>聚合登录回调。
 */
public interface OnLoginCallBack {

    void onLoginSuccess(JuHeUserInfo userInfo);

    void onLoginFailed(String errorCode, String errorMsg, String errorExt);

    void onLogoutSuccess(String msg);
}
