// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	byte[] OnCrashExtDataNotify();

	String OnCrashExtMessageNotify();
}
