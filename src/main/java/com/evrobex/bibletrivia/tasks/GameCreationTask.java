/*
 * Builds a solo quiz off the UI thread and then opens QuizActivity. onPreExecute shows
 * MainActivity's progress dialog. doInBackground stores the new game in GameConstants and, when
 * the userID is non-empty, saves it through FCMHelper. onPostExecute switches screens and
 * dismisses the dialog. The game reaches the next screen only through the static GameConstants
 * fields, which are filled before onPostExecute runs.
 */
package com.evrobex.bibletrivia.tasks;

import android.os.AsyncTask;

import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.quiz.QuizActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.models.Questions;
import com.evrobex.bibletrivia.utils.Security;
import com.evrobex.bibletrivia.utils.Switch;

public class GameCreationTask extends AsyncTask<Void, Void, Void>{

    private MainActivity ma;
    private int questionCount = 0;

    public GameCreationTask(MainActivity ma, int questionCount){
        this.ma = ma;
        this.questionCount = questionCount;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Question count comes from the constructor and the mode from GameConstants.gameMODE; the
        // game is built even when userID is empty.
        GameConstants.gameQuestions = this.questionCount;
        GameConstants.game = Questions.createGame(GameConstants.gameMODE,this.questionCount);
        if(!GameConstants.userID.isEmpty()){
            String timestamp = String.valueOf(System.currentTimeMillis());
            String gameUUID = timestamp;
            // The id is the MD5 of "<timestamp>-<playerID>", for example of "123-p7" for timestamp
            // 123 and player p7. The same timestamp string is stored as created.
            gameUUID = Security.md5(gameUUID+"-"+GameConstants.playerID);
            GameConstants.game.id = gameUUID;
            // Solo games carry no per-player data and no player list.
            GameConstants.game.player_data = null;
            GameConstants.game.players = null;
            GameConstants.game.created = timestamp;
            FCMHelper.createUserGame(GameConstants.playerID,GameConstants.game);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(ma!=null && ma.mProgressDIalog!=null){
            ma.mProgressDIalog.setMessage("Generating Game.. Please Wait");
            ma.mProgressDIalog.show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(!isCancelled()){
            new Switch().from(ma).to(QuizActivity.class).go();
        }
        // The dialog is dismissed whether or not the switch ran, using the same null checks as
        // onPreExecute.
        if(ma!=null && ma.mProgressDIalog!=null){
            ma.mProgressDIalog.dismiss();
        }
    }

    private void waitFor(int millisecondes) {
        if(!isCancelled()) {
            try {
                Thread.sleep(millisecondes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
