package com.beldelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.beldelin.platform.android.Beldelin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** What one channel does on its own in a job that the others share. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCasesTest {
	private GameActivity start(String channel) throws Exception {
		GameActivity game = Games.start(channel).get();
		assertTrue(Games.next("init ").startsWith("init 0"));
		return game;
	}

	@Test
	public void quickInitShowsTheProductCodeButNotItsKey() throws Exception {
		start("quick");
		assertEquals("quick-10060", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ysdkFirstLoginShowsItsProgressOnTheGame() throws Exception {
		start("ysdk").login();
		Games.next("login 0");
		boolean shown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown |= dialog instanceof ProgressDialog && "请稍后...".equals(shadowOf((ProgressDialog) dialog).getMessage());
		}
		assertTrue(shown);
	}

	@Test
	public void caohuaEntersTheGameAgainAfterAReLogin() throws Exception {
		GameActivity game = start("caohua");
		game.login();
		Games.next("login 0");
		Beldelin.setServerId("1");
		game.submitRole();
		game.reLogin();
		Games.next("login 0");
		StandIn.calls.clear();
		game.submitRole();
		assertTrue(StandIn.calls.toString(), StandIn.calls.contains("CHSdk.enterGame"));
	}

	@Test
	public void aligamesLoginFailsWithoutItsAccountOrServer() throws Exception {
		GameActivity game = start("aligames");
		Games.meta("Beldelin.loginApi", Games.server.url("/pay/")); // an answer without thirdparty_data
		game.login();
		assertEquals("login -104 登录失败 uid= uname=", Games.next("login "));
		Games.server.stop();
		game.login();
		assertTrue(Games.next("login ").startsWith("login -1 "));
	}
}
