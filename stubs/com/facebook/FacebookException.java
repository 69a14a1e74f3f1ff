/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
