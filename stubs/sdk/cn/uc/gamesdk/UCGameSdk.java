// Stand-in for the UC / aligames game SDK (cn.uc.gamesdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

public class UCGameSdk {
	private static final UCGameSdk INSTANCE = new UCGameSdk();
	private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private volatile boolean initialised;
	private volatile String account;

	private UCGameSdk() {
	}

	public static UCGameSdk defaultSdk() {
		return INSTANCE;
	}

	public void registeSDKEventReceiver(SDKEventReceiver receiver) {
		StandIn.called("UCGameSdk.registeSDKEventReceiver");
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		StandIn.called("UCGameSdk.unregisterSDKEventReceiver");
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		StandIn.called("UCGameSdk.initSdk");
		if (activity == null) {
			throw new AliLackActivityException("缺少Activity");
		}
		if (params == null || params.get("gameParams") == null) {
			send(2, "初始化失败");
			return;
		}
		initialised = true;
		send(1, null);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		StandIn.called("UCGameSdk.login");
		check(activity);
		String user = StandIn.user();
		if (user == null || user.length() == 0) {
			send(5, "登录失败");
			return;
		}
		account = user;
		send(4, StandIn.token(user));
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		StandIn.called("UCGameSdk.logout");
		check(activity);
		if (account == null) {
			send(14, null);
			return;
		}
		account = null;
		send(13, null);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		StandIn.called("UCGameSdk.pay");
		check(activity);
		if (!StandIn.isPaid()) {
			send(8, null);
			return;
		}
		OrderInfo order = new OrderInfo();
		send(7, order);
		send(8, order);
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		StandIn.called("UCGameSdk.exit");
		check(activity);
		send(15, "退出游戏");
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		StandIn.called("UCGameSdk.submitRoleData");
		check(activity);
	}

	private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException("缺少Activity");
		}
		if (!initialised) {
			throw new AliNotInitException("SDK未初始化");
		}
	}

	/** Delivers an event on the main thread to every registered receiver's @Subscribe(event = n) methods. */
	private void send(final int event, final Object arg) {
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				for (SDKEventReceiver receiver : receivers) {
					for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
						for (Method m : c.getDeclaredMethods()) {
							Subscribe s = m.getAnnotation(Subscribe.class);
							if (s == null || s.event() != event) {
								continue;
							}
							m.setAccessible(true);
							try {
								if (m.getParameterTypes().length == 1) {
									m.invoke(receiver, new Object[] { arg });
								} else {
									m.invoke(receiver);
								}
							} catch (InvocationTargetException e) {
								Throwable cause = e.getCause();
								if (cause instanceof RuntimeException) {
									throw (RuntimeException) cause;
								}
								if (cause instanceof Error) {
									throw (Error) cause;
								}
								throw new RuntimeException(cause);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					}
				}
			}
		});
	}
}
