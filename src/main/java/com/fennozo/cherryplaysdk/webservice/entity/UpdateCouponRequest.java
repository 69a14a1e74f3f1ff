/*
 * Immutable request that pairs a game ID and game token with a coupon code for the coupon update
 * call; the constructor fixes all three values.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class UpdateCouponRequest extends WebServiceRequest
{
	private String gameID = "";				//遊戲編號
	private String gameToken = "";		 	//遊戲連線符記
	private String couponCode = "";			//酷幣代碼
	
	public UpdateCouponRequest(String gameID, String gameToken, String couponCode)
	{
		this.gameID = gameID;
		this.gameToken = gameToken;
		this.couponCode = couponCode;
	}
	
	public String getGameID()
	{
		return gameID;
	}
	
	public String getGameToken()
	{
		return gameToken;
	}
	
	public String getCouponCode()
	{
		return couponCode;
	}
}
