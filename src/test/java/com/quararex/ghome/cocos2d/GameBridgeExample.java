/*
 * Drives the bridge the way the game's native side does. After starting Cocos2dxActivity it calls
 * NativeSdkHelper.call with each command number and its tab-separated key=value string, and prints
 * the one value-returning call. It then exercises the sdWebView wrapper and prints what
 * Robolectric's ShadowWebView recorded for each load. Nothing is asserted: the output is for a
 * person to read.
 */
package com.quararex.ghome.cocos2d;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belvatro.woool.xuezu.sdWebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Start: mvn -q test -Dtest=GameBridgeExample
 * Starts the game's Cocos2dxActivity and makes the calls that the game's C++ side makes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeExample {
	@Test
	public void run() {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		// Command 1 comes first with the game id, since it sets the engine and initializes GHome.
		NativeSdkHelper.call(1, "gameId=791000123");
		NativeSdkHelper.call(3, "");
		NativeSdkHelper.call(4, "areaId=12");
		NativeSdkHelper.call(7, "appId=55\tareaId=12");
		NativeSdkHelper.call(6, "orderid=A100\tareaId=12\tproductId=gold\textend=x");
		NativeSdkHelper.call(10, "show=1\tposition=3");
		NativeSdkHelper.call(11, "");
		NativeSdkHelper.call(12, "");
		NativeSdkHelper.call(13, "command=1003\troleId=7\tlevel=30");
		NativeSdkHelper.call(8, "");
		NativeSdkHelper.call(9, "");
		NativeSdkHelper.call(15, "");
		NativeSdkHelper.call(5, "");
		NativeSdkHelper.call(14, "marketCode=gp01");
		System.out.println("callWithReturn(GETCHANNELCODE) -> " + NativeSdkHelper.callWithReturn(16, ""));

		sdWebView view = sdWebView.create();
		// The wrapper's WebView is child 0 of the static s_webLayout, and its shadow records each
		// load call.
		ShadowWebView web = shadowOf((WebView) sdWebView.s_webLayout.getChildAt(0));
		view.setPosition(0, 40);
		view.setSize(640, 360);
		view.loadUrl("http://game.example/notice.html");
		System.out.println("webview loadUrl -> " + web.getLastLoadedUrl());
		view.loadData("<p>notice</p>");
		System.out.println("webview loadData -> " + web.getLastLoadData().data);
		view.loadDataWithBaseURL("<p>base</p>", "http://game.example/");
		System.out.println("webview loadDataWithBaseURL -> " + web.getLastLoadDataWithBaseURL().baseUrl);
		view.run("show(1)");
		System.out.println("webview run -> " + web.getLastLoadedUrl());
		view.destroy();
		// After destroy, prints whether WebView.destroy was called and how many views s_webLayout
		// still holds.
		System.out.println("webview destroyed -> " + web.wasDestroyCalled() + ", views left: " + sdWebView.s_webLayout.getChildCount());
		// Command 2 reaches GHome.destroy(), so it ends the run.
		NativeSdkHelper.call(2, "");
	}
}
