// Stand-in for the Moge SDK (com.moge.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.moge.sdk.listener;

public interface OnPaymentListener {
	void onPaySuccess(PaymentResult result);

	void onPayFailure(int errorCode, String message, String data);
}
