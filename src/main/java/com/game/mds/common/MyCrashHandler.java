/*
 * Singleton uncaught-exception handler that uploads each crash through CommonUtil and then
 * forwards it to whatever default handler was set when init ran.
 */
package com.game.mds.common;

import android.content.Context;

/**
 * 捕获未处理的异常并上传，然后交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler myCrashHandler;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized MyCrashHandler getInstance() {
		if (myCrashHandler == null) {
			myCrashHandler = new MyCrashHandler();
		}
		return myCrashHandler;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself stops a repeated init, made after this handler is already the default,
		// from making it forward crashes to itself forever.
		if (handler != this) {
			defaultHandler = handler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try {
			CommonUtil.postErrorLogForColumn(context, e);
		} catch (Exception ex) {
			CommonUtil.printLog("warn", ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
