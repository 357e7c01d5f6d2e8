// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import standin.StandIn;

public class Payment {
	private static final Payment INSTANCE = new Payment();

	private int orders;

	private Payment() {
	}

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		StandIn.called("Payment.pay");
		final PayNotifier notifier = QuickSDK.getInstance().payNotifier;
		if (notifier == null) {
			return;
		}
		final String sdkOrderId = "quick-" + (++orders);
		final String cpOrderId = orderInfo.getCpOrderID();
		final String extrasParams = orderInfo.getExtrasParams();
		final boolean paid = StandIn.isPaid();
		StandIn.post(new Runnable() {
			public void run() {
				if (paid) {
					notifier.onSuccess(sdkOrderId, cpOrderId, extrasParams);
				} else {
					notifier.onFailed(sdkOrderId, cpOrderId, extrasParams);
				}
			}
		});
	}
}
