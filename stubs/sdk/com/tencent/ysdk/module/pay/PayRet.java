// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret = -1;
	public String msg = "";
}
