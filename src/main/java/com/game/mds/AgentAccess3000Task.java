package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;

final class AgentAccess3000Task implements Runnable {
	private final Context context;
	private final String value;

	AgentAccess3000Task(Context context, String value) {
		this.context = context;
		this.value = value;
	}

	public final void run() {
		try {
			mdsAgent.access$3000(this.context, this.value);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}

	}
}
