/*
 * Runs the agent through a whole game session against a local MdsServer and prints every body the
 * server got, grouped by request path. It points the agent at the server and builds a
 * Cocos2dxActivity under Robolectric. It then sends events, game records and client data, and
 * pauses the session. Next it stops the server so one more event goes into the cache file,
 * restarts the server and asks the agent to upload that cache. MdsAgentTest.drain is called
 * between phases so that work queued on the agent's handler finishes before the server state
 * changes.
 */
package com.game.mds;

import android.app.Activity;
import android.content.Context;

import com.game.mds.common.MdsConstants;
import com.game.mds.objects.GameConsumeInfo;
import com.game.mds.objects.GameDepositInfo;
import com.game.mds.objects.GameLoginInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import server.mds.MdsServer;

/** 游戏使用mdsAgent的过程，最后打印mds后台替代品收到的内容 */
@RunWith(RobolectricTestRunner.class)
public class MdsAgentExample {

	@Test
	public void run() throws Exception {
		MdsServer server = new MdsServer().start();
		// The base URL is set before init, because init itself posts to the server.
		mdsAgent.setBaseURL(server.url());
		Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		Context context = game.getApplicationContext();
		mdsAgent.init(context);
		MdsAgentTest.drain();
		mdsAgent.getGameCustomVariable().setUser_id("player42").setArea_id(2).setGroup_id(7);
		mdsAgent.onResume(game);
		mdsAgent.onEvent(context, "enter_map");
		mdsAgent.onEvent(context, "kill_monster", 3);
		mdsAgent.onEvent(context, "buy_item", "potion", 5);
		mdsAgent.postGameEvent(context, new JSONObject().put("event", "boss_killed").put("boss", "dragon"));
		mdsAgent.postGameInfo(new GameLoginInfo(context));
		mdsAgent.postGameInfo(new GameDepositInfo(context).setDeposit_amount(30).setDeposit_way("card"));
		mdsAgent.postGameInfo(new GameConsumeInfo(context).setItem_id(1001).setItem_num(2).setConsume_amount(60));
		mdsAgent.sendClientData("GameScene", "scene_loaded", "1.0");
		// The sleep gives the session a nonzero length before onPause reports it.
		Thread.sleep(100);
		mdsAgent.onPause(game);
		MdsAgentTest.drain();
		server.stop();
		System.out.println("mds server stopped; an event goes into the cache");
		// With the server stopped this post fails, so the record is kept in the cache file.
		mdsAgent.onEvent(context, "offline_event", 1);
		MdsAgentTest.drain();
		server.start();
		mdsAgent.uploadLog(context);
		MdsAgentTest.drain();
		server.stop();
		// Prints whether the cache file is still there once the restarted server has taken the
		// upload.
		System.out.println("cache file left after upload: " + new File(MdsConstants.baseCacheURIString).exists());
		// received() maps each request path to the bodies posted to it.
		for (Map.Entry<String, List<String>> entry : server.received().entrySet()) {
			for (String post : entry.getValue()) {
				System.out.println(entry.getKey() + " " + post);
			}
		}
	}
}
