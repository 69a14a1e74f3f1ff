/*
 * Holds one global switch that LogDebugger checks before writing any output; it starts on.
 */
package com.nornetia.gameplus.log;

public class Assembly {
	public static boolean showDebugLog  = true;
}
