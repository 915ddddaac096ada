/*
 * Stand-in for the Cocos2d-x plugin-x host (not served by any registry): the user plugin type.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    void login();

    void logout();

    boolean isLogined();

    String getSessionID();

    String getAccessToken();

    boolean isSupportFunction(String funcName);
}
