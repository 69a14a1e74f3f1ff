/*
 * Builds one consumption record as a JSON object. The constructor copies the shared custom
 * variables in and stamps the current time. Chained setters then add the amount, item and payment
 * fields, and the record reports its name and upload path through Gameinfo.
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
 * 消费数据生成的类。构造时会带上GameCustomVariable中的参数，
 * 请先绑定对应的参数。
 */
public class GameConsumeInfo extends JSONObject implements Gameinfo {

	public String name = "consumeDataLog";
	public String url = "";

	public GameConsumeInfo(Context context) {
		try {
			// A null user id only logs a warning; the record is still built from whatever the
			// shared variables hold.
			if (mdsAgent.getGameCustomVariable().getUser_id() == null) {
				Log.w("警告", "GameCustomVeriable对象没有初始化");
			}
			mdsAgent.addParameterToJsonObject(this,
					mdsAgent.getGameCustomVariable());
			// The time is put after the copy, so it replaces any consume_time key the shared
			// variables might carry.
			this.setConsume_time(CommonUtil.getTime());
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
		// Every consumption record posts to this fixed path under preUrl.
		return MdsConstants.preUrl + "/mds/sendConsumeData";
	}

	/** 消费金额 */
	public GameConsumeInfo setConsume_amount(double consume_amount) {
		try {
			// org.json rejects NaN or infinite doubles with JSONException; the error is printed
			// and the object is returned without the field.
			this.put("consume_amount", consume_amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 消费时间 */
	public GameConsumeInfo setConsume_time(String consume_time) {
		try {
			this.put("consume_time", consume_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 消费的道具Id */
	public GameConsumeInfo setItem_id(int item_id) {
		try {
			this.put("item_id", item_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 消费道具数量 */
	public GameConsumeInfo setItem_num(int item_num) {
		try {
			this.put("item_num", item_num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 消费方式 */
	public GameConsumeInfo setPay_type(String pay_type) {
		try {
			this.put("pay_type", pay_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 折合人民币 */
	public GameConsumeInfo setRmb(double rmb) {
		try {
			this.put("rmb", rmb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
