package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>实名认证回调。
 */
public interface OnShiMingCallBack {
}
