/*
 * Runnable that records a resume through mdsAgent; it does not catch exceptions.
 */
package com.game.mds;

import android.content.Context;

final class OnResumeTask implements Runnable {
	private final Context context;

	OnResumeTask(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.recordResume(this.context);
	}
}
