/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): the order that a pay event carries.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
