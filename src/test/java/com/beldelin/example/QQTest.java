package com.beldelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.gamecenter.ysdk.QQYsdk;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** What the ysdk channel offers beyond the others: WeChat, the pay dialog, awards, friends' info and wake-up. */
@RunWith(RobolectricTestRunner.class)
public class QQTest {
	private ActivityController<GameActivity> controller;

	private void start(int ysdkLogin) throws Exception {
		Games.prepare("ysdk");
		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", ysdkLogin);
		controller = Games.launch();
		Games.next("init 0");
	}

	private final Beldelin.RequestListener heard = new Beldelin.RequestListener() {
		@Override
		public void onComplete(int code, String msg) {
			GameActivity.hear("award " + code + " " + msg);
		}
	};

	private final QQYsdk.RelationNotify relation = new QQYsdk.RelationNotify() {
		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			GameActivity.hear("relation " + ret.flag + " platform " + ret.platform);
		}
	};

	@Test
	public void weChatSignInAndItsFriendsInfo() throws Exception {
		start(1);
		controller.get().login();
		assertTrue(Games.next("login ").matches("login 0 .* uname=wx_openid_player1"));
		QQYsdk.WGQueryMyInfo(relation);
		assertEquals("relation 0 platform 2", Games.next("relation "));
	}

	@Test
	public void aWeChatSignInThatNeverReturnsFailsOnResume() throws Exception {
		for (String user : new String[] { "player1", "" }) {
			start(1);
			System.setProperty("standin.user", user);
			controller.get().login();
			controller.pause().resume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertTrue(user, Games.next("login ").startsWith(user.isEmpty() ? "login 101 登录授权失败" : "login 0 "));
			assertFalse(GameActivity.heard.toString(), GameActivity.heard.toString().contains("login"));
		}
	}

	@Test
	public void thePayDialogShowsTheTotalAndCancelIsNotPaid() throws Exception {
		start(0);
		controller.get().buy("60元宝", 600, 2);
		AlertDialog dialog = Games.dialog();
		assertEquals("60元宝 x 2\n总计：12.00元", shadowOf(dialog).getMessage().toString());
		Games.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("purchase 1 取消支付", Games.next("purchase "));
	}

	@Test
	public void awardsAndFriendsInfoAfterQQSignIn() throws Exception {
		start(0);
		controller.get().login();
		Games.next("login 0");
		QQYsdk.getUserAward("t1", heard);
		String award = Games.next("award 0 ");
		assertTrue(award, award.contains("\"cmd\":\"1\"") && award.contains("\"taskid\":\"t1\"") && award.contains("openid_player1"));
		QQYsdk.sendUserAward("t1", "a1,a2", heard);
		award = Games.next("award 0 ");
		assertTrue(award, award.contains("\"cmd\":\"2\"") && award.contains("\"awardids\":\"a1,a2\""));
		QQYsdk.WGQueryMyInfo(relation);
		assertEquals("relation 0 platform 1", Games.next("relation "));
	}

	@Test
	public void wakeUpFlags() throws Exception {
		start(0);
		controller.get().login();
		Games.next("login 0");
		for (int flag : new int[] { 0, 3302, 3301, 3303, 3100, 9999 }) {
			controller.newIntent(new Intent().putExtra("wakeup_flag", flag));
		}
		QQYsdk.onNewIntent(new Intent().putExtra("wakeup_flag", 3301));
		Games.idle();
		assertEquals("[logout 请登录, logout 票据无效，请重新登录, logout 票据无效，请重新登录, logout 票据无效，请重新登录, logout 请登录]",
				GameActivity.heard.toString());
	}
}
