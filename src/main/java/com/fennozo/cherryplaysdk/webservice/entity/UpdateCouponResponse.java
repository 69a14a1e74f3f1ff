/*
 * Outcome of a coupon update: a success flag and an int message code, which default to false and
 * -1.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class UpdateCouponResponse
{
	private boolean result = false;			//回傳結果
	private int messageCode = -1;			//回傳錯誤碼
	
	public boolean isResult() 
	{
		return result;
	}
	
	public int getMessageCode() 
	{
		return messageCode;
	}
}
