/*
 * Front of the mds statistics SDK. Each public event method only posts a task to handler, whose
 * looper runs on one HandlerThread started when the class loads. Tasks therefore run one at a
 * time, in posting order, off the caller's thread. The work itself is in the do, post and record
 * methods: they build a JSON record with the app key and hand it to CommonUtil.postOrSave.
 * postOrSave sends it to MdsConstants.preUrl plus a /mds/ path, or appends it to the cache file.
 * setBaseURL and setBaseCacheURI write MdsConstants directly, not through the queue, so they
 * belong before any task that sends or caches.
 */
package com.game.mds;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.common.NetworkUitlity;
import com.game.mds.controller.Gameinfo;
import com.game.mds.dao.GetInfoFromFile;
import com.game.mds.objects.GameCustomVariable;
import com.game.mds.objects.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

/**
 * mds统计SDK的入口。所有任务都在后台线程的handler上依次执行。
 */
public class mdsAgent {

	public static Handler handler;

	/** onResume记录的页面和开始时间，onPause时上传 */
	private static String sessionActivity;
	private static String startTime;
	/**
	 * Wall-clock milliseconds at the last recordResume; postActivityInfo measures the duration
	 * from it.
	 */
	private static long startMillis;

	static {
		HandlerThread thread = new HandlerThread("mdsAgent");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/** 后台地址，如 http://127.0.0.1:8080 */
	public static void setBaseURL(String url) {
		MdsConstants.preUrl = url;
	}

	/** 缓存文件放在应用的files目录下 */
	public static void setBaseCacheURI(Context context) {
		MdsConstants.baseCacheURIString = new File(context.getFilesDir(), "mds_cache").getAbsolutePath();
	}

	public static GameCustomVariable getGameCustomVariable() {
		return GameCustomVariable.getInstance();
	}

	/** 把params中的所有参数加入json */
	public static void addParameterToJsonObject(JSONObject json, JSONObject params)
			throws JSONException {
		// Keys already in json are overwritten, e.g. {a:1} with params {a:2,b:3} becomes
		// {a:2,b:3}.
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			json.put(key, params.get(key));
		}
	}

	/** 读取绑定的游戏变量，没有时为null */
	public static String getGameVariable(Context context, String key) {
		// Reads the same preferences file that bindGameVariable writes.
		return context.getSharedPreferences("mds_game_variable", Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/** 保存游戏变量，下次启动时由GameCustomVariable读取 */
	public static void bindGameVariable(Context context, String key, String value) {
		context.getSharedPreferences("mds_game_variable", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** 初始化：在线配置、异常捕获、客户端数据、发送缓存的日志 */
	public static void init(Context context) {
		// This and the event methods below return at once; the work happens later on the handler
		// thread.
		handler.post(new InitAgentTask(context));
	}

	public static void updateOnlineConfig(Context context) {
		handler.post(new UpdateOnlineConfigTask(context));
	}

	/** 安装异常捕获 */
	public static void onError(Context context) {
		handler.post(new InstallCrashHandlerTask(context));
	}

	/** 上传错误信息 */
	public static void onError(Context context, String info) {
		handler.post(new PostErrorInfoTask(context, info));
	}

	public static void postClientData(Context context) {
		handler.post(new PostClientDataTask(context));
	}

	/** 上传缓存文件 */
	public static void uploadLog(Context context) {
		handler.post(new UploadFileTask(context));
	}

	public static void onResume(Context context) {
		handler.post(new OnResumeTask(context));
	}

	public static void onPause(Context context) {
		handler.post(new OnPauseTask(context));
	}

	public static void onEvent(Context context, String event_id) {
		handler.post(new OnEventTask(context, event_id));
	}

	public static void onEvent(Context context, String event_id, int value) {
		handler.post(new PostEventCountTask(context, event_id, value));
	}

	public static void onEvent(Context context, String event_id, String label, int value) {
		handler.post(new PostEventInfoTask(context, event_id, label, value));
	}

	public static void postGameEvent(Context context, JSONObject json) {
		handler.post(new PostGameEventTask(context, json));
	}

	/** 发送登录、充值、消费数据（GameLoginInfo等）到它们的getURI() */
	public static void postGameInfo(Gameinfo info) {
		// The info object is cast to JSONObject and sent as it is, to the URI it names.
		handler.post(new PostDataTask(info.getURI(), (JSONObject) info));
	}

	/** 发送JNI的客户端数据 */
	public static void sendClientData(String activity, String event_id, String app_version) {
		handler.post(new SendClientDataTask(activity, event_id, app_version));
	}

	/** 取得本app_key的在线配置并保存（发送策略） */
	static void doUpdateOnlineConfig(Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put("app_key", CommonUtil.getAppKey(context));
			MyMessage msg = NetworkUitlity.post(MdsConstants.preUrl + "/mds/getOnlineConfiguration",
					CommonUtil.urlEncodeParam(json));
			if (msg.isFlag()) {
				// The answer's msg must be a JSON object with an int reportpolicy. If the post
				// fails or the field is missing, nothing is stored, and getReportPolicy keeps the
				// stored value or its default of 1.
				JSONObject config = new JSONObject(msg.getMsg());
				context.getSharedPreferences("mds_online_config", Context.MODE_PRIVATE).edit()
						.putInt("reportpolicy", config.getInt("reportpolicy")).commit();
			}
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}
	}

	/** 上传错误信息 */
	public static void postErrorInfo(Context context, String info) {
		try {
			// Called directly, this does its network post on the caller's thread.
			JSONObject json = new JSONObject();
			json.put("app_key", CommonUtil.getAppKey(context));
			json.put("time", CommonUtil.getTime());
			// The class name of the Context given, so an application context names the Application
			// class rather than an activity.
			json.put("activity", context.getClass().getName());
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("stacktrace", info);
			CommonUtil.postOrSave(context, "errorInfo", MdsConstants.preUrl + "/mds/postErrorLog", json);
		} catch (JSONException e) {
			CommonUtil.printLog("warn", e);
		}
	}

	/** 发送缓存的日志 */
	static void sendCachedLog(Context context) {
		// Posted as its own task, so the cached log goes out after the tasks already queued.
		handler.post(new GetInfoFromFile(context));
	}

	/** 上传设备和应用的数据 */
	static void doPostClientData(Context context) {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			JSONObject json = new JSONObject();
			json.put("app_key", CommonUtil.getAppKey(context));
			json.put("channel_id", CommonUtil.getChannalID(context));
			json.put("platform", "Android");
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("device_name", Build.MODEL);
			json.put("language", Locale.getDefault().getLanguage());
			// Width by height in pixels in the current orientation, e.g. "1080x1920".
			json.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
			// A missing package info throws and is caught below, so nothing is sent or saved.
			json.put("version", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
			json.put("time", CommonUtil.getTime());
			CommonUtil.postOrSave(context, "clientData", MdsConstants.preUrl + "/mds/postClientData", json);
		} catch (Exception e) {
			CommonUtil.printLog("warn", e);
		}
	}

	/** 上传缓存文件 */
	static void doUploadLog(Context context) throws IOException {
		// Unlike sendCachedLog, this runs GetInfoFromFile on the calling thread and returns when
		// it ends.
		new GetInfoFromFile(context).run();
	}

	/** 记录页面的开始 */
	static void recordResume(Context context) {
		// A single slot: a second recordResume before postActivityInfo replaces the first session.
		sessionActivity = context.getClass().getName();
		startTime = CommonUtil.getTime();
		startMillis = System.currentTimeMillis();
	}

	/** 上传页面和停留时长（毫秒） */
	static void postActivityInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put("app_key", CommonUtil.getAppKey(context));
			json.put("activity", sessionActivity);
			json.put("start_time", startTime);
			json.put("end_time", CommonUtil.getTime());
			// Example: resumed at 1000 ms and paused at 4500 ms gives 3500. With no earlier
			// recordResume, startMillis is 0, so the duration is the whole epoch time, and putting
			// null leaves activity and start_time out.
			json.put("duration", System.currentTimeMillis() - startMillis);
			CommonUtil.postOrSave(context, "activityInfo", MdsConstants.preUrl + "/mds/postActivityLog", json);
		} catch (JSONException e) {
			CommonUtil.printLog("warn", e);
		}
	}
}
