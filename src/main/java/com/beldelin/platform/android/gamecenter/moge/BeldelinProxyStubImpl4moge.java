/*
 * Adapts the vendor game SDK to the platform's BeldelinProxyStub interface. init must run first:
 * it stores the shared BeldelinProxy and the SDK singleton in fields that most other methods use,
 * and registers the SDK logout listener. Login sends the SDK's username and token to
 * Beldelin.thirdPartyLogin. purchase asks the server for an order id, opens the SDK payment with
 * it and reports back through the dialog listener and the proxy's purchaseListener. Lifecycle
 * callbacks are logged and forwarded to the SDK, and submitRoleInfo supplies the role id that
 * purchase sends.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.MGSDKManager;
import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnLoginListener;
import com.moge.sdk.listener.OnPaymentListener;
import com.moge.sdk.listener.OnUserLogoutListener;
import com.moge.sdk.listener.PaymentResult;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4moge implements BeldelinProxyStub {
	/**
	 * Set only by submitRoleInfo and read by purchase; it stays null until a role has been
	 * submitted.
	 */
	String roleId;
	/**
	 * Assigned in init, so calling any SDK-forwarding method before init throws
	 * NullPointerException.
	 */
	MGSDKManager mogeSdk;
	private Beldelin.LoginListener loginCallback;
	/**
	 * Shared proxy fetched in init; it supplies the meta-data and the optional logout and purchase
	 * listeners.
	 */
	BeldelinProxy beldelinProxy;

	@Override
	public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "doLogin");
		loginCallback = loginListener;
		// The quick-login flag is read from meta-data on every call and passed straight to the SDK
		// login.
		final boolean isQuick = beldelinProxy.getMetaData().getBoolean("Beldelin.mg.isQuick");
		mogeSdk.login(activity, isQuick, new OnLoginListener() {

			@Override
			public void onLoginSuccess(LoginResult result) {
				List<String> values = new ArrayList<String>();
				String username = result.username;
				String token = result.memkey;
				int appid = beldelinProxy.getMetaData().getInt("MG_APPID");
				// With appid 1001 the last entry reads appid":"1001, so each entry joins key and
				// value with inner quotes and a colon and leaves the outer quotes to listToJson.
				values.add("username\":\"" + username);
				values.add("token\":\"" + token);
				values.add("appid\":\"" + appid);
				String param = BeldelinUtil.listToJson(values);

				// The server exchanges the SDK credentials for a platform account, and its code,
				// message and entity reach the caller unchanged once the progress dialog is
				// closed.
				Beldelin.thirdPartyLogin(activity, param, "moge", Beldelin.isDebug(), new Beldelin.RegistListener() {
					@Override
					public void onComplete(int resultCode, String msg, BeldelinEntity beldelinEntity) {
						BeldelinToastUtil.hideProgressDialog();
						loginListener.onComplete(resultCode, msg, beldelinEntity);
					}
				});

			}

			@Override
			public void onLoginFailure(int errorCode, String errorStr) {
				BeldelinToastUtil.hideProgressDialog();
				// Every SDK login failure maps to -2 with the SDK's error text and no entity, and
				// the SDK error code is dropped.
				loginListener.onComplete(-2, errorStr, null);
			}
		});
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {

		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "exit");

		// Logs out of the SDK, then signals the no-dialog path so that exit handling stays with
		// the caller.
		mogeSdk.logout();

		callback.onNodialog();
	}

	@Override
	public void init(Activity activity, Beldelin.initCallback callback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "init");

		mogeSdk = MGSDKManager.getInstance(activity);
		mogeSdk.init(activity);
		mogeSdk.setUserLogoutListener(new OnUserLogoutListener() {

			@Override
			public void onLogoutSuccess(int code, String msg) {
				BeldelinUtil.logd("BeldelinProxyStubImpl4moge", msg);
				// The proxy's listener is read when the logout happens, so a listener set after
				// init is still called.
				if (beldelinProxy.logoutListener != null) {
					beldelinProxy.logoutListener.onLogout("success");
				}
			}

			@Override
			public void onLogoutFailure(int code, String err) {
				BeldelinUtil.logd("BeldelinProxyStubImpl4moge", err);
				if (beldelinProxy.logoutListener != null) {
					beldelinProxy.logoutListener.onLogout("fail");
				}
			}
		});
		// Success is reported synchronously rather than from an SDK callback.
		callback.onComplete(0, "");

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		mogeSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Application application) {

		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onCreate");
		mogeSdk.onCreate();
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onDestroy");
		mogeSdk.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		mogeSdk.onNewIntent(intent);

	}

	public void onStart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onStart");
		mogeSdk.onStart();
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onStop");
		mogeSdk.onStop();
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onPause");
		mogeSdk.onPause();

	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onRestart");
		mogeSdk.onRestart();

	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "onResume");
		mogeSdk.onResume();

	}

	@Override
	public void purchase(final Activity activity, final String itemName, final int price, int currency, String payInfo, final Beldelin.PurchaseDialogListener purchaseDialogListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "purchase:" + itemName + "," + price + "," + currency + "," + payInfo);

		// Hands payInfo and the dialog listener to the platform before the order request is made.
		Beldelin.prepareSingleChannelPurchase(activity, payInfo, purchaseDialogListener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("moge", new Beldelin.GetOrderListener() {

			@Override
			public void onComplete(int resultCode, String msg, BeldelinDataEntity entity) {
				BeldelinToastUtil.hideProgressDialog();
				// Only code 0 carries an order; any other code shows the server message and passes
				// code and message to the dialog listener.
				switch (resultCode) {
				case 0: {
					String data = entity.getData();
					try {
						// Data that is not valid JSON or has no order_id ends in the catch below,
						// which reports -1.
						final String orderId = BeldelinUtil.parseJson(data).getString("order_id");
						// The payment UI opens on the UI thread whichever thread delivers the
						// order callback. The price goes out as its decimal string, so 600 becomes
						// "600", together with the role id from submitRoleInfo and the platform
						// server id.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// the item name is passed both as the product name and as its description
								mogeSdk.pay(activity, roleId, price + "", Beldelin.getServerId(), itemName, itemName, orderId, new OnPaymentListener() {

									@Override
									public void onPaySuccess(PaymentResult result) {
										// On success the dialog listener gets 0 with the SDK
										// message and the proxy listener gets 0 with the order id.
										purchaseDialogListener.onComplete(0, result.msg);
										BeldelinToastUtil.showMessage(activity, "充值完成");
										if (beldelinProxy.purchaseListener != null) {
											beldelinProxy.purchaseListener.onComplete(0, orderId);
										}

									}

									@Override
									public void onPayFailure(int errorCode, String message, String data) {
										purchaseDialogListener.onComplete(0, data);
										BeldelinToastUtil.showMessage(activity, "充值失败");
										if (beldelinProxy.purchaseListener != null) {
											// The proxy listener receives 1 with the order id when
											// the payment fails.
											beldelinProxy.purchaseListener.onComplete(1, orderId);
										}

									}
								});
							}
						});
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						purchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
					}
					break;
				}
				default:
					BeldelinToastUtil.showMessage(activity, msg);
					purchaseDialogListener.onComplete(resultCode, msg);
				}
			}
		});

	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4moge", "relogin");
		mogeSdk.logout();
		doLogin(activity, loginListener);

		// The logout listener is told success at once, without waiting for the SDK's logout
		// callback.
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener.onLogout("success");
		}

	}

	/**
	 * Keeps only the role id from the bundle; a missing key leaves roleId null for the next
	 * purchase.
	 */
	public void submitRoleInfo(Activity activity, Bundle roleBundle) {

		// 从Bundle中获取游戏环境所组装的数据
		roleId = roleBundle.getString("roleId");
	}
}
