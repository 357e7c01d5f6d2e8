// Stand-in for the Jugame SDK (cn.jugame.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.jugame.sdk.entity;

public class GameParams {
	private int cpId;
	private int gameId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}
}
