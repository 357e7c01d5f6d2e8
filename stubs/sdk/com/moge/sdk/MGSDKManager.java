// Stand-in for the Moge SDK (com.moge.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.moge.sdk;

import android.app.Activity;
import android.content.Intent;

import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnLoginListener;
import com.moge.sdk.listener.OnPaymentListener;
import com.moge.sdk.listener.OnUserLogoutListener;
import com.moge.sdk.listener.PaymentResult;

import standin.StandIn;

public class MGSDKManager {
	private static final int FAILED = -1;
	private static MGSDKManager instance;

	private volatile String username;
	private volatile OnUserLogoutListener logoutListener;

	private MGSDKManager() {
	}

	public static synchronized MGSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new MGSDKManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		StandIn.called("MGSDKManager.init");
	}

	public void setUserLogoutListener(OnUserLogoutListener listener) {
		StandIn.called("MGSDKManager.setUserLogoutListener");
		logoutListener = listener;
	}

	public void login(Activity activity, boolean quick, final OnLoginListener listener) {
		StandIn.called("MGSDKManager.login");
		final String user = StandIn.user();
		if (user == null || user.isEmpty()) {
			StandIn.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoginFailure(FAILED, "登录失败");
				}
			});
			return;
		}
		username = user;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				listener.onLoginSuccess(new LoginResult(user, StandIn.token(user)));
			}
		});
	}

	public void logout() {
		StandIn.called("MGSDKManager.logout");
		final OnUserLogoutListener listener = logoutListener;
		final boolean signedIn = username != null;
		username = null;
		if (listener == null) {
			return;
		}
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					listener.onLogoutSuccess(0, "注销成功");
				} else {
					listener.onLogoutFailure(FAILED, "用户未登录");
				}
			}
		});
	}

	public void pay(Activity activity, String roleId, String money, String serverId, String productName, String productDesc, String orderId, final OnPaymentListener listener) {
		StandIn.called("MGSDKManager.pay");
		final boolean paid = StandIn.isPaid();
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onPaySuccess(new PaymentResult("支付成功"));
				} else {
					listener.onPayFailure(FAILED, "支付失败", "支付取消");
				}
			}
		});
	}

	public void onCreate() {
		StandIn.called("MGSDKManager.onCreate");
	}

	public void onStart() {
		StandIn.called("MGSDKManager.onStart");
	}

	public void onStop() {
		StandIn.called("MGSDKManager.onStop");
	}

	public void onPause() {
		StandIn.called("MGSDKManager.onPause");
	}

	public void onRestart() {
		StandIn.called("MGSDKManager.onRestart");
	}

	public void onResume() {
		StandIn.called("MGSDKManager.onResume");
	}

	public void onDestroy() {
		StandIn.called("MGSDKManager.onDestroy");
	}

	public void onNewIntent(Intent intent) {
		StandIn.called("MGSDKManager.onNewIntent");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		StandIn.called("MGSDKManager.onActivityResult");
	}
}
