/*
 * Posts an event that has an ID and a numeric value but no label. It wraps them in a PostObjEvent
 * and passes it to EventController together with the agent's shared handler.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;
import com.game.mds.controller.EventController;
import com.game.mds.objects.PostObjEvent;

final class PostEventCountTask implements Runnable {
	private final Context context;
	private final String eventId;
	private final int eventValue;

	PostEventCountTask(Context context, String eventId, int eventValue) {
		this.context = context;
		this.eventId = eventId;
		this.eventValue = eventValue;
	}

	public final void run() {
		try {
			// Concatenating with an empty string turns the int into text, so 5 becomes "5"; the
			// label slot is null.
			EventController.postEventInfo(mdsAgent.handler, this.context, new PostObjEvent(this.eventId, null, this.eventValue + "", this.context));
		} catch (Exception e) {
			CommonUtil.printLog("warn", e.getMessage());
		}

	}
}
