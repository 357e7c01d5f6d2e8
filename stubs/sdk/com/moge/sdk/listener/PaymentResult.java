// Stand-in for the Moge SDK (com.moge.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.moge.sdk.listener;

public class PaymentResult {
	public final String msg;

	public PaymentResult(String msg) {
		this.msg = msg;
	}
}
