package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BeldelinUtil {
	public static void logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** Items written as key":"value, joined into {"key":"value",...}. */
	public static String listToJson(List<String> list) {
		StringBuilder sb = new StringBuilder("{");
		for (String item : list) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('"').append(item).append('"');
		}
		return sb.append('}').toString();
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/** The params go into the query of a GET and into the form body otherwise; the answer is read in charset, UTF-8 when empty. */
	public static String openUrl(String url, String method, Bundle params, String charset) throws IOException {
		String query = encodeUrl(params);
		if ("GET".equals(method) && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		logd("BeldelinUtil", method + " URL: " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (!"GET".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
		} finally {
			conn.disconnect();
		}
	}

	private static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(params.get(key))));
			}
		}
		return sb.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
