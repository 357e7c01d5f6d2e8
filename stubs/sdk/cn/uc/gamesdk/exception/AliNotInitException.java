// Stand-in for the UC / aligames game SDK (cn.uc.gamesdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
	public AliNotInitException(String message) {
		super(message);
	}
}
