// Stand-in: what the channel SDK stand-ins share: the account a player signs in with,
// the billing switch, the main thread they answer on, and a note of the calls they received.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandIn {
	/** The calls the stand-ins received, as "Class.method", oldest first. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static volatile boolean paid = false;

	private StandIn() {
	}

	/** The account a player signs in with: system property standin.user, "player1" when unset; empty means the sign-in fails. */
	public static String user() {
		return System.getProperty("standin.user", "player1");
	}

	/** The token a channel hands out for an account: the account, a colon, and a check of it. */
	public static String token(String user) {
		return user + ":" + Integer.toHexString(("standin/" + user).hashCode());
	}

	/** The account a token was made for. */
	public static String account(String token) {
		int i = token.lastIndexOf(':');
		return i < 0 ? token : token.substring(0, i);
	}

	/** Billing answers paid only once a test has called this with true. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean isPaid() {
		return paid;
	}

	public static void called(String call) {
		calls.add(call);
	}

	/** Runs an SDK callback on the main thread, as the channel SDKs do. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
