// Stand-in for the Caohua SDK (com.chsdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.chsdk.api;

public interface UpdateRoleCallBack {
	void success();

	void failed(String err);
}
