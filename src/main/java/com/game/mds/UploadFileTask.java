/*
 * Runnable that uploads logs through mdsAgent.doUploadLog; it catches and logs only IOException,
 * so any other exception leaves run.
 */
package com.game.mds;

import android.content.Context;

import com.game.mds.common.CommonUtil;

import java.io.IOException;

final class UploadFileTask implements Runnable {
	private final Context context;

	UploadFileTask(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			mdsAgent.doUploadLog(this.context);
		} catch (IOException e) {
			CommonUtil.printLog("无法上传文件", e);
		}

	}
}
