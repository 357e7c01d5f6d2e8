// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import standin.StandIn;

public class YSDKApi {
	private static final String CHANNEL_ID = "standin";
	private static volatile UserListener userListener;
	private static volatile BuglyListener buglyListener;
	/** The signed-in player's login record, null when nobody is signed in. */
	private static volatile UserLoginRet record;

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		buglyListener = listener;
	}

	public static void login(ePlatform platform) {
		StandIn.called("YSDKApi.login");
		String user = StandIn.user();
		if (user.isEmpty()) {
			if (platform == ePlatform.WX) {
				// the player left WeChat without signing in: WeChat never answers
				return;
			}
			final UserLoginRet failed = new UserLoginRet();
			failed.flag = 1001;
			failed.platform = platform.ordinal();
			postLogin(failed);
			return;
		}
		String token = StandIn.token(user);
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 0;
		ret.platform = platform.ordinal();
		ret.open_id = "openid_" + user;
		ret.pf = "standin-" + platform.name().toLowerCase();
		ret.pf_key = "pfkey_" + user;
		ret.setTokens("access_" + token, "pay_" + token, "refresh_" + token);
		record = ret;
		UserLoginRet answer = new UserLoginRet();
		getLoginRecord(answer);
		postLogin(answer);
	}

	private static void postLogin(final UserLoginRet ret) {
		StandIn.post(new Runnable() {
			public void run() {
				UserListener listener = userListener;
				if (listener != null) {
					listener.OnLoginNotify(ret);
				}
			}
		});
	}

	public static void getLoginRecord(UserLoginRet ret) {
		UserLoginRet r = record;
		if (r == null) {
			ret.flag = -1;
			ret.platform = 0;
			ret.open_id = "";
			ret.pf = "";
			ret.pf_key = "";
			ret.setTokens("", "", "");
			return;
		}
		ret.flag = r.flag;
		ret.platform = r.platform;
		ret.open_id = r.open_id;
		ret.pf = r.pf;
		ret.pf_key = r.pf_key;
		ret.setTokens(r.getAccessToken(), r.getPayToken(), r.getRefreshToken());
	}

	public static void logout() {
		StandIn.called("YSDKApi.logout");
		record = null;
	}

	public static void handleIntent(Intent intent) {
		StandIn.called("YSDKApi.handleIntent");
		if (intent == null || !intent.hasExtra("wakeup_flag")) {
			return;
		}
		UserLoginRet r = record;
		final WakeupRet ret = new WakeupRet();
		ret.flag = intent.getIntExtra("wakeup_flag", -1);
		ret.platform = r == null ? 0 : r.platform;
		StandIn.post(new Runnable() {
			public void run() {
				UserListener listener = userListener;
				if (listener != null) {
					listener.OnWakeupNotify(ret);
				}
			}
		});
	}

	public static void queryUserInfo(ePlatform platform) {
		StandIn.called("YSDKApi.queryUserInfo");
		UserLoginRet r = record;
		final UserRelationRet ret = new UserRelationRet();
		ret.platform = platform.ordinal();
		if (r != null && r.platform == platform.ordinal()) {
			ret.flag = 0;
			ret.msg = "查询成功";
		} else {
			ret.flag = -1;
			ret.msg = "未登录";
		}
		StandIn.post(new Runnable() {
			public void run() {
				UserListener listener = userListener;
				if (listener != null) {
					listener.OnRelationNotify(ret);
				}
			}
		});
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
			String ysdkExt, final PayListener listener) {
		StandIn.called("YSDKApi.recharge");
		final PayRet ret = new PayRet();
		if (record == null) {
			ret.ret = -1;
			ret.msg = "未登录";
		} else if (StandIn.isPaid()) {
			ret.ret = 0;
			ret.msg = "支付成功";
		} else {
			ret.ret = 1;
			ret.msg = "支付取消";
		}
		StandIn.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.OnPayNotify(ret);
				}
			}
		});
	}

	public static String getChannelId() {
		return CHANNEL_ID;
	}

	public static String getRegisterChannelId() {
		return CHANNEL_ID;
	}

	public static void onCreate(Activity activity) {
		StandIn.called("YSDKApi.onCreate");
	}

	public static void onResume(Activity activity) {
		StandIn.called("YSDKApi.onResume");
	}

	public static void onPause(Activity activity) {
		StandIn.called("YSDKApi.onPause");
	}

	public static void onStop(Activity activity) {
		StandIn.called("YSDKApi.onStop");
	}

	public static void onRestart(Activity activity) {
		StandIn.called("YSDKApi.onRestart");
	}

	public static void onDestroy(Activity activity) {
		StandIn.called("YSDKApi.onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		StandIn.called("YSDKApi.onActivityResult");
	}
}
