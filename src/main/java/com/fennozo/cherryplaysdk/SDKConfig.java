/*
 * Holds the SDK's shared constants (preference file and key names, intent extra keys, activity
 * request codes, sharing targets, login and platform codes) plus a process-wide environment mode
 * and debug flag. The environment mode selects which companion app package the SDK looks for.
 */
package com.fennozo.cherryplaysdk;

public class SDKConfig {
	public static final String SDK_VERSION_NAME = "3.5.2";
	public static final String SDK_VERSION_CODE = "2015071301";

	public static final String SETTINGS_CHERRYPLAYSDK = "Settings_CherryPlaySDK";
	public static final String SETTINGS_FACEBOOK = "Settings_Facebook";
	public static final String SETTINGS_GIFT = "Settings_Gift";

	public static final short OPERATING_TYPE_ANDROID = 2;
	public static final short THIRD_PLATFORM_FACEBOOK = 1;
	public static final short THIRD_PLATFORM_CHERRYGUEST = 2;

	public static final int LOGIN_TYPE_UNKNOW = -1;
	public static final int LOGIN_TYPE_CHERRYPLAY = 0;
	public static final int LOGIN_TYPE_FACEBOOK = 1;
	public static final int LOGIN_TYPE_CHERRYGUEST = 2;

	public static final int SHARE_TO_OTHERS = 0;
	public static final int SHARE_TO_FACEBOOK = 1;
	public static final int SHARE_TO_WHATSAPP = 2;
	public static final int SHARE_TO_LINE = 3;

	public final static String BUNDLE_KEY_GAME_ID = "GAME_ID";
	public final static String BUNDLE_KEY_GAME_TOKEN = "TOKEN_ID";
	public final static String BUNDLE_KEY_IS_ACCEPTING_AWARD = "IS_ACCEPTING_AWARD";
	public final static String SETTING_KEY_ISUPGRADED = "SettingKey_IsUpgraded";

	// Definition of requestCode
	public final static short CHERRYPLAY_UPGRADE_FACEBOOK_REQUEST_CODE = 9900;
	/**
	 * Request codes are compared in onActivityResult, so each must differ from the others and from
	 * any codes the host game uses.
	 */
	public final static short CHERRYPLAY_INVITE_FACEBOOK_FRIENDS_ACTIVITY_REQUEST_CODE = 9901;
	public final static short CHERRYPLAY_LOGIN_ACTIVITY_REQUEST_CODE = 7788;
	public final static short CHERRYPLAY_LAUNCH_ACTIVITY_REQUEST_CODE = 5566;
	
	public final static short ENVIRONMENTMODE_BETA = 0;
	public final static short ENVIRONMENTMODE_LIVE = 1;
	/**
	 * Stays -1 until set, which matches neither beta nor live; the lookups below treat any value
	 * other than live, including this default, as the test environment.
	 */
	private static int mEnvironmentMode = -1;
	private static boolean mDebuggable = false;
	public static void setEnvironmentMode(int environmentMode) {
		mEnvironmentMode = environmentMode;
	}
	
	public static int getEnvironmentMode() {
		return mEnvironmentMode;
	}
	
	public static void setDebuggable(boolean debuggable) {
		mDebuggable = debuggable;
	}
	
	public static boolean getDebuggable() {
		return mDebuggable;
	}
	
	public static String getAppCherryPlayPackageName() {
		// Only an exact live match selects the live package; beta, the -1 default and any other
		// number yield the test package.
		if (mEnvironmentMode == ENVIRONMENTMODE_LIVE) {
			return "com.fennozo.cherryplay";
		} else {
			return "com.fennozo.cherryplaytest";
		}
	}
	
	/**
	 * Returns the same class name in either mode, so this launch target does not change with the
	 * environment.
	 */
	public static String getAppCherryPlayLaunchActivity() {
		if (mEnvironmentMode == ENVIRONMENTMODE_LIVE) {
			return "com.fennozo.cherryplay.activity.InitialActivity";
		} else {
			return "com.fennozo.cherryplay.activity.InitialActivity";
		}
	}
}
