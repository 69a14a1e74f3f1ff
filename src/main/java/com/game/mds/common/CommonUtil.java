/*
 * Helpers for the mds statistics code: the app key and channel from manifest meta-data,
 * timestamps, URL encoding of a JSON payload, and delivery of records. postOrSave reads the report
 * policy that mdsAgent stores. It sends a record through NetworkUitlity when that policy is 1.
 * With any other policy, or when the send fails, it appends the record to the compressed cache
 * file through saveInfoToFile.
 */
package com.game.mds.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.mds.mdsAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

	public static void printLog(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** AndroidManifest.xml中application的meta-data: MDS_APPKEY */
	public static String getAppKey(Context context) {
		return getMetaData(context, "MDS_APPKEY");
	}

	/** AndroidManifest.xml中application的meta-data: MDS_CHANNEL */
	public static String getChannalID(Context context) {
		return getMetaData(context, "MDS_CHANNEL");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData.get(name);
			// An absent key and a failed lookup both give "", so callers never get null.
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			printLog("warn", e);
		}
		return "";
	}

	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the TelephonyManager's value as it is; "" comes only when the lookup throws.
			return tm.getLine1Number();
		} catch (Exception e) {
			printLog("warn", e);
		}
		return "";
	}

	public static String getTime() {
		// Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** 发送前对数据做URL编码 */
	public static String urlEncodeParam(JSONObject json) {
		try {
			// The whole JSON text becomes one encoded string, e.g. {"a":1} turns into
			// %7B%22a%22%3A1%7D.
			return URLEncoder.encode(json.toString(), "UTF-8");
		} catch (Exception e) {
			printLog("warn", e);
		}
		return "";
	}

	/** 发送策略：1实时发送，0存入缓存文件（启动或uploadLog时发送） */
	public static int getReportPolicy(Context context) {
		// With no stored config, the policy is 1.
		return context.getSharedPreferences("mds_online_config", Context.MODE_PRIVATE)
				.getInt("reportpolicy", 1);
	}

	/** 按发送策略发送数据；批量发送或发送失败时存入缓存文件，name为缓存中的分类 */
	public static void postOrSave(Context context, String name, String url, JSONObject json) {
		// The post is tried only when the policy is 1. Any other value goes straight to the file,
		// and so does a post whose answer has flag false.
		if (getReportPolicy(context) == 1
				&& NetworkUitlity.post(url, urlEncodeParam(json)).isFlag()) {
			return;
		}
		saveInfoToFile(name, json);
	}

	/**
	 * 存入缓存文件：压缩后的JSON，每个分类一个数组。
	 */
	public static synchronized void saveInfoToFile(String name, JSONObject json) {
		// The whole file is read and rewritten on each call; synchronized keeps two calls in this
		// process from losing each other's record.
		try {
			File file = new File(MdsConstants.baseCacheURIString);
			JSONObject logs = new JSONObject();
			if (file.exists()) {
				logs = new JSONObject(CompressionUtil.decompress(Files.readAllBytes(file.toPath())));
			}
			// Example: a file holding {"errorInfo":[a]} plus append("errorInfo", b) gives
			// {"errorInfo":[a,b]}; a new name starts a one-element array.
			logs.append(name, json);
			byte[] data = CompressionUtil.compress(logs.toString());
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			// A cache file that cannot be read or parsed makes the call log and drop the record.
			printLog("warn", e);
		}
	}

	/** 上传异常的堆栈信息 */
	public static void postErrorLogForColumn(Context context, Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		// Runs postErrorInfo on the calling thread, not through mdsAgent's handler.
		mdsAgent.postErrorInfo(context, sw.toString());
	}
}
