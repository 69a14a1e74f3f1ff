/*
 * Result of a third-party token request: a success flag, an error code, the issued game token and
 * whether the account is upgraded. The getters are read-only and default to false, -1 and empty.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class GetGameTokenByThirdPlatformResponse
{
	private boolean result = false;					//回傳結果
	private short messageCode = -1;					//回傳錯誤碼
	private String gameToken = "";					//遊戲連線符記
	private boolean isUpgradedAccount = false;		//是否是進化後的帳號
	
	public boolean isResult() 
	{
		return result;
	}
	
	public short getMessageCode() 
	{
		return messageCode;
	}
	
	public String getGameToken() 
	{
		return gameToken;
	}
	
	public boolean isUpgradedAccount()
	{
		return isUpgradedAccount;
	}
}
