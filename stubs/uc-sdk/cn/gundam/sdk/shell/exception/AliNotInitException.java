/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): thrown on a call before initSdk.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {

    public AliNotInitException(String msg) {
        super(msg);
    }
}
