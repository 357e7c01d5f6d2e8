// Stand-in for the Caohua SDK (com.chsdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.chsdk.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import standin.StandIn;

public class CHSdk {
	private static volatile String appId = "";
	private static volatile String user;

	private CHSdk() {
	}

	public static void init(Activity activity, int orientation, final SplashDismissListener splashListener,
			UpdateGameCallBack updateCallBack) {
		StandIn.called("CHSdk.init");
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.containsKey("CH_AppID")) {
				appId = String.valueOf(metaData.get("CH_AppID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			appId = "";
		}
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				splashListener.dismiss(true);
			}
		});
	}

	public static String getAppId() {
		StandIn.called("CHSdk.getAppId");
		return appId;
	}

	public static void login(Activity activity, final LoginCallBack callBack, boolean auto) {
		StandIn.called("CHSdk.login");
		final String account = StandIn.user();
		if (account == null || account.isEmpty()) {
			StandIn.post(new Runnable() {
				@Override
				public void run() {
					callBack.failed("登录失败");
				}
			});
			return;
		}
		user = account;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				callBack.success(account, "ch_" + account, StandIn.token(account));
			}
		});
	}

	public static void handleBackAction(Activity activity, final ExitCallBack callBack) {
		StandIn.called("CHSdk.handleBackAction");
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				callBack.exit();
			}
		});
	}

	public static void onlinePay(Activity activity, String orderId, float money, int count, String currencyName,
			String ext, final PayCallBack callBack) {
		StandIn.called("CHSdk.onlinePay");
		final boolean paid = StandIn.isPaid();
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callBack.success("支付成功");
				} else {
					callBack.failed("支付取消");
				}
			}
		});
	}

	public static void switchAccount(Activity activity, final SwitchAccountCallBack callBack) {
		StandIn.called("CHSdk.switchAccount");
		user = null;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				callBack.finish();
			}
		});
	}

	public static void enterGame(String serverId, String zoneName, String roleId, String roleName, int level,
			final EnterGameCallBack callBack) {
		StandIn.called("CHSdk.enterGame");
		final boolean signedIn = user != null;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					callBack.success();
				} else {
					callBack.failed("未登录");
				}
			}
		});
	}

	public static void updateLevel(String roleName, int level, final UpdateRoleCallBack callBack) {
		StandIn.called("CHSdk.updateLevel");
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				callBack.success();
			}
		});
	}
}
