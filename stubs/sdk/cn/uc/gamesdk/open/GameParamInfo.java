// Stand-in for the UC / aligames game SDK (cn.uc.gamesdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.uc.gamesdk.open;

public class GameParamInfo {
	private int gameId;
	private boolean enablePayHistory;
	private boolean enableUserChange;
	private UCOrientation orientation;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
}
