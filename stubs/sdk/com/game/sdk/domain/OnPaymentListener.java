// Stand-in for the bbyx SDK (com.game.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.game.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo info);

	void paymentError(PaymentErrorMsg error);
}
