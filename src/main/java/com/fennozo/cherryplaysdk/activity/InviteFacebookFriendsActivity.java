/*
 * Lists the Facebook friends the signed-in user can still invite, lets the user tick several of
 * them, and sends them one app request. It also counts everyone invited so far and unlocks up to
 * five gifts as that count grows. onResume loads the friend list through requestFriend and redraws
 * the gifts through refreshGiftStatus. requestFriend falls back to a Facebook login when there is
 * no usable access token. Invited ids and gift states are kept in two SharedPreferences files, so
 * they survive restarts. Opening a gift sets a flag in isAcceptingAward, and every exit path
 * returns those flags to the caller as the activity result.
 */
package com.fennozo.cherryplaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennozo.cherryplaysdk.SDKConfig;
import com.fennozo.cherryplaysdk.adapter.FacebookFriendsAdapter;
import com.fennozo.cherryplaysdk.model.Friend;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.utils.MResource;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFacebookFriendsActivity extends Activity {
	private static final String TAG = InviteFacebookFriendsActivity.class.getSimpleName();
	
	private FacebookFriendsAdapter adapter = null;
	/**
	 * Static, so its entries outlive any single instance of this activity and are shared by all
	 * instances.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	
	private final static String KEY_GIFT1_STATUS = "KEY_GIFT1_STATUS";
	private final static String KEY_GIFT2_STATUS = "KEY_GIFT2_STATUS";
	private final static String KEY_GIFT3_STATUS = "KEY_GIFT3_STATUS";
	private final static String KEY_GIFT4_STATUS = "KEY_GIFT4_STATUS";
	private final static String KEY_GIFT5_STATUS = "KEY_GIFT5_STATUS";
	private final static String KEY_INVITED_ID_TOKEN = "KEY_INVITED_ID_TOKEN";
	/**
	 * Stored per gift in the gift preferences. The numeric order matters: the unlock logic
	 * compares a status with "< opened", so a gift that is already opened is never set back to
	 * unlock.
	 */
	private final static int locked = 0;
	private final static int unlock = 1;
	private final static int opened = 2;
	/**
	 * Caps the automatic re-requests after a failed friends query. The counter is reset only when
	 * a request succeeds.
	 */
	private final static int MAX_FRIEND_REQUEST_RETRIES = 3;
	
	/* UI components */
	private GridView gvFBFriends;
	private TextView tvInvite;
	private TextView tvInvitedCount;
	private TextView tvRewards;
	private ImageButton ibBack;
	private ImageButton ibClose;
	private ImageButton ibGift1;
	private ImageButton ibGift2;
	private ImageButton ibGift3;
	private ImageButton ibGift4;
	private ImageButton ibGift5;
	private LinearLayout llRewards;

	private ProgressDialog progressDialog;
	private CallbackManager callbackManager;
	
	private SharedPreferences spFacebook;
	private SharedPreferences spGift;
	/**
	 * Index 0 to 4 maps to gifts 1 to 5. An entry is set when that gift is opened during this
	 * visit, and the whole array goes back in the result Intent under
	 * SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD.
	 */
	private boolean[] isAcceptingAward = new boolean[5];
	
	/**
	 * Rows shown by the grid. Each Friend's checked flag must stay in step with invitingList,
	 * because the item-click handler uses it to decide whether to add an id or remove it.
	 */
	private List<Friend> mFriends = null;
	
	/**
	 * Every id invited so far, each one wrapped in single quotes and separated by commas, for
	 * example 'a','b'. The entry count is the invited total, and the same string is reused as the
	 * excluded_ids filter.
	 */
	private String invitedIdToken = "";
	/**
	 * Unquoted, comma-separated ids for the request being sent now. It is rebuilt from
	 * invitingList on each invite click.
	 */
	private String invitingIdToken = "";
	/**
	 * Ids of the friends currently ticked in the grid.
	 */
	public List<String> invitingList = new ArrayList<String>();
	private int friendRequestRetries = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Every layout, view, style and drawable id in this class comes from
			// MResource.getIdByName, given a resource type and a name, instead of from R
			// constants.
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "com_fennozo_cherryplaysdk_activity_invitefacebookfriends"));
			
			gvFBFriends = (GridView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "gvFBFriends"));
			tvInvite = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvInvite"));
			tvInvitedCount = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvInvitedCount"));
			tvRewards = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvRewards"));
			ibBack = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibBack"));
			ibClose = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibClose"));
			ibGift1 = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibGift1"));
			ibGift2 = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibGift2"));
			ibGift3 = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibGift3"));
			ibGift4 = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibGift4"));
			ibGift5 = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibGift5"));
			llRewards = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "llRewards"));
			
			tvInvite.setOnClickListener(tvInviteOnClick);
			tvRewards.setOnClickListener(tvRewardsOnClick);
			ibBack.setOnClickListener(ibBackOnClick);
			ibGift1.setOnClickListener(ibGiftOnClick);
			ibGift2.setOnClickListener(ibGiftOnClick);
			ibGift3.setOnClickListener(ibGiftOnClick);
			ibGift4.setOnClickListener(ibGiftOnClick);
			ibGift5.setOnClickListener(ibGiftOnClick);
			ibClose.setOnClickListener(ibCloseOnClick);
			
			progressDialog = new ProgressDialog(InviteFacebookFriendsActivity.this, MResource.getIdByName(getApplicationContext(), "style", "CherryPlaySdk_ProgressDialogStyle_Theme"));
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			// The invited count shown on screen comes from the stored id string. For example,
			// 'a','b','c' splits into 3 entries, and an empty string shows 0.
			spFacebook = getSharedPreferences(SDKConfig.SETTINGS_FACEBOOK, Context.MODE_PRIVATE);
			invitedIdToken = spFacebook.getString(KEY_INVITED_ID_TOKEN, "");
			
			if(!invitedIdToken.equals("")){
				String[] temp = invitedIdToken.split(",");
				
				if(temp != null){
					tvInvitedCount.setText(String.valueOf(temp.length));
				}
			} else {
				tvInvitedCount.setText("0");
			}
			
			gvFBFriends.setOnItemClickListener(gvFBFriendsOnItemClick);
		} catch(Exception e){
			LogPrinter.error(TAG, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Sends the login activity's result to the CallbackManager, which then calls the
		// LoginManager callback registered in requestFriend. callbackManager is assigned only in
		// requestFriend's login branch.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the grid is reloaded from Facebook each time the activity comes
		// back to the front.
		requestFriend();
		refreshGiftStatus();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Both this method and onKeyDown put the same award flags in the result, so the caller
		// gets them however the user leaves.
		Bundle bundle = new Bundle();
		bundle.putBooleanArray(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD, isAcceptingAward);
		Intent data = new Intent();
		data.putExtras(bundle);
		this.setResult(RESULT_OK, data);
		
		super.onBackPressed();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed here: the result is set and the activity finished directly, and
		// returning true stops the default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Bundle bundle = new Bundle();
			bundle.putBooleanArray(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD, isAcceptingAward);
			Intent data = new Intent();
			data.putExtras(bundle);
			this.setResult(RESULT_OK, data);
			InviteFacebookFriendsActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }
	
	/**
	 * With a valid token, asks the Graph API for invitable friends and rebuilds the grid from the
	 * reply. With no token, or an expired one, starts a Facebook login whose success callback
	 * calls this method again.
	 */
	public void requestFriend(){
		try{
			// The refresh is asynchronous, so the token read on the next line may still be the one
			// held before the refresh.
			AccessToken.refreshCurrentAccessTokenAsync();
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			
			if(accessToken != null && !accessToken.isExpired()){
				final GraphRequest invitableFriendsRequest = GraphRequest.newGraphPathRequest(
					accessToken,
					"/me/invitable_friends",
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							try{
								FacebookRequestError error = response.getError();
								
								if(error != null){
									// The post-increment compares first and increments afterwards.
									// Starting from 0, the checks at 0, 1 and 2 pass, so up to
									// three extra requests are made and the fourth consecutive
									// error stops retrying.
									if(friendRequestRetries++ < MAX_FRIEND_REQUEST_RETRIES){
										requestFriend();
									}
									invitingList.clear();
								} else {
									friendRequestRetries = 0;
									LogPrinter.debug(TAG, "Response: " + response.getRawResponse());
									// The reply must hold a "data" array. Each element needs id,
									// name and picture.data.url.
									JSONArray data = response.getJSONObject().getJSONArray("data");
									
									if(data.length() > 0){
										if(mFriends == null){
											mFriends = new ArrayList<Friend>();
										}
										
										// Reuses the same list object, but a fresh adapter is
										// still built below, and every Friend starts unchecked.
										mFriends.clear();
										for(int i = 0; i < data.length(); i++){
											try {
												JSONObject json_obj = data.getJSONObject(i);
												
												String str_id = json_obj.getString("id");
												String str_first_name = json_obj.getString("name");
												String str_url = json_obj.getJSONObject("picture").getJSONObject("data").getString("url");
												
												Friend friend = new Friend(str_id, str_first_name, str_url, false);
												mFriends.add(friend);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										adapter = new FacebookFriendsAdapter(getApplicationContext(), mFriends, gvFBFriends);
										gvFBFriends.setAdapter(adapter);
									} else if(mFriends != null){
										mFriends.clear();
										adapter.notifyDataSetChanged();
									}
								}
								
								if(progressDialog != null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							}catch(Exception e){
								LogPrinter.error(TAG, e.toString());
							}
						}
					}
				);
				
				Bundle parameters = invitableFriendsRequest.getParameters();
				// A limit of 5000 asks for as many friends as possible in one page. The picture
				// field asks for images sized 168 by 135.
				parameters.putString("limit", "5000");
				parameters.putString("fields", "id,name,picture.width(168).height(135)");
				
				if(!invitedIdToken.equals("")){
					// Wrapping the stored string gives a value such as ['a','b'], so friends who
					// were already invited are left out of the result.
					parameters.putString("excluded_ids", "[" + invitedIdToken + "]");
				}
				
				invitableFriendsRequest.setParameters(parameters);
				
				// Shown before the asynchronous call. The completion callback dismisses it.
				progressDialog.show();
				invitableFriendsRequest.executeAsync();
			} else {
				LogPrinter.error(TAG, "accessToken is null!");
				
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				// Login branch: the SDK is initialised and a fresh CallbackManager is created
				// before login starts, so onActivityResult has a manager to forward to.
				FacebookSdk.sdkInitialize(getApplicationContext());
	            callbackManager = CallbackManager.Factory.create();
	            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
	                @Override
	                public void onSuccess(LoginResult loginResult) {
	                	try{	                		
	                		if(progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
	                		
	                		// After a successful login the token is present, so this second call
	                		// takes the Graph request branch.
	                		requestFriend();
	                	}catch(Exception e){
							LogPrinter.error(TAG, e.toString());
						}
	                }

	                @Override
	                public void onCancel() {
	                	try{
	                		if(progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
								invitingList.clear();
							}
	                		
		                	// A cancelled login closes the activity, because the screen cannot
		                	// work without Facebook access.
		                	Toast.makeText(getApplicationContext(), "Can not connect to Facebook. Please try again!", Toast.LENGTH_LONG).show();
		                	InviteFacebookFriendsActivity.this.finish();
	                	}catch(Exception e){
							LogPrinter.error(TAG, e.toString());
						}
	                }

	                @Override
	                public void onError(FacebookException exception) {
	                	try{
	                		if(progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
								invitingList.clear();
							}
	                		
		                	Toast.makeText(getApplicationContext(), "Can not connect to Facebook. Please try again!", Toast.LENGTH_LONG).show();
		                	InviteFacebookFriendsActivity.this.finish();
	                	}catch(Exception e){
							LogPrinter.error(TAG, e.toString());
						}
	                }
	            });
	            
				// Opens the Facebook login flow. Its result comes back through onActivityResult
				// and the callback registered above.
				LoginManager.getInstance().logInWithReadPermissions(InviteFacebookFriendsActivity.this, Arrays.asList("public_profile", "email", "user_friends", "read_custom_friendlists"));
			}
		}catch(Exception e){
			LogPrinter.error(TAG, e.toString());
		}
	}
	
	/**
	 * Reads each gift's stored status and sets its image and clickability. Suffix b with a
	 * clickable button means unlock, suffix c means opened, and any other value, including the
	 * default locked, shows suffix a and is not clickable.
	 */
	private void refreshGiftStatus(){
		spGift = getSharedPreferences(SDKConfig.SETTINGS_GIFT, Context.MODE_PRIVATE);
    	int gift1Status = spGift.getInt(KEY_GIFT1_STATUS, locked);
    	int gift2Status = spGift.getInt(KEY_GIFT2_STATUS, locked);
    	int gift3Status = spGift.getInt(KEY_GIFT3_STATUS, locked);
    	int gift4Status = spGift.getInt(KEY_GIFT4_STATUS, locked);
    	int gift5Status = spGift.getInt(KEY_GIFT5_STATUS, locked);
    	
    	switch(gift1Status){
    	case unlock:
    		ibGift1.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_01b"));
    		ibGift1.setClickable(true);
    		break;
    	case opened:
    		ibGift1.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_01c"));
    		ibGift1.setClickable(false);
    		break;
    	default:
    		ibGift1.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_01a"));
    		ibGift1.setClickable(false);
    		break;
    	}
    	
    	switch(gift2Status){
    	case unlock:
    		ibGift2.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_02b"));
    		ibGift2.setClickable(true);
    		break;
    	case opened:
    		ibGift2.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_02c"));
    		ibGift2.setClickable(false);
    		break;
    	default:
    		ibGift2.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_02a"));
    		ibGift2.setClickable(false);
    		break;
    	}
    	
    	switch(gift3Status){
    	case unlock:
    		ibGift3.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_03b"));
    		ibGift3.setClickable(true);
    		break;
    	case opened:
    		ibGift3.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_03c"));
    		ibGift3.setClickable(false);
    		break;
    	default:
    		ibGift3.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_03a"));
    		ibGift3.setClickable(false);
    		break;
    	}
    	
    	switch(gift4Status){
    	case unlock:
    		ibGift4.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_04b"));
    		ibGift4.setClickable(true);
    		break;
    	case opened:
    		ibGift4.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_04c"));
    		ibGift4.setClickable(false);
    		break;
    	default:
    		ibGift4.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_04a"));
    		ibGift4.setClickable(false);
    		break;
    	}
    	
    	switch(gift5Status){
    	case unlock:
    		ibGift5.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_05b"));
    		ibGift5.setClickable(true);
    		break;
    	case opened:
    		ibGift5.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_05c"));
    		ibGift5.setClickable(false);
    		break;
    	default:
    		ibGift5.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "com_fennozo_cherryplaysdk_bl_gift_box_05a"));
    		ibGift5.setClickable(false);
    		break;
    	}
	}
	
	/**
	 * Sends one Facebook app request to every ticked friend. When the request goes through, it
	 * adds them to the invited list, updates the count and gift unlocks, and reloads the grid.
	 */
	private View.OnClickListener tvInviteOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				// With nothing ticked, only a warning is logged and no dialog opens.
				if(invitingList.size() > 0){										
					Bundle params = new Bundle();
					params.putString("message", "Let\u2019s take down those who dare oppose us! Together, we are undefeatable!");
					
					// For example, a list of x, y gives "x,y". Index 0 assigns the value, so ids
					// from an earlier click never carry over.
					for(int i = 0; i < invitingList.size(); i++){
						if(i == 0){
							invitingIdToken = invitingList.get(i);
						} else {
							invitingIdToken += "," + invitingList.get(i);
						}
					}
					
					params.putString("to", invitingIdToken);
					// The apprequests dialog sends the message to the ids given in "to".
					WebDialog requestsDialog = new WebDialog.Builder(InviteFacebookFriendsActivity.this, "apprequests", params).build();
					
					requestsDialog.setOnCompleteListener(
						new WebDialog.OnCompleteListener(){
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error != null) {
									LogPrinter.error(TAG, error.toString());
									invitingList.clear();
									requestFriend();
									refreshGiftStatus();
								} else if(values != null){
									final String request = values.getString("request");
									
									// A non-null "request" value in the result marks a request
									// that was sent. A null value is treated as a cancellation.
									if(request != null){
										String[] temp = invitingIdToken.split(",");
										
										// Each new id is appended in quotes. With an empty store
										// and a request to x,y, the store becomes 'x','y'. With
										// 'a' already stored, adding c gives 'a','c'.
										for(int i = 0; i < temp.length; i++){								
											if(invitedIdToken.equals("") && i == 0){
												invitedIdToken = "'" + temp[0] + "'";
											} else {
												invitedIdToken += ",'" + temp[i] + "'";
											}
										}
										
										String[] invitedIdTokenArray = invitedIdToken.split(",");
										
										if(invitedIdTokenArray != null){
											tvInvitedCount.setText(String.valueOf(invitedIdTokenArray.length));
											
											spGift = getSharedPreferences(SDKConfig.SETTINGS_GIFT, Context.MODE_PRIVATE);
									    	int gift1Status = spGift.getInt(KEY_GIFT1_STATUS, locked);
									    	int gift2Status = spGift.getInt(KEY_GIFT2_STATUS, locked);
									    	int gift3Status = spGift.getInt(KEY_GIFT3_STATUS, locked);
									    	int gift4Status = spGift.getInt(KEY_GIFT4_STATUS, locked);
									    	int gift5Status = spGift.getInt(KEY_GIFT5_STATUS, locked);
									    	
									    	// The checks are strict "greater than", so the five
									    	// gifts unlock at 10, 30, 50, 100 and 200 invited
									    	// friends. Each is checked separately, so one large
									    	// request can unlock several gifts at once.
									    	if(gift1Status < opened && invitedIdTokenArray.length > 9){
									    		spGift.edit().putInt(KEY_GIFT1_STATUS, unlock).commit();
									    	}
									    	
									    	if(gift2Status < opened && invitedIdTokenArray.length > 29){
									    		spGift.edit().putInt(KEY_GIFT2_STATUS, unlock).commit();
									    	}
									    	
									    	if(gift3Status < opened && invitedIdTokenArray.length > 49){
									    		spGift.edit().putInt(KEY_GIFT3_STATUS, unlock).commit();
									    	}
									    	
									    	if(gift4Status < opened && invitedIdTokenArray.length > 99){
									    		spGift.edit().putInt(KEY_GIFT4_STATUS, unlock).commit();
									    	}
									    	
									    	if(gift5Status < opened && invitedIdTokenArray.length > 199){
									    		spGift.edit().putInt(KEY_GIFT5_STATUS, unlock).commit();
									    	}
										}
										
										// Saved so that the next onCreate restores the count, and
										// later friend queries exclude these ids.
										spFacebook.edit().putString(KEY_INVITED_ID_TOKEN, invitedIdToken).commit();
										
										// Clears the ticks, then reloads the grid (the new ids are
										// now excluded) and redraws any gifts unlocked above.
										invitingList.clear();
										requestFriend();
										refreshGiftStatus();
									} else {
										LogPrinter.warning(TAG, "Request cancelled");
									}
								} else {
									LogPrinter.warning(TAG, "Request cancelled");
								}
							}
						}
					);
					
					// Dismissing the dialog drops the selection and reloads, the same as the error
					// path, without recording any invitations.
					requestsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							invitingList.clear();
							requestFriend();
							refreshGiftStatus();
						}
					});
					
					requestsDialog.show();
				} else {
					LogPrinter.warning(TAG, "No select any firend.");
				}
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
	};
	
	/**
	 * Toggles a friend's tick. The id is added to or removed from invitingList first, and the
	 * Friend's flag is flipped afterwards.
	 */
	private AdapterView.OnItemClickListener gvFBFriendsOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try{
				Friend item = mFriends.get(position);
				
				if(mFriends.get(position).isChecked()){
					// Removal uses the index found by indexOf. This relies on the checked flag
					// being true only when the id is in the list.
					int rem = invitingList.indexOf(item.getId());
					invitingList.remove(rem);
				} else{
					invitingList.add(item.getId());
				}
				
				mFriends.get(position).setChecked(!mFriends.get(position).isChecked());
				
				// The adapter is created only after a non-empty friend reply, so it can still be
				// null here.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				} else {
					LogPrinter.error(TAG, "adapter is null!");
				}
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
		
	};
	
	private View.OnClickListener tvRewardsOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				// Shows the rewards panel. ibCloseOnClick hides it again.
				if(llRewards.getVisibility() != View.VISIBLE){
					llRewards.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
	};
	
	private View.OnClickListener ibBackOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				Bundle bundle = new Bundle();
				bundle.putBooleanArray(SDKConfig.BUNDLE_KEY_IS_ACCEPTING_AWARD, isAcceptingAward);
				Intent data = new Intent();
				data.putExtras(bundle);
				InviteFacebookFriendsActivity.this.setResult(RESULT_OK, data);
				InviteFacebookFriendsActivity.this.finish();
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
	};
	
	private View.OnClickListener ibCloseOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				if(llRewards.getVisibility() == View.VISIBLE){
					// INVISIBLE hides the panel but keeps the space it takes in the layout.
					llRewards.setVisibility(View.INVISIBLE);
				}
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
	};
	
	/**
	 * Opens a gift. The tapped button is matched by comparing its view id with each gift's
	 * resolved id, its stored status becomes opened, and its award flag is set.
	 */
	private View.OnClickListener ibGiftOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				// Only gifts in the unlock state are clickable, because refreshGiftStatus enables
				// the button only in that state. A locked gift cannot be opened from here.
				spGift = getSharedPreferences(SDKConfig.SETTINGS_GIFT, Context.MODE_PRIVATE);
				if(v.getId() == MResource.getIdByName(getApplicationContext(), "id", "ibGift1")){
					spGift.edit().putInt(KEY_GIFT1_STATUS, opened).commit();
					isAcceptingAward[0] = true;
				} else if(v.getId() == MResource.getIdByName(getApplicationContext(), "id", "ibGift2")){
					spGift.edit().putInt(KEY_GIFT2_STATUS, opened).commit();
					isAcceptingAward[1] = true;
				} else if(v.getId() == MResource.getIdByName(getApplicationContext(), "id", "ibGift3")){
					spGift.edit().putInt(KEY_GIFT3_STATUS, opened).commit();
					isAcceptingAward[2] = true;
				} else if(v.getId() == MResource.getIdByName(getApplicationContext(), "id", "ibGift4")){
					spGift.edit().putInt(KEY_GIFT4_STATUS, opened).commit();
					isAcceptingAward[3] = true;
				} else if(v.getId() == MResource.getIdByName(getApplicationContext(), "id", "ibGift5")){
					spGift.edit().putInt(KEY_GIFT5_STATUS, opened).commit();
					isAcceptingAward[4] = true;
				}
				
				// Redraws the gifts so that the one just opened shows its opened image and can no
				// longer be clicked.
				refreshGiftStatus();
			}catch(Exception e){
				LogPrinter.error(TAG, e.toString());
			}
		}
	};
}
