/*
 * Singleton facade between the game and two parties: the fixed UC channel container, and the
 * aggregation server reached over HTTP POST. onCreate must run first, because it stores the
 * Activity and reads the package id that every request sends. Init and login call the channel
 * first and then the server; pay asks the server for an order first and then the channel. Server
 * replies arrive on a worker thread and are reposted through mainHandler. The login reply fills
 * the shared JuHeUserInfo, whose token the order request later reads.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.container.JuHeSdkContainer_UC;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>类描述：</b>聚合SDK入口，游戏通过它调用渠道容器与聚合服务端；给游戏的回调都在主线程。
 */
public class JuHeSdk {

    private static final String JUHE_URL = "https://api.example/api/";

    /**
     * Error message paired with code -1000 whenever a reply is empty or is not a JSON object.
     */
    private static final String EMPTY_REPLY = "聚合服务端返回数据为空";

    private static final JuHeSdk instance = new JuHeSdk();

    /**
     * 渠道容器。
     */
    private final IContainer container = new JuHeSdkContainer_UC();

    /**
     * Bound to the main looper, so post() delivers every server reply on the main thread, whatever
     * thread the request ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 主体Activity，即游戏初始Activity。
     */
    private Activity activity;

    /**
     * 请求聚合服务端时使用的PackageID。
     */
    private String packageId;

    /**
     * 最近一次渠道登录得到的用户信息。
     */
    private ChannelUserInfo channelUserInfo = new ChannelUserInfo();

    public static JuHeSdk getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // This is empty when the asset or the tag is missing. Before onCreate the field is null,
        // which params() sends as an empty value.
        packageId = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
        container.onCreate(activity);
    }

    /**
     * Replaces the value read from juhe_config.xml for all later requests; a later onCreate reads
     * the file again and overwrites it.
     */
    public void doJuHeSetNewPackageID(String packageId) {
        this.packageId = packageId;
    }

    /**
     * <p>
     * 方法描述：渠道初始化后请求聚合服务端初始化，把服务端的回复交给游戏；回复为空时错误码为-1000。
     */
    public void doJuHeInit(Activity activity, final OnInitCallBack icb) {
        // The server is asked only after the channel reports success; a channel failure goes
        // straight to the game with the channel's own codes.
        container.doChannelInit(activity, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject info) {
                post("init", params("package_id", packageId), new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        JSONObject json = toJson(res);
                        if (json == null) {
                            icb.onInitFailed("-1000", EMPTY_REPLY, "");
                        } else {
                            // The whole reply is passed on whatever its code field says, so the
                            // game has to check that code itself.
                            icb.onInitSuccess(json);
                        }
                    }
                });
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                icb.onInitFailed(errorCode, errorMsg, errorExt);
            }
        });
    }

    public void CheckShowUserCenter(CheckCallBack ccb) {
        // True only when the tag's trimmed text is exactly "true"; a missing file or tag gives ""
        // and so false. The callback runs synchronously on the caller's thread.
        ccb.CheckResult("true".equals(JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "CHANNEL_USERCENTER")));
    }

    /**
     * <p>
     * 方法描述：渠道登录，保存渠道用户信息后登录聚合服务端。
     */
    public void doJuHeLogin(final OnLoginCallBack lcb) {
        container.doChannelLogin(new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                // Kept so that doJuHeInsideLogin can run again later without a new channel login.
                channelUserInfo = userInfo;
                doJuHeInsideLogin(lcb);
            }
        });
    }

    /**
     * <p>
     * 方法描述：用已保存的渠道用户信息登录聚合服务端，结果填入JuHeUserInfo（用户信息只在code为0时更新）；回复为空时错误码为-1000。
     */
    public void doJuHeInsideLogin(final OnLoginCallBack lcb) {
        // Before any channel login, channelUserInfo is empty, so all four channel fields go out as
        // empty values.
        post("login", params("package_id", packageId, "channel_token", channelUserInfo.getChannel_token(),
                "channel_userid", channelUserInfo.getChannel_userid(), "channel_username",
                channelUserInfo.getChannel_username(), "channel_deviceid", channelUserInfo.getChannel_deviceid()),
                new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        JSONObject json = toJson(res);
                        if (json == null) {
                            lcb.onLoginFailed("-1000", EMPTY_REPLY, "");
                        } else {
                            // The reply is written into the global instance rather than a new
                            // object, so every holder of that instance sees the change.
                            JuHeUserInfo userInfo = JuHeUserInfo.getInstance();
                            userInfo.setCode(json.optString("code"));
                            userInfo.setMsg(json.optString("msg"));
                            // The code is compared as text. optString turns a numeric 0 into "0",
                            // so {"code":0} and {"code":"0"} both count. On any other code, the
                            // previous login's ids and token are kept.
                            if ("0".equals(userInfo.getCode())) {
                                userInfo.setChannel_id(json.optString("channel_id"));
                                userInfo.setChannel_name(json.optString("channel_name"));
                                userInfo.setChannel_userid(json.optString("channel_userid"));
                                userInfo.setJuhe_nickname(json.optString("juhe_nickname"));
                                userInfo.setJuhe_token(json.optString("juhe_token"));
                                userInfo.setJuhe_userid(json.optString("juhe_userid"));
                                userInfo.setJuhe_username(json.optString("juhe_username"));
                            }
                            // Called for every parsed reply, including a refusal such as code
                            // "500"; only an empty or non-JSON reply reaches onLoginFailed.
                            lcb.onLoginSuccess(userInfo);
                        }
                    }
                });
    }

    public void doJuHeLogout(OnLogoutCallBack logoutcb) {
        container.doChannelLogout(logoutcb);
    }

    /**
     * <p>
     * 方法描述：向聚合服务端下单，得到聚合订单号后调用渠道支付；下单失败时交回服务端的错误码。
     */
    public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {
        // The token is whatever the last successful server login stored; before such a login it is
        // null and goes out as an empty value.
        post("order", params("package_id", packageId, "juhe_token", JuHeUserInfo.getInstance().getJuhe_token(),
                "cp_order_id", payInfo.getCpOrderId(), "product_id", payInfo.getProductId(), "product_name",
                payInfo.getProductName(), "product_desc", payInfo.getProductDesc(), "product_price",
                payInfo.getProductPrice(), "product_number", payInfo.getProductNumber(), "role_id",
                payInfo.getRoleId(), "role_name", payInfo.getRoleName(), "role_level", payInfo.getRoleLevel(),
                "server_id", payInfo.getServerId(), "server_name", payInfo.getServerName(), "extra",
                payInfo.getExtra()), new JuHeWebResult() {
            @Override
            public void result(String res) {
                JSONObject json = toJson(res);
                if (json == null) {
                    pcb.onPayFailed("-1000", EMPTY_REPLY, "");
                } else if (!"0".equals(json.optString("code"))) {
                    pcb.onPayFailed(json.optString("code"), json.optString("msg"), "");
                } else {
                    // This mutates the caller's JuHePayInfo, so the same object carries the server
                    // order id into the channel pay.
                    payInfo.setJuHeOrderId(json.optString("order_id"));
                    container.doChannelPay(payInfo, pcb);
                }
            }
        });
    }

    public void doJuHeShowGameCenter() {
        container.doChannelShowGameCenter();
    }

    public void doJuHeShowFloat() {
        container.doChannelShowFloat();
    }

    public void doJuHeHideFloat() {
        container.doChannelHideFloat();
    }

    public void doJuHeAppExit(OnAppExitCallBack exit) {
        container.doChannelAppExit(exit);
    }

    public void onStart(Activity activity) {
        container.onStart(activity);
    }

    public void onResume(Activity activity) {
        container.onResume(activity);
    }

    public void onPause(Activity activity) {
        container.onPause(activity);
    }

    public void onStop(Activity activity) {
        container.onStop(activity);
    }

    public void onRestart(Activity activity) {
        container.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        container.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        container.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        container.onNewIntent(intent);
    }

    /**
     * <p>
     * 方法描述：POST到聚合服务端的api，结果回到主线程。
     */
    private void post(String api, String params, final JuHeWebResult result) {
        // JUHE_URL plus the api name, for example "order", gives the endpoint. The worker-thread
        // callback only reposts the reply.
        JuHeWebAction.getInstance().doPostAction(JUHE_URL + api, params, new JuHeWebResult() {
            @Override
            public void result(final String res) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.result(res);
                    }
                });
            }
        });
    }

    /**
     * <p>
     * 方法描述：把键值对编成表单参数，null记为空字符串。
     */
    private static String params(String... keyValues) {
        Uri.Builder builder = new Uri.Builder();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // Uri.Builder percent-encodes keys and values and keeps their order. For example,
        // params("package_id", null, "product_name", "60 gems") gives
        // "package_id=&product_name=60%20gems".
        return builder.build().getEncodedQuery();
    }

    /**
     * <p>
     * 方法描述：解析服务端回复，为空或不是JSON时返回null。
     */
    private static JSONObject toJson(String res) {
        try {
            // doPostAction reports failures as "", which org.json rejects, so network errors and
            // non-200 replies also end up as null here.
            return new JSONObject(res);
        } catch (JSONException e) {
            return null;
        }
    }
}
