/*
 * Hosts an in-game WebView over the Cocos2d-x activity. create() builds an instance, and init()
 * fetches the activity once and then, on the UI thread, shares one full-screen LinearLayout across
 * all instances and adds each new WebView to it. Every other public method posts its work to the
 * UI thread with runOnUiThread, so calls return at once and the queued actions run later in call
 * order. loadUrl and loadDataWithBaseURL record the page host in m_host, and the WebViewClient
 * keeps a link inside this JavaScript-enabled view only when its host equals m_host; other links
 * go to an external app.
 */
package com.belvatro.woool.xuezu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class sdWebView
{
	//-------------------------------------------
	public static Activity s_activity = null;
	/**
	 * Created once on the UI thread; every instance adds its WebView here, so several instances
	 * stack inside the same layout.
	 */
	public static LinearLayout s_webLayout = null;
	/**
	 * Assigned only when the runnable posted by init() runs; later runnables from the other
	 * methods come after it in the same UI queue.
	 */
	private WebView m_webView = null;
	//游戏打开的网站：只有它的网页留在带js接口的webview里
	private String m_host = null;
	
	//-------------------------------------------
	//静态函数
	public static sdWebView create()
	{
		// Returns as soon as init() has queued its setup; the WebView itself is built later on the
		// UI thread.
		sdWebView w = new sdWebView();
		w.init();
		return w;
	}
	
	//-------------------------------------------
	//成员函数
	public boolean init()
	{
		// Only the first instance fetches the activity; the cast requires the Cocos2d-x context to
		// be an Activity.
		if(s_activity == null)
		{
			s_activity = (Activity)Cocos2dxActivity.getContext();
		}
		
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				if(s_webLayout == null)
				{
					s_webLayout = new LinearLayout(s_activity);
					// MATCH_PARENT in both directions lays the layout over the whole screen;
					// setPosition and setSize then place the WebView inside it using margins and
					// size.
					s_activity.addContentView(s_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
				
				//创建webview
				m_webView = new WebView(s_activity){
					@Override
					public boolean onKeyUp(int keyCode, KeyEvent event)
					{
						 // Consuming BACK on key-up keeps the WebView from acting on it; every
						 // other key gets the default handling.
						 if (keyCode == KeyEvent.KEYCODE_BACK)
						 {
							 return true;
						 }

						 return super.onKeyUp(keyCode, event);
					}
				}; 
				
				m_webView.setVerticalScrollBarEnabled(false);
				m_webView.setHorizontalScrollBarEnabled(false);
				s_webLayout.addView(m_webView); 
				 
				//webview参数
				WebSettings webSettings = m_webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				
				// With LOAD_NO_CACHE and the app cache off, every load is fetched from the
				// network.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		        webSettings.setAppCacheEnabled(false);
		       
				webSettings.setUseWideViewPort(true);   
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				webSettings.setSupportZoom(false); 	 
				
				WindowManager wm = (WindowManager) s_activity.getSystemService(Context.WINDOW_SERVICE);
				Display d = wm.getDefaultDisplay();
				int width = d.getWidth();  
				Log.d("webview", "width " + width);
				// Sets the scale as a percentage of a 1080-pixel-wide layout: a 720-pixel display
				// gives 100*720/1080 = 66.67, which the cast truncates to 66; a 1080-pixel display
				// gives 100.
				float scaled = 100*((float)width / 1080);
				m_webView.setInitialScale((int)scaled); 	
				
				//黑色背景
				m_webView.setBackgroundColor(Color.BLACK); 
				
				//处理跳转网址的问题
				m_webView.setWebViewClient(new WebViewClient()   
		        {  
					@Override  
		            public boolean shouldOverrideUrlLoading(WebView view, String url)   
		            {  
						// While m_host is null, for example after only loadData has been used,
						// every link goes out; a matching host returns false so the WebView loads
						// the link itself.
						if(m_host != null && m_host.equals(Uri.parse(url).getHost()))
						{
							return false;
						}
						//别的网址交给浏览器打开，碰不到js接口
						try
						{
							// ACTION_VIEW lets the system choose an app for the URL; the return of
							// true below stops the WebView from loading it in every case, even
							// when no app is found and the exception is only logged.
							s_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						catch(ActivityNotFoundException e)
						{
							Log.d("webview", "no app opens " + url);
						}
		                return true;  
		            }  
		        });
				
				//js接口
				m_webView.addJavascriptInterface(new sdClientInterface(), "client");
            }
		});

		// Always true, although the setup has only been queued at this point, not run.
		return true;
	}
	
	//-------------------------------------------
	public void destroy()
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				// Removes the view from the shared layout before destroying it, so other instances
				// in that layout are left untouched.
				s_webLayout.removeView(m_webView);
				m_webView.destroy();
            }
		});
	}
	
	//-------------------------------------------
	public void loadUrl(final String url)
	{
		Log.d("webview", "loadUrl begin " + url); 
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				Log.d("webview", "UI loadUrl end" + url);
				// Records the host before loading, so later link checks compare against this
				// page's host; a URL with no host sets m_host to null.
				m_host = Uri.parse(url).getHost();
				m_webView.loadUrl(url);
				Log.d("webview", "UI loadUrl end" + url);
            }
		});
		
		Log.d("webview", "loadUrl end" + url);
		
	}
	
	//-------------------------------------------
	public void loadData(final String data)
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				Log.d("webview", "loadData " + data);
				// Leaves m_host unchanged, so link filtering keeps using the host from the last
				// loadUrl or loadDataWithBaseURL.
				m_webView.loadData(data, "text/html; charset=UTF-8", null); 
            }
		});
	}
	
	//-------------------------------------------
	public void loadDataWithBaseURL(final String data, final String baseUrl)
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				Log.d("webview", "loadDataWithBaseURL " + baseUrl);
				// The base URL's host becomes the allowed host, just as in loadUrl.
				m_host = Uri.parse(baseUrl).getHost();
				m_webView.loadDataWithBaseURL(baseUrl, data, "text/html", null, null);
            }
		});
	}
	
	//-------------------------------------------
	public void setPosition(final int x, final int y)
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				// The cast holds because the view sits in a LinearLayout; x and y become margins
				// from the layout's top-left corner.
				LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
				webParams.leftMargin = x;
				webParams.topMargin = y; 
				m_webView.setLayoutParams(webParams);
            }
		});
	}
	
	//-------------------------------------------
	public void setSize(final int w, final int h)
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
				webParams.width = w;
				webParams.height = h;
				m_webView.setLayoutParams(webParams);
            }
		});
	}
	
	//-------------------------------------------
	public void run(final String js)
	{
		s_activity.runOnUiThread(new Runnable(){
			@Override
            public void run()
            {
				// The javascript: scheme makes the WebView run js in the current page instead of
				// navigating.
				m_webView.loadUrl("javascript:" +js);
            }
		});
	}
}
