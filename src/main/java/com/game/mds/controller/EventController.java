/*
 * Sends analytics events to the backend at MdsConstants.preUrl by handing each payload to
 * CommonUtil.postOrSave under a key for its kind; preUrl is read at each call, so a changed base
 * URL applies at once.
 */
package com.game.mds.controller;

import android.content.Context;
import android.os.Handler;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.objects.PostObjEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class EventController {

	/** 发送事件 */
	public static void postEventInfo(Handler handler, Context context, PostObjEvent event) {
		CommonUtil.postOrSave(context, "eventInfo", MdsConstants.preUrl + "/mds/postEvent", event);
	}

	/** 发送游戏事件，带上app_key和时间 */
	public static void postGameEvent(Handler handler, Context context, JSONObject json)
			throws JSONException {
		// The caller's own object is changed, so it still carries app_key and time after the call.
		json.put("app_key", CommonUtil.getAppKey(context));
		json.put("time", CommonUtil.getTime());
		CommonUtil.postOrSave(context, "gameEvent", MdsConstants.preUrl + "/mds/postGameEvent", json);
	}
}
