/*
 * Each test starts Cocos2dxActivity and sends System.out into a buffer, because the GHome and
 * GamePlus classes in use report each call by printing. The call helper resets the buffer, runs
 * one command and returns just what that command printed. Assertions match substrings of that text
 * for each command number. The last tests check callWithReturn and the parsing helpers directly.
 */
package com.quararex.ghome.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's C++ side calls NativeSdkHelper on the running Cocos2dxActivity; GHome and GamePlus print what they get. */
@RunWith(RobolectricTestRunner.class)
public class NativeSdkHelperTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void startGame() {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		stdout = System.out;
		// Autoflush is turned on so that printed text is in the buffer before it is read.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		// Restores the console so that later tests and the runner print normally.
		System.setOut(stdout);
	}

	private String call(int what, String params) {
		// Resetting the buffer means the returned text holds only this command's output.
		out.reset();
		NativeSdkHelper.call(what, params);
		return out.toString();
	}

	@Test
	public void initializeSetsEngineAndGameId() {
		String printed = call(1, "gameId=791000123");
		assertTrue(printed, printed.contains("gameEngine=cocos2dx"));
		assertTrue(printed, printed.contains("GHome.initialize() -> productId=791000123"));
		assertTrue(printed, printed.contains("code=0"));
	}

	@Test
	public void signInCallsReachGHome() {
		assertTrue(call(3, "").contains("GHome.login()"));
		assertTrue(call(4, "areaId=12").contains("loginArea() -> areaId=12"));
		assertTrue(call(5, "").contains("GHome.logout()"));
		assertTrue(call(15, "").contains("switchAccount()"));
		assertTrue(call(7, "appId=55\tareaId=12").contains("getTicket() ->appId=55 areaId=12"));
	}

	@Test
	public void payAnswersUnpaid() {
		String printed = call(6, "orderid=A100\tareaId=12\tproductId=gold\textend=x");
		// Shows how pay maps its fields: orderid becomes productId, areaId becomes productName,
		// productId becomes productCount and extend becomes cooperatorOrder.
		assertTrue(printed, printed.contains("GHome.pay() -> productId=A100 productName=12 productCount=gold cooperatorOrder=x"));
		assertTrue(printed, printed.contains("code=-1 msg=unpaid"));
	}

	@Test
	public void lifecycleAndFloatIcon() {
		assertTrue(call(8, "").contains("GHomeApiBase.pause()"));
		assertTrue(call(9, "").contains("GHomeApiBase.resume()"));
		assertTrue(call(2, "").contains("GHome.destroy()"));
		assertTrue(call(10, "show=1\tposition=3").contains("show=true position=3"));
		assertTrue(call(10, "show=0\tposition=5").contains("show=false position=5"));
	}

	@Test
	public void configRequests() {
		assertTrue(call(11, "").contains("getAreaConfig()"));
		assertTrue(call(12, "").contains("getProductConfig()"));
	}

	@Test
	public void doExtendPassesPairsWithoutCommand() {
		String printed = call(13, "command=1003\troleId=7");
		assertTrue(printed, printed.contains("command=1003 params={roleId=7}"));
		// The command key is taken out of the params passed on. The answer is an error code, with
		// the command echoed back in data.
		assertTrue(printed, printed.contains("code=-10869613 msg=errorCode:-10869613 data={doExtendRequestCommand=1003}"));
	}

	@Test
	public void channelCodeIsTheMarketCode() {
		assertTrue(call(14, "marketCode=gp01").contains("marketCode:gp01"));
		assertEquals("channelCode=gp01", NativeSdkHelper.callWithReturn(16, ""));
		// A command with no return value, here 8, answers "".
		assertEquals("", NativeSdkHelper.callWithReturn(8, ""));
	}

	@Test
	public void parsingRules() {
		// A missing key parses to "", and parseInt on a missing key gives 0.
		assertEquals("", NativeSdkHelper.parse("a=1\tb=2", "c"));
		assertEquals("2", NativeSdkHelper.parse("a=1\tb=2", "b"));
		assertEquals(0, NativeSdkHelper.parseInt("a=1", "show"));
		// Of the five tab fields, "broken" (which has no '=') and " " are dropped. The split is at
		// the first '=', so b keeps "2=3", and "c=" gives an empty value, which leaves 3 entries.
		HashMap<String, String> map = NativeSdkHelper.dataToMap("a=1\tbroken\tb=2=3\t \tc=");
		assertEquals(3, map.size());
		assertEquals("1", map.get("a"));
		assertEquals("2=3", map.get("b"));
		assertEquals("", map.get("c"));
	}
}
