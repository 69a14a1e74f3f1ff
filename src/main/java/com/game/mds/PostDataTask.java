/*
 * URL-encodes the parameters of a JSON object, posts them to the given URL, then writes the
 * encoded form to the verbose log. Network or encoding errors are logged as warnings.
 */
package com.game.mds;

import android.util.Log;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.NetworkUitlity;

import org.json.JSONObject;

final class PostDataTask implements Runnable {
	private final String url;
	private final JSONObject data;

	PostDataTask(String url, JSONObject data) {
		this.url = url;
		this.data = data;
	}

	public final void run() {
		try {
			NetworkUitlity.post(this.url, CommonUtil.urlEncodeParam(this.data).toString());
			// The log line comes after the post returns, so a failed post leaves no verbose entry.
			Log.v("send jnievent data", CommonUtil.urlEncodeParam(this.data).toString());
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}

	}
}
