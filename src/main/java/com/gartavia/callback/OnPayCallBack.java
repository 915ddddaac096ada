/*
 * Reports a payment outcome: success with a message, or failure with codes.
 */
package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>支付回调。
 */
public interface OnPayCallBack {

    void onPaySuccess(String msg);

    void onPayFailed(String errorCode, String errorMsg, String extra);
}
