/*
 * Splash screen that loads shared data off the main thread before login. LoadingTask runs five
 * guarded steps in doInBackground: connectivity, resources, Facebook token with fonts and map,
 * questions with quests, then audio. Each step reports its number through updateStatus, which
 * posts to the contentLoader Handler so the ProgressBar is touched only on the main thread. When
 * the task completes uncancelled, onPostExecute finishes this activity and switches to
 * LoginActivity. onDestroy cancels the task and clears pending posts.
 */
package com.evrobex.bibletrivia.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.elements.SVGMapImageView;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.Questions;
import com.evrobex.bibletrivia.models.Quests;
import com.evrobex.bibletrivia.utils.ConnectionDetector;
import com.evrobex.bibletrivia.utils.FontCache;
import com.evrobex.bibletrivia.utils.Resource;
import com.evrobex.bibletrivia.utils.Switch;

public class LoadingActivity extends AbstractActivity {
    private LoadingTask loadingTask;
    private Handler contentLoader;
    private ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        this.contentLoader = new Handler();
        this.loadingProgress = (ProgressBar) this.findViewById(R.id.loadingProgress);
        // The maximum of 5 matches the step numbers 1 to 5 sent by updateStatus, so step 3 fills
        // the bar to three fifths.
        this.loadingProgress.setMax(5);
        this.loadingProgress.setProgress(0);

        this.loadingTask = new LoadingTask();
        this.loadingTask.execute();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts a sleep in waitFor and makes every later isCancelled check skip
        // its step; AsyncTask then calls onCancelled instead of onPostExecute, so no switch to
        // login happens.
        if (this.loadingTask != null)
            this.loadingTask.cancel(true);

        // A null token removes every pending post, so queued progress or toast updates never run
        // against a destroyed activity.
        this.contentLoader.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onInternetConnection(boolean hasInternet) {}

    private class LoadingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected java.lang.Void doInBackground(Void... params) {
            // One-second pause before the first step; each step below is skipped once the task is
            // cancelled, so cancellation takes effect between steps, not inside one.
            this.waitFor(1000);

            if (!this.isCancelled()) {
                // Only the step number reaches the progress bar; the label text is passed but not
                // shown by updateStatus.
                this.updateStatus(LoadingActivity.this.getString(R.string.lbl_checking_internet), 1);
                ConnectionDetector.getInstance().hasInternet();
                this.waitFor(50);
            }

            if (!this.isCancelled())  {
                this.updateStatus(LoadingActivity.this.getString(R.string.lbl_loading_resources), 2);
                Resource.syncContext(LoadingActivity.this);
                this.waitFor(50);
            }

            if (!this.isCancelled()) {
                this.updateStatus(LoadingActivity.this.getString(R.string.lbl_loading_audio_resources), 3);
                GameConstants.accessToken = AccessToken.getCurrentAccessToken();
                // Return values are discarded; the typefaces are requested here, in the
                // background, while the loading screen is showing.
                FontCache.getTypeface("fa", LoadingActivity.this);
                FontCache.getTypeface("hints", LoadingActivity.this);
                FontCache.getTypeface("noads", LoadingActivity.this);
                FontCache.getTypeface("opensans", LoadingActivity.this);
                FontCache.getTypeface("quiznormal", LoadingActivity.this);
                FontCache.getTypeface("quizsemi", LoadingActivity.this);
                FontCache.getTypeface("quizbold", LoadingActivity.this);
                SVGMapImageView.loadMap();
                this.waitFor(50);
            }

            if (!this.isCancelled()) {
                this.updateStatus(LoadingActivity.this.getString(R.string.lbl_loading_data), 4);
                Questions.load(LoadingActivity.this);

                // quests.json is read as text, parsed by Gson into Quests, and each quest is
                // stored in the shared GameConstants.quests under its id.
                String questJSON = Resource.getInstance().readHTML("quests.json");
                Gson gson = new Gson();
                Quests quests = gson.fromJson(questJSON, Quests.class);

                for (int i=0; i<quests.quests.size(); i++) {
                    Quest questObj = quests.quests.get(i);
                    GameConstants.quests.put(questObj.id, questObj);
                }
                this.waitFor(50);
            }

            if (!this.isCancelled()) {
                // The audio adapter is obtained before step 5 is reported, so the bar reaches full
                // only after this call returns.
                AudioAdapter.getInstance(LoadingActivity.this);
                this.updateStatus(LoadingActivity.this.getString(R.string.lbl_loading_complete), 5);
                this.waitFor(50);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(java.lang.Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground; the isCancelled check keeps a
            // cancelled task from opening the login screen.
            if (!this.isCancelled()) {
                LoadingActivity.this.finish();
                new Switch()
                    .from(LoadingActivity.this)
                    .to(LoginActivity.class)
                    .go();
            }
        }

        /**
         * Sleeps only when not cancelled; an interruption from cancel(true) is caught and printed,
         * letting doInBackground fall through to its next isCancelled check.
         */
        private void waitFor(int interval) {
            if (!this.isCancelled()) {
                try {
                    Thread.sleep(interval);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts through contentLoader because callers run on the background thread and the toast
         * must be shown from the main thread.
         */
        public void toast(final String message) {
            LoadingActivity.this.contentLoader.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoadingActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * step is a step number out of 5, not a percent.
         */
        public void updateStatus(final String message, final int step) {
            LoadingActivity.this.contentLoader.post(new Runnable() {
                @Override
                public void run() {
                    // The posted code runs later on the main thread, and the null check guards the
                    // view reference at that time.
                    if (LoadingActivity.this.loadingProgress != null) {
                        LoadingActivity.this.loadingProgress.setProgress(step);
                    }
                }
            });
        }
    }
}
