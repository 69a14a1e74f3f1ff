/*
 * Turns a server reply into a MyMessage whose flag is true only when the "flag" field is a
 * positive number.
 */
package com.game.mds.dao;

import com.game.mds.common.CommonUtil;
import com.game.mds.objects.MyMessage;

import org.json.JSONObject;

public class JSONParser {

	public static MyMessage parse(String jsonString) {
		JSONObject jsonObj;
		MyMessage myMessage = new MyMessage();
		try {
			jsonObj = new JSONObject(jsonString);
			// For example, "0" or "-1" gives false. Unparsable JSON or a missing or non-numeric
			// flag is logged and leaves flag false and msg null.
			int flag = Integer.parseInt(jsonObj.getString("flag"));
			if (flag > 0) {
				myMessage.setFlag(true);
			} else {
				myMessage.setFlag(false);
			}
			myMessage.setMsg(jsonObj.getString("msg"));
		} catch (Exception e) {
			CommonUtil.printLog("JSONParser", e.toString());
		}
		return myMessage;
	}
}
