// Stand-in for the TT SDK (com.wett.cooperation.container): plain sign-in and billing for tests and the example, not the real SDK.
package com.wett.cooperation.container;

public abstract class SdkCallback<T> {
	/** resultCode 0 means success. */
	protected abstract boolean onResult(int resultCode, T data);
}
