/*
 * Callbacks for a login-message lookup: an error code on failure, or the Facebook flag and both
 * messages on success.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface GetGameLoginMessageEventListener 
{
	void onGetGameLoginMessageFail(int errorCode);
	void onGetGameLoginMessageSucceed(boolean isOpen, String cpMessage, String fbMessage);
}
