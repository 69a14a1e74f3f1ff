/*
 * Serves as the static entry point a host game calls to start the SDK's login flow, and then to
 * verify or update coupons, open the friend-invite and account-upgrade screens, share an invite
 * code and detect the companion app. initialize stores the game id in shared static state and sets
 * an initialized flag. The coupon, invite, upgrade and share methods check that flag first and
 * only log a warning when it is false. Every public method catches all exceptions and logs them
 * instead of throwing, so callers get no failure signal beyond the log and, for the two boolean
 * queries, a false result.
 */
package com.fennozo.cherryplaysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fennozo.cherryplaysdk.activity.InviteFacebookFriendsActivity;
import com.fennozo.cherryplaysdk.activity.LoginActivity;
import com.fennozo.cherryplaysdk.activity.UpgradeFacebookActivity;
import com.fennozo.cherryplaysdk.model.Game;
import com.fennozo.cherryplaysdk.utils.LibNetwork;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.utils.MResource;
import com.fennozo.cherryplaysdk.webservice.asynctask.WebServiceAsyncTask;
import com.fennozo.cherryplaysdk.webservice.entity.UpdateCouponRequest;
import com.fennozo.cherryplaysdk.webservice.entity.VerifyCouponRequest;
import com.fennozo.cherryplaysdk.webservice.event.UpdateCouponEventListener;
import com.fennozo.cherryplaysdk.webservice.event.VerifyCouponEventListener;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class CherryPlaySDK {
	private static final String TAG = CherryPlaySDK.class.getSimpleName();
	/**
	 * Holds the id passed to initialize and stays null until then; every later request and screen
	 * launch reads the id from here.
	 */
	private static Game mGame = null;
	/**
	 * Becomes true once the login screen has been started, not when login succeeds; any failure
	 * inside initialize resets it to false, even after an earlier successful call.
	 */
	private static boolean isInitialized = false;
	
	/**
	 * Initializes the CherryPlay SDK and launches the login screen.
	 * @param activity The activity that starts the login screen.
	 * @param gameId The game identification of your game in CherryPlay.
	 * @param enableDebugMode Indicate whether to display log messages or not.
	 */
	public static void initialize(final Activity activity, String gameId, boolean enableDebugMode, final int environmentMode) {
		try {
			mGame = new Game();
			mGame.setGameId(gameId);
			
			// The mode chosen here decides which companion package name isInstalledCherryPlay
			// looks for.
			SDKConfig.setEnvironmentMode(environmentMode);
			LogPrinter.setIsDebugMode(enableDebugMode);
			
			Bundle bundle = new Bundle();
			bundle.putString(SDKConfig.BUNDLE_KEY_GAME_ID, mGame.getGameId());
			// The application context is enough to build the intent; the result still returns to
			// the given activity's onActivityResult under the login request code.
			Intent loginIntent = new Intent(activity.getApplicationContext(), LoginActivity.class);
			loginIntent.putExtras(bundle);
			activity.startActivityForResult(loginIntent, SDKConfig.CHERRYPLAY_LOGIN_ACTIVITY_REQUEST_CODE);
			// Set only after the launch call returns, so an exception from startActivityForResult
			// leaves the SDK uninitialized.
			isInitialized = true;
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
			isInitialized = false;
		}
	}
	
	/**
	 * Sends a coupon check for the current user to the web service in the background, with the
	 * outcome reported through eventListener; without a usable network it shows a modal dialog
	 * instead and the listener is never called.
	 */
	public static void verifyCoupon(Context context, String userToken, String couponCode, final VerifyCouponEventListener eventListener) {
		try {
			if (isInitialized) {
				//check network status
				LibNetwork libNetwork = new LibNetwork(context);
				if (libNetwork.isNetworkUsable()) {
					// Dashes are stripped so formatted codes match, e.g. "AB12-CD34" is sent as
					// "AB12CD34"; a null couponCode throws here and is only logged.
					VerifyCouponRequest object = new VerifyCouponRequest(
							mGame.getGameId(), 
							userToken,
							couponCode.replace("-", ""));
					WebServiceAsyncTask wsat = new WebServiceAsyncTask(context, 
							WebServiceAsyncTask.METHODFLAG_VERIFY_COUPON, object, eventListener);
					// Runs asynchronously, so this method returns before the server replies.
					wsat.execute(1);
				} else {
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_network_unreachable"));
					alertDialog.setMessage(MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_network_check_msg"));
					// Not cancelable, so the user must press the single OK button, which only
					// dismisses the dialog.
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(
							MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_ok"), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//do nothing.
								}
							});
					alertDialog.show();
				}
			} else {
				LogPrinter.warning(TAG, "CherryPlaySDK may not have been initialized. Please initialize first.");
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}
	
	/**
	 * Mirrors verifyCoupon step for step, differing only in the request type, the method flag and
	 * the listener type.
	 */
	public static void updateCoupon(Context context, String userToken, String couponCode, final UpdateCouponEventListener eventListener) {
		try {
			if (isInitialized) {
				//check network status
				LibNetwork libNetwork = new LibNetwork(context);
				if (libNetwork.isNetworkUsable()) {
					UpdateCouponRequest object = new UpdateCouponRequest(
							mGame.getGameId(), 
							userToken,
							couponCode.replace("-", ""));
					WebServiceAsyncTask wsat = new WebServiceAsyncTask(context, 
							WebServiceAsyncTask.METHODFLAG_UPDATE_COUPON, object, eventListener);
					wsat.execute(1);
				} else {
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_network_unreachable"));
					alertDialog.setMessage(MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_network_check_msg"));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(
							MResource.getIdByName(context, "string", "com_fennozo_cherryplaysdk_ok"), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//do nothing.
								}
							});
					alertDialog.show();
				}
			} else {
				LogPrinter.warning(TAG, "CherryPlaySDK may not have been initialized. Please initialize first.");
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}
	
	/**
	 * Launch the InviteFacebookFriendsActivity. <br/>
	 * Note: Only callable after calling CherryPlaySDK.initialize(Activity, String, boolean, int).
	 * @param activity
	 */
	public static void inviteFacebookFriends(final Activity activity) {
		try {
			if (isInitialized) {
				Bundle bundle = new Bundle();
				bundle.putString(SDKConfig.BUNDLE_KEY_GAME_ID, mGame.getGameId());
				Intent inviteFbFriendIntent = new Intent(activity.getApplicationContext(), InviteFacebookFriendsActivity.class);
				inviteFbFriendIntent.putExtras(bundle);
				// The result comes back to the calling activity under the invite request code.
				activity.startActivityForResult(inviteFbFriendIntent, SDKConfig.CHERRYPLAY_INVITE_FACEBOOK_FRIENDS_ACTIVITY_REQUEST_CODE);
			} else {
				LogPrinter.warning(TAG, "CherryPlaySDK may not have been initialized. Please initialize first.");
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}
	
	/**
	 * Returns true if user account already upgraded.
	 * @param context
	 * @return A boolean value.
	 */
	public static boolean isUpgradedAccount(Context context) {
		boolean isUpgraded = false;
		try {
			// Reads the flag from the SDK's private preferences file; it is false when the key has
			// never been written.
			isUpgraded = context.getSharedPreferences(SDKConfig.SETTINGS_CHERRYPLAYSDK, Context.MODE_PRIVATE)
					.getBoolean(SDKConfig.SETTING_KEY_ISUPGRADED, false);
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
		return isUpgraded;
	}
	
	/**
	 * Launch the UpgradeFacebookActivity. 
	 * Note: Only callable after calling CherryPlaySDK.initialize(Activity, String, boolean, int), 
	 * otherwise CherryPlaySDK will not be initialized and launch nothing.
	 */
	public static void upgradeToFacebook(final Activity activity) {
		try {
			if (isInitialized) {
				// if userAccount already upgraded, do not start upgrade again.
				if (CherryPlaySDK.isUpgradedAccount(activity.getApplicationContext())) {
					Toast.makeText(activity, "You already have an existing upgraded account.", Toast.LENGTH_LONG).show();
				} else {
					Bundle upgradeBundle = new Bundle();
					upgradeBundle.putString(SDKConfig.BUNDLE_KEY_GAME_ID, mGame.getGameId());
					
					Intent intent = new Intent(activity.getApplicationContext(), UpgradeFacebookActivity.class);
					intent.putExtras(upgradeBundle);
					// Started without a request code, so no result for this screen is delivered
					// back to the calling activity.
					activity.startActivity(intent);
				}
			} else {
				LogPrinter.warning(TAG, "CherryPlaySDK may not have been initialized. Please initialize first.");
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}
	
	/**
	 * Share game code to the chosen target (Facebook, WhatsApp, LINE or any other app).
	 */
	public static void shareGameCode(final Activity activity, String gameCode, int shareTo) {
		try {
			if( isInitialized ){
				// shareTo takes one of the SDKConfig SHARE_TO values; any other number falls
				// through to the generic chooser.
				switch (shareTo) {
				case SDKConfig.SHARE_TO_FACEBOOK:
					// The Facebook SDK is initialized here, before the dialog is built, since
					// nothing earlier in this class does so.
					FacebookSdk.sdkInitialize(activity.getApplicationContext());
					
					ShareDialog shareDialog = new ShareDialog(activity);

					// When no share dialog can be shown for link content, this branch does nothing
					// and gives no feedback.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						String description = "Key in my invite code [" 
								+ gameCode
								+ "] for free gift! Detailed, customizable character growth (potential awakening, job advancement); PvP, massive Guild Wars & more! Prepare to be absorbed in Bloodline\u2019s irresistible gameplay!";
						ShareLinkContent linkContent = new ShareLinkContent.Builder()
								.setImageUrl(
										Uri.parse("http://share.example/images/facebook/ad.jpg"))
								.setContentTitle("Play Bloodline with me!")
								.setContentDescription(description)
								.setContentUrl(
										Uri.parse("http://share.example/"))
								.build();
						shareDialog.show(linkContent);

					}
					break;
				case SDKConfig.SHARE_TO_WHATSAPP: {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "Play Bloodline with me!\nPlease enter my invite code: "
							+ gameCode);

					PackageManager pm = activity.getPackageManager();
					// Lists every activity that accepts plain-text sends, so the messaging app can
					// be found among them.
					List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);
					if (!resInfo.isEmpty()) {
						for (ResolveInfo info : resInfo) {
							// Matches on either the package or the activity class name,
							// lowercased; the first hit pins the intent to that package, so the
							// chooser offers only it.
							if (info.activityInfo.packageName.toLowerCase().contains("com.whatsapp")
									|| info.activityInfo.name.toLowerCase().contains("com.whatsapp")) {
								sharingIntent.setPackage(info.activityInfo.packageName);
								break;
							}
						}
						// Without a match the intent stays unpinned and the chooser lists all
						// handlers; when no app handles text at all, nothing is started.
						activity.startActivity(Intent.createChooser(sharingIntent, "Select app to share"));
					}
				}
				break;
				case SDKConfig.SHARE_TO_LINE: {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "Play Bloodline with me!\nPlease enter my invite code: "
							+ gameCode);

					PackageManager pm = activity.getPackageManager();
					List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);
					if (!resInfo.isEmpty()) {
						for (ResolveInfo info : resInfo) {
							// Uses the same lookup as the branch above, matched against a
							// different app id.
							if (info.activityInfo.packageName.toLowerCase().contains("jp.naver.line.android")
									|| info.activityInfo.name.toLowerCase().contains("jp.naver.line.android")) {
								sharingIntent.setPackage(info.activityInfo.packageName);
								break;
							}
						}
						activity.startActivity(Intent.createChooser(sharingIntent, "Select app to share"));
					}
				}
				break;
				// SHARE_TO_OTHERS shares the default branch, so it and any unknown target open the
				// chooser with every text handler and skip the empty-list check.
				case SDKConfig.SHARE_TO_OTHERS:
				default: {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "Play Bloodline with me!\nPlease enter my invite code: "
							+ gameCode);
					activity.startActivity(Intent.createChooser(sharingIntent, "Select app to share"));
				}
				break;
				}
			}
			else{
				LogPrinter.warning(TAG, "CherryPlaySDK may not have been initialized. Please initialize first.");
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}

	/**
	 * Does not require initialize, but the package it looks for depends on the environment mode
	 * that initialize sets; before then the mode is -1, which maps to the non-live package.
	 */
	public static boolean isInstalledCherryPlay(Context activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);

			List<String> pName = new ArrayList<String>();
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					pName.add(pn);
				}
			}
			// Requires an exact package-name match, so a package whose name only contains this one
			// does not count.
			return pName.contains(SDKConfig.getAppCherryPlayPackageName());
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
		return false;
	}
}
