// Stand-in for the bbyx SDK (com.game.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.game.sdk.domain;

public class LogincallBack {
	public String mem_id;
	public String user_token;

	public LogincallBack(String memId, String userToken) {
		this.mem_id = memId;
		this.user_token = userToken;
	}
}
