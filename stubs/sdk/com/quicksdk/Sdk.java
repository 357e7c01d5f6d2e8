// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

import standin.StandIn;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();

	private Sdk() {
	}

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String productCode, String productKey) {
		StandIn.called("Sdk.init");
		final InitNotifier notifier = QuickSDK.getInstance().initNotifier;
		if (notifier == null) {
			return;
		}
		final boolean ok = productCode != null && productCode.length() > 0
				&& productKey != null && productKey.length() > 0;
		StandIn.post(new Runnable() {
			public void run() {
				if (ok) {
					notifier.onSuccess();
				} else {
					notifier.onFailed("初始化失败", "productCode or productKey is empty");
				}
			}
		});
	}

	/** The player confirms the channel's exit dialog. */
	public void exit(Activity activity) {
		StandIn.called("Sdk.exit");
		final ExitNotifier notifier = QuickSDK.getInstance().exitNotifier;
		if (notifier == null) {
			return;
		}
		StandIn.post(new Runnable() {
			public void run() {
				notifier.onSuccess();
			}
		});
	}

	public void onCreate(Activity activity) {
		StandIn.called("Sdk.onCreate");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		StandIn.called("Sdk.onActivityResult");
	}

	public void onDestroy(Activity activity) {
		StandIn.called("Sdk.onDestroy");
	}

	public void onNewIntent(Intent intent) {
		StandIn.called("Sdk.onNewIntent");
	}

	public void onPause(Activity activity) {
		StandIn.called("Sdk.onPause");
	}

	public void onRestart(Activity activity) {
		StandIn.called("Sdk.onRestart");
	}

	public void onResume(Activity activity) {
		StandIn.called("Sdk.onResume");
	}

	public void onStart(Activity activity) {
		StandIn.called("Sdk.onStart");
	}

	public void onStop(Activity activity) {
		StandIn.called("Sdk.onStop");
	}
}
