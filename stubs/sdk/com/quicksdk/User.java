// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import standin.StandIn;

public class User {
	private static final User INSTANCE = new User();

	/** The signed-in account, null when nobody is signed in. */
	private String uid;

	private User() {
	}

	public static User getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity) {
		StandIn.called("User.login");
		final LoginNotifier notifier = QuickSDK.getInstance().loginNotifier;
		final String user = StandIn.user();
		if (user == null || user.length() == 0) {
			if (notifier != null) {
				StandIn.post(new Runnable() {
					public void run() {
						notifier.onFailed("登录失败", "no account (standin.user is empty)");
					}
				});
			}
			return;
		}
		uid = user;
		if (notifier != null) {
			final UserInfo info = new UserInfo(user, StandIn.token(user));
			StandIn.post(new Runnable() {
				public void run() {
					notifier.onSuccess(info);
				}
			});
		}
	}

	public void logout(Activity activity) {
		StandIn.called("User.logout");
		final LogoutNotifier notifier = QuickSDK.getInstance().logoutNotifier;
		final boolean signedIn = uid != null;
		uid = null;
		if (notifier == null) {
			return;
		}
		StandIn.post(new Runnable() {
			public void run() {
				if (signedIn) {
					notifier.onSuccess();
				} else {
					notifier.onFailed("注销失败", "nobody is signed in");
				}
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		StandIn.called("User.setGameRoleInfo");
	}
}
