package com.beldelin.example;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The proxy's own rules: the adapter named by Beldelin.channel, made once. */
@RunWith(RobolectricTestRunner.class)
public class BeldelinProxyTest {
	@Test
	public void aChannelWithoutAnAdapterIsRefusedByName() throws Exception {
		try {
			Games.start("nosuchchannel");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nosuchchannel"));
		}
	}

	@Test
	public void theAdapterIsMadeOnceSoASecondGameActivityIsFinished() throws Exception {
		GameActivity game = Games.start("ysdk").get();
		Games.next("init 0");
		game.login();
		Games.next("login 0");
		assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
	}
}
