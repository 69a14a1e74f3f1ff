/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * The current token is the graph file's user once LoginManager has logged in; it does not expire.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken currentAccessToken = null;
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public static void refreshCurrentAccessTokenAsync() {
		// the stand-in's tokens do not expire: nothing to refresh
	}

	public String getUserId() {
		return userId;
	}

	public boolean isExpired() {
		return false;
	}
}
