// Stand-in for the UC / aligames game SDK (cn.uc.gamesdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
