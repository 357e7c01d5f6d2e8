package com.beldelin.platform.android;

import android.net.Uri;

public class BeldelinConf {
	private static final BeldelinConf CONF = new BeldelinConf();

	private BeldelinConf() {
	}

	public static BeldelinConf getConf() {
		return CONF;
	}

	/** The game's meta-data "Beldelin.<key>", "null" when it is not set. */
	public static String getValue(String key) {
		return String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin." + key));
	}

	public Api getUpdateApi() {
		return new Api(getValue("updateApi"));
	}

	public static class Api {
		private final String url;

		Api(String url) {
			this.url = "null".equals(url) ? "" : url;
		}

		public String getUrl() {
			return url;
		}

		/** The url with the named settings as its query, e.g. "location,lang" gives url?location=..&lang=.. */
		public String getUrlWithParams(String keys) {
			StringBuilder sb = new StringBuilder(url);
			for (String key : keys.split(",")) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(Uri.encode(getValue(key)));
			}
			return sb.toString();
		}
	}
}
