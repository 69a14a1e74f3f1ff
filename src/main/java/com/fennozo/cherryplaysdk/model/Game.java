/*
 * Holds a mutable game id that stays empty until setGameId is called.
 */
package com.fennozo.cherryplaysdk.model;

public class Game {
	private String gameId = "";

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
