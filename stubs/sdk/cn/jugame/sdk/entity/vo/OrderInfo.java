// Stand-in for the Jugame SDK (cn.jugame.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.jugame.sdk.entity.vo;

public class OrderInfo {
	private final String ext;
	private final double amount;

	public OrderInfo(String ext, double amount) {
		this.ext = ext;
		this.amount = amount;
	}

	public String getExt() {
		return ext;
	}

	public double getAmount() {
		return amount;
	}
}
