// Stand-in for the TT SDK (com.wett.cooperation.container): plain sign-in and billing for tests and the example, not the real SDK.
package com.wett.cooperation.container.bean;

public class PayInfo {
	private String body;
	private double cpFee;
	private String cpTradeNo;
	private String serverName;
	private String exInfo;
	private String subject;
	private String payMethod;
	private String cpCallbackUrl;
	private long chargeDate;

	public void setBody(String body) {
		this.body = body;
	}

	public void setCpFee(double cpFee) {
		this.cpFee = cpFee;
	}

	public void setCpTradeNo(String cpTradeNo) {
		this.cpTradeNo = cpTradeNo;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public void setCpCallbackUrl(String cpCallbackUrl) {
		this.cpCallbackUrl = cpCallbackUrl;
	}

	public void setChargeDate(long chargeDate) {
		this.chargeDate = chargeDate;
	}
}
