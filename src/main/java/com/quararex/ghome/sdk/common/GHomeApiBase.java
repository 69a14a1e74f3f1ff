/*
 * Gives default bodies for most IGHomeApi methods, leaving initialize, login, logout, pay and
 * destroy to subclasses. Each default here only writes a LogDebugger line, and doExtend also sends
 * a fixed error result through doCallback. doCallback and doToastAndCallback only log their
 * arguments. A Callback passed to any default here is therefore never called unless a subclass
 * overrides the method or these helpers.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;

import com.nornetia.gameplus.log.LogDebugger;

import java.util.HashMap;
import java.util.Map;

/**
 * GHomeApi抽象基类
 */
public abstract class GHomeApiBase implements IGHomeApi {
	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#setGameEngine(java.lang.String)
	 */
	@Override
	public void setGameEngine(String gameEngine) {
		// The engine name is only logged and not stored, so nothing later can read it back from
		// this class.
		LogDebugger.println("GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
		LogDebugger.println("GHomeApiBase.setGameEngine() -> end");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#setReleaseEnvironment(boolean)
	 */
	@Override
	public void setReleaseEnvironment(boolean release) {
		// The flag is not kept, so calling this on the base changes no environment setting.
		LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> release=" + release);
		LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> end");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#loginArea(android.app.Activity, java.lang.String)
	 */
	@Override
	public void loginArea(Activity activity, String areaId) {
		// loginArea takes no callback, so the caller gets no result beyond this log line.
		LogDebugger.println("GHomeApiBase.loginArea() -> areaId=" + areaId);
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#switchAccount(android.app.Activity, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void switchAccount(Activity activity, Callback callback) {
		// The callback is dropped, so a caller waiting on it gets no reply unless a subclass
		// overrides this.
		LogDebugger.println("GHomeApiBase.switchAccount() -> ");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#getTicket(android.app.Activity, java.lang.String, java.lang.String, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void getTicket(Activity activity, String appId, String areaId, Callback callback) {
		// The callback is not called, so no ticket result is ever delivered by the base version.
		LogDebugger.println("GHomeApiBase.getTicket() ->appId=" + appId + " areaId=" + areaId);
	}

	/**
	 * 处理Intent
	 * @param activity
	 * @param callback
	 */
	public void handlerIntent(Activity activity, Callback callback) {
		// 默认不做处理
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#pause(android.app.Activity)
	 */
	@Override
	public void pause(Activity activity) {
		LogDebugger.println("GHomeApiBase.pause()");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#resume(android.app.Activity)
	 */
	@Override
	public void resume(Activity activity) {
		LogDebugger.println("GHomeApiBase.resume()");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#showFloatIcon(android.app.Activity, boolean, int)
	 */
	@Override
	public void showFloatIcon(Activity activity, boolean show, int position) {
		// The position is meant to be one of the FloatIconPosition values 0 to 7, but it is
		// neither checked nor used here.
		LogDebugger.println("GHomeApiBase.showFloatIcon() ->show=" + show + " position=" + position);
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#getAreaConfig(android.app.Activity, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void getAreaConfig(Activity activity, Callback callback) {
		LogDebugger.println("GHomeApiBase.getAreaConfig()");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#getProductConfig(android.app.Activity, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void getProductConfig(Activity activity, Callback callback) {
		LogDebugger.println("GHomeApiBase.getProductConfig()");
	}

	/* (non-Javadoc)
	 * @see com.quararex.ghome.sdk.common.IGHomeApi#doExtend(android.app.Activity, int, java.util.Map, com.quararex.ghome.sdk.common.IGHomeApi.Callback)
	 */
	@Override
	public void doExtend(Activity activity, int command, Map<String, String> params, Callback callback) {
		LogDebugger.println("GHomeApiBase.doExtend() ->command=" + command + " params=" + params);
		// A new map is built on each call, so results from separate calls share no state.
		Map<String, String> outMap = new HashMap<String, String>();
		// For example, command 1005 is stored as the string "1005", so the result shows which
		// command it answers.
		outMap.put("doExtendRequestCommand", String.valueOf(command));

		// Every command, including the EXTEND_COMMAND values, gets this same negative code and
		// message in the base.
		doCallback(activity, callback, -10869613, "errorCode:-10869613", outMap);
	}

	/**
	 * 记录回调信息
	 * @param activity
	 * @param callback
	 * @param code
	 * @param msg
	 * @param data
	 */
	protected static void doCallback(final Activity activity, final Callback callback, final int code,
			final String msg, final Map<String, String> data) {
		// Activity and callback are ignored, and the callback is never invoked; being static,
		// subclasses can call this without an instance.
		LogDebugger.println("GHomeApiBase.doCallback() -> code=" + code + " msg=" + msg + " data=" + data);
	}

	/**
	 * 记录Toast及回调信息
	 * @param activity
	 * @param callback
	 * @param code
	 * @param msg
	 * @param data
	 */
	protected static void doToastAndCallback(final Activity activity, final Callback callback, final int code, final String msg,
			final Map<String, String> data) {
		// Like doCallback, this only logs and shows no toast.
		LogDebugger.println("GHomeApiBase.doToastAndCallback() -> code=" + code + " msg=" + msg + " data=" + data);
	}
}
