/*
 * Receives a yes/no answer, such as whether the channel user center should be shown.
 */
package com.gartavia.callback;

/**
 * <p>
 * <b>类描述：</b>检测结果回调。
 */
public interface CheckCallBack {

    void CheckResult(boolean ret);
}
