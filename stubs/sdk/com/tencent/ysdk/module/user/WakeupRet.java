// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int flag = -1;
	public int platform = 0;
}
