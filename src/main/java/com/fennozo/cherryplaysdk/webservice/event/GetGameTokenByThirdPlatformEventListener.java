/*
 * Callbacks for the third-party token request, which receive either an int error code or the
 * issued game token.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface GetGameTokenByThirdPlatformEventListener extends WebServiceListener
{
	void onGetGameTokenByThirdPlatformFail(int errorCode);
	void onGetGameTokenByThirdPlatformSucceed(String gameToken);
}
