package com.nornetia.gameplus;

public class GamePlus {
	/**
	 * 设置渠道代码，
	 * 该渠道代码会输出到标准输出。
	 * @param marketCode
	 */
	public static void setMarketCode(String marketCode){
		System.out.println("marketCode:"+marketCode);
	}
}
