package com.beldelin.example;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import com.beldelin.platform.android.gamecenter.kaopu.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.StandIn;

/** kaopu's start: its Application, made as the game's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class KaopuTest {
	@Test
	public void theGameApplicationHandsItsStartToTheSdk() {
		RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
		int n = StandIn.calls.size();
		assertEquals(Arrays.asList("KPSuperSDK.onProxyAttachBaseContext", "KPSuperSDK.onProxyCreate",
				"KPSuperSDK.onProxyConfigurationChanged"), StandIn.calls.subList(n - 3, n));
	}
}
