/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * The user and the invitable friends come from a small graph file (see GraphRequest).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
		// nothing to set up: the stand-in needs no application id or network
	}
}
