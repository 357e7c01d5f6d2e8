/*
 * Bridges the platform's login, account switch, exit, payment, role reporting and lifecycle calls
 * to UCGameSdk. Outgoing calls return at once, and their results come back later as events to
 * eventReceiver, whose handlers pass them to listeners that the calling method stored in fields.
 * init must run first, because it stores the activity, callback and proxy the handlers use and
 * registers the receiver; onDestroy unregisters it. accountId is set after login and sent with
 * each order, while paying and cpOrderId are set when payment starts and cleared by whichever of
 * the pay-page-closed event or onResume comes first.
 */
package com.beldelin.platform.android.gamecenter.aligames;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BeldelinProxyStubImpl4aligames implements BeldelinProxyStub {
	BeldelinProxy beldelinProxy;
	public Beldelin.initCallback mCallback;
	Activity mActivity;
	private String roleId="";
	private String roleName="";
	private String roleLevel="";
	/**
	 * Filled from the "sid" field of the server's third-party login data in onLoginSucc; stays
	 * empty until a login succeeds, and purchase sends it as is.
	 */
	String accountId="";
	/**
	 * Signature returned by the order server in purchase and passed to the SDK's pay call with the
	 * order.
	 */
	String sign="";
	/**
	 * True only between starting a UC payment and the first of the pay-page-closed event or
	 * onResume, so the purchase result is reported once.
	 */
	boolean paying=false;
	/**
	 * Order id of the payment in progress, reported to the proxy's purchaseListener when the
	 * payment page closes.
	 */
	String cpOrderId="";
	
	/**
	 * 账号登录
	 * @param activity
	 * @param loginListener
	 */	
	@Override
	public void doLogin(Activity activity,Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "login");
		// The login outcome arrives later through onLoginSucc or onLoginFailed, which report to
		// this stored listener rather than to a parameter.
		this.loginListener=loginListener;
		try {
			// Returns without a result; only the SDK's not-initialised or missing-activity
			// exceptions are reported here, synchronously.
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			loginListener.onComplete(-104, "登录错误："+e.getMessage(), null);
		} catch (AliNotInitException e) {
			loginListener.onComplete(-104, "登录错误："+e.getMessage(), null);
		}

	}

	
	/**
	 * 切换账号
	 * @param activity
	 * @param loginListener
	 */
	@Override
	public void reLogin(Activity activity,final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "logout");
		try {
			// A successful logout arrives as onLogoutSucc, which starts doLogin again with the
			// listener stored by the last doLogin, so this method's listener only receives the
			// synchronous exception cases.
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (AliLackActivityException e) {
			loginListener.onComplete(-105, "登出错误："+e.getMessage(), null);
		} catch (AliNotInitException e) {
			loginListener.onComplete(-104, "登出错误："+e.getMessage(), null);
		}
	}

	/**
	 * 游戏初始化
	 * @param activity
	 * @param callback
	 */
	@Override
	public void init(final Activity activity,Beldelin.initCallback callback) {
		// These three fields are read by every event handler, so init must run before any other
		// method here or before the SDK raises events.
		this.beldelinProxy = BeldelinProxy.getInstance();
		this.mActivity = activity;
		this.mCallback = callback;
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "init");
		// Bundle returns 0 for a missing int key and false for the missing boolean keys below, so
		// absent metadata silently means game id 0 and every option off.
		int gameId = beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId");
		boolean payHistory = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.payHistory");
		boolean userChange = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.userChange");
		String serverId = null;
		if(beldelinProxy.getMetaData().containsKey("Beldelin.uc.serverId"))
			serverId = String.valueOf(beldelinProxy.getMetaData().get("Beldelin.uc.serverId"));
		boolean debug = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isDebug");
		UCLogLevel logLevel = debug?UCLogLevel.DEBUG:UCLogLevel.ERROR;
		boolean isLandscape = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isLandscape");
		UCOrientation orientation = isLandscape?UCOrientation.LANDSCAPE:UCOrientation.PORTRAIT;
		GameParamInfo gpi = new GameParamInfo();
		gpi.setGameId(gameId);
		gpi.setEnablePayHistory(payHistory);
		gpi.setEnableUserChange(userChange);
		gpi.setOrientation(orientation);

		// Optional， SDK 初始化参数 
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("logLevel", logLevel);
		sdkParams.put("debugMode", debug);
		sdkParams.put("gameParams", gpi);
	
		// Registered before initSdk so the init success or failure event is not missed.
		UCGameSdk.defaultSdk().registeSDKEventReceiver(eventReceiver);
        // Without a network the SDK is never initialised and the init callback is never called;
        // both dialog buttons end the process instead.
        if (BeldelinUtil.isNetworkAvailable(activity)) {
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
				} catch (AliLackActivityException e) {
					BeldelinToastUtil.showMessage(mActivity, "初始化失败，请重启游戏");
					callback.onComplete(-1, "error:"+e.getMessage());
				}
        } else {
            // 设置网络设置对话框
        	BeldelinDialog netDialog=new BeldelinDialog(activity);
        	netDialog.setTitle("网络未连接,请设置网络");
        	netDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
					// The process exits right after launching the settings screen, so the game
					// must be started again once the network is set.
					System.exit(0);
				}
        	});
        	netDialog.setNegativeButton("退出",new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);					
				}
			});
        	netDialog.show();
        }
	}
	
	Beldelin.LoginListener loginListener;
	/** UC 渠道 SDK 事件监听器 */
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		/**
		 * 初始化失败。
		 * @param msg
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			// Both init results are posted to the UI thread of the activity given to init before
			// the stored callback runs.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "beldelin init error");
					mCallback.onComplete(-1, "init error");
				}
			});			
		}

		/**
		 * 初始化成功。
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "beldelin init success");
				mCallback.onComplete(0, "success");
			}
		});
		}

		/**
		 * 退出游戏时回调，游戏可在此处返回执行退出游戏操作。
		 * @param msg
		 */
		@Subscribe(event = 15)
		private void onExit(String msg) {
			mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// exitCallback is the one stored by exit(); the process is then ended after the
				// game's exit callback runs.
				exitCallback.onComplete();
				System.exit(0);
			}
		});
		}

		/**
		 * 退出游戏操作被取消时回调。
		 * @param msg
		 */
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			
		}

		/**
		 * 登录成功。
		 * @param sid
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// Each entry holds a key, the inner quote-colon-quote, and the value, and listToJson
			// joins them; for example, game id 123 gives the fragment appid":"123.
			List<String> contents = new ArrayList<String>();
			contents.add("appid\":\""+ beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
			contents.add("token\":\""+sid);
			String info = BeldelinUtil.listToJson(contents);
			// Hidden again as the first step of the listener below, on every path.
			BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
			Beldelin.thirdPartyLogin(mActivity, info, "aligames", Beldelin.isDebug(), new Beldelin.RegistListener(){
				@Override
				public void onComplete(int code,String msg,BeldelinEntity entity) {
					BeldelinToastUtil.hideProgressDialog();
					if (code != 0) {
						loginListener.onComplete(code, msg, entity);
						return;
					}
					try {
						JSONObject json=BeldelinUtil.parseJson(entity.getThirdPartyData());
						// optString falls back to an empty accountId if the server data has no
						// "sid"; a body that does not parse goes to the catch and reports a failed
						// login.
						accountId = json.optString("sid", "");
						loginListener.onComplete(code, msg, entity);
						BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "accound_id:"+accountId);
					} catch (JSONException e) {
						BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", e.getMessage());
						loginListener.onComplete(-104, "登录失败", null);
					}
				}				
			});
		}

		/**
		 * 登录失败。
		 * @param msg
		 */
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			loginListener.onComplete(-104, "登录失败", null);
		}

		/**
		 * 创建订单成功。
		 * @param orderInfo
		 */
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "uc on create order success");
		}
		/**
		 * 支付页关闭回调。
		 * @param orderInfo
		 */
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			// A non-null order means the page was closed after an order; it clears paying so a
			// later onResume does not report the same payment twice.
			if (orderInfo != null) {
			paying=false;
    		if(beldelinProxy.purchaseListener!=null){
    			beldelinProxy.purchaseListener.onComplete(0, cpOrderId);
    		}
			// purchaseDialogListener is only set inside purchase just before pay is called.
			purchaseDialogListener.onComplete(0, "uc onPaymentClose");
				BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "uc pay_dialog close");
			} else {
				BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "uc pay error");
				purchaseDialogListener.onComplete(-1, "uc onPaymentError");
			}
		}
			
		/**
		 * 注销成功
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			if(beldelinProxy.logoutListener!=null){
				beldelinProxy.logoutListener.onLogout("success");
			}
			// After a successful logout the login screen is opened again straight away, with the
			// listener from the last doLogin.
			doLogin(mActivity, loginListener);

		}
		/**
		 * 注销失败
		 */
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			if(beldelinProxy.logoutListener!=null){
				beldelinProxy.logoutListener.onLogout("fail");
			}	
		}
	};
	
	/**
	 * 启动退出确认游戏退出的dialog
	 * @param activity
	 */
	Beldelin.ExitCallback exitCallback;
	@Override
	public void exit(final Activity activity,Beldelin.ExitCallback exitCallback) {
		// Kept for the exit event handler, which calls it before ending the process.
		this.exitCallback=exitCallback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure to show the SDK's exit flow falls back to onNodialog, leaving
					// the game to exit on its own.
					UCGameSdk.defaultSdk().exit(activity,null);
				} catch (Exception e) {
					BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", e.getMessage());
					exitCallback.onNodialog();
				}		
			}
		});
	}

		
	/**
	 * 充值接口
	 * @param activity
	 * @param productName
	 * @param price，分为单位
	 * @param count
	 * @param productCode
	 * @param purchaseDialogListener
	 */
	Beldelin.PurchaseDialogListener purchaseDialogListener;	
	@Override
	public void purchase(final Activity activity, final String productName,int price, int count, final String productCode,final Beldelin.PurchaseDialogListener purchaseDialogListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "purchase:"+productName+","+price+","+count+","+productCode);
		// Runs before the order request, so the platform's purchase setup for this product is in
		// place when getOrder is called.
		Beldelin.prepareSingleChannelPurchase(activity, productCode, purchaseDialogListener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		DecimalFormat df=(DecimalFormat) NumberFormat.getInstance(Locale.CHINESE);
		df.applyPattern("#####.00");
		// Price is in fen; for example, 650 becomes 6.5 and formats as "6.50".
		final String amount = df.format((float)price/100);

		List<String> list=new ArrayList<String>();
		// Extra order fields in the same key-fragment form as the login info, attached by
		// setPayOrderExt before getOrder sends the request.
		list.add("amount\":\""+amount);
		list.add("notifyUrl\":\""+Beldelin.getPayInterfaceUrl("aligames/payinterface.php"));
		list.add("accountId\":\""+accountId);
		list.add("game_id\":\""+beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
		Beldelin.setPayOrderExt(list);
		// The response data must be JSON with "order_id" and "sign"; a missing field throws
		// JSONException and the purchase is reported as failed.
		Beldelin.getOrder("aligames",new Beldelin.GetOrderListener() {
			@Override
			public void onComplete(int code, String msg, BeldelinDataEntity entity) {
				BeldelinToastUtil.hideProgressDialog();
				if (code==0) {
					String data=entity.getData();
					try {
						JSONObject j = BeldelinUtil.parseJson(data);
						final String orderId= j.getString("order_id");
						sign = j.getString("sign");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The listener is stored only here, right before pay, so the close
								// event and onResume report to the purchase that started the
								// payment.
								BeldelinProxyStubImpl4aligames.this.purchaseDialogListener=purchaseDialogListener;
					            Map<String, String> payInfo=new HashMap<String, String>();
					            payInfo.put("callbackInfo",orderId);
					            payInfo.put("notifyUrl",Beldelin.getPayInterfaceUrl("aligames/payinterface.php"));
					            payInfo.put("amount",amount);
					            // The platform order id serves both as the SDK's callbackInfo and
					            // as cpOrderId.
					            payInfo.put("cpOrderId", orderId);
					            payInfo.put("accountId", accountId);
					            payInfo.put("signType", "MD5");
						        SDKParams sdkParams = new SDKParams();
				                sdkParams.putAll(payInfo);
				                // The server's signature is added after the other parameters.
				                sdkParams.put("sign", sign);
				                BeldelinUtil.logd("BeldelinProxyStubImpl4aligames",sdkParams.toString());
				                // 正式支付
				                try {
									// Set before pay so that onResume after the payment screen can
									// detect the payment and report it once.
									paying=true;
									cpOrderId=orderId;
									 UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
								} catch (Exception e) {
									BeldelinUtil.logd("BeldelinProxyStubImpl4aligames","uc_pay_error:"+e.getMessage());
									purchaseDialogListener.onComplete(-1, "uc onPaymentError");
								}
							}
						});					     		           
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						purchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
					}		
				}else{
					BeldelinToastUtil.showMessage(activity, msg);
	    			purchaseDialogListener.onComplete(code,msg);
				}
			}
		});

	}		

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames",
				"onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onResume");
		// Returning from the payment screen reports code 0 with the pending order id if the close
		// event has not already done so; clearing paying first stops a second report.
		if (paying && purchaseDialogListener!=null) {
			paying=false;
    		if(beldelinProxy.purchaseListener!=null){
    			beldelinProxy.purchaseListener.onComplete(0, cpOrderId);
    		}
			purchaseDialogListener.onComplete(0, "uc onPaymentClose");
			BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "uc pay_dialog close");
		}
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onRestart");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onPause");
		
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onStop");
		
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onDestroy");
		// Mirrors the registration in init, so no events reach the handlers after this.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
	}

	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", "onCreate");
	}
	
	/**
	 * 上报用户角色信息
	 */
	public void submitRoleInfo(Activity activity,Bundle bundle) {
		SDKParams sdkParams;
		try {
			sdkParams = new SDKParams();
			// For example, server id 3 gives zoneId 3 and, without a zoneName in the bundle, the
			// zone name "s3".
			sdkParams.put("zoneId", Beldelin.getServerId());
			if (bundle.containsKey("zoneName")) {
				sdkParams.put("zoneName", String.valueOf(bundle.get("zoneName")));
			} else {
				sdkParams.put("zoneName", "s" + Beldelin.getServerId());
			}
			if (bundle.containsKey("roleId")) {
				this.roleId = String.valueOf(bundle.get("roleId"));
				sdkParams.put("roleId", this.roleId);
			}
			if (bundle.containsKey("roleName")) {
				this.roleName = String.valueOf(bundle.get("roleName"));
				sdkParams.put("roleName", this.roleName);
			}
			if (bundle.containsKey("roleLevel")) {
				this.roleLevel = String.valueOf(bundle.get("roleLevel"));
				// roleLevel must be numeric; Long.valueOf throws NumberFormatException otherwise,
				// which neither catch below handles, so it propagates to the caller.
				sdkParams.put("roleLevel", Long.valueOf(this.roleLevel));
			}
			if (bundle.containsKey("roleCTime")) {
				sdkParams.put("roleCTime",bundle.getLong("roleCTime"));
			}else {
				// -1 is sent when the bundle has no role creation time.
				sdkParams.put("roleCTime",-1);
			}
			
			UCGameSdk.defaultSdk().submitRoleData(activity,sdkParams);
		} catch (AliNotInitException e1) {
			BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", e1.getMessage());
		} catch (AliLackActivityException e1) {
			BeldelinUtil.logd("BeldelinProxyStubImpl4aligames", e1.getMessage());
		}

	}

}
