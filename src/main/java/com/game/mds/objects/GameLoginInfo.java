/*
 * Builds one login record. It copies the shared custom variables into this JSON object and stamps
 * login_time with the current time, then exposes its name and the login upload path through
 * Gameinfo.
 */
package com.game.mds.objects;

import android.content.Context;
import android.util.Log;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.controller.Gameinfo;
import com.game.mds.mdsAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录数据生成的类
 */
public class GameLoginInfo extends JSONObject implements Gameinfo {

	public String name = "loginDataLog";

	public GameLoginInfo(Context context) {
		try {
			// Construction never fails outright: a missing user id only logs a warning, and
			// exceptions are printed.
			if(mdsAgent.getGameCustomVariable().getUser_id() == null){
				Log.w("警告", "GameCustomVeriable对象没有初始化");
			}
			mdsAgent.addParameterToJsonObject(this ,mdsAgent.getGameCustomVariable());
			// The time is put after the copy, so it overrides any copied login_time.
			this.setLogin_time(CommonUtil.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getURI() {
		return MdsConstants.preUrl + "/mds/sendLoginData";
	}

	/** 登录时间 */
	public GameLoginInfo setLogin_time(String login_time) {
		try {
			this.put("login_time", login_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
