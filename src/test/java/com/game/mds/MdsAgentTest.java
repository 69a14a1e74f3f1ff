/*
 * Checks the agent end to end against a local MdsServer under Robolectric. Before each test a
 * fresh server is started, the agent is pointed at it and the static GameCustomVariable is
 * cleared. Each test then asserts on the bodies the server received at each path. Posts run on the
 * agent's handler, so tests either wait through server.await or call drain before they look at the
 * cache file. The cases cover startup config and client data, events, game records, the JNI client
 * data call, caching and upload of refused posts, batch policy, crash reporting and session
 * length.
 */
package com.game.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.game.mds.common.CompressionUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.common.MyCrashHandler;
import com.game.mds.objects.GameConsumeInfo;
import com.game.mds.objects.GameCustomVariable;
import com.game.mds.objects.GameDepositInfo;
import com.game.mds.objects.GameLoginInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.mds.MdsServer;

@RunWith(RobolectricTestRunner.class)
public class MdsAgentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MdsServer server;

	@Before
	public void setUp() throws Exception {
		server = new MdsServer().start();
		mdsAgent.setBaseURL(server.url());
		// Clears the static instance so that custom variables set in one test are not seen through
		// it in the next.
		GameCustomVariable.gameCustomVariable = null;
	}

	@After
	public void tearDown() throws Exception {
		// Drains first so that posts still queued on the handler run while the server is up.
		drain();
		server.stop();
	}

	/** 等handler上的任务和它们再post的任务做完 */
	static void drain() throws InterruptedException {
		// Two rounds are needed. The first marker runs after the tasks that were already queued.
		// Any tasks those tasks post land behind it, so a second marker waits for them too.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			mdsAgent.handler.post(done::countDown);
			// Fails the test if the handler has not reached the marker within 10 seconds.
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
	}

	private void init() throws Exception {
		mdsAgent.init(app);
		drain();
	}

	private JSONObject one(String path) throws Exception {
		// Parses the first body the server got at the path as JSON.
		return new JSONObject(server.await(path, 1).get(0));
	}

	private File cache() {
		return new File(MdsConstants.baseCacheURIString);
	}

	@Test
	public void initFetchesConfigPostsClientDataInstallsCrashHandler() throws Exception {
		init();
		assertEquals("xuezu-mds", one("/mds/getOnlineConfiguration").getString("app_key"));
		assertEquals("official", one("/mds/postClientData").getString("channel_id"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
		// After init the cache file sits directly in the app's files directory.
		assertEquals(app.getFilesDir(), cache().getParentFile());
	}

	@Test
	public void customVariablesAreReadBackOnNextStart() throws Exception {
		init();
		mdsAgent.getGameCustomVariable().setUser_id("u7").setArea_id(3);
		// A new GameCustomVariable built from the same Application reads back the values set
		// through the agent, so those values outlive the object.
		GameCustomVariable next = new GameCustomVariable(app);
		assertEquals("u7", next.getUser_id());
		assertEquals(3, next.getArea_id());
	}

	@Test
	public void eventsInThreeForms() throws Exception {
		init();
		mdsAgent.onEvent(app, "open");
		mdsAgent.onEvent(app, "kill", 5);
		mdsAgent.onEvent(app, "buy", "sword", 2);
		Map<String, String> got = new HashMap<>();
		for (String e : server.await("/mds/postEvent", 3)) {
			JSONObject event = new JSONObject(e);
			// Keys are event ids and values are label plus value. optString gives "" when there is
			// no label, so "open" maps to "1" (onEvent without a count sends 1) and "buy" maps to
			// "sword" + "2".
			got.put(event.getString("event_id"), event.optString("label") + event.getString("value"));
		}
		assertEquals(Map.of("open", "1", "kill", "5", "buy", "sword2"), got);
	}

	@Test
	public void gameEvent() throws Exception {
		init();
		mdsAgent.postGameEvent(app, new JSONObject().put("boss", "dragon"));
		JSONObject got = one("/mds/postGameEvent");
		assertEquals("dragon", got.getString("boss"));
		assertEquals("xuezu-mds", got.getString("app_key"));
	}

	@Test
	public void gameRecordsCarryCustomVariablesAndTime() throws Exception {
		init();
		mdsAgent.getGameCustomVariable().setUser_id("u1");
		mdsAgent.postGameInfo(new GameLoginInfo(app));
		mdsAgent.postGameInfo(new GameDepositInfo(app).setDeposit_amount(6));
		mdsAgent.postGameInfo(new GameConsumeInfo(app).setItem_id(9));
		JSONObject login = one("/mds/sendLoginData");
		JSONObject deposit = one("/mds/sendDepositData");
		JSONObject consume = one("/mds/sendConsumeData");
		assertEquals("u1", login.getString("user_id"));
		assertEquals("u1", deposit.getString("user_id"));
		assertEquals("u1", consume.getString("user_id"));
		assertTrue(login.has("login_time") && deposit.has("deposit_time") && consume.has("consume_time"));
		assertEquals(6, deposit.getInt("deposit_amount"));
		assertEquals(9, consume.getInt("item_id"));
	}

	@Test
	public void jniClientData() throws Exception {
		init();
		mdsAgent.sendClientData("MainActivity", "start", "1.0");
		JSONObject got = one("/mds/sendClientData");
		assertEquals("start", got.getString("event_id"));
		assertEquals("xuezu-mds", got.getString("app_key"));
	}

	@Test
	public void refusedPostsAreCachedAndSentOnUploadOrInit() throws Exception {
		init();
		server.stop();
		mdsAgent.onEvent(app, "offline", 1);
		drain();
		// The stopped server makes the post fail, and the record lands in the cache file.
		assertTrue(cache().exists());
		server.start();
		mdsAgent.uploadLog(app);
		// uploadLog posts the cached records to /mds/sendLog, and the drain afterwards lets the
		// agent delete the file.
		assertTrue(server.await("/mds/sendLog", 1).get(0).contains("offline"));
		drain();
		assertFalse(cache().exists());
		server.stop();
		mdsAgent.onError(app, "lost");
		drain();
		server.start();
		// Calling init again sends the cached onError record as the second sendLog body, then
		// removes the cache.
		init();
		assertTrue(server.await("/mds/sendLog", 2).get(1).contains("lost"));
		assertFalse(cache().exists());
	}

	@Test
	public void cacheIsKeptWhenServerAnswersFlag0() throws Exception {
		init();
		// Writes a compressed body that is not JSON. The server receives it decompressed and
		// URL-encoded, with the space as "+", and the file must remain afterwards.
		Files.write(cache().toPath(), CompressionUtil.compress("not json"));
		mdsAgent.uploadLog(app);
		assertEquals("not+json", server.await("/mds/sendLog", 1).get(0));
		drain();
		assertTrue(cache().exists());
	}

	@Test
	public void batchPolicyCachesRecords() throws Exception {
		// The policy is set before init, because init fetches the online configuration. With
		// policy 0 the event is cached instead of being posted to /mds/postEvent.
		server.setReportPolicy("xuezu-mds", 0);
		init();
		mdsAgent.onEvent(app, "later", 1);
		drain();
		assertTrue(server.received("/mds/postEvent").isEmpty());
		assertTrue(cache().exists());
	}

	@Test
	public void cacheOver4KBIsSentWhole() throws Exception {
		server.setReportPolicy("xuezu-mds", 0);
		init();
		// 300 events, each with a 36-character random label, push the cache file past 4096 bytes.
		for (int i = 0; i < 300; i++) {
			mdsAgent.onEvent(app, "buy", UUID.randomUUID().toString(), i);
		}
		drain();
		assertTrue(cache().length() > 4096);
		mdsAgent.uploadLog(app);
		// Reads the second sendLog body and expects all 300 events in a single eventInfo array.
		assertEquals(300, new JSONObject(server.await("/mds/sendLog", 2).get(1)).getJSONArray("eventInfo").length());
	}

	@Test
	public void crashIsPostedAndHandedOn() throws Exception {
		Throwable[] handed = new Throwable[1];
		// Installed before init, so the agent's crash handler has a previous handler to pass the
		// exception to; handed[0] records what arrives.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		init();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		// The uncaught exception from the thread is posted with a stacktrace containing its
		// message.
		assertTrue(one("/mds/postErrorLog").getString("stacktrace").contains("boom"));
		assertEquals("boom", handed[0].getMessage());
		mdsAgent.onError(app, "bad level");
		// onError posts the given text itself as the stacktrace, which arrives as the second
		// postErrorLog body.
		assertEquals("bad level", new JSONObject(server.await("/mds/postErrorLog", 2).get(1)).getString("stacktrace"));
	}

	@Test
	public void sessionPostsActivityAndDuration() throws Exception {
		init();
		Activity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// Draining here lets the resume be handled before the 50 ms sleep starts.
		mdsAgent.onResume(activity);
		drain();
		Thread.sleep(50);
		mdsAgent.onPause(activity);
		JSONObject got = one("/mds/postActivityLog");
		assertEquals(Cocos2dxActivity.class.getName(), got.getString("activity"));
		// The duration covers at least the 50 ms slept between resume and pause, so it is in
		// milliseconds.
		assertTrue(got.getLong("duration") >= 50);
	}
}
