/*
 * Holds a login-message lookup result: a success flag, whether Facebook login is enabled, and the
 * normal and Facebook messages. It has getters only, and they return false and empty defaults
 * until the fields are assigned.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class GetGameLoginMessageResponse 
{
	private boolean result = false;		//建立連線結果
	private boolean isOpen = false;		//是否開啟Facebook登入
	private String cpMessage = "";		//一般登入訊息
	private String fbMessage = "";		//Facebook登入訊息
	
	
	public boolean isResult() 
	{
		return result;
	}

	public boolean isOpen() 
	{
		return isOpen;
	}
	
	public String getCPMessage()
	{
		return cpMessage;
	}
	
	public String getFBMessage()
	{
		return fbMessage;
	}
}
