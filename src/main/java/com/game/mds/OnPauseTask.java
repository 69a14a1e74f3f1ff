/*
 * Runnable that posts activity info through mdsAgent on pause; it does not catch exceptions.
 */
package com.game.mds;

import android.content.Context;

final class OnPauseTask implements Runnable {
	private final Context context;

	OnPauseTask(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.postActivityInfo(this.context);
	}
}
