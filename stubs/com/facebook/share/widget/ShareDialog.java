/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * Showing a link prints what would be shared.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		System.out.println("Facebook share: " + content.getContentTitle() + " | " + content.getContentDescription()
				+ " | " + content.getContentUrl() + " | " + content.getImageUrl());
	}
}
