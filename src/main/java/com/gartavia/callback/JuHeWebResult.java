/*
 * Receives a raw server reply body, which is empty on any failure.
 */
package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>网络请求结果回调，失败时结果为空字符串。
 */
public interface JuHeWebResult {

    void result(String res);
}
