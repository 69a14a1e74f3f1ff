/*
 * Runnable that calls mdsAgent.doUpdateOnlineConfig with the stored context and does not catch
 * exceptions.
 */
package com.game.mds;

import android.content.Context;

final class UpdateOnlineConfigTask implements Runnable {
	private final Context context;

	UpdateOnlineConfigTask(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.doUpdateOnlineConfig(this.context);
	}
}
