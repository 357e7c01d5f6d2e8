package com.beldelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/** The update check at start and on demand, against the server stand-in's update answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
	private GameActivity game;

	/** Starts the game, version 1.0, with auto update set to autoUpdate and the server offering lastVersion. */
	private void start(String autoUpdate, String lastVersion) throws Exception {
		Games.prepare("quick");
		Games.meta("Beldelin.autoUpdate", autoUpdate);
		Games.server.lastVersion = lastVersion;
		game = Games.launch().get();
	}

	private Intent nextStartedActivity() throws InterruptedException {
		Intent intent = null;
		for (long end = System.currentTimeMillis() + 20000; intent == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
			Games.idle();
			intent = shadowOf(game).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void autoUpdateAtStartDownloadsTheApkAndStartsTheInstaller() throws Exception {
		start("true", "1.1");
		assertEquals(Games.server.updateNotice, shadowOf(Games.dialog()).getMessage());
		Games.press(Games.dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent installer = nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("content", installer.getData().getScheme());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(Games.server.apk.length, length(game, installer.getData()));
	}

	/** The bytes the installer reads through the Uri it is given. */
	static long length(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		long length = 0;
		for (int n; (n = in.read(new byte[8192])) != -1;) {
			length += n;
		}
		in.close();
		return length;
	}

	@Test
	public void anUpdateOfAnotherTypeOpensTheUpdateUrl() throws Exception {
		start("true", "1.0");
		Games.server.lastVersion = "1.1";
		Games.server.updateType = 2;
		game.checkForUpdate();
		Games.press(Games.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Games.server.updateUrl, nextStartedActivity().getDataString());
		assertEquals("update 0 ", Games.next("update "));
	}

	@Test
	public void cancelIsReportedToTheWaitingCallback() throws Exception {
		start("true", "1.0");
		Games.server.lastVersion = "1.1";
		game.checkForUpdate();
		Games.press(Games.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("update 1 已取消更新", Games.next("update "));
		game.checkForUpdate();
		Games.press(Games.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("update 1 已取消更新", Games.next("update "));
	}

	@Test
	public void aForcedUpdateQuitsOnCancelAndOnAFailedDownload() throws Exception {
		Games.refuseExit(true);
		try {
			for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				Games.prepare("quick");
				Games.meta("Beldelin.autoUpdate", "true");
				Games.server.lastVersion = "1.1";
				Games.server.forceUpdate = true;
				Games.server.updateUrl = Games.server.url("/no.apk");
				game = Games.launch().get();
				game.checkForUpdate();
				Games.press(Games.dialog(), button);
				Games.next("System.exit");
				assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? "update -3 已取消更新" : "update -4 下载失败，请稍后再试",
						Games.next("update "));
			}
		} finally {
			Games.refuseExit(false);
		}
	}

	@Test
	public void checkForUpdateOnDemandAnswers() throws Exception {
		start("false", "1.1");
		game.checkForUpdate();
		assertEquals("update 0 Don't need update.", Games.next("update "));
		start("true", "1.0");
		game.checkForUpdate();
		assertEquals("update 0 Don't need update", Games.next("update "));
		start("com.beldelin.other", "1.1");
		game.checkForUpdate();
		assertEquals("update 2 没有该应用的更新信息", Games.next("update "));
	}

	@Test
	public void versionsCompareByTheirNumbers() throws Exception {
		for (String notNewer : new String[] { "1.9", "1.8.12", "0.10" }) {
			startAt("1.9.0", notNewer);
			game.checkForUpdate();
			assertEquals(notNewer, "update 0 Don't need update", Games.next("update "));
		}
		startAt("1.9.0", "1.10");
		assertEquals(Games.server.updateNotice, shadowOf(Games.dialog()).getMessage());
	}

	private void startAt(String version, String lastVersion) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.beldelin.example").versionName = version;
		start("true", lastVersion);
	}

	@Test
	public void afterThreeFetchesTheLastAnswerKeptIsUsed() throws Exception {
		start("true", "1.0");
		SharedPreferences kept = game.getSharedPreferences("BeldelinUpdater", Activity.MODE_PRIVATE);
		for (long end = System.currentTimeMillis() + 20000; kept.getString("resp", "").isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
		}
		Games.server.stop();
		game.checkForUpdate();
		assertTrue(Games.next("update ").startsWith("update 3 "));
		game.checkForUpdate();
		assertEquals("update 0 Don't need update", Games.next("update "));
	}
}
