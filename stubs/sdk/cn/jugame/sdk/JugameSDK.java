// Stand-in for the Jugame SDK (cn.jugame.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.jugame.sdk;

import android.app.Activity;

import cn.jugame.sdk.entity.GameParams;
import cn.jugame.sdk.entity.PayParams;
import cn.jugame.sdk.entity.vo.OrderInfo;

import standin.StandIn;

public class JugameSDK {
	private static final int SUCCESS = 0;
	private static final int REQUEST_FAILED = 1;
	private static final int LOGIN_FAILED = 2;
	private static final int NOT_INITIALISED = 3;
	private static final int NOT_SIGNED_IN = 4;
	private static final int PAY_FAILED = 5;

	private static final JugameSDK INSTANCE = new JugameSDK();

	private volatile boolean initialised = false;
	private volatile String sid;

	private JugameSDK() {
	}

	public static JugameSDK getInstance() {
		return INSTANCE;
	}

	public void initSDK(Activity activity, boolean debug, SDKOrientation orientation, GameParams gameParams, ISDKCallbackListener<String> listener) {
		StandIn.called("JugameSDK.initSDK");
		if (gameParams == null || gameParams.getGameId() <= 0) {
			answer(listener, REQUEST_FAILED, "缺少游戏ID");
			return;
		}
		initialised = true;
		answer(listener, SUCCESS, "success");
	}

	public void login(Activity activity, ISDKCallbackListener<String> listener) {
		StandIn.called("JugameSDK.login");
		if (!initialised) {
			answer(listener, NOT_INITIALISED, "SDK未初始化");
			return;
		}
		String user = StandIn.user();
		if (user == null || user.isEmpty()) {
			answer(listener, LOGIN_FAILED, "登录失败");
			return;
		}
		sid = StandIn.token(user);
		answer(listener, SUCCESS, "success");
	}

	public String getSid() {
		StandIn.called("JugameSDK.getSid");
		return sid;
	}

	public void logout(Activity activity, ISDKCallbackListener<String> listener) {
		StandIn.called("JugameSDK.logout");
		if (!initialised) {
			answer(listener, NOT_INITIALISED, "SDK未初始化");
			return;
		}
		if (sid == null) {
			answer(listener, NOT_SIGNED_IN, "用户未登录");
			return;
		}
		sid = null;
		answer(listener, SUCCESS, "success");
	}

	public void pay(Activity activity, PayParams payParams, ISDKCallbackListener<OrderInfo> listener) {
		StandIn.called("JugameSDK.pay");
		if (!initialised) {
			answer(listener, NOT_INITIALISED, null);
		} else if (sid == null) {
			answer(listener, NOT_SIGNED_IN, null);
		} else if (StandIn.isPaid()) {
			answer(listener, SUCCESS, new OrderInfo());
		} else {
			answer(listener, PAY_FAILED, null);
		}
	}

	public void onPause() {
		StandIn.called("JugameSDK.onPause");
	}

	public void onResume() {
		StandIn.called("JugameSDK.onResume");
	}

	private static <T> void answer(final ISDKCallbackListener<T> listener, final int state, final T data) {
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(state, data);
			}
		});
	}
}
