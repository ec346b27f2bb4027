/*
 * Shows the end-of-quest summary. It loads the quest's HTML story and counts the answers in every
 * saved game of the quest. It then fills the page's placeholders with those counts and a
 * percentage and renders the page in a WebView. Links with the sharer scheme inside that page are
 * turned into share actions built from the same counters, so the tally in init must run before any
 * such link can be tapped. A spinner dialog follows page loading and is closed together with this
 * dialog. Both buttons clear the quest's stored progress and finish the host activity, and restart
 * then reopens the quest screen.
 */
package com.evrobex.bibletrivia.dialogs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.quest.QuestActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FacebookHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Resource;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;

import java.util.Locale;

public class QuestCompleteDialog extends AbstractDialog implements View.OnClickListener {

    /**
     * Host context. It is cast to AbstractActivity for sharing, finishing and switching screens,
     * so the dialog must be created from such an activity.
     */
    private Context mCtx;
    private ProgressDialog mProgressDIalog;
    /**
     * Current quest, looked up in init from the shared quest collection by the current quest key
     * in GameConstants.
     */
    public Quest mQuest;
    /**
     * Both counters start at 0 and are filled only by the tally loop in init. The share handler
     * reads them again later, when a link is tapped.
     */
    public int total_questions = 0;
    public int correct_answers = 0;

    public QuestCompleteDialog(Context ctx) {
        super(ctx);
        init(ctx);
    }

    /**
     * Closes the loading spinner too, so it cannot stay on screen after the dialog. The field is
     * then nulled, so a second dismiss and later page progress skip it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rounds to the given number of decimals by scaling by 10^places, rounding to the nearest long
     * and scaling back. For example, round(66.6666, 2) gives 6666.66, which rounds to 6667, which
     * becomes 66.67. Negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        long tmp = Math.round(value * factor);
        return (double) tmp / factor;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context ctx) {
        mCtx = ctx;

        // Back presses cannot close the dialog, so the two buttons decide how the quest ends.
        setCancelable(false);
        setContentView(R.layout.dialog_quest_complete);
        mQuest = GameConstants.quests.get(GameConstants.quest);
        // The spinner is only built here; it is first shown by the page progress callback below.
        mProgressDIalog = new ProgressDialog(mCtx, R.style.MyDialogTheme);
        mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDIalog.setCancelable(false);

        // Raw story HTML that still holds the bracketed placeholders replaced further down.
        String text = Resource.getInstance().readHTML(mQuest.url);
        // Saved progress of this quest; the history of each of its games feeds the answer tally.
        QuestGame current_quest = QuestGame.loadQuestGame(mQuest);

        ViewHelper.text(this, R.id.dialogTitle, mQuest.name);

        WebView webStoryView = (WebView) findViewById(R.id.webStory);

        // All page setup and the answer tally run only on Honeycomb or later. Below that, the web
        // view stays empty and both counters stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	
            webStoryView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            // JavaScript is switched on so scripts in the story page can run; the lint warning for
            // this is suppressed on the method.
            webStoryView.getSettings().setJavaScriptEnabled(true);
            webStoryView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The bar is reset and set to the latest value on every callback rather than
                    // added to. The spinner closes once loading reaches 100. After dismiss drops
                    // the spinner, progress is ignored.
                    if (mProgressDIalog == null) {
                        return;
                    }
                    mProgressDIalog.show();
                    mProgressDIalog.setProgress(0);
                    mProgressDIalog.incrementProgressBy(progress);

                    if (progress == 100 && mProgressDIalog.isShowing()) {
                        mProgressDIalog.dismiss();
                    }
                }
            });
            webStoryView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView webview, int errorcode, String description, String failingUrl) {

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load ordinary URLs itself; only sharer
                    // links are consumed by returning true.
                    boolean status = false;
                    Uri uri = Uri.parse(url);

                    // "sharer://<network>" links from the story page trigger sharing
                    if (uri.getScheme().equals("sharer")) {
                        // Same rounding as the page text. For example, 7 correct out of 9 gives
                        // 77.777…, which becomes 77.78.
                        double percentage = round(((float) correct_answers / total_questions) * 100f, 2);
                        String type = uri.getHost();
                        String wording = "I have completed " + mQuest.name + " and got " + String.valueOf(percentage) + "% on " + GameController.getInstance().getString(R.string.app_name) + " with answering " + correct_answers + " out of " + total_questions + " questions correctly.";
                        // The image path ends with the lower-cased quest id, a hyphen, the correct
                        // count and "-160.png". For example, id "Q1" with 7 correct ends in
                        // "q1-7-160.png".
                        String facebook_url = "http://trivia-share.example/social/facebook/quests/" + mQuest.id.toLowerCase(Locale.ENGLISH) + "-" + correct_answers + "-160.png";
                        // The link host picks the network. Twitter, Google and Pinterest only show
                        // a toast. An unrecognised host does nothing, but the link is still
                        // consumed because status is set to true below.
                        switch (type) {
                            case "facebook":
                                FacebookHelper.share((AbstractActivity) mCtx, facebook_url, wording);
                                break;
                            case "twitter":
                                Toast.makeText((AbstractActivity) mCtx, "Twitter Share", Toast.LENGTH_LONG).show();
                                break;
                            case "google":
                                Toast.makeText((AbstractActivity) mCtx, "Google Share", Toast.LENGTH_LONG).show();
                                break;
                            case "pinterest":
                                Toast.makeText((AbstractActivity) mCtx, "Pinterest Share", Toast.LENGTH_LONG).show();
                                break;
                            case "other":
                                // Uses the guest share path with the quest name plus " Quest" as
                                // the title, and the same image and wording as Facebook.
                                FacebookHelper.guestShare((AbstractActivity) mCtx, mQuest.name + " Quest", facebook_url, wording);
                                break;
                        }
                        status = true;
                    }

                    return status;
                }
            });

            // Every recorded answer in every game counts once toward the total, and each correct
            // one adds one more to the correct count. For example, two games with 5 and 4 answers,
            // 7 of them correct, give 9 total and 7 correct.
            for (int i = 0; i < current_quest.games.size(); i++) {
                for (int j = 0; j < current_quest.games.get(i).history.size(); j++) {
                    total_questions++;
                    correct_answers += (current_quest.games.get(i).history.get(j).answer_correct) ? 1 : 0;
                }
            }

            double percentage = round(((float) correct_answers / total_questions) * 100f, 2);

            // String.replace swaps every occurrence, so a placeholder may appear several times in
            // the page.
            text = text.replace("[TOTAL_QUESTIONS]", String.valueOf(total_questions));
            text = text.replace("[CORRECT_ANSWERS]", String.valueOf(correct_answers));
            text = text.replace("[PERCENTAGE]", String.valueOf(percentage) + "%");

            // The base URL lets relative images, styles and scripts in the story resolve against
            // the app's html asset folder.
            webStoryView.loadDataWithBaseURL("file:///android_asset/html/", text, "text/html", "utf-8", null);
        }

        // The buttons are wired on every API level, even when the story page was not set up.
        ButtonHelper.init(this, R.id.btnRestart, this);
        ButtonHelper.init(this, R.id.btnExit, this);
    }

    /**
     * Both buttons clear the stored progress under the current quest key plus "_PROGRESS", finish
     * the host and close the dialog. Restart then switches from that host to the quest screen.
     */
    public void onClick(View v) {
        AudioAdapter.getInstance().click();

        switch (v.getId()) {
            case R.id.btnRestart:
                Storage.getInstance().storeString(GameConstants.quest + "_PROGRESS", "");
                ((AbstractActivity) mCtx).finish();
                dismiss();
                new Switch().from((AbstractActivity) mCtx).to(QuestActivity.class).go();
                break;
            case R.id.btnExit:
                Storage.getInstance().storeString(GameConstants.quest + "_PROGRESS", "");
                ((AbstractActivity) mCtx).finish();
                dismiss();
                break;
        }
    }
}
