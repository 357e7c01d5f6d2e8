// Stand-in for the Quick SDK (com.quicksdk): plain sign-in and billing for tests and the example, not the real SDK.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String msg, String trace);
}
