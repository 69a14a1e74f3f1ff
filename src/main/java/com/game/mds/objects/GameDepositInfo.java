/*
 * Builds one top-up record as a JSON object, seeded with the shared custom variables and the
 * current time. Chained setters then add the amount and payment way. The record posts to its own
 * deposit path and reports its name through Gameinfo.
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

public class GameDepositInfo extends JSONObject implements Gameinfo {

	public String name = "depositDataLog";

	public GameDepositInfo(Context context) {
		try {
			// A null user id only logs a warning; building continues with whatever the shared
			// variables hold.
			if (mdsAgent.getGameCustomVariable().getUser_id() == null) {
				Log.w("警告", "GameCustomVeriable对象没有初始化");
			}
			mdsAgent.addParameterToJsonObject(this,
					mdsAgent.getGameCustomVariable());
			// Sets deposit_time to now after the copy; a later setDeposit_time call replaces it.
			setDeposit_time(CommonUtil.getTime());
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
		return MdsConstants.preUrl + "/mds/sendDepositData";
	}

	/**
	 * 充值金额
	 * 
	 * @param deposit_amount
	 */
	public GameDepositInfo setDeposit_amount(double deposit_amount) {
		try {
			// NaN or infinite amounts make put throw; the error is printed and the field stays
			// unset.
			this.put("deposit_amount", deposit_amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 充值时间 */
	public GameDepositInfo setDeposit_time(String deposit_time) {
		try {
			this.put("deposit_time", deposit_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 充值方式 */
	public GameDepositInfo setDeposit_way(String deposit_way) {
		try {
			this.put("deposit_way", deposit_way);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
