/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * Logging in makes the graph file's user ("me") the current AccessToken and answers the registered callback at once.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken accessToken;
		try {
			accessToken = new AccessToken(GraphRequest.readGraph().getJSONObject("me").getString("id"));
		} catch (Exception e) {
			callback.onError(new FacebookException(e.toString()));
			return;
		}
		AccessToken.setCurrentAccessToken(accessToken);
		callback.onSuccess(new LoginResult(accessToken));
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
