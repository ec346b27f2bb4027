/*
 * Shows the player's profile page in a WebView loaded from FCMHelper.profileURL, with a progress
 * dialog that tracks page loads. The dialog is rebuilt in onStart and discarded in onStop, and the
 * WebChromeClient skips updates while it is null. The WebViewClient intercepts market links,
 * opening them in an app or falling back to the Play Store web page. It also intercepts reference
 * links, which open a King James passage search in a browser. Any other URL loads in the WebView
 * itself.
 */
package com.evrobex.bibletrivia.activities.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class ProfileActivity extends AbstractUserActivity {

    private ProgressDialog mProgressDIalog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ButtonHelper.init(this, R.id.btnBack, this);
        ButtonHelper.init(this, R.id.btnSettings, this);

        ViewHelper.text(this, R.id.lblPageHeading, "MY PROFILE");


        String profileURL = FCMHelper.profileURL();
        // Progressdialog
        mProgressDIalog = new ProgressDialog(ProfileActivity.this);
        mProgressDIalog.setMessage("Loading Profile...");
        mProgressDIalog.setCancelable(false);

        final WebView myWebView = (WebView)findViewById(R.id.webGameStats);
        // The WebView is configured and loaded only on Honeycomb or newer. On older API levels the
        // profile URL is never loaded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Each progress callback re-shows the dialog. It is dismissed only when
                    // progress reaches 100. Progress after onStop, which drops the dialog, is ignored.
                    if (mProgressDIalog == null) {
                        return;
                    }
                    mProgressDIalog.show();
                    // Resetting to 0 and then adding progress leaves the dialog value equal to
                    // progress, for example 40 at 40%.
                    mProgressDIalog.setProgress(0);
                    setProgress(progress * 1000);
                    mProgressDIalog.incrementProgressBy(progress);

                    if(progress == 100 && mProgressDIalog.isShowing()) {
                        mProgressDIalog.dismiss();
                    }
                }
            });

            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    // Returning true stops the WebView from loading the URL itself. Only the final
                    // else branch returns false.
                    boolean handled = true;

                    if(uri.getScheme().equals("market")){

                        try{

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            Activity host = (Activity) view.getContext();
                            host.startActivity( intent );

                        } catch( ActivityNotFoundException e ){
                            // Fallback when no app handles market URIs: the host and query are
                            // carried into a Play Store web URL, which loads in the same WebView.
                            view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                        }

                    } else if(uri.getScheme().equals("reference")) {
                        // Handle Bible Verses browser
                        String verseCode  = uri.getHost();
                        // The host text encodes a verse with _ and . in place of + and :, so
                        // John_3.16 becomes John+3:16 in the search query.
                        verseCode         = verseCode.replace('_', '+');
                        verseCode         = verseCode.replace('.', ':');

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.biblegateway.com/passage/?search="+verseCode+"&version=KJV"));
                        startActivity(browserIntent);

                    } else {
                        handled = false;
                    }

                    return handled;
                }
            });
            myWebView.loadUrl(profileURL);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dismisses any earlier dialog before creating a fresh one, so only one instance is held
        // at a time.
        if(mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
        mProgressDIalog = new ProgressDialog(ProfileActivity.this);
        mProgressDIalog.setMessage("Loading Profile...");
        mProgressDIalog.setCancelable(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the field to null here is what makes onProgressChanged ignore callbacks while
        // the activity is stopped.
        if(mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click. Only btnBack is handled here.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnBack: {
                finish();
            }
            break;
        }
    }
}
