/*
 * Wraps Android Log and standard output so that all messages can be muted at once through
 * Assembly.showDebugLog, and drops a null message instead of writing it. Each method reads the
 * flag on every call, so a change takes effect immediately.
 */
package com.nornetia.gameplus.log;

import android.util.Log;

public class LogDebugger {
	
	public static void debug(String tag, String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				Log.d(tag, msg);
			}			
		}
	}
	
	public static void error(String tag, String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				Log.e(tag, msg);
			}			
		}
	}
	
	public static void info(String tag, String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{				
				Log.i(tag, msg);
			}			
		}
	}
	
	public static void warn(String tag, String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				Log.w(tag, msg);
			}			
		}
	}
	
	public static void print(String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				System.out.print(msg);
			}
			
		}
	}
	
	public static void println(String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				System.out.println(msg);
			}
			
		}
	}
	
	public static void exception(String msg) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				System.out.println(msg);
			}
			
		}
	}
	
	/**
	 * The stack trace prints only when msg is non-null, so a null message also hides ex.
	 */
	public static void exception(String msg, Exception ex) {
		if(Assembly.showDebugLog)
		{
			if(msg != null)
			{
				System.out.println(msg);
				ex.printStackTrace();
			}
			
		}
	}

}
