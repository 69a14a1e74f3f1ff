/*
 * Holds static, mutable settings: the backend base URL and the cache file path.
 */
package com.game.mds.common;

public class MdsConstants {
	/** 后台地址，可用mdsAgent.setBaseURL修改 */
	public static String preUrl = "http://mds.game.example";
	/** 缓存文件的路径，由mdsAgent.setBaseCacheURI设置 */
	public static String baseCacheURIString = null;
}
