/*
 * Fills a GridView of Facebook friends, one cell per Friend, with the name, a check mark when the
 * friend is selected, and the profile picture. Pictures are kept in
 * InviteFacebookFriendsActivity.gridviewBitmapCaches, keyed by URL. getView shows a cached bitmap
 * or starts a PictureLoader. The loader writes its bitmap into the same map and into whichever
 * cell still carries that URL as its tag. A null value in the map marks a load under way, so a URL
 * is not fetched twice at once.
 */
package com.fennozo.cherryplaysdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennozo.cherryplaysdk.activity.InviteFacebookFriendsActivity;
import com.fennozo.cherryplaysdk.model.Friend;
import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.utils.MResource;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FacebookFriendsAdapter extends BaseAdapter {
	private static final String TAG = FacebookFriendsAdapter.class.getSimpleName();

	private Context mContext;
	private List<Friend> mFriends;
	/**
	 * Used after a download to find the cell that now shows the picture's URL.
	 */
	private GridView mGridView;

	public FacebookFriendsAdapter(Context context, List<Friend> friends, GridView gridView) {
		mContext = context;
		mFriends = friends;
		mGridView = gridView;
	}

	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A recycled cell is reused as it is; only a new cell is inflated, with the layout
			// found by name through MResource.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "com_fennozo_cherryplaysdk_facebookfriend_item"), parent, false);
			}
			Friend friend = mFriends.get(position);
			TextView tvFriendName = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tvFriendName"));
			ImageView ivFriendChecked = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "ivFriendChecked"));
			ImageView ivFriendPicture = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "ivFriendPicture"));

			tvFriendName.setText(friend.getName());
			ivFriendChecked.setVisibility(friend.isChecked() ? View.VISIBLE : View.INVISIBLE);

			// The picture is loaded once and kept in the activity's cache.
			String url = friend.getPictureUrl();
			// The tag lets the loader find this ImageView later. A recycled cell gets its new URL
			// here, so a late download for its old URL no longer matches it.
			ivFriendPicture.setTag(url);
			Bitmap bitmap = InviteFacebookFriendsActivity.gridviewBitmapCaches.get(url);
			if (bitmap != null) {
				ivFriendPicture.setImageBitmap(bitmap);
			} else {
				// Clears the picture a recycled cell still shows from its earlier friend.
				ivFriendPicture.setImageDrawable(null);
				// Example: the first getView for URL A finds no key, so it stores A -> null and
				// starts one loader. A second getView for A before the load ends gets null but
				// finds the key, so no second loader starts.
				if (!InviteFacebookFriendsActivity.gridviewBitmapCaches.containsKey(url)) {
					InviteFacebookFriendsActivity.gridviewBitmapCaches.put(url, null);
					new PictureLoader().execute(url);
				}
			}
		} catch (Exception e) {
			LogPrinter.error(TAG, e.toString());
		}
		return convertView;
	}

	private class PictureLoader extends AsyncTask<String, Integer, Bitmap> {
		private String mUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Each loader handles one URL; mUrl is read back in onPostExecute on the main thread.
			mUrl = params[0];
			Bitmap bitmap = null;
			try {
				InputStream is = new URL(mUrl).openStream();
				// decodeStream yields null for data it cannot decode, and onPostExecute treats
				// that like a failed download.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				LogPrinter.error(TAG, e.toString());
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				if (bitmap != null) {
					InviteFacebookFriendsActivity.gridviewBitmapCaches.put(mUrl, bitmap);
					// No view is found when no visible cell carries this URL any more; the bitmap
					// then stays only in the cache for the next getView.
					ImageView ivFriendPicture = (ImageView) mGridView.findViewWithTag(mUrl);
					if (ivFriendPicture != null) {
						ivFriendPicture.setImageBitmap(bitmap);
					}
				} else {
					// not loaded: drop the placeholder so that the picture is asked for again
					InviteFacebookFriendsActivity.gridviewBitmapCaches.remove(mUrl);
				}
			} catch (Exception e) {
				LogPrinter.error(TAG, e.toString());
			}
		}
	}
}
