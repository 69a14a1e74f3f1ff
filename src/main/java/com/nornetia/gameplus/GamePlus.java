/*
 * Keeps one process-wide channel code, which stays empty until setMarketCode stores and prints a
 * value; getMarketCode returns the current value.
 */
package com.nornetia.gameplus;

public class GamePlus {
	private static String mMarketCode = "";

	/**
	 * 设置渠道代码，
	 * 该渠道代码会输出到标准输出。
	 * @param marketCode
	 */
	public static void setMarketCode(String marketCode){
		mMarketCode = marketCode;
		System.out.println("marketCode:"+marketCode);
	}

	public static String getMarketCode(){
		return mMarketCode;
	}
}
