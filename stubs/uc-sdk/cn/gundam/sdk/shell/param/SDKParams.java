/*
 * Stand-in for the UC game SDK (sign-in and billing, not rebuilt here): the named parameters of a call.
 */
package cn.gundam.sdk.shell.param;

import java.util.TreeMap;

public class SDKParams extends TreeMap<String, Object> {
}
