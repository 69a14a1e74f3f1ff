/*
 * Coupon-update callbacks; the failure path and the success path both receive a message code.
 */
package com.fennozo.cherryplaysdk.webservice.event;

public interface UpdateCouponEventListener extends WebServiceListener
{
	void onUpdateCouponFail(int messageCode);
	void onUpdateCouponSucceed(int messageCode);
}
