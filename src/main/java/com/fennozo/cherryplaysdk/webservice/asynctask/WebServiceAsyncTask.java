/*
 * Sends one POST call to the SDK web service per task and hands the parsed answer to a listener.
 * The constructor fixes a method flag, a request object and a listener. doInBackground picks the
 * endpoint path from the flag and the base host from SDKConfig's environment mode, turns the
 * request into JSON with Gson, and for every flag but the login message encrypts it with Crypto
 * and Base64. onPostExecute reverses that on the body, parses the flag's response type and calls
 * the matching listener method. The flag, the request subclass and the listener interface must
 * agree, since both are cast by flag.
 */
package com.fennozo.cherryplaysdk.webservice.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import com.fennozo.cherryplaysdk.SDKConfig;
import com.fennozo.cherryplaysdk.utils.Crypto;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameLoginMessageRequest;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameLoginMessageResponse;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameTokenByThirdPlatformRequest;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameTokenByThirdPlatformResponse;
import com.fennozo.cherryplaysdk.webservice.entity.UpdateCouponRequest;
import com.fennozo.cherryplaysdk.webservice.entity.UpdateCouponResponse;
import com.fennozo.cherryplaysdk.webservice.entity.UpgradeFacebookRequest;
import com.fennozo.cherryplaysdk.webservice.entity.UpgradeFacebookResponse;
import com.fennozo.cherryplaysdk.webservice.entity.VerifyCouponRequest;
import com.fennozo.cherryplaysdk.webservice.entity.VerifyCouponResponse;
import com.fennozo.cherryplaysdk.webservice.entity.WebServiceRequest;
import com.fennozo.cherryplaysdk.webservice.event.GetGameLoginMessageEventListener;
import com.fennozo.cherryplaysdk.webservice.event.GetGameTokenByThirdPlatformEventListener;
import com.fennozo.cherryplaysdk.webservice.event.UpdateCouponEventListener;
import com.fennozo.cherryplaysdk.webservice.event.UpgradeFacebookEventListener;
import com.fennozo.cherryplaysdk.webservice.event.VerifyCouponEventListener;
import com.fennozo.cherryplaysdk.webservice.event.WebServiceListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The Integer params are never read. The String result is the raw response body, or null when the
 * call threw, returned a non-200 status or had no entity.
 */
public class WebServiceAsyncTask extends AsyncTask<Integer, Integer, String>{
	
	/**
	 * Base URLs; the endpoint name is appended directly, so each must end in a slash. The live one
	 * is used only when SDKConfig reports ENVIRONMENTMODE_LIVE, and any other mode gets the test
	 * one.
	 */
	private static final String LIVE_WEB_SERVER_HOSTNAME = "https://live.webservice.example/";
	private static final String TEST_WEB_SERVER_HOSTNAME = "https://test.webservice.example/WebServer/";
	private static final String TAG = WebServiceAsyncTask.class.getSimpleName();
	
	/**
	 * These flags select the endpoint, the request cast and the listener cast in both
	 * doInBackground and onPostExecute; a value outside 1 to 5 matches no case in either switch.
	 */
	public static final short METHODFLAG_GET_GAME_TOKEN_BY_TP = 1;
	public static final short METHODFLAG_GET_GAME_LOGIN_MESSAGE = 2;
	public static final short METHODFLAG_VERIFY_COUPON = 3;
	public static final short METHODFLAG_UPDATE_COUPON = 4;
	public static final short METHODFLAG_UPGRADE_FACEBOOK = 5;
	
	private Context mContext;
	/**
	 * -1 matches no flag, but the constructor always overwrites it.
	 */
	private short mMethodFlag = -1;
	/**
	 * Must implement the event interface for mMethodFlag's operation, because onPostExecute casts
	 * it by flag before every callback.
	 */
	private WebServiceListener mListener;
	/**
	 * Must be the request subclass matching mMethodFlag; doInBackground casts it inside the try,
	 * so a mismatch is logged, the task returns null and the listener gets failure code -1.
	 */
	private WebServiceRequest mRequest;
	
	
	
	
	/**
	 * Only stores its arguments; nothing is sent until the task is executed. The Context is used
	 * later by Crypto and for SharedPreferences.
	 */
	public WebServiceAsyncTask(Context context, short methodFlag, WebServiceRequest request, WebServiceListener listener) {
		mContext = context;
		mMethodFlag = methodFlag;
		mListener = listener;
		mRequest = request;
	}

	/**
	 * Runs off the UI thread. Builds URL and body from the flag, posts them, and returns the body
	 * of a 200 response; any exception, a non-200 status or a missing entity leaves the result
	 * null, which onPostExecute reports as failure code -1.
	 */
	@Override
	protected String doInBackground(Integer... params) {
		String webServerUrl = null;
		String requestJson = null;
		String responseString = null;
		
		try {
		
			switch(mMethodFlag){
			case METHODFLAG_GET_GAME_TOKEN_BY_TP:
				// In live mode this gives the live base followed by GetGameTokenByTP; the other
				// cases differ only in path and request type.
				webServerUrl = (SDKConfig.getEnvironmentMode() == SDKConfig.ENVIRONMENTMODE_LIVE?LIVE_WEB_SERVER_HOSTNAME:TEST_WEB_SERVER_HOSTNAME) + "GetGameTokenByTP";
				requestJson = generateGameTokenByTpJson((GetGameTokenByThirdPlatformRequest)mRequest);
				break;
				
			case METHODFLAG_GET_GAME_LOGIN_MESSAGE:
				webServerUrl = (SDKConfig.getEnvironmentMode() == SDKConfig.ENVIRONMENTMODE_LIVE?LIVE_WEB_SERVER_HOSTNAME:TEST_WEB_SERVER_HOSTNAME) + "LoginMessage";
				requestJson = generateGameLoginMessageJson((GetGameLoginMessageRequest)mRequest);
				break;
				
			case METHODFLAG_VERIFY_COUPON:
				webServerUrl = (SDKConfig.getEnvironmentMode() == SDKConfig.ENVIRONMENTMODE_LIVE?LIVE_WEB_SERVER_HOSTNAME:TEST_WEB_SERVER_HOSTNAME) + "VerifyCoupon";
				requestJson = generateVerifyCouponJson((VerifyCouponRequest)mRequest);
				break;
			case METHODFLAG_UPDATE_COUPON:
				webServerUrl = (SDKConfig.getEnvironmentMode() == SDKConfig.ENVIRONMENTMODE_LIVE?LIVE_WEB_SERVER_HOSTNAME:TEST_WEB_SERVER_HOSTNAME) + "UpdateCoupon";
				requestJson = generateUpdateCouponJson((UpdateCouponRequest)mRequest);
				break;
				
			case METHODFLAG_UPGRADE_FACEBOOK:
				webServerUrl = (SDKConfig.getEnvironmentMode() == SDKConfig.ENVIRONMENTMODE_LIVE?LIVE_WEB_SERVER_HOSTNAME:TEST_WEB_SERVER_HOSTNAME) + "UpgradeAccount";
				requestJson = generateUpgradeFacebookJson((UpgradeFacebookRequest)mRequest);
				break;
			// An unknown flag leaves URL and body null; the encryption step then throws on the
			// null body, the catch logs it and the task returns null.
			default:
				break;
			}
			
			// The login message request is sent as plain JSON; all others are AES-encrypted and Base64-encoded
			if(mMethodFlag != METHODFLAG_GET_GAME_LOGIN_MESSAGE)
				requestJson = Base64.encodeToString(Crypto.encryptAES(mContext, requestJson.getBytes()), Base64.NO_WRAP);
			
			HttpParams httpParameters = new BasicHttpParams();
	
			// Both limits are in milliseconds: 30 seconds to connect and 30 seconds of waiting for
			// socket data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
	
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
	
			// The body is encoded as UTF-8; for encrypted flags it is Base64 text, which is plain
			// ASCII.
			StringEntity se = new StringEntity(requestJson, HTTP.UTF_8);
	
			HttpPost httppost = new HttpPost(webServerUrl);
	
			httppost.setEntity(se);
	
			HttpResponse httpResponse = httpclient.execute(httppost);
	
			// Only status 200 yields a body; any other status is logged and the result stays null.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	
				HttpEntity entity = httpResponse.getEntity();
	
				if(entity != null)
					responseString = EntityUtils.toString(entity);
				else
					LogPrinter.error(TAG, "Http response does not have Entity.");
	
			}			
			else{
	
				LogPrinter.error(TAG, "Http response status is " + httpResponse.getStatusLine().getStatusCode());
			}			
			// Reached only when no earlier step threw, since the catch does not shut the
			// connection manager down.
			httpclient.getConnectionManager().shutdown();
		}
		catch (Exception ex) {
			LogPrinter.error(TAG, ex.toString());
		}		
		return responseString;
	}
	
	/**
	 * Runs on the UI thread with doInBackground's value, so every listener callback happens there.
	 * Each case reports -1 for a null or empty body or any decode, decrypt or parse exception, and
	 * otherwise passes on what the server answered.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);		
		
		byte[] descryptedResultBytes = null;
		String descryptedResultJson = null;
		Gson gson = new Gson();
		
		switch(mMethodFlag){
		case METHODFLAG_GET_GAME_TOKEN_BY_TP:
			try{
				// Null covers every doInBackground failure. The early return skips the break,
				// which changes nothing because no code follows the switch.
				if(result == null || result.equals("")){
					((GetGameTokenByThirdPlatformEventListener)mListener).onGetGameTokenByThirdPlatformFail(-1);
					return;
				}
					
				// Undoes the request encoding: the Base64 text is decoded, AES-decrypted through
				// Crypto, then turned into a String with the platform default charset before Gson
				// parses it.
				descryptedResultBytes = Crypto.decryptAES(mContext, Base64.decode(result, Base64.DEFAULT));
				descryptedResultJson = new String(descryptedResultBytes);
				final GetGameTokenByThirdPlatformResponse getGameTokenByThirdPlatformResponse = gson.fromJson(descryptedResultJson, GetGameTokenByThirdPlatformResponse.class);
				
				if(getGameTokenByThirdPlatformResponse.isResult()){
					// The upgraded flag is saved before the success callback, and commit writes
					// synchronously, so a listener that reads SETTING_KEY_ISUPGRADED sees the new
					// value.
					SharedPreferences spCherryPlaySDK = mContext.getSharedPreferences(SDKConfig.SETTINGS_CHERRYPLAYSDK, Context.MODE_PRIVATE);
					spCherryPlaySDK.edit().putBoolean(SDKConfig.SETTING_KEY_ISUPGRADED, getGameTokenByThirdPlatformResponse.isUpgradedAccount()).commit();
					((GetGameTokenByThirdPlatformEventListener)mListener).onGetGameTokenByThirdPlatformSucceed(getGameTokenByThirdPlatformResponse.getGameToken());
				}					
				else
					((GetGameTokenByThirdPlatformEventListener)mListener).onGetGameTokenByThirdPlatformFail(getGameTokenByThirdPlatformResponse.getMessageCode());
			}
			catch(Exception ex){
				LogPrinter.error(TAG, ex.toString());
				((GetGameTokenByThirdPlatformEventListener)mListener).onGetGameTokenByThirdPlatformFail(-1);
			}
			break;
			
		case METHODFLAG_GET_GAME_LOGIN_MESSAGE:
			try{
				if(result == null || result.equals("")){
					((GetGameLoginMessageEventListener)mListener).onGetGameLoginMessageFail(-1);
					return;
				}
				
				// Login message answers are plain JSON, matching the unencrypted request, so no
				// Base64 or AES step applies.
				descryptedResultJson = result;
				final GetGameLoginMessageResponse getGameLoginMessageResponse = gson.fromJson(descryptedResultJson, GetGameLoginMessageResponse.class);
				
				// A false result reports -1 rather than a server message code, unlike the token,
				// coupon and upgrade cases.
				if(getGameLoginMessageResponse.isResult())
					((GetGameLoginMessageEventListener)mListener).onGetGameLoginMessageSucceed(getGameLoginMessageResponse.isOpen(), getGameLoginMessageResponse.getCPMessage(), getGameLoginMessageResponse.getFBMessage());
				else
					((GetGameLoginMessageEventListener)mListener).onGetGameLoginMessageFail(-1);
			}
			catch(Exception ex){
				LogPrinter.error(TAG, ex.toString());
				((GetGameLoginMessageEventListener)mListener).onGetGameLoginMessageFail(-1);
			}
			break;
			
		case METHODFLAG_VERIFY_COUPON:
			try{
				if(result == null || result.equals("")){
					((VerifyCouponEventListener)mListener).onVerifyCouponFail(-1);
					return;
				}
					
				descryptedResultBytes = Crypto.decryptAES(mContext, Base64.decode(result, Base64.DEFAULT));
				descryptedResultJson = new String(descryptedResultBytes);
				
				final VerifyCouponResponse vcResponse = gson.fromJson(descryptedResultJson, VerifyCouponResponse.class);
				
				if(vcResponse.isResult()){
					// Success reaches the listener as a map with the keys itemID, itemDescription
					// and itemQuantity, holding the response's string values.
					HashMap<String, String> hmResult = new HashMap<String, String>();
					hmResult.put("itemID", vcResponse.getItemID());					
					hmResult.put("itemDescription", vcResponse.getItemDescription());
					hmResult.put("itemQuantity", vcResponse.getItemQuantity());
					((VerifyCouponEventListener)mListener).onVerifyCouponSucceed(hmResult);
				}					
				else
					((VerifyCouponEventListener)mListener).onVerifyCouponFail(vcResponse.getMessageCode());
			}
			catch(Exception ex){
				LogPrinter.error(TAG, ex.toString());
				((VerifyCouponEventListener)mListener).onVerifyCouponFail(-1);
			}
			break;
			
		case METHODFLAG_UPDATE_COUPON:
			try{
				if(result == null || result.equals("")){
					((UpdateCouponEventListener)mListener).onUpdateCouponFail(-1);
					return;
				}
					
				descryptedResultBytes = Crypto.decryptAES(mContext, Base64.decode(result, Base64.DEFAULT));
				descryptedResultJson = new String(descryptedResultBytes);
				
				final UpdateCouponResponse ucResponse = gson.fromJson(descryptedResultJson, UpdateCouponResponse.class);
				
				// Success and failure both carry the server's message code, so the listener tells
				// outcomes apart only by which method is called.
				if(ucResponse.isResult())
					((UpdateCouponEventListener)mListener).onUpdateCouponSucceed(ucResponse.getMessageCode());
				else
					((UpdateCouponEventListener)mListener).onUpdateCouponFail(ucResponse.getMessageCode());
			}
			catch(Exception ex){
				LogPrinter.error(TAG, ex.toString());
				((UpdateCouponEventListener)mListener).onUpdateCouponFail(-1);
			}
			break;
		case METHODFLAG_UPGRADE_FACEBOOK:
			try{
				if(result == null || result.equals("")){
					((UpgradeFacebookEventListener)mListener).onUpgradeFacebookFail(-1);
					return;
				}
				descryptedResultBytes = Crypto.decryptAES(mContext, Base64.decode(result, Base64.DEFAULT));
				descryptedResultJson = new String(descryptedResultBytes);
				LogPrinter.debug(TAG, "Original response:" + result);
				LogPrinter.debug(TAG, "Descrypted response:" + descryptedResultJson);
				// Unlike the other cases, success here depends only on the message code; isResult
				// is not consulted.
				final UpgradeFacebookResponse upResponse = gson.fromJson(descryptedResultJson, UpgradeFacebookResponse.class);
				// Message code 16001 signals a successful account upgrade
				if(upResponse.getMessageCode() == 16001){
					((UpgradeFacebookEventListener)mListener).onUpgradeFacebookSucceed();
				}
				else{
					((UpgradeFacebookEventListener)mListener).onUpgradeFacebookFail(upResponse.getMessageCode());
				}
			}
			catch(Exception ex){
				LogPrinter.error(TAG, ex.toString());
				((UpgradeFacebookEventListener)mListener).onUpgradeFacebookFail(-1);
			}
			break;
		default:
			break;		
		}
	}	
	/**
	 * Builds the JSON body that doInBackground posts, serialized with a fresh Gson against the
	 * request class given as a TypeToken; the four methods below follow the same pattern for their
	 * own request types.
	 */
	private String generateGameTokenByTpJson(GetGameTokenByThirdPlatformRequest getGameTokenByThirdPlatformRequest){
		Gson gson = new Gson();
		Type getGameTokenByThirdPlatformRequestType = new TypeToken<GetGameTokenByThirdPlatformRequest>(){}.getType();
		return gson.toJson(getGameTokenByThirdPlatformRequest, getGameTokenByThirdPlatformRequestType);
	}
	/**
	 * Its output is the only body sent without AES and Base64, matching the plain-JSON handling of
	 * its response.
	 */
	private String generateGameLoginMessageJson(GetGameLoginMessageRequest getGameLoginMessageRequest){
		Gson gson = new Gson();
		Type getGameLoginMessageRequestType = new TypeToken<GetGameLoginMessageRequest>(){}.getType();
		return gson.toJson(getGameLoginMessageRequest, getGameLoginMessageRequestType);
	}
	private String generateVerifyCouponJson(VerifyCouponRequest vcRequest){
		Gson gson = new Gson();
		Type vcType = new TypeToken<VerifyCouponRequest>(){}.getType();
		return gson.toJson(vcRequest, vcType);
	}
	private String generateUpdateCouponJson(UpdateCouponRequest ucRequest){
		Gson gson = new Gson();
		Type ucType = new TypeToken<UpdateCouponRequest>(){}.getType();
		return gson.toJson(ucRequest, ucType);
	}
	private String generateUpgradeFacebookJson(UpgradeFacebookRequest upRequest){
		Gson gson = new Gson();
		Type upType = new TypeToken<UpgradeFacebookRequest>(){}.getType();
		return gson.toJson(upRequest, upType);
	}
}
