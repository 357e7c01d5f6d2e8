// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk;

import android.app.Activity;

import standin.StandIn;

public class Extend {
	private static final Extend INSTANCE = new Extend();

	private Extend() {
	}

	public static Extend getInstance() {
		return INSTANCE;
	}

	/** This stand-in offers no extended functions. */
	public boolean isFunctionSupported(int functionType) {
		StandIn.called("Extend.isFunctionSupported");
		return false;
	}

	public void callFunction(Activity activity, int functionType) {
		StandIn.called("Extend.callFunction");
	}
}
