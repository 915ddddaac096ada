/*
 * Reports init success with the server's JSON, or failure with code, message and extra.
 */
package com.gartavia.callback;

import org.json.JSONObject;

/**
 * <p>
 * <b>类描述：</b>初始化回调。
 */
public interface OnInitCallBack {

    void onInitSuccess(JSONObject info);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
