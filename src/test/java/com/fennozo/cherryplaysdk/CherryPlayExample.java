/*
 * Runs the SDK's main jobs one after another on one game and prints each outcome. The jobs are the
 * login screen and a guest token, a coupon verified and redeemed twice, an invite of two listed
 * friends with the award flags returned on leaving, the upgrade to Facebook, and a shared game
 * code. Each step that reaches the server is followed by idle(), so its answer is delivered before
 * the next print.
 */
package com.fennozo.cherryplaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fennozo.cherryplaysdk.activity.InviteFacebookFriendsActivity;
import com.fennozo.cherryplaysdk.activity.LoginActivity;
import com.fennozo.cherryplaysdk.activity.UpgradeFacebookActivity;
import com.fennozo.cherryplaysdk.model.Friend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The game's Activity uses the CherryPlay SDK as a game does, against the server replacement, and prints each result. */
public class CherryPlayExample extends CherryPlayHarness {
	@Test
	public void run() {
		LoginActivity login = login("BL001");
		System.out.println("login screen: " + ((TextView) view(login, "tvLoginMsg")).getText());
		view(login, "ibLoginByGuest").performClick();
		// Lets the guest login's task deliver its answer, which sets the result intent that
		// token() reads.
		idle();
		String token = token(login);
		System.out.println("guest login: TOKEN_ID " + token + ", upgraded " + CherryPlaySDK.isUpgradedAccount(game));

		Answers answers = new Answers();
		CherryPlaySDK.verifyCoupon(game, token, "BLGIFT-2015-A", answers);
		CherryPlaySDK.updateCoupon(game, token, "BLGIFT-2015-A", answers);
		// The second redeem of the same code fails; CherryPlaySDKTest.verifyAndRedeemCoupon
		// asserts the exact answers.
		CherryPlaySDK.updateCoupon(game, token, "BLGIFT-2015-A", answers);
		// All three answers arrive during this idle(), in the order of the calls.
		idle();
		System.out.println("coupon BLGIFT-2015-A: " + answers.got);

		CherryPlaySDK.inviteFacebookFriends(game);
		InviteFacebookFriendsActivity invite = started(InviteFacebookFriendsActivity.class);
		GridView grid = (GridView) view(invite, "gvFBFriends");
		System.out.println("invitable friends: " + names(grid));
		// Positions 0 and 2 select the first and third friend; clicking a friend again would clear
		// it.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		view(invite, "tvInvite").performClick();
		idle();
		// Invited friends leave the grid, so the second list is shorter than the first.
		System.out.println("invited " + ((TextView) view(invite, "tvInvitedCount")).getText() + ", still invitable: " + names(grid));
		view(invite, "ibBack").performClick();
		System.out.println("IS_ACCEPTING_AWARD " + Arrays.toString(
				shadowOf(invite).getResultIntent().getBooleanArrayExtra(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD)));

		CherryPlaySDK.upgradeToFacebook(game);
		started(UpgradeFacebookActivity.class);
		// The Facebook button sits in the upgrade dialog, not in the activity's own layout.
		ShadowDialog.getLatestDialog().findViewById(id("ibLoginByFacebook")).performClick();
		idle();
		System.out.println("upgraded to Facebook: " + CherryPlaySDK.isUpgradedAccount(game));

		CherryPlaySDK.shareGameCode(game, "BL-7788", SDKConfig.SHARE_TO_FACEBOOK);
		CherryPlaySDK.shareGameCode(game, "BL-7788", SDKConfig.SHARE_TO_OTHERS);
		// The started intent wraps the share intent in EXTRA_INTENT, which holds the text.
		Intent shared = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("shared to others: " + shared.getStringExtra(Intent.EXTRA_TEXT).replace('\n', ' '));
	}

	/**
	 * Reads the names through the adapter, so they follow the current list rather than the cells
	 * drawn.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Friend) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
