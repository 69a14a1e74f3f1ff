/*
 * Builds a JSON record of the app key, current time, activity name, event ID and app version. It
 * posts the record to the sendClientData path under MdsConstants.preUrl and then logs it
 * verbosely.
 */
package com.game.mds;

import android.util.Log;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.common.NetworkUitlity;
import com.game.mds.objects.GameCustomVariable;

import org.json.JSONException;
import org.json.JSONObject;

final class SendClientDataTask implements Runnable {
	private final String activity;
	private final String eventId;
	private final String appVersion;

	SendClientDataTask(String activity, String eventId, String appVersion) {
		this.activity = activity;
		this.eventId = eventId;
		this.appVersion = appVersion;
	}

	public final void run() {
		try {
			JSONObject json = new JSONObject();
			json.put("app_key", CommonUtil.getAppKey(GameCustomVariable.me));
			json.put("time", CommonUtil.getTime());
			json.put("activity", this.activity);
			json.put("event_id", this.eventId);
			json.put("app_version", this.appVersion);
			// Unlike PostDataTask, the body is sent as raw JSON text; only the log line uses the
			// URL-encoded form.
			NetworkUitlity.post(MdsConstants.preUrl + "/mds/sendClientData", json.toString());
			Log.v("send jnievent data", CommonUtil.urlEncodeParam(json).toString());
		} catch (JSONException e) {
			CommonUtil.printLog("warn", e);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}

	}
}
