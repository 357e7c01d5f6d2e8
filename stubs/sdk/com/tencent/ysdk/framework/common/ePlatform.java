// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	// the ordinal is the platform's int value: None 0, QQ 1, WX 2
	None, QQ, WX;

	public static ePlatform getEnum(int value) {
		for (ePlatform p : values()) {
			if (p.ordinal() == value) {
				return p;
			}
		}
		return None;
	}
}
