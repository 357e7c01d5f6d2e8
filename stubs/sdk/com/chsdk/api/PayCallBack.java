// Stand-in for the Caohua SDK (com.chsdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.chsdk.api;

public interface PayCallBack {
	void success(String msg);

	void failed(String msg);
}
