/*
 * Singleton GHome platform API that answers every call locally through GHomeApiBase.doCallback
 * after logging it with LogDebugger. Initialize and logout report code 0; login always reports -1
 * with an empty map, and pay always reports -1 "unpaid" carrying only the product id, so no login
 * or payment can succeed. destroy only logs, and the channel code is taken from GamePlus.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.log.LogDebugger;
import com.quararex.ghome.sdk.common.GHomeApiBase;

import java.util.HashMap;
import java.util.Map;

/**
 * GHome平台接口（单例）
 * 本工程中它代替GHome登录与支付平台（平台本身不在此重建）：各调用只做记录，登录不成功，支付回答未支付。
 */
public class GHome extends GHomeApiBase {
	private static GHome instance = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized GHome getInstance() {
		if (instance == null) {
			instance = new GHome();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#initialize(android.app.Activity, java.lang.String, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void initialize(Activity activity, String productId, Callback callback) {
		LogDebugger.println("GHome.initialize() -> productId=" + productId);
		Map<String, String> outMap = new HashMap<String, String>();
		outMap.put("productId", productId);
		doCallback(activity, callback, 0, "initialize success", outMap);
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#login(android.app.Activity, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void login(Activity activity, Callback callback) {
		LogDebugger.println("GHome.login()");
		// Fails at once without contacting anything, so callers always take their login-failure
		// path.
		doCallback(activity, callback, -1, "login failed: no GHome platform", new HashMap<String, String>());
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#logout(android.app.Activity, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void logout(Activity activity, Callback callback) {
		LogDebugger.println("GHome.logout()");
		doCallback(activity, callback, 0, "logout success", new HashMap<String, String>());
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#pay(android.app.Activity, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void pay(Activity activity, String productId, String productName, String productCount, String cooperatorOrder,
			Callback callback) {
		LogDebugger.println("GHome.pay() -> productId=" + productId + " productName=" + productName + " productCount="
				+ productCount + " cooperatorOrder=" + cooperatorOrder);
		Map<String, String> outMap = new HashMap<String, String>();
		outMap.put("productId", productId);
		// Product name, count and cooperator order appear only in the log; the callback receives
		// just the product id.
		doCallback(activity, callback, -1, "unpaid", outMap);
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#destroy(android.app.Activity)
	 */
	@Override
	public void destroy(Activity activity) {
		LogDebugger.println("GHome.destroy()");
	}

	/**
	 * 渠道代码，即GamePlus.setMarketCode设置的代码
	 */
	public String getChannelCode() {
		// Reads GamePlus.getMarketCode on every call; nothing is cached here.
		return GamePlus.getMarketCode();
	}
}
