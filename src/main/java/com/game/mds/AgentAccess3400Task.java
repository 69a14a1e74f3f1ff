package com.game.mds;

import android.content.Context;

final class AgentAccess3400Task implements Runnable {
	private final Context context;

	AgentAccess3400Task(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.access$3400(this.context);
	}
}
