/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): what receives its events, in
 * methods marked with {@link Subscribe}.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
