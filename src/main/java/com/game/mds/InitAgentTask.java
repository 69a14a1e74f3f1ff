/*
 * Runs the agent's start-up steps in a fixed order: the base URL, online config, onError, the
 * custom-variable instance, the cache location, client data and finally cached logs. An exception
 * skips every later step and is only logged as a warning.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.objects.GameCustomVariable;

final class InitAgentTask implements Runnable {
	private final Context context;

	InitAgentTask(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			mdsAgent.setBaseURL(MdsConstants.preUrl);
			mdsAgent.updateOnlineConfig(this.context);
			mdsAgent.onError(this.context);
			GameCustomVariable.getInstance(this.context);
			mdsAgent.setBaseCacheURI(this.context);
			mdsAgent.postClientData(this.context);
			mdsAgent.sendCachedLog(this.context);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e.getMessage());
		}

	}
}
