/*
 * Immutable request that links a device ID to a Facebook ID for the account upgrade call; only the
 * constructor sets the two values.
 */
package com.fennozo.cherryplaysdk.webservice.entity;

public class UpgradeFacebookRequest extends WebServiceRequest
{
	private String deviceID = "";				//裝置編號
	private String facebookID = "";				//Facebook編號
	
	public UpgradeFacebookRequest(String deviceID, String facebookID)
	{
		this.deviceID = deviceID;
		this.facebookID = facebookID;
	}

	public String getDeviceID() 
	{
		return deviceID;
	}
	
	public String getFacebookID()
	{
		return facebookID;
	}
}
