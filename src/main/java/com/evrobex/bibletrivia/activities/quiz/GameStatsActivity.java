/*
 * Shows the stats report for one game in a WebView. The game id comes from the "game" extra and is
 * used to build a stats URL from FCMHelper.gameURL. A spinner dialog follows page loading through
 * a WebChromeClient, while a WebViewClient catches market: and reference: links and sends them to
 * outside apps instead of loading them. The dialog is created in onStart and dropped in onStop, so
 * the progress callback checks it for null. Without a game id, the screen shows a message and
 * finishes at once.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

public class GameStatsActivity extends AbstractUserActivity
        implements View.OnClickListener {

    private Handler mHandler;
    /**
     * Shared by onCreate, the progress callback and the lifecycle methods. It is null while the
     * activity is stopped.
     */
    private ProgressDialog mProgressDIalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_stats);

        Bundle bundle = getIntent().getExtras();
        // Requires both a non-null extras bundle and the "game" key. Otherwise the else branch
        // shows a message and ends the screen.
        if (bundle != null && bundle.containsKey("game")) {
            final String game_id = bundle.getString("game");

            ViewHelper.text(this, R.id.lblPageHeading,
                    getString(R.string.lbl_heading_quizreport));

            mProgressDIalog = new ProgressDialog(this, R.style.MyDialogTheme);
            mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDIalog.setCancelable(false);


            // "stats/" is appended directly to whatever gameURL returns, with no separator added
            // here.
            String statsURL = FCMHelper.gameURL(game_id) + "stats/";
            KeithLog.debug(statsURL);

            WebView myWebView = (WebView) findViewById(R.id.webGameStats);
            // WebView setup and loading happen only on API 11 and above. The buttons below are
            // wired either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                WebSettings settings = myWebView.getSettings();
                // JavaScript is on for every page loaded in this view, including pages reached
                // through links that are not intercepted.
                settings.setJavaScriptEnabled(true);


                myWebView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(final WebView view,
                                                  final int progress) {
                        // The dialog is reset to 0 and then moved to the current progress (0–100).
                        // It is dismissed once the page reaches 100. After onStop drops the dialog,
                        // progress is ignored until onStart makes a new one.
                        if (mProgressDIalog == null) {
                            return;
                        }
                        mProgressDIalog.show();
                        mProgressDIalog.setProgress(0);
                        GameStatsActivity.this.setProgress(progress * 1000);
                        mProgressDIalog.incrementProgressBy(progress);
                        if (progress == 100 && mProgressDIalog.isShowing()) {
                            mProgressDIalog.dismiss();
                        }
                    }
                });
                myWebView.setWebViewClient(new WebViewClient() {

                    public void onReceivedError(final WebView view,
                                                final int errorCode,
                                                final String description,
                                                final String failingUrl) {
                    }

                    // override filters urls
                    public boolean shouldOverrideUrlLoading(final WebView view,
                                                            final String url) {
                        // Returning true tells the WebView the URL was handled here and must not
                        // be loaded. Only the final else branch lets the page load normally.
                        boolean override = true;
                        Uri uri = Uri.parse(url);
                        // market: links go to an installed store app. If no app can handle them,
                        // the web store page is loaded in this WebView instead of the link.
                        if (uri.getScheme().equals("market")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                Activity host = (Activity) view.getContext();
                                host.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() +
                                        "?" +
                                        uri.getQuery());
                            }
                        } else if (uri.getScheme().equals("reference")) {

                            // reference links open the passage on Bible Gateway
                            String reference = uri.getHost().replace('_', '+').
                                    replace('.', ':');

                            // The passage always opens in the KJV translation, whatever the link
                            // holds.
                            Intent browserIntent =
                                    new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www." +
                                            "biblegateway" + ".com/passage/?search=" +
                                            reference + "&version=KJV"));
                            // Unlike the market branch, this starts the browser from the activity
                            // itself rather than from the WebView's context.
                            startActivity(browserIntent);

                        } else {
                            override = false;
                        }
                        return override;
                    }
                });

                myWebView.loadUrl(statsURL);
            }

            // Buttons are wired only when a game id was given. The else branch finishes before any
            // button is set up.
            ButtonHelper.init(this, R.id.btnBack, this);
            ButtonHelper.init(this, R.id.btnSettings, this);
        } else {
            Toast.makeText(this,
                    "We could not locate the game you are trying to view stats for",
                    Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new dialog is built each time the activity becomes visible, because onStop discards
        // the previous one.
        mProgressDIalog = new ProgressDialog(this);
        mProgressDIalog.setMessage("Processing...");
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mProgressDIalog != null) {
            // Dismissed before the field is nulled so that a showing dialog does not outlive the
            // stopped window.
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
        mHandler = null;
    }

    @Override
    public void onClick(final View v) {
        AudioAdapter.getInstance().click();
        // Only Back is handled. Any other button registered with this listener just plays the
        // click sound.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

}
