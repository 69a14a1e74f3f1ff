/*
 * Runnable that sends an error value through mdsAgent.postErrorInfo and logs any exception as a
 * warning, so exceptions stay inside the task.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;

final class PostErrorInfoTask implements Runnable {
	private final Context context;
	private final String value;

	PostErrorInfoTask(Context context, String value) {
		this.context = context;
		this.value = value;
	}

	public final void run() {
		try {
			mdsAgent.postErrorInfo(this.context, this.value);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}

	}
}
