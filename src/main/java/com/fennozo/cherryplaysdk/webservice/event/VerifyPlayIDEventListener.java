/*
 * Callbacks for the play-ID check; failure reports its result as a String, not a numeric code.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface VerifyPlayIDEventListener 
{
	void onVerifyPlayIDFailed(String result);
	void onVerifyPlayIDSucceed();
}
