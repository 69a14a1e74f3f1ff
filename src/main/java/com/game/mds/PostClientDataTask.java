/*
 * Runnable that calls mdsAgent.doPostClientData with the stored context and does not catch
 * exceptions.
 */
package com.game.mds;

import android.content.Context;

final class PostClientDataTask implements Runnable {
	private final Context context;

	PostClientDataTask(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.doPostClientData(this.context);
	}
}
