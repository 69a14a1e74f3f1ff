/*
 * Shows a game's login screen and, once a login succeeds, hands the caller a game token through
 * the activity result. On create it reads the game ID from the launching intent and, when the
 * network is usable, asks the web service for the login message; the reply picks one of two
 * layouts and wires up their buttons. A login goes through the companion app started for a result,
 * through a guest request carrying this device's client ID, or through Facebook login followed by
 * a Graph request for the user's name and ID. Guest and Facebook logins each build a token request
 * that is kept in httpRequest, so the reconnect dialog shown on failure can resend it. Every path
 * that gets a token sets RESULT_OK with the token under SDKConfig.BUNDLE_KEY_GAME_TOKEN and
 * finishes. Missing extras, a failed login-message request, or no network (after the alert's OK)
 * closes the screen instead.
 */
package com.fennozo.cherryplaysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fennozo.cherryplaysdk.CherryPlaySDK;
import com.fennozo.cherryplaysdk.SDKConfig;
import com.fennozo.cherryplaysdk.utils.LibNetwork;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.utils.MResource;
import com.fennozo.cherryplaysdk.webservice.asynctask.WebServiceAsyncTask;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameLoginMessageRequest;
import com.fennozo.cherryplaysdk.webservice.entity.GetGameTokenByThirdPlatformRequest;
import com.fennozo.cherryplaysdk.webservice.event.GetGameLoginMessageEventListener;
import com.fennozo.cherryplaysdk.webservice.event.GetGameTokenByThirdPlatformEventListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The web service task reports back through the two listener interfaces, so each request started
 * here ends in one of the Succeed or Fail methods below.
 */
public class LoginActivity extends Activity implements GetGameTokenByThirdPlatformEventListener, GetGameLoginMessageEventListener {
    public static final int LAYOUT_UNKNOW = -1;
    public static final int LAYOUT_V2_WITH_CP = 1;
    public static final int LAYOUT_V2_WITH_FB = 2;
    public static final int LAYOUT_V3 = 3;

    private static final String TAG = LoginActivity.class.getSimpleName();

    // Xml object.
    private ImageButton ibLoginByCherryPlay;
    private ImageButton ibLoginByFacebook;
    private ImageButton ibLoginByGuest;
    private TextView tvLoginMsg;
    private ImageButton ibClose;
    private TextView tvLoginByGuest;

    private ProgressDialog progressDialog;
    private Dialog reconnectDialog;

    private CallbackManager callbackManager;

    /**
     * Game ID from the launching intent's extras, sent with every request and passed on to the
     * companion app; it becomes null if the extras lack the key, since Bundle.getString returns
     * null then.
     */
    private String mGameID = "";
    /**
     * Last token request built by a guest or Facebook login. The reconnect dialog resends this
     * same object, and while it is still null that dialog only shows a toast.
     */
    private GetGameTokenByThirdPlatformRequest httpRequest;

    private View.OnClickListener ibLoginByCherryPlayOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The companion app is started only when it is installed; otherwise the tap just
                // logs and the screen stays as it is.
                if(CherryPlaySDK.isInstalledCherryPlay(getApplicationContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(SDKConfig.BUNDLE_KEY_GAME_ID, mGameID);

                    Intent intent = new Intent();
                    intent.setClassName(SDKConfig.getAppCherryPlayPackageName(), SDKConfig.getAppCherryPlayLaunchActivity());
                    intent.putExtras(bundle);

                    // Its reply comes back to onActivityResult under this request code, where the
                    // token is checked before the screen closes.
                    startActivityForResult(intent, SDKConfig.CHERRYPLAY_LAUNCH_ACTIVITY_REQUEST_CODE);
                }else{
                    LogPrinter.error(TAG, "There is not CherryPlay app in this device.");
                }
            } catch (Exception ex) {
                LogPrinter.error(TAG, ex.toString());
            }
        }
    };

    private View.OnClickListener ibLoginByGuestLoginOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The null check covers taps before onCreate has built the dialog; the isShowing
                // check keeps a second tap from showing it twice.
                if(progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // The guest request sends empty strings in the name and third slots, and this
                // device's client ID as the last argument, where a Facebook login sends the user's
                // Facebook ID instead.
                httpRequest = new GetGameTokenByThirdPlatformRequest(mGameID, "", "", SDKConfig.OPERATING_TYPE_ANDROID, SDKConfig.THIRD_PLATFORM_CHERRYGUEST, getClientID(getApplicationContext()));
                WebServiceAsyncTask wsat = new WebServiceAsyncTask(getApplicationContext(), WebServiceAsyncTask.METHODFLAG_GET_GAME_TOKEN_BY_TP, httpRequest, LoginActivity.this);
                // The answer arrives in onGetGameTokenByThirdPlatformSucceed or
                // onGetGameTokenByThirdPlatformFail, and both of them dismiss the spinner shown
                // above.
                wsat.execute(1);
            } catch (Exception ex) {
                LogPrinter.error(TAG, ex.toString());
            }
        }
    };

    /**
     * This device's id, as guest login and the Facebook upgrade send it: the phone's device id,
     * or the Android ID on a device without telephony or without the right to read the phone state.
     */
    public static String getClientID(Context context) {
        String clientID = "";

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            clientID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            try {
                clientID = telephonyManager.getDeviceId();
            } catch (SecurityException ex) {
                // No right to read the phone state (never given from Android 10 on): use the Android ID instead.
                clientID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return clientID;
    }

    private View.OnClickListener ibCloseOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Closing here sets no result, so the caller receives RESULT_CANCELED, the
                // Activity default.
                finish();
            } catch (Exception ex) {
                LogPrinter.error(TAG, ex.toString());
            }
        }
    };

    private View.OnClickListener ibLoginByFacebookOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if(progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // The Facebook SDK opens its own screen; its answer returns through
                // onActivityResult into callbackManager and then to the callback registered in
                // onGetGameLoginMessageSucceed.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email", "user_friends", "read_custom_friendlists"));
            }catch (Exception ex){
                LogPrinter.error(TAG, ex.toString());
            }
        }
    };

    public void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);

            // Full screen is set on the window now, before any layout is set, which happens only
            // once the login message arrives.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The Facebook SDK is initialized before the CallbackManager is created and before
            // LoginManager is used anywhere in this activity.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            // The spinner is built once and reused by every request; its style is looked up by
            // type and name through MResource rather than through a compiled R constant.
            progressDialog = new ProgressDialog(this, MResource.getIdByName(getApplicationContext(), "style", "CherryPlaySdk_ProgressDialogStyle_Theme"));
            // Not cancelable, so the user cannot dismiss the spinner while a request runs; only
            // the callbacks below dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The reconnect dialog is built here but shown only by
            // onGetGameTokenByThirdPlatformFail.
            builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_reconnect_msg"));
            builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        // Null means no guest or Facebook login has built a request yet, so there
                        // is nothing to resend and the user is asked to log in again.
                        if (httpRequest == null) {
                            Toast.makeText(getApplicationContext(), MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_login_again"), Toast.LENGTH_LONG).show();
                        }else{
                            LibNetwork network = new LibNetwork(getApplicationContext());
                            if (network.isNetworkUsable()) {
                                // The retry resends the same httpRequest object, so a retry after
                                // a Facebook login still carries that user's name and ID.
                                WebServiceAsyncTask wsat = new WebServiceAsyncTask(getApplicationContext(), WebServiceAsyncTask.METHODFLAG_GET_GAME_TOKEN_BY_TP, httpRequest, LoginActivity.this);
                                wsat.execute(1);
                            }else{
                                // Without a network the retry is not attempted, and this alert's
                                // only button closes the whole login screen.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
                                alertDialog.setTitle(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_network_unreachable"));
                                alertDialog.setMessage(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_network_check_msg"));
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_ok"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }catch (Exception ex){
                        LogPrinter.error(TAG, ex.toString());
                    }
                }
            });
            builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Cancel only closes the dialog, leaving the login buttons available so
                        // the user can pick another way in.
                        dialog.dismiss();
                    }catch(Exception ex){
                        LogPrinter.error(TAG, ex.toString());
                    }
                }
            });
            reconnectDialog = builder.create();

            Intent intent = getIntent();
            if(intent != null){
                Bundle bundle = intent.getExtras();

                if(bundle != null) {
                    // Read before any request is made, since the login-message request below and
                    // every later token request carry it.
                    mGameID = bundle.getString(SDKConfig.BUNDLE_KEY_GAME_ID);

                    LibNetwork network = new LibNetwork(getApplicationContext());
                    if (network.isNetworkUsable()) {
                        // The device's current locale string goes with the request, so the message
                        // returned for the buttons can suit the user's language.
                        GetGameLoginMessageRequest getGameLoginMessageRequest = new GetGameLoginMessageRequest(mGameID, SDKConfig.OPERATING_TYPE_ANDROID, Locale.getDefault().toString());
                        WebServiceAsyncTask wsat = new WebServiceAsyncTask(getApplicationContext(), WebServiceAsyncTask.METHODFLAG_GET_GAME_LOGIN_MESSAGE, getGameLoginMessageRequest, LoginActivity.this);
                        wsat.execute(1);

                        // Shown after the task starts and dismissed by
                        // onGetGameLoginMessageSucceed or onGetGameLoginMessageFail.
                        progressDialog.show();
                    }else{
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
                        alertDialog.setTitle(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_network_unreachable"));
                        alertDialog.setMessage(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_network_check_msg"));
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "com_fennozo_cherryplaysdk_ok"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                        // Not cancelable, so with no network the user can only close the screen;
                        // no layout has been set at this point.
                        alertDialog.show();
                    }
                } else {
                    LogPrinter.error(TAG, "Bundle is null!");
                    // Finishing without a result gives the caller RESULT_CANCELED.
                    finish();
                }
            }
        }catch(Exception ex){
            LogPrinter.error(TAG, ex.toString());
        }
    }

    public void onResume(){
        super.onResume();
    }

    public void onPause(){
        super.onPause();
    }

    public void onDestroy(){
        super.onDestroy();

        // Dialogs still showing when the activity is destroyed are dismissed so their windows are
        // not leaked.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
        }

        // Logging out clears the Facebook session, so the next Facebook login on this screen asks
        // the user again instead of reusing it.
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Every result is handed to the Facebook callback manager first, which lets the
            // Facebook SDK handle its own login result whatever the request code.
            callbackManager.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case SDKConfig.CHERRYPLAY_LAUNCH_ACTIVITY_REQUEST_CODE: {
                    if (resultCode == RESULT_OK) {
                        // The companion app's extras are passed on to the caller as they are, so
                        // the token sits under the same key as on the guest and Facebook paths.
                        Bundle bundle = data.getExtras();

                        Intent intent = new Intent();

                        String tokenID = bundle.getString(SDKConfig.BUNDLE_KEY_GAME_TOKEN);
                        // A null or empty token leaves the screen open and only logs, so the user
                        // can try again.
                        if(tokenID != null && !tokenID.equals("")) {
                            SharedPreferences spCherryPlaySDK = getSharedPreferences(SDKConfig.SETTINGS_CHERRYPLAYSDK, Context.MODE_PRIVATE);
                            // commit writes the upgraded flag at once, before finish, so the
                            // setting is saved by the time the caller gets the result.
                            spCherryPlaySDK.edit().putBoolean(SDKConfig.SETTING_KEY_ISUPGRADED, true).commit();

                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            LogPrinter.error(TAG, "Can't get GameToken from CherryPlay!");
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            LogPrinter.error(TAG, ex.toString());
        }
    }

    /**
     * Called with the token from a guest or Facebook login, including one made by a retry from the
     * reconnect dialog, which is why both dialogs are dismissed here.
     */
    public void onGetGameTokenByThirdPlatformSucceed(String accessToken) {
        try{
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }

            Bundle bundle = new Bundle();
            // The same key as the companion app result, so the caller reads the token one way
            // whatever the login path.
            bundle.putString(SDKConfig.BUNDLE_KEY_GAME_TOKEN, accessToken);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception ex){
            LogPrinter.error(TAG, ex.toString());
        }
    }

    public void onGetGameTokenByThirdPlatformFail(int messageCode) {
        try{
            LogPrinter.error(TAG, "onGetGameTokenByThirdPlatformFail. MessageCode: " + messageCode);

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The reconnect dialog offers a resend of httpRequest; the isShowing check keeps
            // repeated failures from stacking it.
            if(reconnectDialog != null && !reconnectDialog.isShowing()) {
                reconnectDialog.show();
            }
        }catch (Exception ex){
            LogPrinter.error(TAG, ex.toString());
        }
    }

    public void onGetGameLoginMessageSucceed(boolean isEnableLoginButtons, String msgForLoginButtons, String msgForFacebookButton) {
        try{
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // True selects the v3 layout, with companion app, guest and Facebook buttons and
            // msgForLoginButtons; false selects v2, with a guest text link, a Facebook button and
            // msgForFacebookButton.
            if(isEnableLoginButtons) {
                setContentView(MResource.getIdByName(getApplicationContext(), "layout", "com_fennozo_cherryplaysdk_activity_login_v3"));

                ibLoginByCherryPlay = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibLoginByCherryPlay"));
                ibLoginByCherryPlay.setOnClickListener(ibLoginByCherryPlayOnClick);

                ibLoginByGuest = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibLoginByGuest"));
                ibLoginByGuest.setOnClickListener(ibLoginByGuestLoginOnClick);

                ibLoginByFacebook = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibLoginByFacebook"));
                ibLoginByFacebook.setOnClickListener(ibLoginByFacebookOnClick);

                tvLoginMsg = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvLoginMsg"));
                tvLoginMsg.setText(msgForLoginButtons);
            }else{
                setContentView(MResource.getIdByName(getApplicationContext(), "layout", "com_fennozo_cherryplaysdk_activity_login_v2"));

                tvLoginByGuest = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvLoginByGuest"));
                // In v2 the guest login is a TextView, but it gets the same click listener as the
                // v3 guest button.
                tvLoginByGuest.setOnClickListener(ibLoginByGuestLoginOnClick);

                ibLoginByFacebook = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibLoginByFacebook"));
                ibLoginByFacebook.setOnClickListener(ibLoginByFacebookOnClick);

                tvLoginMsg = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tvLoginMsg"));
                tvLoginMsg.setText(msgForFacebookButton);
            }

            // Both layouts have a close button with this ID, so it is wired after either branch.
            ibClose = (ImageButton) findViewById(MResource.getIdByName(getApplicationContext(), "id", "ibClose"));
            ibClose.setOnClickListener(ibCloseOnClick);

            // The Facebook callback is registered only here, once the buttons that start a
            // Facebook login exist.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {
                    try {
                        // The Graph "me" request fetches the user's profile, whose name and ID
                        // feed the token request; it runs asynchronously, and the spinner from the
                        // button tap stays up meanwhile.
                        GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                if (response.getError() != null) {
                                    LogPrinter.error(TAG, response.getError().getErrorMessage());
                                } else {
                                    // optString gives an empty string for a missing field; the
                                    // Facebook ID sits in the slot where a guest login puts the
                                    // device's client ID.
                                    httpRequest = new GetGameTokenByThirdPlatformRequest(mGameID, me.optString("name"), "", SDKConfig.OPERATING_TYPE_ANDROID, SDKConfig.THIRD_PLATFORM_FACEBOOK, me.optString("id"));
                                    WebServiceAsyncTask wsat = new WebServiceAsyncTask(getApplicationContext(), WebServiceAsyncTask.METHODFLAG_GET_GAME_TOKEN_BY_TP, httpRequest, LoginActivity.this);
                                    wsat.execute(1);
                                }
                            }
                        }).executeAsync();
                    }catch (Exception ex){
                        LogPrinter.error(TAG, ex.toString());
                    }
                }

                // On cancel or error only the spinner is dismissed; the screen stays open so the
                // user can try again or choose another way in.
                public void onCancel() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }catch (Exception ex){
                        LogPrinter.error(TAG, ex.toString());
                    }
                }

                public void onError(FacebookException e) {
                    try{
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }catch (Exception ex){
                        LogPrinter.error(TAG, ex.toString());
                    }
                }
            });
        }catch(Exception ex){
            LogPrinter.error(TAG, ex.toString());
        }
    }

    public void onGetGameLoginMessageFail(int messageCode) {
        try{
            LogPrinter.error(TAG, "onGetGameLoginMessageFail. MessageCode: " + messageCode);
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The screen closes with no result when the login message can't be fetched, since
            // without it no layout has been set.
            finish();
        }catch (Exception ex){
            LogPrinter.error(TAG, ex.toString());
        }
    }
}
