/*
 * Shows a review at the end of a quest. It loads the saved quest progress, counts every answered
 * question and every correct answer across all places, and renders an HTML template in a WebView
 * while a spinner shows loading progress. Continue clears the quest's stored progress and closes
 * the screen; the Facebook button shares the counts.
 */
package com.evrobex.bibletrivia.activities.quest;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FacebookHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Resource;
import com.evrobex.bibletrivia.utils.Storage;

public class QuestStatsActivity extends AbstractUserActivity implements
		View.OnClickListener {
	
	private ProgressDialog mProgressDIalog;
	private Quest mQuest;
	/**
	 * Both counts are filled in onCreate and used in the share message. They stay 0 below
	 * Honeycomb, because the tally runs inside the version check.
	 */
	private int total_questions = 0;
	private int correct_answers = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest_quiz_stats);
		
		
		ViewHelper.hide(this, R.id.btnBack);
		ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_quest_area_review));
		
		// get the current quest
		mQuest = GameConstants.quests
				.get(GameConstants.quest);
		
		
		mProgressDIalog = new ProgressDialog(this,R.style.MyDialogTheme);
		mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDIalog.setCancelable(false);
		
		String storyTemplate = Resource.getInstance().readHTML( "html/quest-review.html");
		QuestGame current_quest = QuestGame.loadQuestGame(mQuest);
		
		WebView webStoryView = (WebView) findViewById(R.id.questGameStats);
		// WebView setup, the tally and the page load all run only on API 11 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webStoryView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			webStoryView.getSettings().setJavaScriptEnabled(true);
			webStoryView.setWebChromeClient( new WebChromeClient() {
				
				@Override
				public void onProgressChanged(WebView view, int progress) {
					
					// The spinner is shown on every progress report and dismissed once loading
					// reaches 100.
					mProgressDIalog.show();
					mProgressDIalog.setProgress(0);
					mProgressDIalog.incrementProgressBy(progress);
					if ( progress == 100 && mProgressDIalog.isShowing()) {
						mProgressDIalog.dismiss();
					}
				}
			});
			webStoryView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					
				}
			});
			
			// tally the answers from each game's history
			for (int i=0;i<current_quest.games.size();i++) {
				for (int j=0;j<current_quest.games.get(i).history.size();j++) {
					total_questions++;
					correct_answers += (current_quest.games.get(i).history.get(j).answer_correct ? 1 : 0);
				}
			}
			
			
			storyTemplate = storyTemplate.replace("[QUEST_IMAGE]", "images/abraham.jpg");
			webStoryView.loadDataWithBaseURL("file:///android_asset/html/",storyTemplate,"text/html","utf-8",null);
			
		}
		
		ButtonHelper.init(this, R.id.btnFacebookShare, this);
		ButtonHelper.init(this, R.id.btnTwitterShare, this);
		ButtonHelper.init(this, R.id.btnGoogleShare, this);
		ButtonHelper.init(this, R.id.btnShare, this);
		
		ButtonHelper.init(this, R.id.btnContinue, this);
		
	}
	
	/**
	 * Back is ignored, so Continue is the way out of this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The spinner is dismissed whenever the screen is paused or destroyed, so it is not left
		// showing after the activity goes away.
		if (mProgressDIalog != null) {
			mProgressDIalog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (mProgressDIalog != null) {
			mProgressDIalog.dismiss();
			mProgressDIalog = null;
		}
	}

	@Override
	public void onClick(View v) {
		AudioAdapter.getInstance().click();
		switch (v.getId()) {
		case R.id.btnContinue:
			
			// Clearing the stored progress means the quest starts over the next time it is opened.
			Storage.getInstance().storeString(
					GameConstants.quest + "_PROGRESS", "");
	
			finish();
			break;
		case R.id.btnFacebookShare:
			String message = "I have completed " + mQuest.name + " and answered " + correct_answers + " out of " + total_questions + ".";
			FacebookHelper.share(this,"http://trivia-app.example/social/facebook/quests/abraham-" + correct_answers + "-160.png",message);
			break;
		}
		
	}

}
