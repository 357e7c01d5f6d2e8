package com.beldelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collection;

import standin.StandIn;

/** Each job of each channel, through BeldelinProxy with the channel chosen by meta-data, against the server stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChannelJobsTest {
	@Parameters(name = "{0}")
	public static Collection<Object[]> channels() {
		return Arrays.asList(new Object[][] {
				// channel, its SDK's role call, the exit callback, the unpaid answer, whether it tells purchaseListener, the lifecycle its SDK hears
				{ "aligames", "UCGameSdk.submitRoleData", "exit onComplete", "purchase -1 ", true, "UCGameSdk.unregisterSDKEventReceiver" },
				{ "bbyx", null, "exit onNodialog", "purchase -2 ", false, "YTSDKManager.showFloatView YTSDKManager.removeFloatView YTSDKManager.recycle" },
				{ "caohua", "CHSdk.enterGame", "exit onComplete", "purchase -2 ", false, "" },
				{ "ju", null, "exit onNodialog", "purchase 1 ", true, "JugameSDK.onResume JugameSDK.onPause JugameSDK.logout" },
				{ "moge", null, "exit onNodialog", "purchase 0 ", true, "MGSDKManager.onStart MGSDKManager.onResume MGSDKManager.onPause MGSDKManager.onStop MGSDKManager.onRestart MGSDKManager.onNewIntent MGSDKManager.onActivityResult MGSDKManager.onDestroy" },
				{ "quick", "User.setGameRoleInfo", "exit onComplete", "purchase -2 ", true, "Sdk.onStart Sdk.onResume Sdk.onPause Sdk.onStop Sdk.onRestart Sdk.onNewIntent Sdk.onActivityResult Sdk.onDestroy" },
				{ "tt", "TTSDKV2.submitGameRoleInfo", "exit onComplete", "purchase -1 ", true, "TTSDKV2.onResume TTSDKV2.onPause TTSDKV2.onStop TTSDKV2.onRestart TTSDKV2.onNewIntent TTSDKV2.onActivityResult TTSDKV2.onDestroy" },
				{ "ysdk", null, "exit onNodialog", "purchase 1 ", false, "YSDKApi.onResume YSDKApi.onPause YSDKApi.onStop YSDKApi.onRestart YSDKApi.handleIntent YSDKApi.onActivityResult YSDKApi.onDestroy" } });
	}

	private final String channel;
	private final String roleCall;
	private final String exit;
	private final String unpaid;
	private final boolean tellsPurchaseListener;
	private final String lifecycle;
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	public ChannelJobsTest(String channel, String roleCall, String exit, String unpaid, boolean tellsPurchaseListener, String lifecycle) {
		this.channel = channel;
		this.roleCall = roleCall;
		this.exit = exit;
		this.unpaid = unpaid;
		this.tellsPurchaseListener = tellsPurchaseListener;
		this.lifecycle = lifecycle;
	}

	private void start() throws Exception {
		controller = Games.start(channel);
		game = controller.get();
		assertTrue(Games.next("init ").startsWith("init 0"));
	}

	private void signIn() throws Exception {
		start();
		game.login();
		String login = Games.next("login ");
		assertTrue(login, login.startsWith("login 0 ") && login.endsWith("player1"));
		assertTrue(login.contains("uid=" + Beldelin.getUserId()) && !Beldelin.getUserId().isEmpty());
		Beldelin.setServerId("1");
	}

	/** Buys on the channel; ysdk's pay dialog is confirmed. */
	private String buy() throws Exception {
		game.buy("60元宝", 600, 60);
		if ("ysdk".equals(channel)) {
			Games.press(Games.dialog(), DialogInterface.BUTTON_POSITIVE);
		}
		return Games.next("purchase ");
	}

	@Test
	public void initAndSignIn() throws Exception {
		signIn();
	}

	@Test
	public void reLoginTellsTheGameAndSignsInAgain() throws Exception {
		signIn();
		game.reLogin();
		Games.next("logout ");
		assertTrue(Games.next("login ").startsWith("login 0 "));
	}

	@Test
	public void roleReachesTheAdapterAndItsSdk() throws Exception {
		signIn();
		game.submitRole();
		Games.idle();
		assertEquals("r1", BeldelinProxy.getInstance().roleInfo.getString("roleId"));
		assertTrue(StandIn.calls.toString(), roleCall == null || StandIn.calls.contains(roleCall));
	}

	@Test
	public void purchaseOrdersOnTheServerAndIsUnpaid() throws Exception {
		signIn();
		assertTrue(buy().startsWith(unpaid));
		assertTrue("ysdk".equals(channel) || Games.server.lastOrderId != null);
	}

	@Test
	public void purchasePaidThroughTheBillingSwitch() throws Exception {
		signIn();
		StandIn.setPaid(true);
		assertTrue(buy().startsWith("purchase 0 "));
		if (tellsPurchaseListener) {
			assertTrue(Games.next("purchaseListener 0").endsWith(channel.equals("quick") ? "" : Games.server.lastOrderId));
		}
	}

	@Test
	public void exitEndsInTheGamesCallback() throws Exception {
		start();
		Games.refuseExit(true);
		try {
			game.quit();
			assertEquals(exit, Games.next("exit "));
		} finally {
			Games.refuseExit(false);
		}
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		start();
		controller.pause().stop().restart().resume().newIntent(new Intent("wake"));
		game.onActivityResult(1, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		for (String call : lifecycle.split(" ")) {
			assertTrue(call + " in " + StandIn.calls, call.isEmpty() || StandIn.calls.contains(call));
		}
	}

	@Test
	public void signInTheChannelRefusesFails() throws Exception {
		start();
		System.setProperty("standin.user", "");
		game.login();
		assertFalse(Games.next("login ").startsWith("login 0"));
	}

	@Test
	public void orderTheServerRefusesReachesTheGame() throws Exception {
		if ("ysdk".equals(channel)) {
			return; // ysdk pays through its dialog and the pay interface, without an order
		}
		signIn();
		Beldelin.setServerId("");
		assertEquals("purchase 3 请先选择区服", buy());
	}
}
