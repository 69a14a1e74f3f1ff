/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * The "apprequests" dialog completes at once with a new request id for its "to" list, as if the user had sent it;
 * while userCancels is set, the user closes it instead (the dialog is cancelled).
 */
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static boolean userCancels = false;
	private static long lastRequestId = 1000;
	private final String action;
	private final Bundle parameters;
	private OnCompleteListener onCompleteListener;

	private WebDialog(Context context, String action, Bundle parameters) {
		super(context);
		this.action = action;
		this.parameters = parameters;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		onCompleteListener = listener;
	}

	@Override
	public void show() {
		if (userCancels) {
			// The complete listener is not called here, unlike the SDK, whose cancel passes it a
			// FacebookOperationCanceledException.
			cancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("request", String.valueOf(++lastRequestId));
		System.out.println("Facebook " + action + " to " + parameters.getString("to") + ": request " + lastRequestId);
		onCompleteListener.onComplete(values, null);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;

		public Builder(Context context, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters);
		}
	}
}
