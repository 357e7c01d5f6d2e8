/*
 * Connects a third-party game SDK to the platform's proxy stub interface. init shows a splash
 * image matched to the screen orientation and reports completion at once. doLogin opens the SDK
 * login and hands its user id and token to the platform's third-party login. purchase fetches an
 * order id from the server and then opens the SDK pay screen. init must run first because it sets
 * sdkManager and beldelinProxy. The roleId saved by submitRoleInfo is later passed to the pay
 * screen, and the lifecycle hooks show or remove the SDK float view.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4bbyx implements BeldelinProxyStub {
	/**
	 * Set in init; every other method that calls it assumes init has already run.
	 */
	YTSDKManager sdkManager;
	/**
	 * Holds the last role id from submitRoleInfo; purchase passes it to the pay screen, so it is
	 * null if no role info was submitted first.
	 */
	String roleId;
	private BeldelinProxy beldelinProxy;
	public void init(final Activity activity, Beldelin.initCallback initListener) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "init");
		sdkManager = YTSDKManager.getInstance(activity);
		// getIdentifier returns 0 when the app package has no drawable of that name, and the
		// splashId > 0 check then skips the splash.
		int landscapeSplashId = activity.getResources().getIdentifier(
				"landscape",
				"drawable", activity.getPackageName());
		int portraitSplashId = activity.getResources().getIdentifier(
				"vertical",
				"drawable", activity.getPackageName());
		// Only landscape picks the landscape image; every other orientation value falls to the
		// vertical one.
		int orientation = activity.getResources().getConfiguration().orientation;
		int splashId;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splashId = landscapeSplashId;
		} else {
			splashId = portraitSplashId;
		}
		if (splashId > 0) {
			// Show the splash image full screen and dismiss it after two seconds.
			final Dialog dialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setOwnerActivity(activity);
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(splashId);
			dialog.setContentView(imageView);
			dialog.show();
			// The delayed empty message carries no data; its arrival after 2000 ms just triggers
			// the dismissal.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dialog.dismiss();
				}
			};
			handler.sendEmptyMessageDelayed(0, 2000);
		}
		// Reported straight away rather than after dismissal, so the game can proceed while the
		// splash is still visible.
		initListener.onComplete(0, "初始化完成");
	}

	public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "login");
		final boolean showQuickLogin = beldelinProxy.getMetaData()
				.getBoolean("Beldelin.bbyx.isShowQuikLogin");

		final int appId = beldelinProxy.getMetaData().getInt(
				"HS_APPID");
		sdkManager.showLogin(activity, showQuickLogin, new OnLoginListener() {
			@Override
			public final void loginSuccess(final LogincallBack info) {
				String uid = info.mem_id;
				String token = info.user_token;
				List<String> params = new ArrayList<String>();
				// Each entry is key, quote-colon-quote, then value, for example appid":"123, so
				// listToJson receives already-joined pairs.
				params.add("appid\":\"" + appId);
				params.add("uid\":\"" + uid);
				params.add("token\":\"" + token);
				String data = BeldelinUtil.listToJson(params);
				// The game's listener receives the platform's verification result under the
				// channel string "huahua", not the SDK's own login result.
				Beldelin.thirdPartyLogin(activity, data, "huahua", Beldelin.isDebug(),
						new Beldelin.RegistListener() {
							@Override
							public final void onComplete(int errorCode,
									String errorMsg, BeldelinEntity entity) {
								listener.onComplete(errorCode, errorMsg, entity);
								// The float view appears only after the platform login succeeds.
								if (errorCode == 0) {
									sdkManager.showFloatView();
								}
							}
						});
			}

			@Override
			public final void loginError(final LoginErrorMsg error) {
				// The SDK's own error code and message pass through with a null entity.
				listener.onComplete(error.code, error.msg, null);
			}
		});
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "relogin");
		// The game hears about the logout before the login screen reappears, so it can clear its
		// session first.
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener
					.onLogout("reLogin");
		}
		doLogin(activity, listener);
	}

	public void submitRoleInfo(Activity activity, Bundle data) {
		roleId = data.getString("roleId");
	}

	public void purchase(final Activity activity,final String item_name,final int rechargeAmount,final int virtualCurrencyAmount,
			final String extension, final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "purchase:"+item_name+","+rechargeAmount+","+virtualCurrencyAmount+","+extension);
		Beldelin.prepareSingleChannelPurchase(activity, extension, listener);
		
		// The progress dialog covers the order request and is hidden first thing in the callback
		// on both paths.
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("huahua", new Beldelin.GetOrderListener() {
			@Override
			public void onComplete(int errorCode, String errorMsg,
					BeldelinDataEntity data) {
				BeldelinToastUtil.hideProgressDialog();
				if (errorCode != 0) {
					BeldelinToastUtil.showMessage(activity, errorMsg);
					listener.onComplete(errorCode, errorMsg);
					return;
				}
				// The response must be JSON with an order_id field; malformed text or a missing
				// field lands in the catch block and the listener gets -1.
				String jsonData = data.getData();
				try {
					JSONObject jsonObj = BeldelinUtil.parseJson(jsonData);
					final String orderId = jsonObj.getString("order_id");
					// The pay screen is opened from the main thread, whichever thread delivers the
					// order callback.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// rechargeAmount is in hundredths and is rounded to whole units: 650
							// becomes 6.5 then 7, 649 becomes 6, and anything below 50 becomes 0.
							float amount = rechargeAmount/100f;			
							doPay(activity, roleId, Math.round(amount), item_name, virtualCurrencyAmount, orderId,listener);
						}
					});
				} catch (JSONException e) {
					System.out.println(e.getMessage());
					BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
					listener.onComplete(-1, "生成订单失败，请稍后再试");
					return;
				}
			}
		});
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "exit");
		// Shows no exit dialog itself; the callback tells the caller to exit without one.
		callback.onNodialog();
	}

	public void onCreate(Application app) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onCreate");
	}

	public void onResume(Activity activity) {
		// The float view is shown on resume and removed in onStop, so it follows the activity's
		// visibility.
		sdkManager.showFloatView();
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onResume");
	}

	public void onPause(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onPause");
	}

	public void onStop(Activity activity) {
		sdkManager.removeFloatView();
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onStop");
	}

	public void onRestart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onRestart");
	}

	public void onDestroy(Activity activity) {
		// Releases the SDK manager when the activity is destroyed.
		sdkManager.recycle();
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "onActivityResult: requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}

	/***
	 * 执行支付的方法
	 * 
	 * @param context
	 * @param roleId
	 * @param money
	 * @param productName
	 * @param priceinfos
	 * @param orderId
	 */
	private void doPay(Activity context, String roleId, int money,
			String productName, int priceinfos, String orderId,
			final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", "doPay");
		// The amount goes in as a string of whole units, productName fills two consecutive
		// arguments, and the server id comes from the platform.
		sdkManager.showPay(context, roleId, "" + money, Beldelin.getServerId(),
				productName, productName, "", orderId, new OnPaymentListener() {
					@Override
					public void paymentSuccess(PaymentCallbackInfo info) {
						BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", info.msg);
						listener.onComplete(0, info.msg);
					}

					@Override
					public void paymentError(PaymentErrorMsg error) {
						BeldelinUtil.logd("BeldelinProxyStubImpl4bbyx", error.msg);
						// Every SDK payment failure is reported as -2, whatever the SDK's code,
						// which separates it from the -1 used for order failures.
						listener.onComplete(-2, error.msg);
					}
				});
	}

}
