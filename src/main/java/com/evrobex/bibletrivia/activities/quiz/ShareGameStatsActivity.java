/*
 * Shows the stats page for one game in a WebView. The game arrives as Gson JSON in the "game"
 * extra, FCMHelper.gameURL builds its base address, and "stats/" is appended. A non-cancelable
 * spinner, rebuilt in each onStart and dropped in onStop, is shown while the page reports progress
 * and dismissed at 100. Links with the custom schemes "market" and "reference" are handed to other
 * apps, and all other links load in the page itself.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;

public class ShareGameStatsActivity extends AbstractUserActivity implements View.OnClickListener {

    private ProgressDialog mProgressDIalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_stats);

        // Stays null when the extra is missing, and is passed to gameURL as it is in that case.
        Game game = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("game")) {
            Gson gson = new Gson();
            String gameJSON = bundle.getString("game");
            game = gson.fromJson(gameJSON, Game.class);
        }

        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_heading_quizreport));

        final String statsURL = FCMHelper.gameURL(game) + "stats/";

        final WebView myWebView = (WebView) findViewById(R.id.webGameStats);
        myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Returns early when no dialog exists, as after onStop, so late progress callbacks
                // do nothing.
                if (mProgressDIalog == null) {
                    return;
                }
                mProgressDIalog.show();
                mProgressDIalog.setProgress(0);
                ShareGameStatsActivity.this.setProgress(progress * 1000);
                mProgressDIalog.incrementProgressBy(progress);

                // The dialog closes once progress reaches 100, after being shown by earlier
                // progress calls.
                if (progress == 100 && mProgressDIalog.isShowing()) {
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
                // Returning true tells the WebView the link was handled here; returning false lets
                // the WebView load it itself.
                boolean rc = true;

                // "market" links open the store app, "reference" links open the passage in a browser
                if (uri.getScheme().equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Activity host = (Activity) view.getContext();
                        host.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app for "market" links, the store's web page is loaded in this
                        // WebView in place of the link.
                        view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                    }
                } else if (uri.getScheme().equals("reference")) {
                    String reference = uri.getHost().replace('_', '+').replace('.',':');
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.biblegateway.com/passage/?search=" + reference + "&version=KJV"));
                    startActivity(browserIntent);
                } else {
                    rc = false;
                }
                return rc;
            }
        });

        myWebView.loadUrl(statsURL);

        ButtonHelper.init(this, R.id.btnBack, this);
        ButtonHelper.init(this, R.id.btnSettings, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
        // A new non-cancelable dialog is made on every start, because onStop() dismisses and drops
        // the previous one. Page progress shows it, so a page that already loaded leaves it closed.
        mProgressDIalog = new ProgressDialog(ShareGameStatsActivity.this, R.style.MyDialogTheme);
        mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDIalog.setCancelable(false);
        mProgressDIalog.setMessage("Loading Game Stats...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible screen, and clearing the
        // field makes progress callbacks no-ops until the next onStart.
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    @Override
    public void onClick(View v) {

        AudioAdapter.getInstance().click();

        // Only btnBack has a case, and it simply finishes this screen.
        switch (v.getId()) {

            case R.id.btnBack:
                finish();
                break;
        }
    }
}
