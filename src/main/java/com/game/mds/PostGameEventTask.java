/*
 * Forwards a ready-made JSON game event to EventController together with mdsAgent.handler. On
 * failure it prints a stack trace instead of logging through CommonUtil.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.controller.EventController;

import org.json.JSONObject;

final class PostGameEventTask implements Runnable {
	private final Context context;
	private final JSONObject jsonObject;

	PostGameEventTask(Context context, JSONObject jsonObject) {
		this.context = context;
		this.jsonObject = jsonObject;
	}

	public final void run() {
		try {
			EventController.postGameEvent(mdsAgent.handler, this.context, this.jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
