package com.beldelin.platform.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BeldelinToastUtil {
	public static Handler handler = new Handler(Looper.getMainLooper());
	private static ProgressDialog progressDialog;

	public static void showMessage(final Activity activity, final String message) {
		if (activity == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showProgressDialog(final Activity activity, final String title, final String message) {
		if (activity == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialog.show(activity, title, message);
			}
		});
	}

	public static void hideProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
}
