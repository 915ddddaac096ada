/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): thrown on a call without an activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {

    public AliLackActivityException(String msg) {
        super(msg);
    }
}
