/*
 * Robolectric tests of sdWebView, the web page shown over the cocos2d-x game activity. The first
 * test checks that create() adds a LinearLayout holding one WebView with JavaScript on and an
 * sdClientInterface bound as "client". It then checks that the load, run, position, size and
 * destroy calls reach that WebView. The second test checks that the WebViewClient keeps pages of
 * the loaded site in the view and hands other sites to an external activity.
 */
package com.belvatro.woool.xuezu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class sdWebViewTest {
	private Cocos2dxActivity game;
	private sdWebView view;
	private WebView webView;

	@Before
	public void createOverTheGame() {
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// The statics are cleared before create(), so a layout or activity from an earlier test is
		// not reused.
		sdWebView.s_activity = null;
		sdWebView.s_webLayout = null;
		view = sdWebView.create();
		// create() is expected to put the WebView as the layout's first child.
		webView = (WebView) sdWebView.s_webLayout.getChildAt(0);
	}

	@Test
	public void webViewOverTheGame() {
		LinearLayout layout = sdWebView.s_webLayout;
		assertEquals(game, sdWebView.s_activity);
		ShadowWebView shadow = shadowOf(webView);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(shadow.getJavascriptInterface("client") instanceof sdClientInterface);

		view.loadUrl("http://game.example/notice.html");
		assertEquals("http://game.example/notice.html", shadow.getLastLoadedUrl());
		view.loadData("<p>notice</p>");
		assertEquals("<p>notice</p>", shadow.getLastLoadData().data);
		view.loadDataWithBaseURL("<p>base</p>", "http://game.example/");
		assertEquals("http://game.example/", shadow.getLastLoadDataWithBaseURL().baseUrl);
		// run() is expected to load the script as a javascript: URL.
		view.run("show(1)");
		assertEquals("javascript:show(1)", shadow.getLastLoadedUrl());

		view.setPosition(10, 20);
		view.setSize(300, 200);
		// The position lands in the left and top margins, and the size in the width and height of
		// the WebView's layout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);

		view.destroy();
		assertEquals(0, layout.getChildCount());
		assertTrue(shadow.wasDestroyCalled());
	}

	@Test
	public void onlyTheGamesSiteStaysInTheWebView() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		view.loadUrl("http://game.example/notice.html");
		// false means the WebView itself loads the page, and no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://game.example/event.html"));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/page.html"));
		// The other site goes to a started activity whose intent data is that URL.
		assertEquals("http://other.example/page.html", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
