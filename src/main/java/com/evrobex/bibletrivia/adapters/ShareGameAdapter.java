/*
 * List adapter for quizzes shared between two players; each row shows the opponent's name and
 * photo, a status title, an info line and a progress bar. getView picks the opponent by comparing
 * the first player's id with the signed-in id in GameConstants. It then reads each player's
 * completion flag from player_data and chooses one of four status texts. Each row and its delete
 * button are tagged with the Game for click handlers, and setData replaces the whole list.
 */
package com.evrobex.bibletrivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Player;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Game Adapter to format the Game into an ListAdapter View
 */
public class ShareGameAdapter extends ArrayAdapter<Game> {

    private Context context;
    private ArrayList<Game> data;

    public ShareGameAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.data = new ArrayList<Game>();
    }

    public ShareGameAdapter(Context context, ArrayList<Game> objects) {
        super(context, 0, objects);
        this.context = context;
        this.data = new ArrayList<Game>();
        this.data.addAll(objects);
    }

    /**
     * A null argument leaves the adapter empty.
     */
    public void setData(ArrayList<Game> objects) {
        this.data = new ArrayList<Game>();
        if (objects != null) {
            this.data.addAll(objects);
        }
        clear();
        addAll(this.data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_share_games, parent, false);
        }

        if (getCount() > position) {

            // get the data item for this position
            Game game = getItem(position);

            // At least two players are required, or get(1) throws. The opponent is whichever of
            // the first two players is not the signed-in user, so if neither matches, the first
            // player is treated as the opponent.
            Player opponent;
            if (game.players.get(0).id.equals(GameConstants.facebookID)) {
                opponent = game.players.get(1);
            } else {
                opponent = game.players.get(0);
            }

            Player player1 = game.players.get(0);
            Player player2 = game.players.get(1);

            Button btnGameDelete = (Button) convertView.findViewById(R.id.btnGameDelete);

            convertView.setTag(game);
            btnGameDelete.setTag(game);

            // Flags are stored under the player id followed by _completed. A missing entry becomes
            // the string "null", which Boolean.valueOf reads as false, so only a stored true or
            // "true" counts as complete.
            boolean player1Complete = Boolean.valueOf(String.valueOf(game.player_data.get(player1.id + "_completed")));
            boolean player2Complete = Boolean.valueOf(String.valueOf(game.player_data.get(player2.id + "_completed")));

            ViewHolder holder = new ViewHolder();
            holder.gameProgress = (ProgressBar) convertView.findViewById(R.id.gameProgress);

            if (null != holder.gameProgress) {
                holder.gameProgress.setMax(game.total_questions);
                holder.gameProgress.setProgress(game.current_question);
            }

            String progressTitle = "QUESTION " + String.valueOf(game.current_question);
            String progressLabel = "You are currently on question " + String.valueOf(game.current_question) + " OF " + String.valueOf(game.total_questions);

            // With no history, the question-based texts are replaced by start texts and the bar is
            // reset; for example, question 1 of 10 with an empty history shows START QUIZ and an
            // empty bar.
            if (game.history.size() < 1) {
                progressTitle = "START QUIZ";
                progressLabel = "You have not started this quiz yet";

                holder.gameProgress.setProgress(0);
            }


            ViewHelper.text(convertView, R.id.lblOpponentName, opponent.name.toUpperCase(Locale.ENGLISH));

            // The order of the branches matters. A signed-in first player who has not finished
            // sees progress. Otherwise, if both players have finished, the row shows completed.
            // Otherwise it shows WAITING FOR PLAYER with the bar hidden, whether the signed-in
            // user is the second player or a first player who has finished.
            if (!player1Complete && GameConstants.facebookID.equals(player1.id)) {
                ViewHelper.text(convertView, R.id.lblGameStatus, progressTitle);
                ViewHelper.text(convertView, R.id.lblGameInfo, progressLabel);
                ViewHelper.show(convertView, R.id.gameProgress);
            } else if (player1Complete && player2Complete) {
                ViewHelper.show(convertView, R.id.gameProgress);
                ViewHelper.text(convertView, R.id.lblGameStatus, "QUIZ COMPLETED");
                ViewHelper.text(convertView, R.id.lblGameInfo, "You have both completed this quiz");
            } else if (!GameConstants.facebookID.equals(player1.id)) {
                ViewHelper.text(convertView, R.id.lblGameStatus, "WAITING FOR PLAYER");
                ViewHelper.hide(convertView, R.id.gameProgress);
                ViewHelper.text(convertView, R.id.lblGameInfo, "We are waiting on " + opponent.name);
            } else {
                ViewHelper.text(convertView, R.id.lblGameStatus, "WAITING FOR PLAYER");
                ViewHelper.text(convertView, R.id.lblGameInfo, "We are waiting on " + opponent.name);
                ViewHelper.hide(convertView, R.id.gameProgress);
            }

            // The photo always comes from the opponent and is loaded asynchronously by Picasso
            // into the recycled view.
            CircleImageView profilePhoto = (CircleImageView) convertView.findViewById(R.id.friendPhoto);

            Picasso.with(context).load(opponent.picture).into(profilePhoto);

        }

        return convertView;
    }

    public class ViewHolder {
        public TextView gameStatus;
        public TextView gameMode;
        public TextView gameDate;
        public TextView gameQuestions;
        public ProgressBar gameProgress;
    }
}
