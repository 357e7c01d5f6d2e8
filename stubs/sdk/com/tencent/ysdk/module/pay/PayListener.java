// Stand-in for Tencent YSDK (com.tencent.ysdk): plain QQ/WeChat sign-in and billing for tests and the example, not the real SDK.
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
