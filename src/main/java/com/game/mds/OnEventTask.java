/*
 * Runnable that records one named event with a fixed count of 1 through mdsAgent and logs any
 * exception as a warning.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;

final class OnEventTask implements Runnable {
	private final Context context;
	private final String eventName;

	OnEventTask(Context context, String eventName) {
		this.context = context;
		this.eventName = eventName;
	}

	public final void run() {
		try {
			mdsAgent.onEvent(this.context, this.eventName, 1);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}

	}
}
