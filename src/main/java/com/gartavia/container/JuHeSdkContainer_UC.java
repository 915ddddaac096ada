/*
 * Adapts the UCGameSdk channel SDK to the IContainer interface. onCreate reads the orientation and
 * game id from the config XML files, starts the SDK with any pull-up info and registers
 * eventReceiver. The doChannel* methods store the caller's callbacks in fields before calling into
 * the SDK, and the results come back later through eventReceiver, which reads those fields, so
 * each doChannel* call must come before the SDK event it waits for. Payment first posts the order
 * to a signing endpoint, and mHandler turns the reply into the SDK pay call using the stored
 * payInfo. When the activity was brought to the front instead of created, mRepeatCreate makes the
 * lifecycle hooks return early.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>类描述：</b>UCSDK容器代码。
 */
public class JuHeSdkContainer_UC implements IContainer {

    /**
     * 主体Activity，即游戏初始Activity。
     */
    private Activity activity;

    /**
     * 渠道回调之初始化回调，在初始化阶段获得。
     */
    private OnInitCallBack icb;

    /**
     * 渠道回调之退出游戏回调，在退出游戏阶段获得。
     */
    private OnAppExitCallBack exit;

    /**
     * 渠道回调之登录回调，在登录阶段获得。
     */
    private OnChannelLoginCallback logincb;

    /**
     * 渠道回调之登出回调，在注销阶段获得。
     */
    private OnLogoutCallBack logoutcb;

    /**
     * 渠道回调之支付回调。
     */
    private OnPayCallBack pcb;

    /**
     * 拉起游戏时携带的信息。
     */
    private String pullupInfo;

    /**
     * 支付所需要的JuHePayInfo之对象。
     */
    private JuHePayInfo payInfo;

    /**
     * 渠道的GameID。在UC官方平台申请的都是GameID。
     */
    private String UC_GAMEID;

    /**
     * 渠道的PackageID。
     */
    private String package_id;

    /**
     * UC的屏幕方向参数。
     */
    private UCOrientation orientation;

    /**
     * <b>返回值：</b>String，返回渠道的SDK版本号。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public String getChannelSdkVersion() {
        // A fixed string reported as the channel SDK version; it is not read from the SDK at run
        // time.
        return "9.2.0.1";
    }

    /**
     * <p>
     * 方法描述：渠道SDK的初始化阶段。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelInit(Activity activity, OnInitCallBack icb) {
        // The SDK itself is started in onCreate, not here, so this only keeps the activity and
        // callback and reports success at once with a null argument.
        this.activity = activity;

        this.icb = icb;

        Log.d("kxd", "do UC init");

        icb.onInitSuccess(null);
    }

    /**
     * <p>
     * 方法描述：从Intent中获取拉起信息。
     *
     * @see 类：com.gartavia.container.JuHeSdkContainer_UC
     */
    private String getPullupInfo(Intent intent) {
        // 优先取Intent的data，没有时取"data"附加参数
        String pullupInfo = intent.getDataString();
        // TextUtils.isEmpty treats both null and "" as missing. For example, a launch with no data
        // URI but an extra data=abc returns abc, and if both are absent the result is null.
        if (TextUtils.isEmpty(pullupInfo)) {
            pullupInfo = intent.getStringExtra("data");
        }
        return pullupInfo;
    }

    /**
     * <p>
     * 方法描述：渠道SDK的登录阶段。
     * <p>
     * 参数一：登录结果回调。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelLogin(OnChannelLoginCallback lcb) {
        Log.d("kxd", "do uc login");

        // Kept because the result arrives later in eventReceiver's event 4 subscriber, which calls
        // logincb.onLoginSuccess.
        this.logincb = lcb;

        // If the SDK throws either exception, the stack trace is printed and no login callback is
        // made.
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 方法描述：渠道SDK的切换账号阶段。
     * <p>
     * 参数一：登出后的回调方法。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {

    }

    /**
     * <p>
     * 方法描述：渠道SDK的注销阶段。
     * <p>
     * 参数一：登出后的回调方法。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelLogout(OnLogoutCallBack logoutcb) {
        Log.d("kxd", "do uc logout");

        // Kept for eventReceiver's event 13 subscriber, which checks it for null before reporting
        // logout success.
        this.logoutcb = logoutcb;

        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 方法描述：渠道SDK的展示游戏中心阶段。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelShowGameCenter() {
    }

    /**
     * <p>
     * 方法描述：渠道SDK的展示悬浮授信阶段。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelShowFloat() {

        // Only logs; no SDK call is made to show or hide the float.
        Log.d("kxd", "do uc ShowFloat");
    }

    /**
     * <p>
     * 方法描述：渠道SDK的显示悬浮授信阶段。
     * <p>
     * 参数一：Activity对象。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelShowFloat(Activity activity) {

    }

    /**
     * <p>
     * 方法描述：渠道SDK的隐藏悬浮授信阶段。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelHideFloat() {

        Log.d("kxd", "do uc HideFloat");
    }

    /**
     * <p>
     * 方法描述：渠道SDK的支付阶段。
     * <p>
     * 参数一：支付所需要的JuHePayInfo之java对象。
     * <p>
     * 参数二：支付之后的回调函数。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
        Log.d("kxd", "do uc Pay");

        // payInfo and pcb live in fields because mHandler and the event 7 and 8 subscribers read
        // them after this method returns; a later pay call replaces them.
        this.payInfo = payInfo;

        this.pcb = pcb;

        // The package id is read again from juhe_config.xml on every pay call and is sent in the
        // signing request.
        package_id = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");

        // Builds a form-style body. For example, order id A1, channel user u9, package p3 and
        // price 6 give order_id=A1&channel_userid=u9&package_id=p3&amount=6.
        String param_uc = "order_id=" + payInfo.getJuHeOrderId() + "&channel_userid="
                + JuHeUserInfo.getInstance().getChannel_userid() + "&package_id=" + package_id + "&amount="
                + payInfo.getProductPrice();

        // The callback only parses the reply and forwards it to mHandler, which makes the SDK pay
        // call. Message 1 carries the raw JSON when success is true, and message 2 signals
        // failure.
        JuHeWebAction.getInstance().doPostAction("https://api.example/api/sign/sign/platform/UC", param_uc,
                new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        try {
                            JSONObject json_res = new JSONObject(res);
                            boolean success = json_res.getBoolean("success");
                            if (success) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = res;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e1) {
                            // A reply that is not JSON or has no boolean success field is handled
                            // the same way as success=false.
                            e1.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                });

    }

    /**
     * <p>
     * 方法描述：渠道SDK的提交游戏数据阶段。
     * <p>
     * 参数一：游戏传入的JuHeGameData之java类。
     * <p>
     * 参数二：数据类型。
     *
     * @see 类：com.gartavia.container.IContainer
     */
    public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {

        // dataType is only logged; every data type is submitted to the SDK in the same way.
        Log.d("kxd", "do uc SubmitGameData " + dataType);

        try {

            // roleLevel and roleCTime must be decimal strings that fit in a long. For example,
            // "35" becomes 35L, while "" or "lv35" throws NumberFormatException before
            // submitRoleData runs, so nothing is submitted.
            SDKParams sdkParams = new SDKParams();

			/* 角色id */
            sdkParams.put("roleId", gameData.getRoleId());

			/* 角色名称 */
            sdkParams.put("roleName", gameData.getRoleName());

			/* 角色等级 */
            sdkParams.put("roleLevel", Long.parseLong(gameData.getRoleLevel()));

			/* 角色创建时间 */
            sdkParams.put("roleCTime", Long.parseLong(gameData.getRoleCreateTime()));

			/* 角色所在服务器Id */
            sdkParams.put("zoneId", gameData.getServerId());

			/* 角色所在服务器名称 */
            sdkParams.put("zoneName", gameData.getServerName());

            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);

        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        // Does nothing either way; the check only returns early when this instance skipped SDK
        // setup in onCreate.
        if (mRepeatCreate){
            return;
        }

    }

    public void onStop(Activity activity) {
        if (mRepeatCreate){
            return;
        }

    }

    public void doChannelAppExit(OnAppExitCallBack exit) {
        // Stored for the event 15 subscriber, which finishes the activity and then calls it. If
        // the SDK call throws, the trace is printed and the callback is never reached.
        this.exit = exit;
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void doChannelShiMing(int flag,OnShiMingCallBack smcb) {
    }

    /**
     * The no-argument Handler uses the Looper of the thread that built the container. Message 1
     * carries the signing reply in obj and leads to the SDK pay call; message 2 means signing
     * failed.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject json_res = new JSONObject(msg.obj.toString());

                        SDKParams sdkParams = new SDKParams();

                        // The order id goes into both callbackInfo and cpOrderId. The reply's
                        // notifyurl becomes notifyUrl, and its message field is used as the MD5
                        // sign.
                        sdkParams.put("callbackInfo", payInfo.getJuHeOrderId());

                        sdkParams.put("notifyUrl", json_res.getString("notifyurl"));

                        sdkParams.put("amount", payInfo.getProductPrice());

                        sdkParams.put("cpOrderId", payInfo.getJuHeOrderId());

                        sdkParams.put("accountId", JuHeUserInfo.getInstance().getChannel_userid());

                        sdkParams.put("signType", "MD5");

                        sdkParams.put("sign", json_res.getString("message"));

                        try {
                            UCGameSdk.defaultSdk().pay(activity, sdkParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failing SDK pay call is reported to pcb with code -1 and the
                            // exception text.
                            pcb.onPayFailed("-1", e.toString(), "");
                        }

                    } catch (JSONException e1) {
                        // A reply that lacks notifyurl or message only prints the JSONException,
                        // and pcb is not called.
                        e1.printStackTrace();
                    }
                    break;
                case 2:
                    pcb.onPayFailed("-1", "uc sign failed", "");
                    break;
            }
        }
    };

    /**
     * Set only in onCreate, when the launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT. While it is
     * true, SDK start and receiver registration are skipped, and the lifecycle hooks return early,
     * including onDestroy's unregister.
     */
    public boolean mRepeatCreate = false;

    /**
     * 监听UC SDK的事件回调
     */
    public SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // Registered with the SDK in onCreate and unregistered in onDestroy; each method reacts to
        // the event number in its @Subscribe annotation.
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d("kxd", "uc初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.d("kxd", "uc初始化失败:" + data);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.d("kxd", "uc登录成功,sid:" + sid);
            // Only the sid comes from the SDK here, so it becomes the token, with device id "uc"
            // and an empty user id and name. doChannelLogin must have run first so that logincb is
            // set.
            ChannelUserInfo userInfo = new ChannelUserInfo();
            userInfo.setChannel_deviceid("uc");
            userInfo.setChannel_token(sid);
            userInfo.setChannel_userid("");
            userInfo.setChannel_username("");
            logincb.onLoginSuccess(userInfo);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String failMsg) {
            // A failed login is only logged; logincb is not told.
            Log.d("kxd", "uc登录失败:" + failMsg);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d("kxd", "uc退出账号成功");
            if (logoutcb != null) {
                logoutcb.onLogoutSuccess("channel ucsdk logout");
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d("kxd", "uc退出账号失败");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            Log.d("kxd", "ucSDK退出");
            Log.d("kxd", "uc doChannelAppExit  code == MiErrorCode.MI_XIAOMI_EXIT");
            // The activity is finished and the stored exit callback runs before killProcess on the
            // own pid ends the process. doChannelAppExit must have set exit beforehand.
            activity.finish();// 需要关闭该页面
            exit.ChannelSDKExit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            Log.d("kxd", "uc放弃退出，继续游戏");
            // 可以用来继续游戏
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.i("kxd", "uc pay create succ");
            // Success is reported as soon as this event arrives; the OrderInfo is not read. Event
            // 8 below reports failure with code -1.
            pcb.onPaySuccess("uc pay success");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.i("kxd", "uc pay exit");
            pcb.onPayFailed("-1", "uc pay exit", "");
        }
    };

    @Override
    public void onDestroy(Activity activity) {
        if (mRepeatCreate){
            return;
        }
        // Matches the registration in onCreate. It is skipped when mRepeatCreate is true, because
        // that instance never registered.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onPause(Activity activity) {
        if (mRepeatCreate){
            return;
        }

    }

    @Override
    public void onResume(Activity activity) {
        if (mRepeatCreate){
            return;
        }

    }

    public void onCreate(Activity activity){
        this.activity = activity;
        // Any value other than exactly "false", such as "true" or "False", selects LANDSCAPE.
        // readXmlMsg must return a non-null string, or equals throws.
        String uc_orientation = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Landscape");
        if (uc_orientation.equals("false")) {
            orientation = UCOrientation.PORTRAIT;
        } else {
            orientation = UCOrientation.LANDSCAPE;
        }
        UC_GAMEID = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "CHANNEL_UC_GAMEID");
        Log.d("kxd", "do UC init , UC_GAMEID = " + UC_GAMEID);

        // A bit test on the launch intent's flags. A non-zero result means an existing activity
        // was brought to the front, so SDK setup is skipped.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //如果该Activity在栈中
            mRepeatCreate = true;
        } else {
            String pull = getPullupInfo(activity.getIntent());
            Log.d("kxd", "pullupInfo in container, pullupInfo = " + pull);
            ParamInfo gameParamInfo = new ParamInfo();
            // UC_GAMEID must be a decimal integer string. For example, "123456" becomes 123456,
            // while an empty or non-numeric value throws NumberFormatException, which is not
            // caught here.
            gameParamInfo.setGameId(Integer.parseInt(UC_GAMEID));
            gameParamInfo.setOrientation(orientation);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            sdkParams.put("pullup_info", pull);
            try {
                // If initSdk throws AliLackActivityException, the trace is printed and
                // eventReceiver is still registered below.
                UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mRepeatCreate){
            return;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

    @Override
    public void onNewIntent(Intent intent){
        if (mRepeatCreate){
            return;
        }

    }

    @Override
    public void onRestart(Activity activity) {
        if (mRepeatCreate){
            return;
        }

    }

    @Override
    public void onBackPressed(Activity activity) {

    }
}
