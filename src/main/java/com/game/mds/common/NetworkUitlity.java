/*
 * Sends one HTTP POST with a UTF-8 body and turns the answer into a MyMessage through JSONParser.
 * Any failure gives a message with flag false and the exception text. This covers a refused
 * connection, a timeout, a status of 400 or more (where getInputStream throws) and an answer
 * JSONParser cannot read.
 */
package com.game.mds.common;

import com.game.mds.dao.JSONParser;
import com.game.mds.objects.MyMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUitlity {

	/**
	 * 向后台发送数据，返回后台的应答；无法连接时flag为false
	 */
	public static MyMessage post(String url, String data) {
		CommonUtil.printLog("post", url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// setDoOutput makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			try (OutputStream os = conn.getOutputStream()) {
				os.write(data.getBytes("UTF-8"));
			}
			try (InputStream in = conn.getInputStream()) {
				return JSONParser.parse(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
			MyMessage message = new MyMessage();
			message.setFlag(false);
			message.setMsg(e.toString());
			return message;
		}
	}
}
