/*
 * A JSON object holding one custom event: app key, event id, label, value, the context's class
 * name as the activity, and the time it was made.
 */
package com.game.mds.objects;

import android.content.Context;

import com.game.mds.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件
 */
public class PostObjEvent extends JSONObject {

	public PostObjEvent(String event_id, String label, String value, Context context) {
		try {
			this.put("app_key", CommonUtil.getAppKey(context));
			this.put("event_id", event_id);
			this.put("label", label);
			this.put("value", value);
			this.put("activity", context.getClass().getName());
			this.put("time", CommonUtil.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
