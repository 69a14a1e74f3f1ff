/*
 * Request for a game token based on a third-party platform identity: the game ID, the profile name
 * and image link, the operating-system type, the platform type tpID and its unique value tpValue.
 * The constructor fills every field, and each field also has a setter, so a caller can change a
 * request after building it. The shorts start at -1 and the strings at empty, but construction
 * replaces all of them.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class GetGameTokenByThirdPlatformRequest extends WebServiceRequest
{
	private String gameID = "";					//遊戲ID
	private String profileName = "";			//用戶姓名
	private String profileImageUrl = "";		//用戶頭像圖片連結
	private short operatingType = -1;			//操作系統類型
	private short tpID = -1;				//第三方平台類型
	private String tpValue = "";				//第三方平台唯一編號
	
	public GetGameTokenByThirdPlatformRequest(String gameID, String profileName, String profileImageUrl, short operatingType, short tpID, String tpValue)
	{
		this.gameID = gameID;
		this.profileName = profileName;
		// Unlike the other fields, the image link is assigned through its setter, so a subclass
		// override of setProfileImageUrl would run during construction.
		setProfileImageUrl(profileImageUrl);
		this.operatingType = operatingType;
		this.tpID = tpID;
		this.tpValue = tpValue;
	}

	public String getGameID() 
	{
		return gameID;
	}

	public void setGameID(String gameID) 
	{
		this.gameID = gameID;
	}

	public String getProfileName() 
	{
		return profileName;
	}

	public void setProfileName(String profileName) 
	{
		this.profileName = profileName;
	}

	public String getProfileImageUrl() 
	{
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) 
	{
		this.profileImageUrl = profileImageUrl;
	}

	public short getOperatingType() 
	{
		return operatingType;
	}

	public void setOperatingType(short operatingType) 
	{
		this.operatingType = operatingType;
	}

	public short getTpID() 
	{
		return tpID;
	}

	public void setTpID(short tpID) 
	{
		this.tpID = tpID;
	}

	public String getTpValue() 
	{
		return tpValue;
	}

	public void setTpValue(String tpValue) 
	{
		this.tpValue = tpValue;
	}
}
