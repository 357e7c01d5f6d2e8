// Stand-in for the UC / aligames game SDK (cn.uc.gamesdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.uc.gamesdk.open;

public class OrderInfo {
	private final String cpOrderId;
	private final String amount;

	public OrderInfo(String cpOrderId, String amount) {
		this.cpOrderId = cpOrderId;
		this.amount = amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getAmount() {
		return amount;
	}
}
