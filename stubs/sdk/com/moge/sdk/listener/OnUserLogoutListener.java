// Stand-in for the Moge SDK (com.moge.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.moge.sdk.listener;

public interface OnUserLogoutListener {
	void onLogoutSuccess(int code, String msg);

	void onLogoutFailure(int code, String err);
}
