/*
 * Coupon check outcome: a success flag, an int message code, and the item's ID, description and
 * quantity. The quantity is stored as a String, so a caller must parse it before doing arithmetic.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class VerifyCouponResponse
{
	private boolean result = false;						//回傳結果
	private int messageCode = -1;						//回傳錯誤碼
	private String itemID = "";							//商品代號
	private String itemDescription = "";				//商品描述
	private String itemQuantity = "";					//商品數量
	
	public boolean isResult() 
	{
		return result;
	}

	public int getMessageCode() 
	{
		return messageCode;
	}

	public String getItemID() 
	{
		return itemID;
	}

	public String getItemDescription() 
	{
		return itemDescription;
	}

	public String getItemQuantity() 
	{
		return itemQuantity;
	}
}
