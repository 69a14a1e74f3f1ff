/*
 * Covers the login screen; guest, Facebook and CherryPlay app login; coupon checks and redemption;
 * friend invites and their gifts; the upgrade to Facebook; and sharing a game code. It also covers
 * a login screen chosen by the server, message codes of refused calls, an empty answer, an
 * unreachable network and missing phone state. Outcomes are read from views found by name, from
 * the login result token and from the award flags in the invite screen's result. Each test starts
 * from the harness's fresh game and server.
 */
package com.fennozo.cherryplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fennozo.cherryplaysdk.activity.InviteFacebookFriendsActivity;
import com.fennozo.cherryplaysdk.activity.LoginActivity;
import com.fennozo.cherryplaysdk.activity.UpgradeFacebookActivity;
import com.facebook.internal.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.cherryplay.CherryPlayServer;

/** One test a job of the CherryPlay SDK, then the branches they rest on; all against the server replacement. */
public class CherryPlaySDKTest extends CherryPlayHarness {
	@Test
	public void initializeShowsTheLoginScreen() {
		LoginActivity login = login("BL001");
		// The game id passed to initialize() reaches LoginActivity as an intent extra.
		assertEquals("BL001", login.getIntent().getStringExtra(SDKConfig.BUNDLE_KEY_GAME_ID));
		// This is BL001's text; loginScreenFollowsTheServer shows another game's screen.
		assertEquals("Log in with CherryPlay, as a guest or with Facebook.", ((TextView) view(login, "tvLoginMsg")).getText().toString());
		assertNotNull(view(login, "ibLoginByCherryPlay"));
		view(login, "ibClose").performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void guestLoginGivesTheDeviceToken() {
		String token = guestLogin();
		assertNotNull(token);
		// A second guest login from the same device gives the same token, and a guest account is
		// not an upgraded one.
		assertEquals(token, guestLogin());
		assertFalse(CherryPlaySDK.isUpgradedAccount(game));
	}

	@Test
	public void verifyAndRedeemCoupon() {
		String token = guestLogin();
		Answers answers = new Answers();
		CherryPlaySDK.verifyCoupon(game, token, "BLGIFT-2015-A", answers);
		CherryPlaySDK.updateCoupon(game, token, "BLGIFT-2015-A", answers);
		CherryPlaySDK.updateCoupon(game, token, "BLGIFT-2015-A", answers);
		idle();
		// Answers arrive in call order: the first redeem gives 14001, and the second redeem of the
		// same code fails with 13003.
		assertEquals("[verified gem, Bag of gems x100, redeemed 14001, redeem failed 13003]", answers.got.toString());
	}

	@Test
	public void facebookLogin() {
		LoginActivity login = login("BL001");
		view(login, "ibLoginByFacebook").performClick();
		idle();
		assertNotNull(token(login));
		// Logging in with Facebook counts as an upgraded account, unlike guest login.
		assertTrue(CherryPlaySDK.isUpgradedAccount(game));
	}

	@Test
	public void cherryPlayAppLogin() {
		LoginActivity login = login("BL001");
		view(login, "ibLoginByCherryPlay").performClick();
		// With the CherryPlay app absent, the button starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.fennozo.cherryplaytest";
		// Installing a package of this name is enough for the button to start its InitialActivity
		// for a result.
		shadowOf(login.getPackageManager()).installPackage(app);
		view(login, "ibLoginByCherryPlay").performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals("com.fennozo.cherryplay.activity.InitialActivity", started.getComponent().getClassName());
		// The app's TOKEN_ID result becomes the login token and marks the account upgraded.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("TOKEN_ID", "cp-token"));
		assertEquals("cp-token", token(login));
		assertTrue(CherryPlaySDK.isUpgradedAccount(game));
	}

	@Test
	public void inviteFacebookFriends() {
		InviteFacebookFriendsActivity invite = invite();
		GridView grid = (GridView) view(invite, "gvFBFriends");
		// The server replacement lists four friends.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// Clicking friend 1 twice clears it again, so only friend 0 is invited below.
		grid.performItemClick(null, 1, 1);
		// A cell built afresh with getView shows the check mark through the adapter's isChecked
		// branch.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(id("ivFriendChecked")).getVisibility());
		view(invite, "tvInvite").performClick();
		idle();
		assertEquals("1", ((TextView) view(invite, "tvInvitedCount")).getText().toString());
		// The invited friend leaves the grid: 4 - 1 = 3.
		assertEquals(3, grid.getAdapter().getCount());
		view(invite, "tvRewards").performClick();
		assertEquals(View.VISIBLE, view(invite, "llRewards").getVisibility());
		view(invite, "ibClose").performClick();
		assertEquals(View.INVISIBLE, view(invite, "llRewards").getVisibility());
		view(invite, "ibBack").performClick();
		// Five award flags, none set, since no gift was taken.
		assertEquals("[false, false, false, false, false]", Arrays.toString(
				shadowOf(invite).getResultIntent().getBooleanArrayExtra(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD)));
	}

	@Test
	public void cancelledInviteForgetsItsSelection() {
		InviteFacebookFriendsActivity invite = invite();
		GridView grid = (GridView) view(invite, "gvFBFriends");
		grid.performItemClick(null, 0, 0);
		// With userCancels set, the invite dialog reports a cancel; the flag is reset right after
		// the click, so the next invite goes through.
		WebDialog.userCancels = true;
		view(invite, "tvInvite").performClick();
		WebDialog.userCancels = false;
		idle();
		grid.performItemClick(null, 1, 1);
		view(invite, "tvInvite").performClick();
		idle();
		// Only the friend of the second invite is stored, as one quoted id; friend 0 from the
		// cancelled invite is not.
		assertEquals("'AVkFr02'", game.getSharedPreferences(SDKConfig.SETTINGS_FACEBOOK, 0).getString("KEY_INVITED_ID_TOKEN", ""));
	}

	@Test
	public void failingFriendsRequestIsRetriedAFewTimes() throws Exception {
		File graph = File.createTempFile("graph", ".json");
		// The graph file, given through the facebook.graph property, holds only the user, and the
		// friends request fails against it.
		Files.write(graph.toPath(), "{\"me\": {\"id\": \"1000100200\", \"name\": \"Amy Chen\"}}".getBytes());
		System.setProperty("facebook.graph", graph.getPath());
		try {
			CherryPlaySDK.initialize(game, "BL001", true, SDKConfig.ENVIRONMENTMODE_BETA);
			CherryPlaySDK.inviteFacebookFriends(game);
			// Built without idle(), so the test can step through the looper tasks the retries
			// post.
			Robolectric.buildActivity(InviteFacebookFriendsActivity.class, shadowOf(game).getNextStartedActivity()).create().start().resume();
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// At most 20 tasks: retries that never stopped would leave the looper busy and fail
			// the next assert.
			for (int i = 0; i < 20 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			assertTrue(looper.isIdle());
			// Once the retries end, the latest dialog is no longer showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Cleared in finally so later tests read the default graph.
			System.clearProperty("facebook.graph");
		}
	}

	@Test
	public void withoutPhoneStateRightTheAndroidIdNamesTheDevice() {
		// Without READ_PHONE_STATE, the ANDROID_ID set below names the device. The upgrade still
		// succeeds, so guest login and UpgradeFacebookActivity's request agree on the client id.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertNotNull(guestLogin());
		CherryPlaySDK.upgradeToFacebook(game);
		started(UpgradeFacebookActivity.class);
		ShadowDialog.getLatestDialog().findViewById(id("ibLoginByFacebook")).performClick();
		idle();
		assertTrue(CherryPlaySDK.isUpgradedAccount(game));
	}

	@Test
	public void upgradeToFacebook() {
		guestLogin();
		CherryPlaySDK.upgradeToFacebook(game);
		UpgradeFacebookActivity upgrade = started(UpgradeFacebookActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("ibLoginByFacebook")).performClick();
		idle();
		assertTrue(CherryPlaySDK.isUpgradedAccount(game));
		// onUpgradeFacebookSucceed stores the flag and finishes the activity.
		assertTrue(upgrade.isFinishing());
		CherryPlaySDK.upgradeToFacebook(game);
		assertNull(shadowOf(game).getNextStartedActivity());
		// Once the account is upgraded, upgradeToFacebook starts no activity and only shows this
		// toast.
		assertEquals("You already have an existing upgraded account.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareGameCode() {
		CherryPlaySDK.initialize(game, "BL001", true, SDKConfig.ENVIRONMENTMODE_BETA);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The Facebook share only prints, so System.out is captured here and restored before the
		// assert.
		System.setOut(new PrintStream(printed));
		CherryPlaySDK.shareGameCode(game, "BL-7788", SDKConfig.SHARE_TO_FACEBOOK);
		System.setOut(out);
		assertTrue(printed.toString().contains("[BL-7788]"));
		ResolveInfo whatsapp = new ResolveInfo();
		whatsapp.activityInfo = new ActivityInfo();
		whatsapp.activityInfo.packageName = "com.whatsapp";
		whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
		// Registers a resolver for plain-text ACTION_SEND under the SHARE_TO_WHATSAPP target's
		// package, so that target finds an app to send to.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
		for (int to : new int[] {SDKConfig.SHARE_TO_WHATSAPP, SDKConfig.SHARE_TO_LINE, SDKConfig.SHARE_TO_OTHERS}) {
			CherryPlaySDK.shareGameCode(game, "BL-7788", to);
			Intent shared = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("BL-7788"));
			// Only the SHARE_TO_WHATSAPP share names a package; the other two targets leave it
			// unset.
			assertEquals(to == SDKConfig.SHARE_TO_WHATSAPP ? "com.whatsapp" : null, shared.getPackage());
		}
	}

	@Test
	public void loginScreenFollowsTheServer() {
		// BL002 in live mode gets a login screen that asks for Facebook.
		CherryPlaySDK.initialize(game, "BL002", true, SDKConfig.ENVIRONMENTMODE_LIVE);
		LoginActivity login = started(LoginActivity.class);
		assertEquals("Log in with Facebook to keep your progress.", ((TextView) view(login, "tvLoginMsg")).getText().toString());
		// This screen has no guest button; guest login goes through the tvLoginByGuest text
		// instead.
		assertNull(view(login, "ibLoginByGuest"));
		view(login, "tvLoginByGuest").performClick();
		idle();
		assertNotNull(token(login));
		// A game id the server does not know closes the login screen.
		assertTrue(login("NO-SUCH-GAME").isFinishing());
	}

	@Test
	public void emptyAnswerShowsTheReconnectDialog() throws Exception {
		LoginActivity login = login("BL001");
		// With the server stopped, the guest request gets an empty answer.
		server.stop();
		view(login, "ibLoginByGuest").performClick();
		idle();
		AlertDialog reconnect = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(reconnect.isShowing());
		// A new server is started before the retry, in place of the stopped one.
		server = new CherryPlayServer();
		server.start();
		// The positive button repeats the request, which now gets the token.
		reconnect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(token(login));
	}

	@Test
	public void failingMessageCodes() {
		String token = guestLogin();
		Answers answers = new Answers();
		CherryPlaySDK.verifyCoupon(game, "not-given", "BLGIFT2015A", answers);
		CherryPlaySDK.verifyCoupon(game, token, "BLGIFT2015X", answers);
		CherryPlaySDK.updateCoupon(game, token, "BLGIFT2015C", answers);
		idle();
		// In call order: 13001 for a token not given by login, then 13002 for each code the server
		// refuses, on verify and on redeem.
		assertEquals("[verify failed 13001, verify failed 13002, redeem failed 13002]", answers.got.toString());
		// a failed initialize leaves the SDK uninitialized: no request
		CherryPlaySDK.initialize(null, "BL001", true, SDKConfig.ENVIRONMENTMODE_BETA);
		CherryPlaySDK.verifyCoupon(game, token, "BLGIFT2015A", answers);
		idle();
		// No answer arrives, so the count stays at the three above.
		assertEquals(3, answers.got.size());
		List<LogItem> logs = ShadowLog.getLogsForTag("CherryPlaySDK");
		// The refused call logs under the CherryPlaySDK tag, and its last entry asks for
		// initialize first.
		assertTrue(logs.get(logs.size() - 1).msg.contains("initialize first"));
	}

	@Test
	public void upgradeWithoutGuestAccountFails() {
		CherryPlaySDK.initialize(game, "BL001", true, SDKConfig.ENVIRONMENTMODE_BETA);
		CherryPlaySDK.upgradeToFacebook(game);
		UpgradeFacebookActivity upgrade = started(UpgradeFacebookActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("ibLoginByFacebook")).performClick();
		// With no guest login first, the upgrade fails. onUpgradeFacebookFail only logs, so the
		// dialog stays up and the flag stays unset.
		idle();
		assertFalse(CherryPlaySDK.isUpgradedAccount(game));
		assertTrue(dialog.isShowing());
		dialog.findViewById(id("ibClose")).performClick();
		// The dialog's close button finishes the activity.
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void unreachableNetwork() {
		// With no active network, the SDK's network check fails before any request.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = login("BL001");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network unreachable", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog ends the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(login.isFinishing());
		Answers answers = new Answers();
		CherryPlaySDK.verifyCoupon(game, "any", "BLGIFT2015A", answers);
		idle();
		// verifyCoupon sends nothing and answers nothing; it shows the same dialog instead.
		assertTrue(answers.got.isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void giftThresholds() {
		// 9 stored ids plus one new invite make 10 invited.
		InviteFacebookFriendsActivity invite = inviteOneAfter(9);
		assertTrue(view(invite, "ibGift1").isClickable());
		assertFalse(view(invite, "ibGift2").isClickable());
		view(invite, "ibGift1").performClick();
		// A taken gift cannot be taken again.
		assertFalse(view(invite, "ibGift1").isClickable());
		view(invite, "ibBack").performClick();
		// The first award flag reports gift 1 as taken.
		assertTrue(shadowOf(invite).getResultIntent().getBooleanArrayExtra(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD)[0]);
		// 198 plus one makes 199: gift 4 is open and gift 5 not yet.
		invite = inviteOneAfter(198);
		assertTrue(view(invite, "ibGift4").isClickable());
		assertFalse(view(invite, "ibGift5").isClickable());
		((GridView) view(invite, "gvFBFriends")).performItemClick(null, 0, 0);
		view(invite, "tvInvite").performClick();
		idle();
		// One more invite reaches 200, which opens gift 5, while gift 1 stays unclickable here.
		assertEquals("200", ((TextView) view(invite, "tvInvitedCount")).getText().toString());
		assertTrue(view(invite, "ibGift5").isClickable());
		assertFalse(view(invite, "ibGift1").isClickable());
	}

	/** The invite screen after that many friends were invited before, once it has invited one more. */
	private InviteFacebookFriendsActivity inviteOneAfter(int invited) {
		// Builds the stored invited-id list, e.g. invited 3 gives 'f0','f1','f2'. The loop starts
		// at 1 after 'f0', so invited 0 still stores one id.
		StringBuilder ids = new StringBuilder("'f0'");
		for (int i = 1; i < invited; i++) {
			ids.append(",'f").append(i).append("'");
		}
		game.getSharedPreferences(SDKConfig.SETTINGS_FACEBOOK, 0).edit().putString("KEY_INVITED_ID_TOKEN", ids.toString()).commit();
		// invite() initializes again and opens the invite screen, which reads this stored list.
		InviteFacebookFriendsActivity invite = invite();
		((GridView) view(invite, "gvFBFriends")).performItemClick(null, 0, 0);
		// The friend at position 0, selected just above, is invited here, adding one to the stored
		// count.
		view(invite, "tvInvite").performClick();
		idle();
		return invite;
	}
}
