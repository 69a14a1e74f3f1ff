package com.game.mds;

import android.content.Context;

final class AgentAccess3200Task implements Runnable {
	private final Context context;

	AgentAccess3200Task(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.access$3200(this.context);
	}
}
