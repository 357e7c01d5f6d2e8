package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface BeldelinProxyStub {
	public void init(Activity activity, Beldelin.initCallback callback);

	public void doLogin(Activity activity, Beldelin.LoginListener loginListener);

	public void reLogin(Activity activity, Beldelin.LoginListener loginListener);

	public void purchase(Activity activity, String productName, int price, int count, String extra,
			Beldelin.PurchaseDialogListener listener);

	public void exit(Activity activity, Beldelin.ExitCallback callback);

	public void onCreate(Application application);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onRestart(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
