package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Beldelin {
	static String TAG = "Beldelin";
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static String userId = "";
	private static String uname = "";
	private static String serverId = "";
	private static String partnersOrderId = "";
	private static List<String> payOrderExt;

	public interface LoginListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface RegistListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface initCallback {
		public void onComplete(int code, String msg);
	}

	public interface PurchaseDialogListener {
		public void onComplete(int code, String msg);
	}

	public interface ExitCallback {
		/** The channel confirmed the exit. */
		public void onComplete();

		/** The channel has no exit dialog: the game shows its own. */
		public void onNodialog();
	}

	public interface GetOrderListener {
		public void onComplete(int code, String msg, BeldelinDataEntity entity);
	}

	public interface RequestListener {
		public void onComplete(int code, String msg);
	}

	public interface DownloadListener {
		public void onChangeStat(int stat, String msg);
	}

	public interface LogoutListener {
		public void onLogout(String msg);
	}

	/** A server answer {"retcode":..,"retmsg":..,"data":{..}}: data on retcode 0, else the code and message. */
	private abstract static class ServerListener implements RequestListener {
		abstract void onData(String msg, JSONObject data);

		abstract void onError(int code, String msg);

		@Override
		public void onComplete(int code, String body) {
			if (code != 0) {
				onError(code, body);
				return;
			}
			JSONObject json;
			try {
				json = BeldelinUtil.parseJson(body);
			} catch (JSONException e) {
				onError(-2, "JSONException:" + e.getMessage());
				return;
			}
			int retcode = json.optInt("retcode", -2);
			if (retcode == 0) {
				onData(json.optString("retmsg"), json.optJSONObject("data"));
			} else {
				onError(retcode, json.optString("retmsg"));
			}
		}
	}

	public static boolean isDebug() {
		return "true".equals(BeldelinConf.getValue("debugMode"));
	}

	public static String getProductId() {
		return BeldelinConf.getValue("pid");
	}

	public static String getServerId() {
		return serverId;
	}

	public static void setServerId(String serverId) {
		Beldelin.serverId = serverId;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUname() {
		return uname;
	}

	public static String getPartenersOrderId() {
		return partnersOrderId;
	}

	public static void thirdPartyLogin(Activity activity, String access, String platform, boolean debug,
			final RegistListener listener) {
		BeldelinUtil.logd(TAG, "thirdPartyLogin:" + platform);
		Bundle params = new Bundle();
		params.putString("pid", getProductId());
		params.putString("platform", platform);
		params.putString("access", access);
		params.putString("debug", String.valueOf(debug));
		asyncRequest(BeldelinConf.getValue("loginApi"), params, "POST", new ServerListener() {
			@Override
			void onData(String msg, JSONObject data) {
				userId = data.optString("uid");
				uname = data.optString("uname");
				listener.onComplete(0, msg, new BeldelinEntity(data));
			}

			@Override
			void onError(int code, String msg) {
				listener.onComplete(code, msg, null);
			}
		});
	}

	public static void prepareSingleChannelPurchase(Activity activity, String partnersOrderId,
			PurchaseDialogListener listener) {
		BeldelinUtil.logd(TAG, "prepareSingleChannelPurchase:" + partnersOrderId);
		Beldelin.partnersOrderId = partnersOrderId;
	}

	/** Extra fields, written key":"value, sent with the next order. */
	public static void setPayOrderExt(List<String> ext) {
		payOrderExt = ext;
	}

	public static void getOrder(String platform, final GetOrderListener listener) {
		Bundle params = new Bundle();
		params.putString("pid", getProductId());
		params.putString("uid", userId);
		params.putString("uname", uname);
		params.putString("rid", serverId);
		params.putString("platform", platform);
		params.putString("partners_order_id", partnersOrderId);
		if (payOrderExt != null) {
			params.putString("ext", BeldelinUtil.listToJson(payOrderExt));
			payOrderExt = null;
		}
		asyncRequest(BeldelinConf.getValue("orderApi"), params, "POST", new ServerListener() {
			@Override
			void onData(String msg, JSONObject data) {
				listener.onComplete(0, msg, new BeldelinDataEntity(String.valueOf(data)));
			}

			@Override
			void onError(int code, String msg) {
				listener.onComplete(code, msg, null);
			}
		});
	}

	public static String getPayInterfaceUrl(String path) {
		return BeldelinConf.getValue("payInterfaceApi") + path;
	}

	/** Runs the request off the UI thread; the listener gets 0 and the answer, or an error code and message. */
	public static void asyncRequest(final String url, final Bundle params, final String method,
			final RequestListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = BeldelinUtil.openUrl(url, method, params, "");
				} catch (IOException e) {
					BeldelinUtil.logd(TAG, "asyncRequest:" + e.getMessage());
					listener.onComplete(-1, "网络错误，请稍后再试");
					return;
				}
				listener.onComplete(0, body);
			}
		});
	}

	/** Downloads the APK into the app's storage, reporting progress 0..100, then starts the package installer (through BeldelinFileProvider from Android 7); -101 when it cannot be saved, -102 when it cannot be downloaded. */
	public static void downloadApk(final Activity activity, final String version, final String url,
			final boolean showProgress, final DownloadListener listener) {
		if (showProgress) {
			BeldelinToastUtil.showProgressDialog(activity, "", BeldelinLang.getInstance().loading());
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File dir = activity.getExternalFilesDir(null);
				final File apk = new File(dir, activity.getPackageName() + "-" + version + ".apk");
				OutputStream out;
				try {
					if (dir == null) {
						throw new IOException("no external storage");
					}
					out = new FileOutputStream(apk);
				} catch (IOException e) {
					BeldelinToastUtil.hideProgressDialog();
					listener.onChangeStat(-101, "无法保存安装包");
					return;
				}
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = is.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						if (length > 0) {
							listener.onChangeStat((int) (done * 100 / length), "下载中");
						}
					}
					is.close();
					out.close();
				} catch (IOException e) {
					BeldelinUtil.logd(TAG, "downloadApk:" + e.getMessage());
					BeldelinToastUtil.hideProgressDialog();
					listener.onChangeStat(-102, "下载失败");
					return;
				} finally {
					try {
						out.close();
					} catch (IOException e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				BeldelinToastUtil.hideProgressDialog();
				listener.onChangeStat(100, apk.getAbsolutePath());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// from Android 7 a file Uri may not leave the app: the installer reads the package through BeldelinFileProvider
						Uri uri = Build.VERSION.SDK_INT >= 24 ? BeldelinFileProvider.getUri(activity, apk) : Uri.fromFile(apk);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						activity.startActivity(intent);
					}
				});
			}
		});
	}
}
