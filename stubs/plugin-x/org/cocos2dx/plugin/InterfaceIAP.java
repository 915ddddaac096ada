/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): the payment plugin type.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void payForProduct(Hashtable<String, String> info);

    boolean isSupportFunction(String funcName);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
