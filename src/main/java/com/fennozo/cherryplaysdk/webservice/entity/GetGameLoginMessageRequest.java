/*
 * Immutable request that carries the game ID, operating-system type and language for a
 * login-message lookup; the constructor sets all three and they are only read afterwards.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class GetGameLoginMessageRequest extends WebServiceRequest
{
	private String gameID = "";								//遊戲ID
	/**
	 * The -1 default never survives construction, because the constructor always overwrites it.
	 */
	private short operatingType = -1;						//操作系統類型
	private String language = "";							//語言
	
	public GetGameLoginMessageRequest(String gameID, short operatingType, String language)
	{
		this.gameID = gameID;
		this.operatingType = operatingType;
		this.language = language;
	}

	public String getGameID()
	{
		return gameID;
	}

	public short getOperatingType()
	{
		return operatingType;
	}

	public String getLanguage()
	{
		return language;
	}
}
