/*
 * Static helpers around the Facebook SDK: one downloads a user's large profile picture from the
 * Graph API as a Bitmap, one opens the app invite dialog, and one opens the share dialog with a
 * link card. They keep no state between calls, and each dialog is built on the passed activity and
 * shown at once.
 */
package com.evrobex.bibletrivia.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.constants.GameConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FacebookHelper {

	/**
	 * Returns null without touching the network unless GameConstants.loginType is "FACEBOOK";
	 * otherwise it makes a blocking HTTP request, so it must run off the main thread, and a
	 * connection IOException reaches the caller.
	 */
	public static Bitmap getFacebookProfilePicture(String userID) throws IOException {
		Bitmap bitmap = null;

		if (GameConstants.loginType.equals("FACEBOOK")) {
			URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");

			InputStream in = imageURL.openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}

		return bitmap;
	}

	public static void invite(AbstractActivity mCtx, String imageUrl, CallbackManager cbm,
			FacebookCallback<AppInviteDialog.Result> fbc) {
			GameController.getInstance().getPackageName();
			String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
			final String previewImageUrl = imageUrl;

			AppInviteDialog appInviteDialog = new AppInviteDialog(mCtx);
			// When canShow() is false the method ends silently; otherwise fbc is registered on cbm
			// before show, so the result reaches fbc only if the activity forwards its activity
			// results to cbm.
			if (AppInviteDialog.canShow()) {
				AppInviteContent.Builder content = new AppInviteContent.Builder();
				content.setApplinkUrl(appLinkUrl);
				content.setPreviewImageUrl(previewImageUrl);
		            	
				appInviteDialog.registerCallback(cbm, fbc);
            	
				AppInviteContent appInviteContent = content.build();           	
				appInviteDialog.show(appInviteContent);
			}
	}
	
	public static void guestShare(AbstractActivity mCtx,  String name, String imageUrl, String message) {
			
		}

	public static void share(AbstractActivity mCtx, String imageUrl, String message) {
		GameController.getInstance().getPackageName();
		String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
		final String previewImageUrl = imageUrl;
		
		// Title comes from R.string.app_name and description from message; if the dialog cannot
		// show link content, a short Toast is shown instead.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareDialog shareDialog = new ShareDialog(mCtx);
			ShareLinkContent linkContent = new ShareLinkContent.Builder()            
				.setContentTitle(mCtx.getString(R.string.app_name))
				.setContentDescription(message)
				.setContentUrl(Uri.parse(appLinkUrl))
				.setImageUrl(Uri.parse(previewImageUrl))
				.build();
				
			shareDialog.show(linkContent);
		} else {
			Toast.makeText(mCtx, "We could not share your score because you do not have the facebook app installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
