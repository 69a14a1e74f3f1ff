package com.game.mds;

import android.content.Context;

final class AgentAccess2900Task implements Runnable {
	private final Context context;

	AgentAccess2900Task(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.access$2900(this.context);
	}
}
