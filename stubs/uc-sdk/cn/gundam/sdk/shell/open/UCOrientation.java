/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): the screen orientation.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
