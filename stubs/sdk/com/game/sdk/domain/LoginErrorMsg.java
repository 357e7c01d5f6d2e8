// Stand-in for the bbyx SDK (com.game.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.game.sdk.domain;

public class LoginErrorMsg {
	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
