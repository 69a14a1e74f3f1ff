/*
 * Base of the CherryPlay tests. Before each test, it starts the server replacement and a fresh
 * game activity with a fixed device id; after each test, it stops the server. Helpers find views
 * by resource name and start the activity the game launched last. They also log in as a guest and
 * read the token from LoginActivity's result. A test calls idle() after each action that reaches
 * the server, so that the answer is delivered before it checks anything.
 */
package com.fennozo.cherryplaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fennozo.cherryplaysdk.activity.InviteFacebookFriendsActivity;
import com.fennozo.cherryplaysdk.activity.LoginActivity;
import com.fennozo.cherryplaysdk.utils.MResource;
import com.fennozo.cherryplaysdk.webservice.event.UpdateCouponEventListener;
import com.fennozo.cherryplaysdk.webservice.event.VerifyCouponEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.cherryplay.CherryPlayServer;

/** The game's Activity, the CherryPlay server replacement on port 443, and helpers shared by the example and the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class CherryPlayHarness {
	protected CherryPlayServer server;
	protected Activity game;

	@Before
	public void startGame() throws Exception {
		// AsyncTasks do their background work at once; onPostExecute waits for idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		// A fixed device id makes repeated guest logins in one test come from the same device.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		server = new CherryPlayServer();
		server.start();
		// setup() takes the game activity through create, start and resume.
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including onPostExecute of finished
		// AsyncTasks and the tasks they post in turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int id(String name) {
		// Ids are looked up by name in the application's package, as the SDK itself does through
		// MResource.
		return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
	}

	protected static View view(Activity activity, String name) {
		return activity.findViewById(id(name));
	}

	/** The activity that the game started last, created and resumed. */
	protected <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity takes the intent off the game's queue, so each started() call
		// consumes one launch.
		T activity = Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
		// Lets work posted while the new activity starts finish before the test looks at it.
		idle();
		return activity;
	}

	/** initialize(), then LoginActivity from the intent it started. */
	protected LoginActivity login(String gameId) {
		CherryPlaySDK.initialize(game, gameId, true, SDKConfig.ENVIRONMENTMODE_BETA);
		return started(LoginActivity.class);
	}

	/** initialize(), then the invite screen that inviteFacebookFriends() started. */
	protected InviteFacebookFriendsActivity invite() {
		CherryPlaySDK.initialize(game, "BL001", true, SDKConfig.ENVIRONMENTMODE_BETA);
		CherryPlaySDK.inviteFacebookFriends(game);
		return started(InviteFacebookFriendsActivity.class);
	}

	protected static String token(Activity login) {
		// null until the login activity has set a result.
		Intent result = shadowOf(login).getResultIntent();
		return result == null ? null : result.getStringExtra(SDKConfig.BUNDLE_KEY_GAME_TOKEN);
	}

	protected String guestLogin() {
		LoginActivity login = login("BL001");
		view(login, "ibLoginByGuest").performClick();
		idle();
		return token(login);
	}

	/** Records what the coupon calls answer. */
	protected static class Answers implements VerifyCouponEventListener, UpdateCouponEventListener {
		/**
		 * Answers are added in the order their callbacks run, which is during idle().
		 */
		public final List<String> got = new ArrayList<>();

		public void onVerifyCouponSucceed(HashMap<String, String> item) {
			// E.g. an item with id gem, description "Bag of gems" and quantity 100 reads "verified
			// gem, Bag of gems x100".
			got.add("verified " + item.get("itemID") + ", " + item.get("itemDescription") + " x" + item.get("itemQuantity"));
		}

		public void onVerifyCouponFail(int messageCode) {
			got.add("verify failed " + messageCode);
		}

		public void onUpdateCouponSucceed(int messageCode) {
			got.add("redeemed " + messageCode);
		}

		public void onUpdateCouponFail(int messageCode) {
			got.add("redeem failed " + messageCode);
		}
	}
}
