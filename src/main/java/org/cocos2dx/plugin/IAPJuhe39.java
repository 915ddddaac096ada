/*
 * Connects the cocos2d-x in-app purchase plugin interface to the JuHeSdk payment call.
 * payForProduct reads the request table on the main thread, fills a JuHePayInfo and passes it to
 * JuHeSdk; success, failure and any exception while setting up or starting the payment all end in
 * payResult, which reports 0 or 1 to IAPWrapper. The constructor must run before any payment,
 * since it stores the Activity and the adapter in static fields that the callbacks use.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHePayInfo;

import java.util.Hashtable;

public class IAPJuhe39 implements InterfaceIAP{
	private static final String LOG_TAG = "IAPJuhe39";
	private static Activity mContext = null;
	private static IAPJuhe39 mAdapter = null;
	private static boolean bDebug = false;

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public IAPJuhe39(Context context) {
		// The cast throws ClassCastException unless the plugin is created with an Activity, which
		// the Toasts later need.
		mContext = (Activity)context;
		mAdapter = this;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo iap");
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curInfo) {
		LogD("payForProduct invoked "+curInfo.toString());

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					JuHePayInfo payInfo = new JuHePayInfo();
					String orderId = curInfo.get("orderId");
					// Keys are read exactly as spelled, including the capital "ID"; a missing key
					// yields null, which is passed on unchanged.
					String productId = curInfo.get("productID");
					String productName = curInfo.get("productName");
					String productDesc = curInfo.get("productDesc");
					// A missing or empty description falls back to the product name, so a name of
					// "Gold" with no description sends "Gold" for both.
					if(productDesc == null || TextUtils.isEmpty(productDesc)){
						productDesc = productName;
					}
					String productPrice = curInfo.get("productPrice");
					String  productAmount = curInfo.get("productAmount");
					// A missing or empty quantity defaults to a single unit.
					if(productAmount == null || TextUtils.isEmpty(productAmount)){
						productAmount = "1";
					}
					String roleId = curInfo.get("roleId");
					String roleName = curInfo.get("roleName");
					String roleLevel = curInfo.get("roleLevel");
					String serverId = curInfo.get("serverId");
					String serverName = curInfo.get("serverName");
					String extra = curInfo.get("ext");

					payInfo.setProductName(productName);
					payInfo.setProductId(productId);
					payInfo.setCpOrderId(orderId);
					payInfo.setProductDesc(productDesc);
					payInfo.setProductPrice(productPrice);
					payInfo.setProductNumber(productAmount);
					payInfo.setExtra(extra);

					payInfo.setRoleId(roleId);
					payInfo.setRoleName(roleName);
					payInfo.setRoleLevel(roleLevel);
					payInfo.setServerId(serverId);
					payInfo.setServerName(serverName);

					// The SDK reports the outcome through this callback: success maps to code 0
					// with the SDK message, and failure maps to code 1.
					JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {

						/**
						 * 支付成功回调
						 * */
						@Override
						public void onPaySuccess(String msg) {
							Log.d("kxd","Demo pay success , msg = "+msg);
							Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
							payResult(0,msg);
						}

						/**
						 * 支付失败回调
						 * */
						@Override
						public void onPayFailed(String errorCode, String errorMsg, String extra) {
							Log.d("kxd","Demo pay failed, errorcode = "+errorCode +", errorMsg = "+errorMsg);
							String erroInfo = String.format("支付失败:errorcode = %s errorMsg = %s", errorCode,errorMsg);
							Toast.makeText(mContext,erroInfo, Toast.LENGTH_SHORT).show();
							// Only the error code reaches the game; the error message appears only
							// in the log and the Toast.
							payResult(1,errorCode);
						}
					});
				}catch (Exception e){
					// This catches only exceptions thrown while building the request or starting
					// the call, not those raised later inside the callbacks.
					payResult(1,"Unkonw Error");
					LogE("Unknow Error!",e);
				}
			}
		});
	}

	@Override
	public boolean isSupportFunction(String funcName) {
		// Reports every optional function as unsupported.
		return false;
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	private static void payResult(int ret, String msg) {
		// Results are attributed to mAdapter, the most recently constructed instance, whichever
		// instance started the payment.
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		LogD("IAPJuhe39 result : "+ret+" msg : "+msg);
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
}
