// Stand-in for the Beldelin account and payment server: sign-in, orders, updates and the pay interface,
// on loopback at a free port, for the tests and the example. Not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BeldelinServer {
	private final HttpServer server;
	private final Map<String, String> uids = new HashMap<String, String>();
	private final AtomicInteger orders = new AtomicInteger();
	public volatile String lastOrderId;
	/** The update it offers: to the game appId only. */
	public String appId = "com.beldelin.example";
	public String lastVersion = "1.0";
	public boolean forceUpdate = false;
	public int updateType = 1;
	public String updateUrl;
	public String updateNotice = "新版本：修复了一些问题";
	public byte[] apk = new byte[64 * 1024];

	public BeldelinServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		updateUrl = url("/apk/game.apk");
		server.createContext("/login", new Api() {
			@Override
			JSONObject answer(Map<String, String> p) throws JSONException {
				JSONObject access = new JSONObject(p.containsKey("access") ? p.get("access") : "{}");
				String account = "";
				for (String key : new String[] { "uid", "userid", "openid", "username", "sid", "token" }) {
					if (account.isEmpty() && access.optString(key).length() > 0) {
						account = StandIn.account(access.optString(key));
					}
				}
				if (account.isEmpty()) {
					return error(1, "登录验证失败");
				}
				String uname = p.get("platform") + "_" + account;
				synchronized (uids) {
					if (!uids.containsKey(uname)) {
						uids.put(uname, String.valueOf(100001 + uids.size()));
					}
				}
				return ok(new JSONObject().put("uid", uids.get(uname)).put("uname", uname)
						.put("thirdparty_data", new JSONObject().put("sid", account).toString()));
			}
		});
		server.createContext("/order", new Api() {
			@Override
			JSONObject answer(Map<String, String> p) throws JSONException {
				if (empty(p.get("uid"))) {
					return error(2, "请先登录");
				}
				if (empty(p.get("rid"))) {
					return error(3, "请先选择区服");
				}
				String orderId = System.currentTimeMillis() + String.format("%05d", orders.incrementAndGet());
				lastOrderId = orderId;
				String sign = md5(orderId + p.get("uid") + p.get("rid") + p.get("platform") + p.get("partners_order_id") + p.get("ext"));
				return ok(new JSONObject().put("order_id", orderId).put("sign", sign));
			}
		});
		server.createContext("/update", new Api() {
			@Override
			JSONObject answer(Map<String, String> p) throws JSONException {
				if (!appId.equals(p.get("appid"))) {
					return error(4, "没有该应用的更新信息");
				}
				return ok(new JSONObject().put("last_version", lastVersion).put("force_update", forceUpdate)
						.put("update_type", updateType).put("update_url", updateUrl).put("update_notice", updateNotice));
			}
		});
		server.createContext("/pay/", new Api() {
			@Override
			JSONObject answer(Map<String, String> p) throws JSONException {
				return ok(new JSONObject(p));
			}
		});
		server.createContext("/apk/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, apk);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private abstract static class Api implements HttpHandler {
		abstract JSONObject answer(Map<String, String> params) throws JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(read(exchange.getRequestBody()), "UTF-8");
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			JSONObject answer;
			try {
				answer = answer(params);
			} catch (JSONException e) {
				answer = error(9, "参数错误：" + e.getMessage());
			}
			send(exchange, answer.toString().getBytes("UTF-8"));
		}
	}

	static JSONObject ok(JSONObject data) {
		try {
			return new JSONObject().put("retcode", 0).put("retmsg", "ok").put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject error(int retcode, String retmsg) {
		try {
			return new JSONObject().put("retcode", retcode).put("retmsg", retmsg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
