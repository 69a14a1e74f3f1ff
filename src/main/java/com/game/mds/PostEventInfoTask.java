/*
 * Follows the same flow as the count task but adds a label: it builds a PostObjEvent from the ID,
 * label and value, then passes it with mdsAgent.handler to EventController.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;
import com.game.mds.controller.EventController;
import com.game.mds.objects.PostObjEvent;

final class PostEventInfoTask implements Runnable {
	private final Context context;
	private final String eventId;
	private final String eventLabel;
	private final int eventValue;

	PostEventInfoTask(Context context, String eventId, String eventLabel, int eventValue) {
		this.context = context;
		this.eventId = eventId;
		this.eventLabel = eventLabel;
		this.eventValue = eventValue;
	}

	public final void run() {
		try {
			// eventValue + "" converts the value to text, so 12 is posted as "12".
			EventController.postEventInfo(mdsAgent.handler, this.context, new PostObjEvent(this.eventId, this.eventLabel, this.eventValue + "", this.context));
		} catch (Exception e) {
			CommonUtil.printLog("warn", e.getMessage());
		}

	}
}
