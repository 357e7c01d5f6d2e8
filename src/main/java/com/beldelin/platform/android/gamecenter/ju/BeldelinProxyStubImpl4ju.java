/*
 * Connects the Beldelin platform's channel stub to the Jugame SDK. init reads the cp id, game id
 * and orientation from proxy metadata and starts the SDK. doLogin runs the SDK login and passes
 * its session id on to Beldelin's third-party login. purchase fetches a server order, then pays
 * through the SDK with that order id attached. Fields carry state between calls: init sets
 * beldelinProxy, which the purchase and logout callbacks use, and the game id, and submitRoleInfo
 * supplies roleId for payments. reLogin sets isReLogin, logs out and re-runs init, whose success
 * callback then calls doLogin with the stored listener.
 */
package com.beldelin.platform.android.gamecenter.ju;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jugame.sdk.ISDKCallbackListener;
import cn.jugame.sdk.JugameSDK;
import cn.jugame.sdk.SDKOrientation;
import cn.jugame.sdk.entity.GameParams;
import cn.jugame.sdk.entity.PayParams;
import cn.jugame.sdk.entity.vo.OrderInfo;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4ju implements BeldelinProxyStub {

	/**
	 * Assigned in init and read inside the logout and pay callbacks for their listeners, so init
	 * has to run before those callbacks fire.
	 */
	BeldelinProxy beldelinProxy;
	/** "注销重新登录"标记 */
	boolean isReLogin = false;

	/**
	 * Set by doLogin so the login callback can hand the same activity to thirdPartyLogin.
	 */
	private Activity mActivity;
	/** 登录回调函数 */
	Beldelin.LoginListener mLoginListener;

	/** 游戏Id */
	private int gameId;
	/** cp id */
	private int cpId;
	
	/** 角色id */
	String roleId;

	/**
	 * Kept from the last init call so reLogin can run init again with the same callback.
	 */
	private Beldelin.initCallback mCallback;

	@Override
	public void doLogin(Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "login");
		mActivity = activity;
		mLoginListener = loginListener;
		// The dialog stays up until thirdPartyLogin completes or the SDK reports a non-success
		// state; each branch below hides it.
		BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
		
		JugameSDK.getInstance().login(activity, new ISDKCallbackListener<String>() {
			@Override
			public void callback(int state, String message) {
				switch (state) {
					case 0:// 登录成功
						List<String> strList = new ArrayList<String>();
						/**获取sid*/
						String sid = JugameSDK.getInstance().getSid();
						// Each entry is a key and value joined by embedded quotes, so a game id of
						// 123 becomes the string gameId":"123.
						strList.add("channelId\":\"" + 0);
						strList.add("serverId\":\"" + 0);
						// gameId comes from metadata read in init, so it is 0 if login runs before
						// init.
						strList.add("gameId\":\"" + gameId);
						strList.add("sid\":\"" + sid);
						
						String jsonString = BeldelinUtil.listToJson(strList);
						
						final String pid = "8868";
						final boolean isDebug = Beldelin.isDebug();
						Beldelin.thirdPartyLogin(mActivity, jsonString, pid, isDebug, 
								new Beldelin.RegistListener() {

							@Override
							public void onComplete(int resultCode, String tips, BeldelinEntity entity) {
								BeldelinToastUtil.hideProgressDialog();
								// The Beldelin login result, tips and entity are passed through
								// unchanged.
								loginListener.onComplete(resultCode, tips, entity);
							}
						});
						break;
					// Cancel reports -1, while every other non-zero state, including unlisted
					// ones, falls through to -2.
					case 7: // 取消登录
						BeldelinToastUtil.hideProgressDialog();
						loginListener.onComplete(-1, "取消登录", null);
						break;
					case 4: //未登录
					case 3:	//未初始化SDK
					case 1: //请求失败
					case 2:	// 登录失败
					default:
						BeldelinToastUtil.hideProgressDialog();
						loginListener.onComplete(-2, "登陆失败", null);
						break;
				}
			}
		});
	}

	@Override
	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		// No exit dialog is ever shown here; onNodialog leaves the exit to the caller, and a null
		// callback makes exit do nothing.
		if(callback!=null){
			BeldelinUtil.logd("BeldelinProxyStubImpl4ju","exit");
			callback.onNodialog();
		}
	}

	@Override
	public void init(final Activity activity, final Beldelin.initCallback callback) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "init");
		beldelinProxy = BeldelinProxy.getInstance();
		mCallback = callback;
		boolean isLandScape = beldelinProxy.getMetaData().getBoolean("Beldelin.ju.isLandScape");
		cpId = beldelinProxy.getMetaData().getInt("Beldelin.ju.cpid");
		gameId = beldelinProxy.getMetaData().getInt("Beldelin.ju.gameid");
		
		/**获取屏幕方向*/
		SDKOrientation sdkOrientation;
		// The metadata flag picks LANDSCAPE when true and PORTRAIT otherwise.
		if (isLandScape) {
			sdkOrientation = SDKOrientation.LANDSCAPE;
		} else {
			sdkOrientation = SDKOrientation.PORTRAIT;
		}
		
		GameParams gameParams = new GameParams();
		gameParams.setCpId(cpId);
		gameParams.setGameId(gameId);
		
		try {
			JugameSDK.getInstance().initSDK(activity, false, sdkOrientation, gameParams , new ISDKCallbackListener<String>() {
				@Override
				public void callback(int state, String desc) {
					//0表示成功
					if (state == 0) {
						callback.onComplete(0, "success");
						BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "success");
						// The flag is cleared only by a successful logout in onDestroy, so after a
						// reLogin any later successful init also starts a login with
						// mLoginListener.
						if (isReLogin) {
							doLogin(activity, mLoginListener);
						}
					}
					else {
						callback.onComplete(-1, "error:" +desc);
						BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "error:" +desc);
					}
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown synchronously by initSDK reach here; failures reported later
			// arrive through the callback as -1 with the SDK description.
			callback.onComplete(-1, "error");
			BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "error:" + e.getMessage());
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", 
				"onActivityResult: requestCode=" + requestCode
				+ ",resultCode=" + resultCode 
				+ ",data=" + data);
	}

	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onCreate");
	}

	@Override
	public void onDestroy(final Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onDestroy");
		// A logout state of 3 or 4 only shows a toast, while any other state counts as success,
		// clears the relogin flag and notifies the logout listener.
		JugameSDK.getInstance().logout(activity, new ISDKCallbackListener<String>() {
			@Override
			public void callback(int state, String description) {
				switch (state) {
				case 3:
					BeldelinToastUtil.showMessage(activity, "SDK未初始化，无法进行登出操作");
					break;
				case 4:
					BeldelinToastUtil.showMessage(activity, "用户未登录，无法进行登出操作");
					break;
				default:
					//登出成功
					BeldelinToastUtil.showMessage(activity,"注销成功");
					isReLogin = false;
					if (beldelinProxy.logoutListener!=null) {
						beldelinProxy.logoutListener.onLogout("success");
					}
					break;
				}
			}
		});
	}

	@Override
	public void onPause(Activity activity) {
		// Pause and resume are forwarded to the SDK; the other lifecycle hooks only log.
		JugameSDK.getInstance().onPause();
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onResume");
		JugameSDK.getInstance().onResume();
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "onStop");
	}

	@Override
	public void purchase(final Activity activity, final String name, final int price, final int number, String orderInfo, final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "purchase:" + name + "," + price + "," + number + "," + orderInfo);
		// The order info and listener are registered with Beldelin before the server order is
		// requested.
		Beldelin.prepareSingleChannelPurchase(activity, orderInfo, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("jugame", new Beldelin.GetOrderListener(){
			@Override
			public void onComplete(int resultCode, String tips, BeldelinDataEntity data) {
				BeldelinToastUtil.hideProgressDialog();
				// On success the returned data must hold order_id; if it is missing, getString
				// throws JSONException and the caller gets -1.
				if (resultCode == 0) {
					String dataString = data.getData();
					JSONObject json;
					try {
						json = BeldelinUtil.parseJson(dataString);
						final String orderId = json.getString("order_id");
						// The SDK payment is started on the UI thread whatever thread delivered
						// the order result.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DecimalFormat df = new DecimalFormat("######0.00");
								/** 以分为单位的价格换算为元 */
								PayParams payParams = new PayParams();
								// Price arrives in fen: 1999 / 100d gives 19.99, and the format
								// keeps two decimals, so 5 gives 0.05.
								payParams.setAmount(Double.parseDouble(df.format(price / 100d)));
								payParams.setPayInfo(name);
								payParams.setRoleId(roleId);
								// The server id string from Beldelin must parse as an int.
								payParams.setServerId(Integer.parseInt(Beldelin.getServerId()));
								//将订单号透传给cp
								payParams.setExt(orderId);
								try {
									JugameSDK.getInstance().pay(activity, payParams, new ISDKCallbackListener<OrderInfo>() {
										private String tips = "";

										@Override
										public void callback(int state, OrderInfo description) {
											// Only state 0 counts as success, reporting 0 to the
											// listener and passing the order id to the proxy's
											// purchase listener. States 5, 3, 4 and any others
											// report 1 with their own tips.
											if (state == 0) {
												tips = "购买成功";
												listener.onComplete(0, tips);
												BeldelinToastUtil.showMessage(activity,"充值完成");
												/**玩家充值成功，通知购买回调*/
												if (beldelinProxy.purchaseListener!=null) {
													beldelinProxy.purchaseListener.onComplete(0,orderId);
												}
											} else if (state == 5) {
												BeldelinToastUtil.showMessage(activity, "充值失败");
												tips = "购买失败";
												listener.onComplete(1, tips);
											} else if (state == 3) {
												BeldelinToastUtil.showMessage(activity, "充值失败");
												tips = "SDK未初始化，无法进行支付操作";
												listener.onComplete(1, tips);
												
											}else if (state == 4) {
												BeldelinToastUtil.showMessage(activity, "充值失败");
												tips = "无登陆";
												listener.onComplete(1, tips);
											} else {
												/**其他状态*/
												BeldelinToastUtil.showMessage(activity,"充值失败");
												tips = "支付出现异常，状态码为:" + state;
												listener.onComplete(1, tips);
											}
										}
									});
								} catch (Exception e) {
									BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "支付异常:" + e.getMessage());
									// Exceptions thrown by the pay call itself are reported as -1.
									listener.onComplete(-1, "异常");
								}
							}
						});
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						listener.onComplete(-1, "生成订单失败，请稍后再试");
					}
				} else {
					// A failed order request shows its tips and passes the result code on as is.
					BeldelinToastUtil.showMessage(activity, tips);
					listener.onComplete(resultCode, tips);
				}
			}
			
		});

	}

	@Override
	public void reLogin(final Activity activity, final Beldelin.LoginListener listener) {
		// The flag is set before logout so that the success callback of the following init goes
		// straight into doLogin.
		isReLogin = true;
		mLoginListener = listener;
		BeldelinUtil.logd("BeldelinProxyStubImpl4ju", "relogin");
		JugameSDK.getInstance().logout(activity, new ISDKCallbackListener<String>() {
			@Override
			public void callback(int state, String description) {
				switch (state) {
				case 3:
					BeldelinToastUtil.showMessage(activity, "SDK未初始化，无法进行登出操作");
					break;
				case 4:
					BeldelinToastUtil.showMessage(activity, "用户未登录，无法进行登出操作");
					break;
				default:
					//登出成功
					BeldelinToastUtil.showMessage(activity,"注销成功");
					if (beldelinProxy.logoutListener!=null) {
						beldelinProxy.logoutListener.onLogout("success");
					}
					//注销成功后重新初始化，并登录
					init(activity, mCallback);
					break;
				}
			}
		});
	}
	
	public void submitRoleInfo(Activity activity, Bundle data) {
		// The stored role id is sent with later payments; it stays null until this runs, or if the
		// bundle has no roleId entry.
		roleId = data.getString("roleId");
	}

}
