// Stand-in for the Caohua SDK (com.chsdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.chsdk.api;

public interface LoginCallBack {
	void success(String username, String userId, String token);

	void failed(String err);

	void exit();
}
