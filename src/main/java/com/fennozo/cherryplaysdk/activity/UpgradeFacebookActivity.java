/*
 * Links the device's guest account to a Facebook account. onCreate initializes the Facebook SDK,
 * registers a login callback and shows UpgradeDialog. The Facebook login result comes back through
 * onActivityResult into the CallbackManager. On success, the callback sends an
 * UpgradeFacebookRequest in a WebServiceAsyncTask with this activity as its listener. The task
 * answers through onUpgradeFacebookSucceed, which stores the upgrade and closes the screen, or
 * through onUpgradeFacebookFail, which leaves the screen and its dialog open.
 */
package com.fennozo.cherryplaysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennozo.cherryplaysdk.SDKConfig;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.webservice.asynctask.WebServiceAsyncTask;
import com.fennozo.cherryplaysdk.webservice.entity.UpgradeFacebookRequest;
import com.fennozo.cherryplaysdk.webservice.event.UpgradeFacebookEventListener;
import com.fennozo.cherryplaysdk.widget.UpgradeDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class UpgradeFacebookActivity extends Activity implements UpgradeFacebookEventListener {
	private static final String TAG = UpgradeFacebookActivity.class.getSimpleName();

	private UpgradeDialog upgradeDialog;
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The SDK is initialized before CallbackManager and LoginManager are used below.
			FacebookSdk.sdkInitialize(getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					try {
						// the same device id as LoginActivity's guest login
						UpgradeFacebookRequest request = new UpgradeFacebookRequest(LoginActivity.getClientID(getApplicationContext()), loginResult.getAccessToken().getUserId());
						// The task reports back to this activity through the two
						// UpgradeFacebookEventListener methods at the end of the class.
						WebServiceAsyncTask wsat = new WebServiceAsyncTask(getApplicationContext(), WebServiceAsyncTask.METHODFLAG_UPGRADE_FACEBOOK, request, UpgradeFacebookActivity.this);
						wsat.execute(1);
					} catch (Exception e) {
						LogPrinter.error(TAG, e.toString());
					}
				}

				@Override
				public void onCancel() {
					LogPrinter.warning(TAG, "Facebook login cancelled.");
				}

				@Override
				public void onError(FacebookException e) {
					LogPrinter.error(TAG, e.toString());
				}
			});

			upgradeDialog = new UpgradeDialog(this);
			upgradeDialog.show();
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook login result never reaches the callback registered
		// in onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			upgradeDialog.dismiss();
		}
	}

	public void onUpgradeFacebookSucceed() {
		try {
			// commit() writes the flag synchronously, so it is stored before finish() closes the
			// screen.
			getSharedPreferences(SDKConfig.SETTINGS_CHERRYPLAYSDK, Context.MODE_PRIVATE).edit().putBoolean(SDKConfig.SETTING_KEY_ISUPGRADED, true).commit();
			finish();
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
	}

	public void onUpgradeFacebookFail(int errorCode) {
		// Only logs, so the activity and its dialog stay up and the user can try again or close
		// it.
		LogPrinter.error(TAG, "onUpgradeFacebookFail. MessageCode: " + errorCode);
	}
}
