// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag = -1;
	public int platform = 0;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	private String accessToken = "";
	private String payToken = "";
	private String refreshToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	// lets YSDKApi fill a caller's object from its login record
	public void setTokens(String accessToken, String payToken, String refreshToken) {
		this.accessToken = accessToken;
		this.payToken = payToken;
		this.refreshToken = refreshToken;
	}
}
