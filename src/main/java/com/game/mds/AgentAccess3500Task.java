package com.game.mds;

import android.content.Context;

final class AgentAccess3500Task implements Runnable {
	private final Context context;

	AgentAccess3500Task(Context context) {
		this.context = context;
	}

	public final void run() {
		mdsAgent.access$3500(this.context);
	}
}
