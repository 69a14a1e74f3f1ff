/*
 * Upgrade callbacks: an error code on failure, and no data on success.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface UpgradeFacebookEventListener extends WebServiceListener
{
	void onUpgradeFacebookFail(int errorCode);
	void onUpgradeFacebookSucceed();
}
