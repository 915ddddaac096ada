/*
 * Connects the cocos2dx user plugin interface to JuHeSdk and reports each outcome to
 * UserWrapper.onActionResult as a numeric result code. All session state is static and is shared
 * by every instance: the init flag, the logged-in flag, and the token and user fields that
 * updateUserInfo copies from SDK replies. Construction starts SDK initialization, which retries
 * itself until the SDK reports success. After that, login, logout and switchApp run on the main
 * thread and answer through SDK callbacks. The Android lifecycle methods are passed straight to
 * the SDK.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Result codes sent by this class: 0 and 1 for init success and failure, 2 and 3 for login success
 * (or already logged in) and failure, 4 and 5 for logout success and failure, 6 and 7 for
 * switchApp success and failure, 10 for game exit.
 */
public class UserJuhe39 implements InterfaceUser, PluginListener {

    // 日志TAG
    private static final String LOG_TAG = "UserJuhe39";
    /**
     * Each constructor call overwrites this field and mJuhe39. Every callback therefore reports
     * against the most recently created instance.
     */
    private static Activity mContext = null;
    private static UserJuhe39 mJuhe39 = null;
    private static boolean bDebug = false;
    /**
     * Set only by a successful init reply. login refuses with code 3 until it is true.
     */
    private static boolean mDidInit = false;
    /**
     * Becomes true only when a login reply has code "0". Both logout paths set it back to false.
     * getSessionID and getAccessToken return "" while it is false.
     */
    private static boolean mIsLogined = false;
    /**
     * The token and user fields below are written only by updateUserInfo on a "0" reply, so a
     * failed login leaves the previous values in place.
     */
    private static String mToken = "";
    private static String mChannelUID = "";
    private static String mChannelUserName = "";
    private static String mJuheUID = "";
    private static String mJuheUserName = "";
    private static String mJuheChannelId = "";
    private static String mPackageName = "";

    private static boolean mSupportGameCenter = false;
    /**
     * Holds the names of every method declared on the runtime class, including private ones.
     * isSupportFunction answers from this set, so "switchApp" and also "initSDK" count as
     * supported.
     */
    private static Set<String> mDeclaredMethods = new LinkedHashSet<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class. Init
     * retries run on that thread.
     */
    private static Handler mInitHandler = new Handler();
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
    protected static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }
    /**
     * Maps known SDK and server error codes to user-facing messages. The login and switchApp
     * failure callbacks use a matching entry, for example "500105", in place of the SDK's
     * errorMsg. An unknown code keeps errorMsg.
     */
    private static final Map<String, String> mErrorCodeDict = new HashMap<>();

    static {
        mErrorCodeDict.put("-1", "渠道sdk登录失败");
        mErrorCodeDict.put("-2", "获取token失败");
        mErrorCodeDict.put("-3", "获取userinfo失败");
        mErrorCodeDict.put("-4", "allow_login返回，禁止登录");
        mErrorCodeDict.put("-1000", "聚合服务端返回数据为空 ");
        mErrorCodeDict.put("500001", "验证接口错误");
        mErrorCodeDict.put("500002", "您当日累计在线游戏时间已经达到3小时，请绑定身份证信息");
        mErrorCodeDict.put("500003", "您未满18周岁，并且已经累计在线游戏时间已经达到3小时，今日已无法再游戏");
        mErrorCodeDict.put("500100", "未知错误");
        mErrorCodeDict.put("500101", "游戏包id不存在");
        mErrorCodeDict.put("500102", "游戏包里面配置的渠道id错误");
        mErrorCodeDict.put("500103", "游戏包里面配置的应用id错误");
        mErrorCodeDict.put("500104", "渠道方用户数据没有拿到");
        mErrorCodeDict.put("500105", "禁止登录");
        mErrorCodeDict.put("500106", "access_token绑定异常");
        mErrorCodeDict.put("500201", "下单用户记录不存在");
        mErrorCodeDict.put("500202", "下单验证模块错误");
        mErrorCodeDict.put("500203", "下单异常");
    }

    /**
     * The context must be an Activity. The cast happens before the try block, so any other Context
     * throws out of the constructor. JuHeSdk.onCreate runs before initSDK. Exceptions from
     * reflection or from starting init are only printed.
     */
    public UserJuhe39(Context context) {
        mContext = (Activity) context;
        mJuhe39 = this;
        PluginWrapper.addListener(this);
        mPackageName = context.getApplicationInfo().packageName;
        JuHeSdk.getInstance().onCreate(mContext);

        LogD("UserJuhe39 constructor");
        try {
            for (Method m : getClass().getDeclaredMethods()) {
                mDeclaredMethods.add(m.getName());
            }
            initSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once mDidInit is true. That check is what stops a retry scheduled by
     * delayInitSDK from initializing twice.
     */
    private void initSDK() {
        if (!mDidInit) {
            JuHeSdk.getInstance().doJuHeInit(mContext, new OnInitCallBack() {
                public void onInitSuccess(JSONObject info) {
                    try {
                        LogD("initSDK = " + info.toString());

                        // A successful callback can still carry a nonzero code. That case is
                        // treated as a failure: code 1 is reported with the msg text, and init is
                        // retried.
                        int recode = info.optInt("code");
                        if (recode == 0) {
                            // Removes any retry still pending before the flag is set, so no queued
                            // runnable calls initSDK after success.
                            cancelInitSDK();
                            mDidInit = true;
                            UserWrapper.onActionResult(mJuhe39, 0, "");
                        } else {
                            String msgString = info.optString("msg");
                            UserWrapper.onActionResult(mJuhe39, 1, msgString);
                            // The retry is scheduled with no limit on attempts. Each failed reply
                            // reports code 1 again and schedules another attempt one second later.
                            delayInitSDK(1000);
                        }
                    } catch (Exception e) {
                        LogE("doJuHeInit", e);
                        UserWrapper.onActionResult(mJuhe39, 1, "");
                        delayInitSDK(1000);
                    }
                }

                public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                    String erroInfo = String.format("初始化失败:errorCode = %s errorMsg = %s errorExt = %s", errorCode,
                            errorMsg, errorExt);
                    Toast.makeText(mContext, erroInfo, Toast.LENGTH_SHORT).show();
                    UserWrapper.onActionResult(mJuhe39, 1, "");
                    delayInitSDK(1000);
                }
            });
            // 检测渠道是否支持游戏中心
            JuHeSdk.getInstance().CheckShowUserCenter(new CheckCallBack() {
                @Override
                public void CheckResult(boolean ret) {
                    // This check is repeated on every initSDK attempt, retries included.
                    // supportGameCenter returns false until the callback has arrived.
                    mSupportGameCenter = ret;
                    if (ret) {
                        LogD("支持游戏中心");
                    } else {
                        LogD("不支持游戏中心");
                    }
                }
            });
        }
    }

    /**
     * A single shared instance, so that cancelInitSDK can remove exactly the runnable that
     * delayInitSDK posted.
     */
    private Runnable mInitSDKRunnable = new Runnable() {
        @Override
        public void run() {
            initSDK();
        }
    };

    /**
     * The log text always says 1000ms, whatever delayTime is. Every current caller passes 1000.
     */
    private void delayInitSDK(int delayTime) {
        LogD("delayInitSDK after 1000ms");
        mInitHandler.postDelayed(mInitSDKRunnable, delayTime);
    }

    private void cancelInitSDK() {
        mInitHandler.removeCallbacks(mInitSDKRunnable);
    }

    public boolean isReady() {
        return mDidInit;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        LogD("initDeveloperInfo invoked " + devInfo.toString());
    }

    @Override
    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public String getPluginVersion() {
        return "";
    }

    @Override
    public void login() {
        // The checks run in order. Not initialized gives code 3, then an existing session gives
        // code 2 with "Already logined!", and only otherwise does the SDK login start.
        if (!mDidInit) {
            UserWrapper.onActionResult(mJuhe39, 3, "sdk未初始化");
        } else if (isLogined()) {
            UserWrapper.onActionResult(mJuhe39, 2, "Already logined!");
        } else {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Before each login, the package id is reset from juhe_config.xml key
                    // JuHe_Package_Id. This undoes any id that switchApp set earlier.
                    String packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(),
                            "juhe_config.xml", "JuHe_Package_Id");
                    JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);

                    JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                        public void onLoginSuccess(JuHeUserInfo userInfo) {
                            // The user fields are stored before the code is checked. A non-"0"
                            // code reports 3 with that code and shows the SDK's message as a
                            // toast.
                            String code = updateUserInfo(userInfo);
                            if ("0".equals(code)) {
                                mIsLogined = true;
                                // 登陆成功 code = 0
                                UserWrapper.onActionResult(mJuhe39, 2,
                                        "User login succeed");

                            } else {
                                UserWrapper.onActionResult(mJuhe39, 3,
                                        "User login failed code:" + code);
                                // 登陆失败 code = 其他数字
                                Toast.makeText(mContext, userInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                            LogD("errorCode = " + errorCode + " errorMsg = " + errorMsg + "errorExt = " + errorExt);

                            String msg = errorMsg;
                            // For example, errorCode "-4" reports the dictionary text for
                            // allow_login, not the SDK's own errorMsg.
                            if (mErrorCodeDict.containsKey(errorCode)) {
                                msg = mErrorCodeDict.get(errorCode);
                            }
                            UserWrapper.onActionResult(mJuhe39, 3, msg);
                        }

                        // The SDK can report a logout through the login listener. This path does
                        // the same as logout's success path: it restores the configured package
                        // id, clears the session and reports code 4.
                        @Override
                        public void onLogoutSuccess(String msg) {

                            String packageid = JuHeXmlTools
                                    .readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                            JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);

                            mIsLogined = false;
                            // 调用游戏的注销接口
                            UserWrapper.onActionResult(mJuhe39, 4, msg);

                        }
                    });
                }
            });
        }
    }

    @Override
    public void logout() {
        // logout does not check mIsLogined or mDidInit, so the SDK call is made even when no
        // session exists.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutFailed(String msg) {
                        LogD("Demo logout onLogoutFailed , msg = " + msg);

                        // A failed logout leaves mIsLogined unchanged.
                        UserWrapper.onActionResult(mJuhe39, 5, msg);
                    }

                    @Override
                    public void onLogoutSuccess(String msg) {

                        // Restores the configured package id so that the next login uses it rather
                        // than one left by switchApp.
                        String packageid = JuHeXmlTools
                                .readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                        JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);

                        LogD("Demo logout success , msg = " + msg);
                        mIsLogined = false;

                        // 调用游戏的注销接口
                        // 游戏的注销接口中如果，调用过login接口的话，要断开链接
                        UserWrapper.onActionResult(mJuhe39, 4, msg);
                    }
                });
            }
        });
    }

    /**
     * Logs in to another package id without leaving the session. Result 6 is success and 7 is
     * failure; the stored user fields change only when the code is "0".
     */
    public void switchApp(final String appid) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The package id stays set to appid after this call. It is reset to the configured
                // value only by login or a logout success.
                JuHeSdk.getInstance().doJuHeSetNewPackageID(appid);

                JuHeSdk.getInstance().doJuHeInsideLogin(new OnLoginCallBack() {
                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                        LogD("errorCode = " + errorCode + " , errorMsg = " + errorMsg + " , errorExt = " + errorExt);

                        String msg = errorMsg;
                        if (mErrorCodeDict.containsKey(errorCode)) {
                            msg = mErrorCodeDict.get(errorCode);
                        }
                        UserWrapper.onActionResult(mJuhe39, 7, msg);
                    }

                    @Override
                    public void onLoginSuccess(JuHeUserInfo userInfo) {
                        // mIsLogined is not touched here. A successful switch keeps the existing
                        // session flag and replaces the stored token and user fields.
                        String code = updateUserInfo(userInfo);
                        if ("0".equals(code)) {
                            UserWrapper.onActionResult(mJuhe39, 6, "success");
                        } else {
                            UserWrapper.onActionResult(mJuhe39, 7, userInfo.getMsg());
                        }

                        LogD("登录器中游戏登录成功 code:" + code);
                    }

                    @Override
                    public void onLogoutSuccess(String msg) {
                        // This logout path restores the configured package id but reports no
                        // result and leaves mIsLogined set.
                        String packageid = JuHeXmlTools
                                .readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                        JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);
                    }
                });
            }
        });
    }

    @Override
    public boolean isLogined() {
        return mIsLogined;
    }

    @Override
    public String getSessionID() {
        // The session id returned is the channel user id from the last successful login.
        String strRet = "";
        if (isLogined()) {
            strRet = mChannelUID;
        }
        return strRet;
    }

    @Override
    public String getAccessToken() {
        String strRet = "";
        if (isLogined()) {
            strRet = mToken;
        }
        return strRet;
    }

    public boolean supportGameCenter() {
        return mSupportGameCenter;
    }

    public void openGameCenter() {
        JuHeSdk.getInstance().doJuHeShowGameCenter();
    }

    @Override
    public boolean isSupportFunction(String strDest) {
        // The match is exact and by method name only, so parameters and overloads are not
        // distinguished.
        return mDeclaredMethods.contains(strDest);
    }

    public String getJuheUserId() {
        return mJuheUID;
    }

    public String getChannelUserName() {
        return mChannelUserName;
    }

    public String getJuheUserName() {
        return mJuheUserName;
    }

    public String getChannelID() {
        // Built from the application package name, for example "android.com.example.game". It is
        // not the SDK channel id held in mJuheChannelId.
        return "android." + mPackageName;
    }

    public void showToolBar(final int place) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeShowFloat();
            }
        });
    }

    public void hideToolBar() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeHideFloat();
            }
        });
    }

    public void exitGame() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Of the two callbacks, only GameExit reports a result (code 10). ChannelSDKExit
                // only logs.
                JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                    @Override
                    public void ChannelSDKExit() {
                        Log.d("kxd", "ChannelSDKExit");
                    }

                    @Override
                    public void GameExit() {
                        UserWrapper.onActionResult(mJuhe39, 10, "");
                    }

                });
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream and
     * returns all bytes read.
     */
    private byte[] readDataFrom(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Performs a blocking network request, so it must not be called on the main thread.
     * announceUrl must already contain a query string, because the extra parameters are appended
     * with '&'.
     * mJuheChannelId is empty until a login succeeds.
     */
    public String getAnnounce(String announceUrl) {
        // An empty or null URL returns "" without making any request.
        if (TextUtils.isEmpty(announceUrl)) {
            LogD("getAnnounce fail url empty");
            return "";
        }

        String packageName = mContext.getPackageName();
        // For example, "/notice?v=1" becomes
        // "/notice?v=1&platform=android&channelid=&packageid=<package>" before a login has stored
        // a channel id. The values are inserted as they are.
        String strURL = String.format("%s&platform=android&channelid=%s&packageid=%s", announceUrl, mJuheChannelId,
                packageName);
        LogD("getAnnounce: " + strURL);

        String ret = "";
        HttpURLConnection http = null;
        try {
            // 与url建立http链接
            URL url = null;
            try {
                url = new URL(strURL);
            } catch (Exception ex) {
                ex.printStackTrace();
                ret = ex.toString();
                return ret;
            }
            http = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding means the body arrives uncompressed, ready to be read
            // as raw UTF-8.
            http.setRequestProperty("Accept-Encoding", "identity");
            http.setConnectTimeout(10000); // 设置连接超时时间
            http.setReadTimeout(15000); // 设置获取数据超时时间
            http.setRequestMethod("GET"); // 设置请求的方法为GET
            http.connect();
            int code = http.getResponseCode(); // 获取返回值
            // Any status other than 200 returns "" and logs the code.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = http.getInputStream(); // 通过流方式获取返回参数
                byte[] data = readDataFrom(in);
                String responseStr = new String(data, "UTF-8");
                JSONObject contentJsonObject = new JSONObject(responseStr);
                // The body must be a JSON object. optString returns "" when it has no "content"
                // key.
                ret = contentJsonObject.optString("content");
            } else {
                ret = "";
                LogD("getAnnounce: fail code:" + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while parsing, connecting, reading or decoding JSON return the exception's
            // toString, not "", so callers cannot tell an error string from real content by
            // emptiness alone.
            ret = e.toString();
        } finally {
            if (http != null) {
                http.disconnect(); // 关闭当前http链接
            }
        }
        return ret;
    }

    /**
     * Logs the reply fields with the token masked. It returns the reply code so that callers
     * decide success by comparing it with "0".
     */
    private String updateUserInfo(JuHeUserInfo userInfo) {
        Log.d("kxd", "updateUserInfo, getChannel_id = " + userInfo.getChannel_id());
        Log.d("kxd", "updateUserInfo , getChannel_name = " + userInfo.getChannel_name());
        Log.d("kxd", "updateUserInfo , getChannel_userid = " + userInfo.getChannel_userid());
        Log.d("kxd", "updateUserInfo , getCode = " + userInfo.getCode());
        Log.d("kxd", "updateUserInfo , getMsg = " + userInfo.getMsg());
        Log.d("kxd", "updateUserInfo , getJuhe_nickname = " + userInfo.getJuhe_nickname());
        Log.d("kxd", "updateUserInfo , getJuhe_token = ***");
        Log.d("kxd", "updateUserInfo , getJuhe_userid = " + userInfo.getJuhe_userid());
        Log.d("kxd", "updateUserInfo , getJuhe_username = " + userInfo.getJuhe_username());

        String channel_id = userInfo.getChannel_id();
        String channel_name = userInfo.getChannel_name();
        String channel_userid = userInfo.getChannel_userid();
        String code = userInfo.getCode();
        String token = userInfo.getJuhe_token();
        String userid = userInfo.getJuhe_userid();
        String username = userInfo.getJuhe_username();

        // A null or non-"0" code stores nothing, so the previous session's token and ids stay
        // readable.
        if ("0".equals(code)) {
            mToken = token;
            mChannelUID = channel_userid;
            mChannelUserName = channel_name;
            mJuheUID = userid;
            mJuheUserName = username;
            mJuheChannelId = channel_id;
        }

        return code;
    }

    /**
     * Each lifecycle callback below forwards to the matching JuHeSdk method with the stored
     * Activity, or with the given arguments.
     */
    @Override
    public void onStart() {
        LogD("onStart");
        JuHeSdk.getInstance().onStart(mContext);
    }

    @Override
    public void onResume() {
        LogD("onResume");
        JuHeSdk.getInstance().onResume(mContext);
    }

    @Override
    public void onPause() {
        LogD("onPause");
        JuHeSdk.getInstance().onPause(mContext);
    }

    @Override
    public void onStop() {
        LogD("onStop");
        JuHeSdk.getInstance().onStop(mContext);
    }

    @Override
    public void onRestart() {
        LogD("onRestart");
        JuHeSdk.getInstance().onRestart(mContext);
    }

    @Override
    public void onDestroy() {
        LogD("onDestroy");
        JuHeSdk.getInstance().onDestroy(mContext);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogD("onActivityResult");
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        // Always returns true after forwarding, whatever the SDK did with the result.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogD("onActivityResult");
        JuHeSdk.getInstance().onNewIntent(intent);
    }
}
