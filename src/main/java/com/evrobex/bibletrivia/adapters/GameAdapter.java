/*
 * List adapter that shows a player's quizzes as rows with Play or Continue, History and Delete
 * buttons, plus a progress bar. setData replaces the whole list. getView fills each row from the
 * Game at that position and tags the row and its buttons with that Game, so click handlers can
 * recover it. Which buttons appear depends on how many questions already have history entries.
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
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The Game Adapter to format the Game into an ListAdapter View
 */
public class GameAdapter extends ArrayAdapter<Game> {

    private Context context;
    /**
     * Separate list holding the games last given; getView reads items from the adapter itself, not
     * from this list.
     */
    private ArrayList<Game> data;

    public GameAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.data = new ArrayList<Game>();
    }

    public GameAdapter(Context context, ArrayList<Game> objects) {
        super(context, 0, objects);
        this.context = context;
        this.data = new ArrayList<Game>();
        this.data.addAll(objects);
    }

    /**
     * Replaces the shown games. A null list leaves data empty rather than null.
     */
    public void setData(ArrayList<Game> objects) {
        this.data = new ArrayList<Game>();
        if (objects != null) {
            this.data.addAll(objects);
        }
        // Clearing before adding stops the previous games from staying in the list; both are
        // ArrayAdapter calls that refresh the attached list view.
        clear();
        addAll(this.data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_games, parent, false);
        }

        if (getCount() > position) {

            // get the data item for this position
            Game game = getItem(position);

            Button btnGamePlay = (Button) convertView.findViewById(R.id.btnGamePlay);
            Button btnGameDelete = (Button) convertView.findViewById(R.id.btnGameDelete);
            Button btnGameHistory = (Button) convertView.findViewById(R.id.btnGameHistory);

            // Tags are set again on every call because rows are recycled, so a stale tag would
            // point a button at another game.
            convertView.setTag(game);
            btnGamePlay.setTag(game);
            btnGameDelete.setTag(game);
            btnGameHistory.setTag(game);

            // A finished game (one history entry per question) shows only History; a partly played
            // game shows Continue and History; an unplayed game shows only Play. For example, 10
            // questions with 4 history entries gives Continue plus History.
            if (game.questions.size() == game.history.size()) {
                ViewHelper.show(convertView, R.id.btnGameHistory);
                ViewHelper.hide(convertView, R.id.btnGamePlay);
            } else if (game.history.size() > 0) {
                ViewHelper.show(convertView, R.id.btnGamePlay);
                ViewHelper.show(convertView, R.id.btnGameHistory);
                ViewHelper.text(convertView, R.id.btnGamePlay, context.getString(R.string.lbl_continue));
            } else {
                ViewHelper.text(convertView, R.id.btnGamePlay, context.getString(R.string.lbl_play));
                ViewHelper.show(convertView, R.id.btnGamePlay);
                ViewHelper.hide(convertView, R.id.btnGameHistory);
            }

            // Numbering starts at one, so position 0 shows QUIZ 1.
            ViewHelper.text(convertView, R.id.lblChallengeNumber, "QUIZ " + String.valueOf(position+1));

            // A new holder is built on every call and never stored, so the views are looked up
            // again each time; the null checks below let layouts without a field still work.
            ViewHolder holder = new ViewHolder();
            holder.gameMode = (TextView) convertView.findViewById(R.id.lblGameMode);
            holder.gameDate = (TextView) convertView.findViewById(R.id.lblGameDate);
            holder.gameQuestions = (TextView) convertView.findViewById(R.id.lblGameCurrentQuestion);
            holder.gameProgress = (ProgressBar) convertView.findViewById(R.id.gameProgress);
            holder.gameStatus = (TextView) convertView.findViewById(R.id.lblGameStatus);

            if (null != holder.gameMode) {
                holder.gameMode.setText(game.mode + " MODE");
            }

            if (null != holder.gameDate) {

                // Uses last_played, or created when last_played is null or empty, read as epoch
                // milliseconds; a non-numeric string throws NumberFormatException.
                Timestamp stamp;
                if (game.last_played != null && !game.last_played.isEmpty()) {
                    stamp = new Timestamp(Long.valueOf(game.last_played));
                } else {
                    stamp = new Timestamp(Long.valueOf(game.created));
                }

                holder.gameDate.setText("You are on question " + game.current_question + " of " + game.total_questions);

            }

            if (null != holder.gameQuestions) {
                holder.gameQuestions.setText("QUESTION " + game.current_question);
            }

            if (null != holder.gameProgress) {
                // The maximum is the total question count and the progress is the current
                // question, so question 3 of 10 fills three tenths of the bar.
                holder.gameProgress.setMax(game.total_questions);
                holder.gameProgress.setProgress(game.current_question);
            }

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
