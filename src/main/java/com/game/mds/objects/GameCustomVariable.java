/*
 * Holds the identifying values shared by every log record: channel, app key, platform, phone
 * number, and the area, group and user ids. One instance is kept in a static field and created
 * lazily by getInstance(Context). That call also stores the context statically, and the setters
 * use it to persist values through mdsAgent.bindGameVariable. The getters read JSON fields back
 * and return -1, "" or null when a key is missing or has the wrong type, so callers must check for
 * these values.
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
 * 绑定游戏对象唯一标签
 */
public class GameCustomVariable extends JSONObject implements Gameinfo {

	/**
	 * Overwritten by every constructor call, so it holds the context of the latest construction;
	 * it stays null until one has run.
	 */
	public static Context me = null;
	/**
	 * Shared instance; it stays null until getInstance(Context) completes.
	 */
	public static GameCustomVariable gameCustomVariable = null;

	public String name = "custom";

	public GameCustomVariable(Context context) {
		try {
			// The context is stored first, so later setters can persist values even if a put below
			// fails.
			me = context;
			this.put("channel_id", CommonUtil.getChannalID(context));
			this.put("app_key", CommonUtil.getAppKey(context));
			this.put("platform", "Android");
			this.put("mobile", CommonUtil.getPhoneNumber(context));
			// Area, group and user ids are read back through mdsAgent.getGameVariable. game_id,
			// pt_id and update_time are not loaded here, so their getters fall back until the
			// matching setter runs.
			this.put("area_id", mdsAgent.getGameVariable(context, "area_id"));
			this.put("group_id", mdsAgent.getGameVariable(context, "group_id"));
			this.put("user_id", mdsAgent.getGameVariable(context, "user_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回已创建的实例，不会创建新实例；实例需通过getInstance(Context)创建。
	 * synchronized同步方法，防止多线程访问时创建多个实例。
	 */
	public static synchronized GameCustomVariable getInstance() {
		// Warns only when neither an instance nor a context exists. It never creates an instance,
		// so it can return null.
		if (gameCustomVariable == null && me == null) {
			Log.w("warn", "初始化GAMECOUSTOMVARIABLE需要CONTEXT对象，请确保传入了CONTEXT对象");
		}
		return gameCustomVariable;
	}

	public static synchronized GameCustomVariable getInstance(Context context) {
		try {
			// Only the first call creates the instance; later calls ignore their context argument.
			if (gameCustomVariable == null) {
				gameCustomVariable = new GameCustomVariable(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameCustomVariable;
	}

	public int getArea_id() {
		try {
			// getInt accepts numbers or numeric strings, so "12" gives 12, while a missing key or
			// "abc" gives -1.
			return this.getInt("area_id");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getGame_id() {
		try {
			return this.getInt("game_id");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getGroup_id() {
		try {
			return this.getInt("group_id");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String getMobile() {
		try {
			return this.getString("mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getName() {
		return name;
	}

	public String getPt_id() {
		try {
			return this.getString("pt_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getURI() {
		// Returns the consumption upload path, the same one GameConsumeInfo uses.
		return MdsConstants.preUrl + "/mds/sendConsumeData";
	}

	public String getUpdate_time() {
		try {
			// toString returns the stored value as text, whatever type was put.
			return this.get("update_time").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getUser_id() {
		try {
			return this.getString("user_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public GameCustomVariable setArea_id(int area_id) {
		try {
			this.put("area_id", area_id);
			// Each named setter updates this object and also persists the value with the static
			// context through bindGameVariable.
			mdsAgent.bindGameVariable(me, "area_id", String.valueOf(area_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setGameCustomVeriable(String key, Object value)
			throws JSONException {
		// Unlike the named setters, this stores any key without persisting it and lets
		// JSONException reach the caller.
		this.put(key, value);
		return this;
	}

	/** 游戏id号 */
	public GameCustomVariable setGame_id(int game_id) {
		try {
			this.put("game_id", game_id);
			mdsAgent.bindGameVariable(me, "game_id", String.valueOf(game_id));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setGroup_id(int group_id) {
		try {
			this.put("group_id", group_id);
			mdsAgent.bindGameVariable(me, "group_id", String.valueOf(group_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setMobile(String mobile) {
		try {
			// In org.json, putting null removes the key, so a null mobile makes getMobile return
			// "".
			this.put("mobile", mobile);
			mdsAgent.bindGameVariable(me, "mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setPt_id(String pt_id) {
		try {
			this.put("pt_id", pt_id);
			mdsAgent.bindGameVariable(me, "pt_id", pt_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setUpdate_time(String update_time) {
		try {
			this.put("update_time", update_time);
			mdsAgent.bindGameVariable(me, "update_time", update_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public GameCustomVariable setUser_id(String user_id) {
		try {
			this.put("user_id", user_id);
			mdsAgent.bindGameVariable(me, "user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
