/*
 * Connects the Beldelin platform's channel interface to QuickSDK. init reads the product code, key
 * and orientation from Beldelin metadata, registers the init and logout notifiers, then starts the
 * SDK. doLogin sends the SDK's uid and token to Beldelin's third-party login, and purchase gets a
 * server order id before handing an OrderInfo to QuickSDK payment. The methods share the loggedIn
 * flag, the product fields and the role info saved by submitRoleInfo. Because beldelinProxy is
 * assigned only in init, init must run before login, purchase or reLogin use it.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeldelinProxyStubImpl4quick implements BeldelinProxyStub {

	/**
	 * Assigned in init; its logoutListener and purchaseListener receive account-switch and
	 * payment-success events.
	 */
	BeldelinProxy beldelinProxy;
	/**
	 * True from a successful login until a logout or reLogin; it decides whether a logout event
	 * must be reported first.
	 */
	private boolean loggedIn = false;
	/**
	 * Read from metadata in init; sent as product_code at login and passed to Sdk init, while
	 * productKey is also appended to payment extras.
	 */
	String productCode = "";
	String productKey = "";
	/**
	 * Stays null until submitRoleInfo runs; purchase passes it to Payment.pay.
	 */
	GameRoleInfo gameRoleInfo;

	@Override
	public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "login");
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo info) { // 登录成功回调
				// A second success while already logged in counts as an account switch, so the
				// logout listener fires before the new account is processed.
				if(loggedIn && beldelinProxy.logoutListener != null){
					beldelinProxy.logoutListener.onLogout("success");
				}
				loggedIn = true;
				if (info != null) {
					// Each entry carries key, quote-colon-quote separator and value in one string,
					// e.g. uid":"42, as given to BeldelinUtil.listToJson. When info is null,
					// loginListener is never called.
					final List<String> params = new ArrayList<String>();
					params.add("uid\":\"" + info.getUID());
					params.add("token\":\"" + info.getToken());
					params.add("product_code\":\""+productCode);
					String postData = BeldelinUtil.listToJson(params);
					BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
					Beldelin.thirdPartyLogin(activity, postData, "quick", Beldelin.isDebug(), new Beldelin.RegistListener() {
						public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
							BeldelinToastUtil.hideProgressDialog();
							// The backend's code, message and entity pass straight through to the
							// caller.
							loginListener.onComplete(code, msg, beldelinEntity);
						}
					});
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				// Failure reports -2 and cancel reports -1, the same codes purchase uses.
				loginListener.onComplete(-2, "login error", null);
			}

			@Override
			public void onCancel() {
				loginListener.onComplete(-1, "login cancel", null);
			}
		});
		// The notifier is set just before this call so the login result reaches the current
		// loginListener.
		User.getInstance().login(activity);
	}

	@Override
	public void exit(final Activity activity,final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "exit");
		// Only exit success reaches the callback; a failed exit leaves the game running with no
		// report.
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() { // 退出成功回调

				callback.onComplete();
			}

			@Override
			public void onFailed(String message, String trace) { // 退出失败回调

			}
		});
		// A channel with its own exit dialog shows it at once; otherwise a local confirm dialog
		// appears and only its positive button starts the SDK exit.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(activity);// 显示渠道退出弹框

		} else {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setTitle("您确定要退出游戏吗？");
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Sdk.getInstance().exit(activity);// 显示渠道退出弹框

				}
			});
			dialog.show();
		}
	}

	@Override
	public void init(final Activity activity, final Beldelin.initCallback callback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "init");
		BeldelinToastUtil.showProgressDialog(activity, "", "正在初始化资源");
		// Missing metadata keys affect what Sdk init receives, and the Toast shows the code being
		// used.
		productCode = beldelinProxy.getMetaData().getString("Beldelin.quick.productCode");
		productKey = beldelinProxy.getMetaData().getString("Beldelin.quick.productKey");
		boolean isLandscape = beldelinProxy.getMetaData().getBoolean("Beldelin.quick.isLandscape");
		Toast.makeText(activity, productCode, Toast.LENGTH_LONG).show();
		QuickSDK.getInstance().setIsLandScape(isLandscape);
		// Both notifiers are registered before Sdk init so early callbacks are not missed.
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() { // 设置初始化回调
			public void onSuccess() { // 初始化完成回调
				callback.onComplete(0, "init success");
				BeldelinToastUtil.hideProgressDialog();
			}

			public void onFailed(String msg, String trace) { // 初始化失败回调
				callback.onComplete(-1, "init error");
				BeldelinToastUtil.hideProgressDialog();
			}
		}).setLogoutNotifier(new LogoutNotifier() { // 设置账号注销回调
			public void onSuccess() { // 注销成功回调
				// The logout is reported only while loggedIn is true and the flag is then cleared,
				// so repeated logouts report once.
				if(loggedIn && beldelinProxy.logoutListener != null){
					beldelinProxy.logoutListener.onLogout("success");
				}
				loggedIn = false;
			}

			@Override
			public void onFailed(String message, String trace) { // 注销失败回调

			}
		});

		// sdk初始化
		Sdk.getInstance().init(activity, productCode, productKey);

		// sdk生命周期接口
		Sdk.getInstance().onCreate(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onActivityResult: requestCode=" + requestCode
				+ ",resultCode=" + resultCode + ",data=" + data);
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);// 生命周期接口
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onDestroy");
		Sdk.getInstance().onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onNewIntent");
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onPause");
		Sdk.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onRestart");
		Sdk.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onResume");
		Sdk.getInstance().onResume(activity);
	}

	public void onStart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onStart");
		Sdk.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "onStop");
		Sdk.getInstance().onStop(activity);
	}

	@Override
	public void purchase(final Activity activity, final String itemName, final int price, final int appRate, String cpOrderId, final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick",
				"purchase:" + itemName + "," + price + "," + appRate + "," + cpOrderId);
		// The listener is registered with Beldelin before the server order is requested.
		Beldelin.prepareSingleChannelPurchase(activity,cpOrderId,listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("quick", new Beldelin.GetOrderListener() {
			public void onComplete(int code, String msg, BeldelinDataEntity beldelinEntity) {
				BeldelinToastUtil.hideProgressDialog();
				// Code 0 means the order was created; its data must be JSON holding order_id,
				// otherwise the JSONException branch reports -1.
				if (code == 0) {
					String data = beldelinEntity.getData();
					try {
						JSONObject jo = BeldelinUtil.parseJson(data);
						final String orderId = jo.getString("order_id");
						BeldelinUtil.logd("beldelin", "orderId:" + orderId);
						// The price is divided by 100, e.g. 600 gives 6.0.
						final double amount = price / 100.0;
						// Notifier setup and the pay call are posted to the activity's UI thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {


								// The pay notifier is replaced on each purchase, so only the
								// latest purchase's listener gets results; success also informs
								// the proxy-wide purchaseListener.
								QuickSDK.getInstance().setPayNotifier(new PayNotifier() { // 设置支付回调
									public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) { // 支付成功通知回调

										if(beldelinProxy.purchaseListener != null){
											beldelinProxy.purchaseListener.onComplete(0, "");
										}
										listener.onComplete(0, "quick onPaymentCompleted");
										BeldelinToastUtil.showMessage(activity, "支付成功");
									}

									public void onFailed(String sdkOrderID, String cpOrderID, String extrasParams) { // 支付失败通知回调
										listener.onComplete(-2, "quick onPayment error");
										BeldelinToastUtil.showMessage(activity, "支付失败");
									}

									public void onCancel(String cpOrderID) { // 支付取消通知回调
										listener.onComplete(-1, "quick onPayment cancle");
										BeldelinToastUtil.showMessage(activity, "支付取消");
									}
								});
								// The count is the first digit run in itemName, and the name has
								// every digit removed: "Gem60" gives count 60 and name "Gem". A
								// name with no digits keeps count 1, and a digit run beyond int
								// range makes parseInt throw.
								Pattern pattern = Pattern.compile("[0-9]+");
								Matcher matcher = pattern.matcher(itemName);
								String goodNum = "1";
								if (matcher.find()) {
									goodNum = matcher.group();
								}
								String goodName = itemName.replaceAll("[0-9]", "");
								OrderInfo info = new OrderInfo();
								info.setCpOrderID(orderId);// CP订单号
								info.setGoodsName(goodName);
								// Goods ID is the integer part of amount, e.g. 6.5 becomes "6".
								info.setGoodsID(String.valueOf((int) amount));
								info.setCount(Integer.parseInt(goodNum));// 购买数量
								info.setAmount(amount);
								// The extras join the server order id and productKey with three
								// underscores, e.g. 123___key.
								info.setExtrasParams(orderId + "___" + productKey); // 支付完成返回的额外参数
								Payment.getInstance().pay(activity, info, gameRoleInfo);
							}
						});
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						listener.onComplete(-1, "生成订单失败，请稍后再试");
					}
				} else {
					BeldelinToastUtil.showMessage(activity, msg);
					listener.onComplete(code, msg);
				}
			}
		});


	}

	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4quick", "relogin");
		// The flag is cleared and the logout reported unconditionally, so the logout notifier
		// later sees loggedIn false and does not report again.
		loggedIn = false;
		if(beldelinProxy.logoutListener != null){
			beldelinProxy.logoutListener.onLogout("success");
		}
		// If the channel supports extension function 107 it is called; otherwise logout and login
		// run in turn. Either result arrives through the notifier set in doLogin, and
		// loginListener here is unused.
		if (Extend.getInstance().isFunctionSupported(107)) {
			Extend.getInstance().callFunction(activity, 107);
		}else{
			User.getInstance().logout(activity);
			User.getInstance().login(activity);
		}

	}

	public void submitRoleInfo(Activity activity, Bundle roleParams) {
		// A missing key gives "" for each string and false for roleIsNewCreate; zone name falls
		// back to "s" plus the server id, e.g. server 5 gives "s5".
		boolean isNewCreate = roleParams.getBoolean("roleIsNewCreate", false);
		String roleLevel = roleParams.containsKey("roleLevel") ? roleParams.getString("roleLevel") : "";
		String roleName = roleParams.containsKey("roleName") ? roleParams.getString("roleName") : "";
		String serverName = roleParams.containsKey("zoneName") ? roleParams.getString("zoneName") : ("s"+Beldelin.getServerId());
		String roleId = roleParams.containsKey("roleId") ? roleParams.getString("roleId") : "";
		String partyName = roleParams.containsKey("remark") ? roleParams.getString("remark") : "";
		String vip = roleParams.containsKey("vipLevel") ? roleParams.getString("vipLevel") : "";
		String balance = roleParams.containsKey("roleBalance") ? roleParams.getString("roleBalance") : "";

		// A fresh object replaces the previous role on each call, so purchase always sends the
		// latest submitted role.
		gameRoleInfo = new GameRoleInfo(); // 创建GameRoleInfo对象
		gameRoleInfo.setServerID(Beldelin.getServerId());
		gameRoleInfo.setServerName(serverName); // 区服名称
		gameRoleInfo.setGameRoleName(roleName); // 角色名称
		gameRoleInfo.setGameRoleID(roleId); // 角色id
		gameRoleInfo.setGameUserLevel(roleLevel); // 角色等级
		gameRoleInfo.setVipLevel(vip); // vip等级
		gameRoleInfo.setGameBalance(balance); // 角色余额
		gameRoleInfo.setPartyName(partyName); // 仙盟名称

		User.getInstance().setGameRoleInfo(activity, gameRoleInfo, isNewCreate);
	}
}
