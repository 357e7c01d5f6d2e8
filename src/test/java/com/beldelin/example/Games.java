package com.beldelin.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUpdater;
import com.beldelin.platform.android.gamecenter.ysdk.QQYsdk;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Iterator;

import standin.BeldelinServer;
import standin.StandIn;

/** Starts the example game under Robolectric against the Beldelin server stand-in, and waits for what it hears. */
public final class Games {
	public static final String[] CHANNELS = { "aligames", "bbyx", "caohua", "ju", "moge", "quick", "tt", "ysdk" };
	public static BeldelinServer server;
	private static ActivityController<GameActivity> game;

	/** A fresh game process on the channel, started. */
	public static ActivityController<GameActivity> start(String channel) throws Exception {
		prepare(channel);
		return launch();
	}

	/** Starts the game prepared. */
	public static ActivityController<GameActivity> launch() {
		return game = Robolectric.buildActivity(GameActivity.class).setup();
	}

	/** A fresh game process on the channel, not yet started: a new server stand-in, the stand-ins' account and billing at their defaults. */
	public static void prepare(String channel) throws Exception {
		if (game != null && !game.get().isDestroyed()) {
			game.pause().stop().destroy();
			idle();
		}
		if (server != null) {
			server.stop();
		}
		server = new BeldelinServer();
		set(BeldelinProxy.getInstance(), "stub", null);
		BeldelinProxy.getInstance().gameInfo = new Bundle();
		BeldelinProxy.getInstance().roleInfo = new Bundle();
		Field updater = BeldelinUpdater.class.getDeclaredField("INSTANCE");
		updater.setAccessible(true);
		set(updater.get(null), "mAppId", null);
		set(updater.get(null), "dialogShown", false);
		set(null, "userId", "");
		set(null, "uname", "");
		Beldelin.setServerId("");
		System.clearProperty("standin.user");
		StandIn.setPaid(false);
		YSDKApi.logout();
		QQYsdk.userAwardParam = null;
		StandIn.calls.clear();
		GameActivity.heard.clear();
		meta("Beldelin.channel", channel);
		meta("Beldelin.loginApi", server.url("/login"));
		meta("Beldelin.orderApi", server.url("/order"));
		meta("Beldelin.payInterfaceApi", server.url("/pay/"));
		meta("Beldelin.updateApi", server.url("/update"));
		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", 0);
	}

	/** Puts a value into the game's meta-data, as its manifest would. */
	public static void meta(String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString(key, value);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field field = (target == null ? Beldelin.class : target.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Runs the main looper; a task that ended in an exit refused by refuseExit is left behind. */
	public static void idle() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			// the exit refused by refuseExit
		}
	}

	/** Takes the first line the game heard that starts with prefix, running the main looper until it comes. */
	public static String next(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			idle();
			synchronized (GameActivity.heard) {
				for (Iterator<String> it = GameActivity.heard.iterator(); it.hasNext();) {
					String line = it.next();
					if (line.startsWith(prefix)) {
						it.remove();
						return line;
					}
				}
			}
		}
		fail("the game heard no \"" + prefix + "\" but " + GameActivity.heard);
		return null;
	}

	/** Waits for the dialog a player answers (not a progress dialog). */
	public static AlertDialog dialog() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
		}
		fail("no dialog shown");
		return null;
	}

	public static void press(AlertDialog dialog, int button) {
		try {
			dialog.getButton(button).performClick();
		} catch (SecurityException e) {
			// the exit refused by refuseExit
		}
		idle();
	}

	/** While on, a System.exit call is refused and the game hears "System.exit" instead. */
	public static void refuseExit(boolean on) {
		System.setSecurityManager(on ? new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				GameActivity.hear("System.exit");
				throw new SecurityException("System.exit(" + status + ")");
			}
		} : null);
	}
}
