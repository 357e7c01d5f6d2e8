// Stand-in for the Kaopu super SDK (com.kaopu.supersdk): records the application hooks for tests and the example, not the real SDK.
package com.kaopu.supersdk.api;

import android.content.Context;
import android.content.res.Configuration;

import standin.StandIn;

public class KPSuperSDK {
	private KPSuperSDK() {
	}

	public static void onProxyAttachBaseContext(Context base) {
		StandIn.called("KPSuperSDK.onProxyAttachBaseContext");
	}

	public static void onProxyConfigurationChanged(Configuration newConfig) {
		StandIn.called("KPSuperSDK.onProxyConfigurationChanged");
	}

	public static void onProxyCreate() {
		StandIn.called("KPSuperSDK.onProxyCreate");
	}
}
