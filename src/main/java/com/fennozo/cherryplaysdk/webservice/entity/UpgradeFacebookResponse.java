/*
 * Carries only the message code of an upgrade call, which is -1 by default.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class UpgradeFacebookResponse 
{
	private int messageCode = -1;			//回傳錯誤碼
	
	public int getMessageCode() 
	{
		return messageCode;
	}
}
