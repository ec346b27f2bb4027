// Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app here, so it can never show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(ShareLinkContent content) {
        // no Facebook app to share through, and no callback to tell
    }
}
