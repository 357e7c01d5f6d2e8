package com.beldelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example: the game on each channel against the Beldelin server stand-in, printing every step and what each
 * callback answered. mvn -q test -Dtest=ExampleGame -Dchannel=quick (without -Dchannel: all eight in turn).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void play() throws Exception {
		String channel = System.getProperty("channel", "");
		for (String name : channel.isEmpty() ? Games.CHANNELS : new String[] { channel }) {
			play(name);
		}
	}

	private static void step(String text) {
		System.out.println("  " + text);
	}

	private void play(String channel) throws Exception {
		System.out.println("== " + channel);
		step("init, with auto update on");
		Games.meta("Beldelin.autoUpdate", "true");
		ActivityController<GameActivity> controller = Games.start(channel);
		GameActivity game = controller.get();
		Games.next("init ");
		step("login");
		game.login();
		Games.next("login ");
		step("set server id 1");
		Beldelin.setServerId("1");
		step("submit role");
		game.submitRole();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("    roleInfo " + BeldelinProxy.getInstance().roleInfo);
		step("purchase 60元宝, 600 fen");
		game.buy("60元宝", 600, 60);
		if ("ysdk".equals(channel)) {
			AlertDialog dialog = Games.dialog();
			System.out.println("    pay dialog: " + shadowOf(dialog).getMessage().toString().replace('\n', ' ') + " -> 确定");
			Games.press(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		Games.next("purchase ");
		if (!"ysdk".equals(channel)) {
			System.out.println("    order id " + Games.server.lastOrderId);
		}
		step("check for update, the server offering the same version");
		game.checkForUpdate();
		Games.next("update ");
		step("check for update, the server offering 1.1");
		Games.server.lastVersion = "1.1";
		game.checkForUpdate();
		AlertDialog dialog = Games.dialog();
		System.out.println("    dialog: " + shadowOf(dialog).getMessage() + " -> " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		Games.press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent installer = null;
		for (long end = System.currentTimeMillis() + 20000; installer == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			installer = shadowOf(game).getNextStartedActivity();
		}
		System.out.println("    installer " + installer.getType() + " " + installer.getData() + " (" + UpdaterTest.length(game, installer.getData()) + " bytes)");
		step("re-login");
		game.reLogin();
		Games.next("login ");
		step("exit");
		game.quit();
		Games.refuseExit(true);
		try {
			Games.next("exit ");
		} finally {
			Games.refuseExit(false);
		}
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
