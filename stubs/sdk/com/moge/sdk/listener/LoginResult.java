// Stand-in for the Moge SDK (com.moge.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.moge.sdk.listener;

public class LoginResult {
	public final String username;
	public final String memkey;

	public LoginResult(String username, String memkey) {
		this.username = username;
		this.memkey = memkey;
	}
}
