// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

public class QuickSDK {
	private static final QuickSDK INSTANCE = new QuickSDK();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	ExitNotifier exitNotifier;
	PayNotifier payNotifier;
	boolean landScape;

	private QuickSDK() {
	}

	public static QuickSDK getInstance() {
		return INSTANCE;
	}

	public QuickSDK setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
		return this;
	}

	public QuickSDK setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
		return this;
	}

	public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
		return this;
	}

	public QuickSDK setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
		return this;
	}

	public QuickSDK setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
		return this;
	}

	public void setIsLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	/** The channel shows its own exit dialog. */
	public boolean isShowExitDialog() {
		return true;
	}
}
