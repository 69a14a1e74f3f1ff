/*
 * Groups fixed values: two string identifiers, a request code for a pay result, and integer
 * request-type codes listed under Game Bridge.
 */
package com.nornetia.gameplus;

public class GlConstants {

	// 游戏配置信息
	public static final String applicationID = "YOUR_APPLICATION_ID";
	public static final String gameID = "YOUR_GAME_ID";

	public static final int REQUEST_CODE_PLAY_PAY 			= 10001;

	// Game Bridge
	// request type
	public static final int CherryGetPTID = 1011;
	public static final int CherryRegistration = 1007;
	public static final int CherryLogin = 1003;
	public static final int CherryPurchase = 1061;
	public static final int CherryStartTutorial = 1062;
	public static final int CherryFinishTutorial = 1063;
	public static final int CherryFirstPay = 1064;
	public static final int CherryInviteFriend = 1065;
	public static final int CherryFaceBookInvite = 1066;
	public static final int CherryShare = 1067;
}
