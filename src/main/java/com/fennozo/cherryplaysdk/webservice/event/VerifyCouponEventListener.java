/*
 * Coupon-check callbacks; success delivers the item details as a String-to-String map, and failure
 * delivers a message code.
 */
package com.fennozo.cherryplaysdk.webservice.event;

import java.util.HashMap;

public interface VerifyCouponEventListener extends WebServiceListener
{
	void onVerifyCouponFail(int messageCode);
	void onVerifyCouponSucceed(HashMap<String, String> itemInfo);
}
