/*
 * Shows the quest picker screen, switches the background music to the quest track and routes each
 * button tap. Only the Abraham quest can be played. Its saved progress JSON is read from Storage,
 * and the user either picks a difficulty to start fresh or chooses to reset or continue a saved
 * run. This screen then finishes and opens QuestActivity with the difficulty in a bundle. The
 * isSwitching flag is set just before that hand-off, and it tells onDestroy not to revert the
 * music track.
 */
package com.evrobex.bibletrivia.activities.quest;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.activities.common.SettingsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.dialogs.DifficultyDialog;
import com.evrobex.bibletrivia.dialogs.ResetQuizDialog;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;

public class QuestsActivity extends AbstractUserActivity
        implements View.OnClickListener {

    private MediaPlayer player;
    /**
     * Becomes true once a quest launch has begun. It stays false for Back, so onDestroy restores
     * the prior track in that case.
     */
    private boolean isSwitching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quests);

        MusicHelper.getInstance().changeTrack(R.raw.arabian);
        // Reset on each create, so a new instance reverts the music unless it launches a quest.
        this.isSwitching = false;

        ViewHelper.text(this, R.id.lblPageHeading, "BIBLE QUESTS");
        ButtonHelper.init(this, R.id.btnBack, this);

        ButtonHelper.init(this, R.id.btnQuestAbraham, this);
        ButtonHelper.init(this, R.id.btnQuestIsaac, this);
        ButtonHelper.init(this, R.id.btnQuestJacob, this);
        ButtonHelper.init(this, R.id.btnQuestMoses, this);

        ViewHelper.show(this, R.id.btnSettings);
        ViewHelper.text(this, R.id.btnSettings, getString(R.string.fa_gear));
        ButtonHelper.init(this, R.id.btnSettings, this);
    }



    @Override
    protected void onDestroy(){
        super.onDestroy();
        // When a quest is being launched, the music stays on the quest track for the next screen.
        if(!this.isSwitching)
        {
            MusicHelper.getInstance().revertTrack();
        }


    }

    @Override
    public void onClick(View v) {
        // Every tap plays the click sound first, including taps on the coming-soon buttons.
        AudioAdapter.getInstance().click();
        switch (v.getId()) {

            case R.id.btnSettings:
                new Switch().from(this).to(SettingsActivity.class).go();
                break;
            case R.id.btnQuestAbraham:{

                // The empty string is both the default and the value written when progress is
                // cleared, so an empty result means there is no saved Abraham quest.
                final String questJson = Storage.getInstance()
                        .getString("ABRAHAM_PROGRESS", "");

                if( questJson.isEmpty() ){
                    Log.d("QUEST", "NEW QUEST");
                    new DifficultyDialog(this, new DifficultyDialog.IDifficultDialogCallback() {
                        @Override
                        public void OnContinue(int difficulty) {

                            // Set before finish() so that the onDestroy caused by finishing skips
                            // reverting the music.
                            isSwitching = true;
                            Bundle bundle = new Bundle();
                            bundle.putInt("difficulty", difficulty);

                            // The mode and quest name go into the shared static GameConstants
                            // fields. Only the difficulty travels in the bundle.
                            GameConstants.gameMODE = "QUEST";
                            GameConstants.quest = "ABRAHAM";
                            // This screen is finished before QuestActivity starts, so pressing
                            // Back from the quest does not return to this instance.
                            finish();
                            new Switch().from(QuestsActivity.this).to(QuestActivity.class).with(bundle).go();

                        }
                    }).show();
                }
                else{
                    new ResetQuizDialog(this, new ResetQuizDialog.IResetQuizDialog() {
                        // Back only closes the dialog and leaves the saved progress untouched.
                        @Override
                        public void onBack() {

                        }

                        // Reset reuses the new-quest path. The saved progress is wiped only inside
                        // OnContinue, after a difficulty is chosen, so leaving the difficulty
                        // dialog without choosing keeps the old save.
                        @Override
                        public void onReset() {
                            Log.d("QUEST", "NEW QUEST");
                            new DifficultyDialog(QuestsActivity.this, new DifficultyDialog.IDifficultDialogCallback() {
                                @Override
                                public void OnContinue(int difficulty) {

                                    isSwitching = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("difficulty", difficulty);
                                    GameConstants.gameMODE = "QUEST";
                                    GameConstants.quest = "ABRAHAM";
                                    Storage.getInstance().storeString("ABRAHAM_PROGRESS", "");
                                    finish();
                                    new Switch().from(QuestsActivity.this).to(QuestActivity.class).with(bundle).go();

                                }
                            }).show();
                        }

                        @Override
                        public void onContinue() {

                            Gson gson = new Gson();
                            // questJson was captured when the button was tapped, so this parses
                            // the save as it was at that moment.
                            QuestGame current_quest = gson.fromJson(questJson, QuestGame.class);
                            if(current_quest!=null) {

                                isSwitching = true;
                                Bundle bundle = new Bundle();
                                // The saved run's own difficulty is reused instead of asking the
                                // user again.
                                bundle.putInt("difficulty", current_quest.quest.difficulty);

                                GameConstants.gameMODE = "QUEST";
                                GameConstants.quest = "ABRAHAM";
                                finish();
                                new Switch().from(QuestsActivity.this).to(QuestActivity.class).with(bundle).go();
                            }
                            else{
                                // A null parse result clears the save, so the next tap on Abraham
                                // takes the new-quest path.
                                Storage.getInstance().storeString("ABRAHAM_PROGRESS", "");
                                Toast.makeText(QuestsActivity.this, "We failed to continue your saved game or your saved game became corrupted. Please try again.", Toast.LENGTH_LONG).show();

                            }
                        }
                    }).show();

                }
                break;}
            // Moses, Jacob and Isaac only show a short coming-soon message.
            case R.id.btnQuestMoses:
                Toast.makeText(this, "This quest is coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnQuestJacob:
                Toast.makeText(this, "This quest is coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnQuestIsaac:
                Toast.makeText(this, "This quest is coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnBack:
                // isSwitching is still false here, so onDestroy reverts the music track.
                finish();
                break;
        }
    }

}
