// Stand-in for the TT SDK (com.wett.cooperation.container): plain sign-in and billing for tests and the example, not the real SDK.
package com.wett.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

import standin.StandIn;

public class TTSDKV2 {
	private static final TTSDKV2 INSTANCE = new TTSDKV2();

	private String gameId;
	/** The signed-in account and its token, null when nobody is signed in. */
	private String uid;
	private String session;
	private SdkCallback<String> logoutListener;

	private TTSDKV2() {
	}

	public static TTSDKV2 getInstance() {
		return INSTANCE;
	}

	private static void answer(final SdkCallback<String> callback, final int resultCode, final String data) {
		StandIn.post(new Runnable() {
			public void run() {
				callback.onResult(resultCode, data);
			}
		});
	}

	public void prepare(Application application) {
		StandIn.called("TTSDKV2.prepare");
	}

	public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {
		StandIn.called("TTSDKV2.init");
		gameId = activity.getPackageName();
		answer(callback, 0, "初始化成功");
	}

	/** The game's package name as seen at init. */
	public String getGameId() {
		return gameId;
	}

	public void setLogoutListener(SdkCallback<String> listener) {
		logoutListener = listener;
	}

	public void login(Activity activity, SdkCallback<String> callback) {
		StandIn.called("TTSDKV2.login");
		String user = StandIn.user();
		if (user == null || user.length() == 0) {
			answer(callback, -1, "登录失败");
			return;
		}
		uid = user;
		session = StandIn.token(user);
		answer(callback, 0, "登录成功");
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return session;
	}

	public void logout(Activity activity) {
		StandIn.called("TTSDKV2.logout");
		boolean signedIn = uid != null;
		uid = null;
		session = null;
		if (logoutListener != null) {
			answer(logoutListener, signedIn ? 0 : -1, signedIn ? "注销成功" : "注销失败");
		}
	}

	/** The player confirms exit. */
	public void uninit(Activity activity, SdkCallback<String> callback) {
		StandIn.called("TTSDKV2.uninit");
		answer(callback, 0, "退出游戏");
	}

	public void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback) {
		StandIn.called("TTSDKV2.pay");
		if (StandIn.isPaid()) {
			answer(callback, 0, "支付成功");
		} else {
			answer(callback, -1, "支付失败");
		}
	}

	public void submitGameRoleInfo(Activity activity, String serverId, String roleId, String roleName, int level, SdkCallback<String> callback) {
		StandIn.called("TTSDKV2.submitGameRoleInfo");
		if (callback != null) {
			answer(callback, 0, "提交成功");
		}
	}

	public void showFloatView(Activity activity) {
		StandIn.called("TTSDKV2.showFloatView");
	}

	public void hideFloatView(Activity activity) {
		StandIn.called("TTSDKV2.hideFloatView");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		StandIn.called("TTSDKV2.onActivityResult");
	}

	public void onNewIntent(Intent intent) {
		StandIn.called("TTSDKV2.onNewIntent");
	}

	public void onResume(Activity activity) {
		StandIn.called("TTSDKV2.onResume");
	}

	public void onPause(Activity activity) {
		StandIn.called("TTSDKV2.onPause");
	}

	public void onRestart(Activity activity) {
		StandIn.called("TTSDKV2.onRestart");
	}

	public void onStop(Activity activity) {
		StandIn.called("TTSDKV2.onStop");
	}

	public void onDestroy(Activity activity) {
		StandIn.called("TTSDKV2.onDestroy");
	}
}
