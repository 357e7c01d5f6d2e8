package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeldelinProxy {
	private static final BeldelinProxy INSTANCE = new BeldelinProxy();
	static String TAG = "BeldelinProxy";
	/** What the game tells the SDK, e.g. ysdk_login: 0 QQ, 1 WeChat. */
	public Bundle gameInfo = new Bundle();
	/** The role the game last submitted. */
	public Bundle roleInfo = new Bundle();
	public Beldelin.LogoutListener logoutListener;
	public Beldelin.PurchaseDialogListener purchaseListener;
	private Context context;
	private BeldelinProxyStub stub;

	private BeldelinProxy() {
	}

	public static BeldelinProxy getInstance() {
		return INSTANCE;
	}

	/** The game's application meta-data. */
	public Bundle getMetaData() {
		Bundle metaData = null;
		if (context != null) {
			try {
				metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				BeldelinUtil.logd(TAG, "getMetaData:" + e.getMessage());
			}
		}
		return metaData == null ? new Bundle() : metaData;
	}

	/** The adapter of the channel named by meta-data Beldelin.channel, made once. */
	private BeldelinProxyStub getStub(Context context) {
		this.context = context.getApplicationContext();
		if (stub == null) {
			String channel = String.valueOf(getMetaData().get("Beldelin.channel"));
			BeldelinUtil.logd(TAG, "channel:" + channel);
			try {
				stub = (BeldelinProxyStub) Class.forName("com.beldelin.platform.android.gamecenter." + channel
						+ ".BeldelinProxyStubImpl4" + channel).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("No adapter for Beldelin.channel " + channel, e);
			}
		}
		return stub;
	}

	/** Calls the adapter's method of that name in whichever form it declares, where it has one. */
	private void forward(String name, Object... args) {
		for (Method method : stub.getClass().getDeclaredMethods()) {
			if (!method.getName().equals(name)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			int n = 0;
			for (Object arg : args) {
				if (n < types.length && types[n].isInstance(arg)) {
					values[n++] = arg;
				}
			}
			if (n < types.length) {
				continue;
			}
			try {
				method.setAccessible(true);
				method.invoke(stub, values);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return;
		}
	}

	public void onCreate(Application application) {
		getStub(application).onCreate(application);
	}

	public void init(Activity activity, Beldelin.initCallback callback) {
		BeldelinUtil.logd(TAG, "init");
		getStub(activity).init(activity, callback);
		BeldelinUpdater.getInstance().startAutoUpdate(activity);
	}

	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		stub.doLogin(activity, loginListener);
	}

	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		stub.reLogin(activity, loginListener);
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		this.roleInfo = roleInfo;
		forward("submitRoleInfo", activity, roleInfo);
	}

	public void purchase(Activity activity, String productName, int price, int count, String extra,
			Beldelin.PurchaseDialogListener listener) {
		stub.purchase(activity, productName, price, count, extra, listener);
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		stub.exit(activity, callback);
	}

	public void checkForUpdate(Activity activity, BeldelinUpdater.Callback callback) {
		BeldelinUpdater.getInstance().checkForUpdate(activity, callback);
	}

	public void onStart(Activity activity) {
		forward("onStart", activity);
	}

	public void onResume(Activity activity) {
		stub.onResume(activity);
	}

	public void onPause(Activity activity) {
		stub.onPause(activity);
	}

	public void onStop(Activity activity) {
		stub.onStop(activity);
	}

	public void onRestart(Activity activity) {
		stub.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		stub.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		forward("onNewIntent", activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		stub.onActivityResult(activity, requestCode, resultCode, data);
	}
}
