/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private Uri imageUrl;
	private String contentTitle;
	private String contentDescription;
	private Uri contentUrl;

	public Uri getImageUrl() {
		return imageUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setImageUrl(Uri imageUrl) {
			content.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			content.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		/**
		 * Returns one shared object each call, so later setters alter it; the Facebook SDK builds
		 * a new one.
		 */
		public ShareLinkContent build() {
			return content;
		}
	}
}
