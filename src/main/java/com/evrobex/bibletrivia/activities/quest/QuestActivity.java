/*
 * Shows the map for the quest selected in GameConstants.quest. MapLoadingTask loads the saved game
 * in the background, then stages footsteps and place markers through SVGMapImageView's static
 * methods, marking each place by whether it lies before, at or after the current place index.
 * onPostExecute focuses the map on the open place, shows the completion or map-disclaimer dialog
 * as needed, and hides the loading spinner opened in onCreate. Marker taps come back through
 * onClick(PlaceMarker) and are handled by the marker's mode string. Back, btnBack and btnQuit each
 * finish this screen and open the quest list.
 */
package com.evrobex.bibletrivia.activities.quest;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.activities.common.SettingsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.dialogs.MapDisclaimerDialog;
import com.evrobex.bibletrivia.dialogs.PlaceInfoDialog;
import com.evrobex.bibletrivia.dialogs.QuestBeginDialog;
import com.evrobex.bibletrivia.dialogs.QuestCompleteDialog;
import com.evrobex.bibletrivia.elements.SVGMapImageView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PlaceListener;
import com.evrobex.bibletrivia.models.Place;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;

public class QuestActivity extends AbstractUserActivity implements View.OnClickListener, PlaceListener {

	public ProgressDialog mProgressDIalog;
	public Bundle mExtras;
	public SVGMapImageView bibleMap;
	private Handler contentLoader;
	public Quest quest;
	public QuestGame current_quest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest);

		// The user cannot cancel the spinner; it is dismissed by onPostExecute, onStop or
		// onDestroy.
		mProgressDIalog = new ProgressDialog(this, R.style.MDProgressDialog);
		mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDIalog.setCancelable(false);
		mProgressDIalog.setMessage("Loading Map...");
		mProgressDIalog.show();
		
		mExtras = getIntent().getExtras();
		
		// An unknown quest key skips loading and returns to the quest list with a toast.
		if(GameConstants.quests.containsKey(GameConstants.quest)){
			new MapLoadingTask().execute();
		}else{
            finish();
            new Switch().from(this).to(QuestsActivity.class).go();
            Toast.makeText(this, "We were unable to locate the quest or journey you are trying to play. Please try another", Toast.LENGTH_SHORT).show();
        }

		
		// Only these four keys set a heading; any other key leaves the layout's heading text
		// unchanged.
		switch(GameConstants.quest){
		case "ABRAHAM":
			ViewHelper.text(this, R.id.lblPageHeading, "ABRAHAM'S QUEST");
            break;
        case "ISAAC":
            ViewHelper.text(this, R.id.lblPageHeading, "ISAAC JOURNEY");
            break;
        case "JACOB":
            ViewHelper.text(this, R.id.lblPageHeading, "JACOB'S JOURNEY");
            break;
		case "MOSESB":
			ViewHelper.text(this, R.id.lblPageHeading, "MOSE'S MISSION");
			break;
		}
		
		ViewHelper.show(this, R.id.btnSettings);
		ViewHelper.text(this, R.id.btnSettings, getString(R.string.fa_gear));

		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnSettings, this);
		ButtonHelper.init(this, R.id.btnQuit, this);
		ButtonHelper.init(this, R.id.btnContinue, this);
		
		// Assigned after the task was started; this works because onPostExecute, where the task
		// first uses bibleMap, runs on the main thread after onCreate returns.
		bibleMap = (SVGMapImageView) findViewById(R.id.bibleMap);

		
	}
	
	@Override
	protected void onDestroy(){
		// Nulling the field lets the null check in onPostExecute skip a dialog that belonged to a
		// destroyed activity.
		if(mProgressDIalog != null){
			mProgressDIalog.dismiss();
			mProgressDIalog = null;
		}

		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Music follows the screen's visibility: paused here, resumed in onResume, so opening
		// Settings and coming back picks it up again.
		MusicHelper.getInstance().pause();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(bibleMap != null) bibleMap.resume();
		MusicHelper.getInstance().resume();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if(bibleMap != null) bibleMap.start();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(mProgressDIalog != null)	mProgressDIalog.dismiss();
	}
	
	/**
	 * Back never returns to the previous screen; it always finishes this one and opens the quest
	 * list.
	 */
	@Override
	public void onBackPressed() {
		finish();
		new  Switch().from(this).to(QuestsActivity.class).go();
	}
	
	@Override
	public void onClick(View v) {

		// The click sound plays for every view, including ids not handled below.
		AudioAdapter.getInstance().click();
		
		switch(v.getId()){
		case R.id.btnBack:{
			finish();
			new  Switch().from(this).to(QuestsActivity.class).go();
			break;
		}
		
		case R.id.btnSettings:
			new Switch().from(this).to(SettingsActivity.class).go();
			break;
			
		case R.id.btnContinue:{
			// Continue opens the same dialog as tapping the open place marker.
			new QuestBeginDialog(this).show();
			break;
		}
		
		case R.id.btnQuit:
			finish();
			new  Switch().from(this).to(QuestsActivity.class).go();
			break;
		}
	}
	
	/**
	 * doInBackground only fills fields and stages map data off the main thread; onPostExecute
	 * applies the results to views on the main thread.
	 */
	private class MapLoadingTask extends AsyncTask<Void, Void, Void>{

		private boolean bInProgress = false;
		private Place currentPlace;
		private boolean hideMapDisclaimer = false;
        private boolean questDialog = false;

		@Override
		protected Void doInBackground(Void... params) {
			
			// A short pause that is skipped if the task is already cancelled.
			waitFor(320);
			
			Configuration config = getResources().getConfiguration();
			GameConstants.orientation = config.orientation;
			
			quest = GameConstants.quests.get(GameConstants.quest);
			
			// Difficulty comes from the intent's "difficulty" extra, defaulting to 75 both when
			// that extra is missing and when there are no extras at all.
			if(mExtras != null){
				quest.difficulty = mExtras.getInt("difficulty", 75);
			}else{
				quest.difficulty = 75;
			}

            current_quest = QuestGame.loadQuestGame(quest);
            // A saved quest keeps the difficulty it was started with.
            quest.difficulty = current_quest.quest.difficulty;

            Log.d("QUEST DIFFICULTY", String.valueOf(quest.difficulty));

			Log.d("QUESTS", quest.id);
            // The quest is complete on the last place once its history reaches total_questions,
            // e.g. index 3 of 4 places with 10 of 10 answered. Then no markers are added and
            // currentPlace stays null.
            if(current_quest.current_place_index == current_quest.games.size() - 1 && current_quest.games.get(current_quest.current_place_index).history.size() >= current_quest.games.get(current_quest.current_place_index).total_questions) {
                // Both flags feed onPostExecute: the completion dialog is shown and the map
                // disclaimer is suppressed.
                questDialog = true;
                hideMapDisclaimer = true;
            } else {
                // Each place is classified against current_place_index: with index 2, places 0 and
                // 1 become COMPLETED, place 2 becomes OPEN and is kept as currentPlace, and later
                // places are LOCKED.
                for(int i = 0; i < current_quest.quest.places.size(); i++) {
                    Place place = current_quest.quest.places.get(i);

                    // Footsteps of places already passed get a different colour than the ones still ahead
                    for(int foot = 0 ; foot < place.footsteps.size(); foot++) {

                        if(i < current_quest.current_place_index) {
                            // Footsteps of earlier places get the first colour; footsteps of the
                            // current and later places get the second.
                            SVGMapImageView.addFootstep(place.footsteps.get(foot), 0xCC0B4D27);
                        } else {
                            SVGMapImageView.addFootstep(place.footsteps.get(foot), 0x991A1A1A);
                        }
                    }

                    if(i < current_quest.current_place_index) {
                        // The last argument registers this activity as the PlaceListener that
                        // receives taps on the marker.
                        SVGMapImageView.addPlace(place, place.name, place.label, place.coord.x, place.coord.y, "COMPLETED", place.size, "", place.label_align, QuestActivity.this);
                    } else if(i == current_quest.current_place_index) {
                        currentPlace = place;
                        SVGMapImageView.addPlace(place, place.name, place.label, place.coord.x, place.coord.y, "OPEN", place.size, "", place.label_align, QuestActivity.this);
                    } else {
                        SVGMapImageView.addPlace(place, place.name, place.label, place.coord.x, place.coord.y, "LOCKED", place.size, "", place.label_align, QuestActivity.this);
                    }
                }

                // The disclaimer keeps appearing until "AGREE_MAP" is stored as true; the false
                // default means a first run always sees it.
                hideMapDisclaimer = Storage.getInstance().getBoolean("AGREE_MAP", false);
            }

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			bInProgress = true;
		}
		
		/**
		 * Sleeps only if not cancelled; an interruption is printed and ends the wait early.
		 */
		private void waitFor(int millis){
			if(!isCancelled()){
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A cancelled task touches no views but still dismisses the spinner below.
			if(!isCancelled()){
				// currentPlace is null when the quest was already complete, since no markers were
				// staged.
				bibleMap.setPlace(currentPlace);

                if(questDialog) {
                    new QuestCompleteDialog(QuestActivity.this).show();
                }

                if(!hideMapDisclaimer){
                    new MapDisclaimerDialog(QuestActivity.this).show();
                }

                // Forces a redraw so the staged markers and footsteps appear.
                bibleMap.invalidate();
			}

			if(mProgressDIalog != null) mProgressDIalog.dismiss();

			bInProgress = false;
		}
	}

	/**
	 * Handles the same three mode strings that MapLoadingTask passes to addPlace; any other mode
	 * gets only the click sound.
	 */
	@Override
	public void onClick(SVGMapImageView.PlaceMarker place) {
		AudioAdapter.getInstance().click();
        switch(place.mode) {
            case "LOCKED":
                Toast.makeText(this, "The " + place.name + " area is locked", Toast.LENGTH_SHORT).show();
                break;
            case "COMPLETED":
                new PlaceInfoDialog(this, place).show();
                break;
            case "OPEN":
                new QuestBeginDialog(this).show();
                break;
        }
	}
}
