/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * Logins are answered at once by LoginManager, so no activity result ever comes back here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return (requestCode, resultCode, data) -> false;
		}
	}
}
