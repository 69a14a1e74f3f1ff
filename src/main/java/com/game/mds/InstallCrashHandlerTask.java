/*
 * Initialises the crash-handler singleton with the application context and registers it as the
 * default uncaught-exception handler for all threads. If setup fails, the error is posted through
 * CommonUtil and logged as a warning.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MyCrashHandler;

final class InstallCrashHandlerTask implements Runnable {
	private final Context context;

	InstallCrashHandlerTask(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			MyCrashHandler crashHandler = MyCrashHandler.getInstance();
			crashHandler.init(this.context.getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		} catch (Exception e) {
			CommonUtil.postErrorLogForColumn(this.context, e);
			CommonUtil.printLog("warn", e.getMessage());
		}

	}
}
