// Stand-in for the bbyx SDK (com.game.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import standin.StandIn;

public class YTSDKManager {
	private static YTSDKManager instance;
	private volatile String user;

	private YTSDKManager() {
	}

	public static synchronized YTSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new YTSDKManager();
		}
		return instance;
	}

	public void showLogin(Activity activity, boolean quick, final OnLoginListener listener) {
		StandIn.called("YTSDKManager.showLogin");
		final String account = StandIn.user();
		if (account == null || account.isEmpty()) {
			StandIn.post(new Runnable() {
				@Override
				public void run() {
					listener.loginError(new LoginErrorMsg(-1, "登录失败"));
				}
			});
			return;
		}
		user = account;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				listener.loginSuccess(new LogincallBack(account, StandIn.token(account)));
			}
		});
	}

	public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
			String productDesc, String attach, String orderId, final OnPaymentListener listener) {
		StandIn.called("YTSDKManager.showPay");
		final boolean paid = StandIn.isPaid();
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.paymentSuccess(new PaymentCallbackInfo("支付成功"));
				} else {
					listener.paymentError(new PaymentErrorMsg(-2, "支付取消"));
				}
			}
		});
	}

	public void showFloatView() {
		StandIn.called("YTSDKManager.showFloatView");
	}

	public void removeFloatView() {
		StandIn.called("YTSDKManager.removeFloatView");
	}

	public void recycle() {
		StandIn.called("YTSDKManager.recycle");
	}
}
