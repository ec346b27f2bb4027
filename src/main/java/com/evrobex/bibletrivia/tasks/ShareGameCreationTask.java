/*
 * Builds a two-player VERSUS quiz in the background, records it for both players and opens
 * ShareQuizActivity. doInBackground places the game in the static GameConstants.game, tags it with
 * both players and a zeroed score sheet, and sends a copy for each player through
 * FCMHelper.createShareGame. onPreExecute and onPostExecute show and dismiss FriendsActivity's
 * progress dialog around this work, and the activity is finished before the quiz screen opens.
 */
package com.evrobex.bibletrivia.tasks;

import android.os.AsyncTask;

import com.evrobex.bibletrivia.activities.quiz.ShareQuizActivity;
import com.evrobex.bibletrivia.activities.social.FriendsActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.models.Questions;
import com.evrobex.bibletrivia.utils.Security;
import com.evrobex.bibletrivia.utils.Switch;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareGameCreationTask extends AsyncTask<Void, Void, Void>{

    //Create a versus game shared between two players
    private FriendsActivity ma;
    private int questionCount = 0;
    /**
     * Both must be non-null: their ids decide whether the game is saved and form the keys of the
     * score sheet.
     */
    private Player player1, player2;

    public ShareGameCreationTask(FriendsActivity ma, Player player1, Player player2, int questionCount){
        this.ma = ma;
        this.questionCount = questionCount;
        this.player1 = player1;
        this.player2 = player2;
    }

    @Override
    protected Void doInBackground(Void... params) {

        GameConstants.gameQuestions = this.questionCount;
        // The mode is fixed to VERSUS regardless of GameConstants.gameMODE.
        GameConstants.game = Questions.createGame("VERSUS",this.questionCount);

        // If either id is empty, the game is only built locally, with no id, players or score
        // data, and the screen switch in onPostExecute still follows.
        if(!player1.id.isEmpty() && !player2.id.isEmpty()){
            String timestamp = String.valueOf(System.currentTimeMillis());
            String gameUUID = timestamp;
            // MD5 of "<timestamp>-<id1>-<id2>", for example of "123-a-b". Swapping the two players
            // gives a different id.
            gameUUID = Security.md5(gameUUID+"-"+player1.id+"-"+player2.id);
            GameConstants.game.id = gameUUID;

            HashMap<String,Object> gameData = new HashMap<>();
            // Each key is a player id plus a suffix, for example "a_correct"=0 and
            // "a_completed"=false. If both ids are equal, the keys collide and the map holds two
            // entries, not four.
            gameData.put(player1.id+"_correct",0);
            gameData.put(player2.id+"_correct",0);

            gameData.put(player1.id+"_completed",false);
            gameData.put(player2.id+"_completed",false);

            GameConstants.game.player_data = gameData;
            GameConstants.game.players = new ArrayList<>();
            GameConstants.game.players.add(player1);
            GameConstants.game.players.add(player2);
            GameConstants.game.created = timestamp;

            // The same game object is sent for each player; the boolean is true only for player1.
            FCMHelper.createShareGame(player1.id,GameConstants.game,true);
            FCMHelper.createShareGame(player2.id,GameConstants.game,false);

        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(ma!=null && ma.mProgressDIalog!=null){
            ma.mProgressDIalog.setMessage("Generating Share Game.. Please Wait");
            ma.mProgressDIalog.show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Without an activity nothing follows the build: there is no screen switch and no dialog
        // to dismiss.
        if(ma!=null){
            ma.finish();
            new Switch().from(ma).to(ShareQuizActivity.class).go();
            if(ma.mProgressDIalog!=null){
                ma.mProgressDIalog.dismiss();
            }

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
