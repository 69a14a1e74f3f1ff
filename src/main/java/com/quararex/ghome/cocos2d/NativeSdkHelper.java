/*
 * Bridges native game code to the GHome SDK through integer command codes and tab-separated
 * key=value strings. call() and callWithReturn() pass each request to callInternal, which reads
 * the parameters it needs and invokes the matching SDK method with a prebuilt Callback. Each
 * callback flattens the SDK's result map with mapToData, and callbackInternal posts it to the GL
 * thread. There the native callback method receives the result, tagged with the same command code.
 * Only the channel-code query runs synchronously and returns a value.
 */
package com.quararex.ghome.cocos2d;

import android.app.Activity;
import android.util.Log;

import com.nornetia.gameplus.GamePlus;
import com.quararex.ghome.sdk.GHome;
import com.quararex.ghome.sdk.common.IGHomeApi.Callback;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeSdkHelper {
	
	private static Activity getMainActivity() {
		return (Activity) Cocos2dxActivity.getContext();
	}
	
	/**
	 * The same codes select the command in call() and tag results in callback(), so they must
	 * match the values the native side uses.
	 */
	private static final int WHAT_INITIALIZE = 1;
	private static final int WHAT_DESTROY = 2;
	private static final int WHAT_LOGIN = 3;
	private static final int WHAT_LOGINAREA = 4;
	private static final int WHAT_LOGOUT = 5;
	private static final int WHAT_PAY = 6;
	private static final int WHAT_GETTICKET = 7;
	private static final int WHAT_PAUSE = 8;
	private static final int WHAT_RESUME = 9;
	private static final int WHAT_SHOWFLOATICON = 10;
	private static final int WHAT_GETAREACONFIG = 11;
	private static final int WHAT_GETPRODUCTCONFIG = 12;
	private static final int WHAT_DOEXTEND = 13;
	private static final int WHAT_SETMARKETCODE = 14;
	private static final int WHAT_SWITCHACCOUNT = 15;
	private static final int WHAT_GETCHANNELCODE = 16;
	
	/**
	 * Each asynchronous command has one static Callback that tags its result with that command's
	 * code. WHAT_DESTROY, WHAT_LOGINAREA, WHAT_PAUSE, WHAT_RESUME, WHAT_SHOWFLOATICON and
	 * WHAT_SETMARKETCODE have none because their calls report nothing back.
	 */
	private static Callback initializeCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_INITIALIZE, resultCode, resultMsg, dataString); 
		}
		
	};
	
	private static Callback loginCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_LOGIN, resultCode, resultMsg, dataString); 
		}
		
	};
	
	private static Callback logoutCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_LOGOUT, resultCode, resultMsg, dataString); 
		}		
	};
	
	private static Callback payCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_PAY, resultCode, resultMsg, dataString); 
		}		
	};
	
	private static Callback getTicketCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_GETTICKET, resultCode, resultMsg, dataString); 
		}		
	};
	
	private static Callback getAreaConfigCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_GETAREACONFIG, resultCode, resultMsg, dataString); 
		}		
	};

	private static Callback getProductConfigCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_GETPRODUCTCONFIG, resultCode, resultMsg, dataString); 
		}		
	};
	
	private static Callback doExtendCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_DOEXTEND, resultCode, resultMsg, dataString); 
		}		
	};
	
	private static Callback switchAccountCallback = new Callback() {

		@Override
		public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
			String dataString = mapToData(data);
			callbackInternal(WHAT_SWITCHACCOUNT, resultCode, resultMsg, dataString); 
		}		
	};
	

	/**
	 * runOnGLThread moves delivery from whichever thread the SDK calls back on to the Cocos2d-x GL
	 * thread before the native callback runs.
	 */
	private static void callbackInternal(final int what, final int resultCode, final String resultMsg, final String data) {
		Cocos2dxActivity mainActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		mainActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				Log.d("ghome NativeSdkHelper", "callbackInGLThread, what="+what+",resultCode="+resultCode+",resultMsg="+resultMsg+",data="+data);
				callback(what, resultCode, resultMsg, data);				
			}
		});
		
	}
		
	/**
	 * @see 从字符串中解析key对应的值
	 * @param data
	 * @param key
	 * @return
	 */
	public static String parse(String data, String key) {
		// Wrapping data in tabs lets the first and last pairs match the same tab-delimited pattern
		// as the middle ones. It also stops a key from matching the tail of a longer key, so "id"
		// does not match "orderid=". Example: parse("a=1\tb=2\t", "b") searches "\ta=1\tb=2\t\t"
		// for "\tb=", starts after it and stops at the next tab, returning "2". A missing key
		// gives ""; with duplicate keys the first one wins.
		String tempstr = "\t" + data + "\t";
		String tag1 = "\t" + key + "=";
		String tag2 = "\t";
		int p1 = tempstr.indexOf(tag1);
		if (p1 < 0) {
			return "";
		}
		p1 += tag1.length();
		int p2 = tempstr.indexOf(tag2, p1);
		if (p2 < 0) {
			return "";
		}
		return tempstr.substring(p1, p2);
	}
	
	/**
	 * @see 从字符串中解析key对应的整数值
	 * @param data
	 * @param key
	 * @return
	 */
	public static int parseInt(String data, String key) {
		String v = parse(data, key);
		// A missing key gives 0; a present but non-numeric value such as "show=yes" makes
		// Integer.parseInt throw NumberFormatException.
		return v.equals("") ? 0 : Integer.parseInt(v);
	}
	
	/**
	 * Writes the tab-separated key=value form that parse and dataToMap read, with a trailing tab;
	 * an empty map gives "", and pair order follows the map's iteration order. A value may contain
	 * '=', but a tab inside a key or value splits the pair.
	 */
	private static String mapToData(Map<String, String> data) {
		String s = "";
		for (Map.Entry<String, String> r : data.entrySet()) {
			s += r.getKey() + "=" + r.getValue() + "\t";
		}
		return s;
	}
	
	/**
	 * Splits on tabs, trims each piece, and skips empty pieces and pieces without '='. It splits
	 * only at the first '=', so "k=a=b" maps k to "a=b". A later duplicate key overwrites an
	 * earlier one, unlike parse, where the first wins.
	 */
	public static HashMap<String, String> dataToMap(String data) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] ss = data.split("\t");
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] == null) continue;
			String trimss = ss[i].trim();
			if (trimss.length() == 0) continue;
			String[] ss2 = trimss.split("=", 2);
			if (ss2.length != 2) continue;
			map.put(ss2[0], ss2[1]);
		}
		return map;
	}
	
	public static void call(final int what, final String params) {
		// Runs the command later on the UI thread and returns immediately; the string callInternal
		// returns is dropped, so results arrive only through the callbacks.
		getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("ghome NativeSdkHelper", "callInUIThread, what="+what+",params="+params);
				callInternal(what, params);
			}
		});
	}
	
	public static String callWithReturn(final int what, final String params) {
		// Only WHAT_GETCHANNELCODE runs on the caller's thread and returns its "channelCode=..."
		// string; every other code is posted to the UI thread like call() and returns "" at once.
		if (what == WHAT_GETCHANNELCODE) {
			Log.d("ghome NativeSdkHelper", "callWithReturn In GL Thread, what="+what+",params="+params);
			return callInternal(what, params);
		} else {
			getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("ghome NativeSdkHelper", "callWithReturn In UI Thread, what="+what+",params="+params);
					callInternal(what, params);
				}
			});
			return "";
		}
	}		
	
	/**
	 * Reads only the keys each command needs from params. An unknown code matches no case and
	 * returns "", as does every command except WHAT_GETCHANNELCODE.
	 */
	private static String callInternal(final int what, final String params) {
		Activity mainActivity = getMainActivity();
		switch (what) {
		case WHAT_INITIALIZE: {
			//初始化时声明游戏引擎类型，Cocos2dX游戏为cocos2dx
			GHome.getInstance().setGameEngine("cocos2dx");
			String gameId = parse(params, "gameId");
			GHome.getInstance().initialize(mainActivity, gameId, initializeCallback);
			break;
		}
		case WHAT_DESTROY: {
			GHome.getInstance().destroy(mainActivity);
			break;
		}
		case WHAT_LOGIN: {
			GHome.getInstance().login(mainActivity, loginCallback);
			break;
		}
		case WHAT_LOGINAREA: {
			String areaId = parse(params, "areaId");
			GHome.getInstance().loginArea(mainActivity, areaId);
			break;
		}
		case WHAT_LOGOUT: {
			GHome.getInstance().logout(mainActivity, logoutCallback);
			break;
		}
		// Each field is looked up on its own, so the order of pairs in params does not matter; a
		// missing one is passed as "".
		case WHAT_PAY: {
			String orderid = parse(params, "orderid");
			String areaId = parse(params, "areaId");
			String productId = parse(params, "productId");
			String extend = parse(params, "extend");
			GHome.getInstance().pay(mainActivity, orderid, areaId, productId, extend, payCallback);
			break;
		}
		case WHAT_GETTICKET: {
			String appId = parse(params, "appId");
			String areaId = parse(params, "areaId");
			GHome.getInstance().getTicket(mainActivity, appId, areaId, getTicketCallback);
			break;
		}
		case WHAT_PAUSE: {
			GHome.getInstance().pause(mainActivity);
			break;
		}
		case WHAT_RESUME: {
			GHome.getInstance().resume(mainActivity);
			break;
		}
		case WHAT_SHOWFLOATICON: {
			int show = parseInt(params, "show");
			int position = parseInt(params, "position");
			// Any show value other than 1 hides the icon, and so does a missing key, which reads
			// as 0; position is passed through unchanged.
			GHome.getInstance().showFloatIcon(mainActivity, show == 1, position);
			break;
		}
		case WHAT_GETAREACONFIG: {
			GHome.getInstance().getAreaConfig(mainActivity, getAreaConfigCallback);
			break;
		}
		case WHAT_GETPRODUCTCONFIG: {
			GHome.getInstance().getProductConfig(mainActivity, getProductConfigCallback);
			break;
		}
		case WHAT_DOEXTEND: {
			int command = parseInt(params, "command");
			// The whole params string becomes the extra map, minus the command key:
			// "command=3\tlevel=5" passes command 3 and {level=5}.
			HashMap<String, String> map = dataToMap(params);
			map.remove("command");
			GHome.getInstance().doExtend(mainActivity, command, map, doExtendCallback);
			break;
		}
		case WHAT_SETMARKETCODE: {
			String marketCode = parse(params, "marketCode");
			GamePlus.setMarketCode(marketCode);
			break;
		}
		case WHAT_SWITCHACCOUNT: {
			GHome.getInstance().switchAccount(mainActivity, switchAccountCallback);
			break;
		}
		case WHAT_GETCHANNELCODE: {
			String channelCode = GHome.getInstance().getChannelCode();
			// Returned in the same key=value form that parse reads; a null code gives
			// "channelCode=null".
			return "channelCode="+channelCode;
		}
		}
		return "";
	}
	
	/**
	 * Implemented in native code; callbackInternal calls it on the GL thread with the command
	 * code, the SDK's result code and message, and the flattened data string.
	 */
	public static native void callback(int what, int resultCode, String resultMsg, String data);

}
