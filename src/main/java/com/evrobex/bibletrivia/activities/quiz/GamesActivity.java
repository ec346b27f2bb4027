/*
 * Shows the user's quiz games from the server in two tabs: single-player learning games and
 * two-player share games. onCreate finds the views, styles the tabs and shows a spinner. Each
 * onResume starts GamesLoaderTask, which can delete one game on a background thread, then fetches
 * the game list and, on the UI thread, clears and rebuilds five row lists through addGameToLayout
 * and addShareGameToLayout. Each row carries its Game as a view tag, and the click handlers read
 * it back to open score dialogs, the stats screen or GamesPlayTask, which fetches one game's JSON
 * and opens the quiz screen. The flag bLearningGames picks the visible container through
 * updateButtons, and both tasks show and dismiss the shared progress dialog.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.activities.common.SettingsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.dialogs.DeleteGameDialog;
import com.evrobex.bibletrivia.dialogs.GameScoreDialog;
import com.evrobex.bibletrivia.dialogs.ShareGameScoreDialog;
import com.evrobex.bibletrivia.elements.BibleButton;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Games;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.utils.Switch;
import com.evrobex.bibletrivia.utils.logging.KeithLog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;

/**
 * The tab, back and settings buttons all report to this activity's onClick, while each game row
 * gets its own anonymous listeners when it is built.
 */
public class GamesActivity extends AbstractUserActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private GoogleApiClient client;

    public Button mLearningGames;
    public Button mShareGames;
    private LinearLayout mListOpenView;
    private LinearLayout mListCompletedView;
    private LinearLayout mShareListView;
    private LinearLayout mShareTheirListView;
    private LinearLayout mShareCompletedListView;

    public ProgressDialog mProgressDIalog;
    public HashMap<String, Integer> mGameLookup;
    /**
     * True shows learningGamesContainer and styles the learning tab as selected; false does the
     * same for the share side. It is set from the launch extra in onCreate and flipped by the tab
     * buttons.
     */
    public boolean bLearningGames = true;
    public int gameModesLoaded = 0;
    private boolean bSyncInProgress = false;

    /**
     * Builds a LinearLayout that stacks its children vertically, fills its parent's width and is
     * only as tall as its content.
     */
    public LinearLayout createNewVerticalLayout() {
        LinearLayout LL = new LinearLayout(this);
        LL.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LL.setLayoutParams(llParams);

        return LL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);

        gameModesLoaded = 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("challenges")) {
                boolean challenges = bundle.getBoolean("challenges");
                // A "challenges" extra of true opens the share tab. Any other value, or no extra
                // at all, keeps the learning tab that the field defaults to.
                bLearningGames = (challenges == true) ? false : true;
            }
        }

        ViewHelper.show(this, R.id.btnSettings);
        ViewHelper.text(this, R.id.btnSettings, getString(R.string.fa_bars));

        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_heading_mygames));

        // The dialog cannot be cancelled by the user, so it stays up until a task dismisses it. It
        // is shown at once and reused by both tasks, which change its message before showing it
        // again.
        mProgressDIalog = new ProgressDialog(this, R.style.MDProgressDialog);
        mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDIalog.setCancelable(false);
        mProgressDIalog.setMessage("Loading Games...");
        mProgressDIalog.show();

        // The share games are split across three lists: games awaiting the user's turn, games
        // awaiting the opponent, and finished games. The learning games use two lists, open and
        // completed. GamesLoaderTask empties and refills all five.
        mShareListView = (LinearLayout) findViewById(R.id.lstShareGames);
        mShareTheirListView = (LinearLayout) findViewById(R.id.lstShareTheirGames);
        mShareCompletedListView = (LinearLayout) findViewById(R.id.lstShareCompletedGames);

        mListOpenView = (LinearLayout) findViewById(R.id.lstOpenGames);
        mListCompletedView = (LinearLayout) findViewById(R.id.lstCompletedGames);
        mLearningGames = (Button) findViewById(R.id.btnLearningGames);
        mShareGames = (Button) findViewById(R.id.btnShareGames);

        // Needs mLearningGames and mShareGames assigned above, or it throws
        // NullPointerException.
        this.updateButtons();

        ViewHelper.show(this, R.id.btnSettings);
        ViewHelper.text(this, R.id.btnSettings, getString(R.string.fa_gear));

        ButtonHelper.init(this, R.id.btnLearningGames, this);
        ButtonHelper.init(this, R.id.btnShareGames, this);
        ButtonHelper.init(this, R.id.btnQuizBack, this);
        ButtonHelper.init(this, R.id.btnBack, this);
        ButtonHelper.init(this, R.id.btnSettings, this);


        // Share games are matched to the user through GameConstants.facebookID, so the share tab
        // button is hidden for every login type except "FACEBOOK".
        if (!GameConstants.loginType.equals("FACEBOOK")) {
            ViewHelper.hide(this, R.id.btnShareGames);
        }
    }

    /**
     * Holds the views of one row while addGameToLayout or addShareGameToLayout fills it. A new
     * holder is made for each row and is not kept afterwards; the rows store their Game as the tag
     * instead.
     */
    public class GameHolder {
        public TextView gameMode;
        public TextView gameDate;
        public TextView gameQuestions;
        public ProgressBar gameProgress;
        public TextView gameStatus;
        public BibleButton gameDelete;
        public BibleButton gameHistory;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Inflates one learning-game row, fills its labels and progress bar from the game, wires the
     * delete and history buttons, and appends the row to ll. Completed rows open the score dialog
     * on tap; open rows resume play. Nothing happens if inflation fails or ll is null.
     */
    public void addGameToLayout(final Game game, int position, LinearLayout ll, boolean completed) {
        // With no parent passed, the layout attributes on the row's root are not applied; ll
        // supplies its own default params when the row is added.
        View viewGame = getLayoutInflater().inflate(R.layout.list_games, null);

        if ((viewGame != null) && (ll != null)) {
            // The click handlers get back only the clicked View, so the Game is stored as its tag
            // and cast back in doGameScore and doContinueGame.
            viewGame.setTag(game);

            // The number is the game's index in the whole learning list plus one, not its index
            // within ll. With three games where only the second is complete, the open list shows
            // QUIZ 1 and QUIZ 3 and the completed list shows QUIZ 2.
            ViewHelper.text(viewGame, R.id.lblChallengeNumber, "QUIZ " + String.valueOf(position + 1));

            GameHolder holder = new GameHolder();
            holder.gameDelete = (BibleButton) viewGame.findViewById(R.id.btnGameDelete);
            holder.gameHistory = (BibleButton) viewGame.findViewById(R.id.btnGameHistory);

            // The delete and history listeners pass the button itself, not the row, to
            // doGameDelete and doGameHistory, so each button needs the Game as its own tag.
            holder.gameDelete.setTag(game);
            holder.gameHistory.setTag(game);

            holder.gameMode = (TextView) viewGame.findViewById(R.id.lblGameMode);
            holder.gameDate = (TextView) viewGame.findViewById(R.id.lblGameDate);
            holder.gameQuestions = (TextView) viewGame.findViewById(R.id.lblGameCurrentQuestion);
            holder.gameProgress = (ProgressBar) viewGame.findViewById(R.id.gameProgress);
            holder.gameStatus = (TextView) viewGame.findViewById(R.id.lblGameStatus);

            if (holder.gameMode != null) {
                holder.gameMode.setText(game.mode + " MODE");
            }

            if (holder.gameDate != null) {
                Timestamp stamp = null;

                if ((game.last_played != null) && (!game.last_played.isEmpty())) {
                    stamp = new Timestamp(Long.valueOf(game.last_played));
                }
                else {
                    stamp = new Timestamp(Long.valueOf(game.created));
                }

                // This default label is replaced below for completed and unstarted games.
                holder.gameDate.setText("You are currently on question " + String.valueOf(game.current_question) + " of " + String.valueOf(game.total_questions));
            }

            // The bar is scaled to the quiz length. A 10-question game on question 4 shows 4 of 10
            // filled.
            if (holder.gameProgress != null) {
                holder.gameProgress.setMax(game.total_questions);
                holder.gameProgress.setProgress(game.current_question);
            }

            if (holder.gameQuestions != null) {
                // Exact equality marks a game complete here, while GamesLoaderTask files any game
                // with questions_answered at or above total_questions as completed. A game with no
                // answers has its bar reset to zero and its history button removed, since it has
                // no history yet.
                if (game.questions_answered == game.total_questions) {
                    holder.gameQuestions.setText(R.string.lbl_game_quiz_completed);
                    holder.gameDate.setText("You have completed this quiz");
                    ViewHelper.hide(viewGame, R.id.gameProgress);
                } else
                if (game.questions_answered > 0) {
                    holder.gameQuestions.setText(R.string.lbl_game_continue_quiz);
                } else {
                    holder.gameProgress.setProgress(0);
                    holder.gameHistory.setVisibility(View.GONE);
                    holder.gameQuestions.setText(R.string.lbl_game_start_quiz);
                    holder.gameDate.setText("You have not started this quiz yet");
                }
            }



            // Deletion needs a Yes in the confirmation dialog. Any other button in that dialog
            // falls to the default case and does nothing. The outer gameView is the delete button,
            // whose tag holds the Game.
            holder.gameDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View gameView) {
                    DeleteGameDialog dialog = new DeleteGameDialog(GamesActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btnYES:
                                    GamesActivity.this.doGameDelete(gameView);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            });

            holder.gameHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View gameView) {
                    GamesActivity.this.doGameHistory(gameView);
                }
            });

            Log.d(TAG, "Added Game " + game.id);
            ll.addView(viewGame);

            // Completed games open the score dialog; open games fetch the full game and go to the
            // quiz.
            if (completed) {
                viewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View gameView) {
                        GamesActivity.this.doGameScore(gameView);
                    }
                });
            } else {
                viewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View gameView) {
                        GamesActivity.this.doContinueGame(gameView);
                    }
                });
            }
        }
    }

    /**
     * Inflates one share-game row, decides from forfeit, completion flags and player order whether
     * the game is finished, the user's turn or the opponent's turn, and sets the labels, delete
     * button and tap action to match. The position argument does not affect the row.
     */
    public void addShareGameToLayout(final Game game, int position, LinearLayout ll) {
        View viewGame = getLayoutInflater().inflate(R.layout.list_share_games, null);

        if ((viewGame != null) && (ll != null)) {
            viewGame.setTag(game);

            // game.players must hold at least two entries, or get(1) throws
            // IndexOutOfBoundsException.
            Player player1 = game.players.get(0);
            Player player2 = game.players.get(1);
            // The opponent is whichever of the first two players does not have the user's
            // facebookID. If neither matches, the first player is taken as the opponent.
            Player opponent = (game.players.get(0).id.equals(GameConstants.facebookID)) ? game.players.get(1) : game.players.get(0);

            // Completion is read from player_data under "<playerId>_completed". String.valueOf
            // then Boolean.valueOf gives true only for a value printing as "true" in any case. A
            // missing key prints as "null" and reads as false.
            boolean player1Complete = Boolean.valueOf(String.valueOf(game.player_data.get(player1.id + "_completed")));
            boolean player2Complete = Boolean.valueOf(String.valueOf(game.player_data.get(player2.id + "_completed")));

            GameHolder holder = new GameHolder();
            holder.gameDelete = (BibleButton) viewGame.findViewById(R.id.btnGameDelete);

            holder.gameDelete.setTag(game);

            holder.gameProgress = (ProgressBar) viewGame.findViewById(R.id.gameProgress);

            if (holder.gameProgress != null) {
                holder.gameProgress.setMax(game.total_questions);
                holder.gameProgress.setProgress(game.current_question);
            }

            // These defaults are used only by the branches that are the user's turn; the progress
            // bar is reset when nothing has been answered yet.
            String progressTitle = "CONTINUE QUIZ";
            String progressLabel = "You are currently on question " + String.valueOf(game.current_question) + " OF " + String.valueOf(game.total_questions);

            if (game.questions_answered < 1) {
                progressTitle = "START QUIZ";
                progressLabel = "You have not started this quiz yet";
                holder.gameProgress.setProgress(0);
            }

            ViewHelper.text(viewGame, R.id.lblOpponentName, opponent.name.toUpperCase(Locale.ENGLISH));

            boolean bYourTurn = false;
            boolean bCompleted = false;

            // The branches are checked in this order, and GamesLoaderTask uses the same order to
            // pick the list. A forfeit counts as finished even if neither player completed the
            // quiz.
            if (game.forfeit) {
                // The game's forfeit_player is compared with the opponent's id. Any id other than
                // the opponent's, including a null one, is shown as the user having forfeited.
                if (!opponent.id.equals(game.forfeit_player)) {
                    ViewHelper.text(viewGame, R.id.lblGameStatus, "YOU FORFEITED GAME");
                    ViewHelper.text(viewGame, R.id.lblGameInfo, "You forfeited this game with " + opponent.name + ".");
                } else {
                    ViewHelper.text(viewGame, R.id.lblGameStatus, "YOU WON BY FORFEIT");
                    ViewHelper.text(viewGame, R.id.lblGameInfo, "You won this game by " + opponent.name + " forfeiting.");
                }

                ViewHelper.hide(viewGame, R.id.gameProgress);
                bYourTurn = false;
                bCompleted = true;
            }
            else if (player1Complete && player2Complete) {
                if (game.winner.equals(GameConstants.facebookID)) {
                    ViewHelper.text(viewGame, R.id.lblGameStatus, "YOU WON");
                    ViewHelper.text(viewGame, R.id.lblGameInfo, "You won the game with " + opponent.name + ", tap for more info");
                } else {
                    ViewHelper.text(viewGame, R.id.lblGameStatus, "YOU LOST");
                    ViewHelper.text(viewGame, R.id.lblGameInfo, "You lost the game with " + opponent.name + ", tap for more info");
                }

                ViewHelper.hide(viewGame, R.id.gameProgress);
                bYourTurn = false;
                bCompleted = true;
            } else
            if (player1Complete && !GameConstants.facebookID.equals(player1.id)) {
                ViewHelper.hide(viewGame, R.id.btnGameDelete);
                ViewHelper.text(viewGame, R.id.lblGameStatus, progressTitle);
                ViewHelper.text(viewGame, R.id.lblGameInfo, progressLabel);
                bYourTurn = true;
            } else
            if (!player1Complete && GameConstants.facebookID.equals(player1.id)) {
                ViewHelper.hide(viewGame, R.id.btnGameDelete);
                ViewHelper.text(viewGame, R.id.lblGameStatus, progressTitle);
                ViewHelper.text(viewGame, R.id.lblGameInfo, progressLabel);
                bYourTurn = true;
            } else
            if (!GameConstants.facebookID.equals(player1.id)) {
                ViewHelper.hide(viewGame, R.id.btnGameDelete);
                ViewHelper.text(viewGame, R.id.lblGameStatus, "WAITING FOR PLAYER");
                ViewHelper.hide(viewGame, R.id.gameProgress);
                ViewHelper.text(viewGame, R.id.lblGameInfo, "You are waiting for " + opponent.name + " to complete quiz.");
            } else {
                ViewHelper.hide(viewGame, R.id.btnGameDelete);
                ViewHelper.text(viewGame, R.id.lblGameStatus, "WAITING FOR PLAYER");
                ViewHelper.hide(viewGame, R.id.gameProgress);
                ViewHelper.text(viewGame, R.id.lblGameInfo, "You are waiting for " + opponent.name + " to complete quiz.");
            }

            // Confirmed deletion goes through doShareGameDelete, which reloads the whole list
            // after asking the server to delete the game.
            holder.gameDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View gameView) {
                    DeleteGameDialog dialog = new DeleteGameDialog(GamesActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btnYES:
                                    GamesActivity.this.doShareGameDelete(gameView);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            });

            // Finished rows open the share score dialog and rows for the user's turn resume play.
            // Waiting rows get no click listener, so tapping them does nothing.
            if (bCompleted) {
                viewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View gameView) {
                        GamesActivity.this.doShareGameScore(gameView);
                    }
                });
            } else
            if (bYourTurn) {
                viewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View gameView) {
                        GamesActivity.this.doShareContinueGame(gameView);
                    }
                });
            }

            CircleImageView profilePhoto =(CircleImageView)viewGame.findViewById(R.id.friendPhoto);
            // Picasso loads the opponent's picture in the background and places it in the circular
            // view when it arrives.
            Picasso.with(this).load(opponent.picture).into(profilePhoto);

            ll.addView(viewGame);
        }
    }


    /**
     * Reads the Game from the row tag and shows its result in ShareGameScoreDialog, or a toast
     * when the tag is missing.
     */
    private void doShareGameScore(View gameView) {
        Game game = (Game) gameView.getTag();

        if (game != null) {
            ShareGameScoreDialog dialog = new ShareGameScoreDialog(this, game, true);
            dialog.show();
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the share game you are trying to view scores for.", Toast.LENGTH_LONG).show();
        }
    }

    public void doGameShare(View gameView) {

        Toast.makeText(GamesActivity.this, "Share Game", Toast.LENGTH_LONG).show();
    }

    /**
     * The delete runs inside GamesLoaderTask, which removes the game and then reloads every list.
     * The toast is shown as soon as the task starts, not after the server replies.
     */
    public void doShareGameDelete(View gameView) {
        Game game = (Game) gameView.getTag();

        if (mProgressDIalog != null) {
            mProgressDIalog.setMessage("Re-loading Games...");
        }

        // An id that is null or empty is rejected here. GamesLoaderTask would treat such an id as
        // a plain reload with no delete.
        if ((game != null) && (game.id != null) && (!game.id.isEmpty())) {

            GamesLoaderTask task = new GamesLoaderTask(game.id);
            task.execute((Void) null);

            Toast.makeText(GamesActivity.this, "You have deleted a VS. game.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the VS. game you are trying to delete.", Toast.LENGTH_LONG).show();
        }
    }

    public void doShareGameHistory(View gameView) {

        Toast.makeText(GamesActivity.this, "Show Share Game", Toast.LENGTH_LONG).show();
    }

    /**
     * Starts GamesPlayTask with shareGame true, so the fetched game opens in ShareQuizActivity.
     */
    public void doShareContinueGame(View gameView) {
        Game game = (Game) gameView.getTag();

        if (game != null) {
            String game_id = game.id;
            GamesPlayTask task = new GamesPlayTask(game_id, true);
            task.execute((Void) null);
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the share game you are trying to play.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like doShareGameDelete but for learning games. The loader sends both delete requests
     * for any id, so the two paths differ only in their messages.
     */
    public void doGameDelete(View gameView) {
        Game game = (Game) gameView.getTag();

        if (mProgressDIalog != null) {
            mProgressDIalog.setMessage("Re-loading Games...");
        }

        if ((game != null) && (game.id != null) && (!game.id.isEmpty())) {

            GamesLoaderTask task = new GamesLoaderTask(game.id);
            task.execute((Void) null);

            Toast.makeText(GamesActivity.this, "You have successfully deleted a learning game.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the learning game you are trying to delete.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows GameScoreDialog for the Game tagged on the tapped row, or a toast if there is none.
     */
    public void doGameScore(View gameView) {
        Game game = (Game) gameView.getTag();

        if (game != null) {
            GameScoreDialog dialog = new GameScoreDialog(this, game, true);
            dialog.show();
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the game you are trying to view scores for.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends only the game id to GameStatsActivity under the key "game". The play path uses the
     * same key to carry the whole game JSON.
     */
    public void doGameHistory(View gameView) {
        Game game = (Game) gameView.getTag();

        if (game != null) {
            Bundle bundle = new Bundle();
            bundle.putString("game", game.id);
            new Switch()
                    .from(this)
                    .to(GameStatsActivity.class)
                    .with(bundle)
                    .go();

        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the learning game you are trying to view.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts GamesPlayTask with shareGame false, so the fetched game opens in QuizActivity.
     */
    public void doContinueGame(View gameView) {
        Game game = (Game) gameView.getTag();

        if (game != null) {
            String game_id = game.id;
            GamesPlayTask task = new GamesPlayTask(game_id, false);
            task.execute((Void) null);
        } else {
            Toast.makeText(GamesActivity.this, "We could not locate the learning game you are trying to play.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed so it does not outlive the activity window. It is set to null so
        // that tasks finishing later skip it through their null checks.
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    /**
     * The selected tab gets menu_button_selector and the fixed ARGB text colour, while the other
     * gets the transparent selector and white text. Only the matching container is shown. It reads
     * both button fields, so it may run only after onCreate has assigned them.
     */
    private void updateButtons() {
        mLearningGames.setBackgroundResource((bLearningGames) ? R.drawable.menu_button_selector : R.drawable.transparent_button_selector);
        mLearningGames.setTextColor((bLearningGames) ? 0xFF11245D : Color.WHITE);
        mShareGames.setBackgroundResource((!bLearningGames) ? R.drawable.menu_button_selector : R.drawable.transparent_button_selector);
        mShareGames.setTextColor((!bLearningGames) ? 0xFF11245D : Color.WHITE);

        if (bLearningGames) {
            ViewHelper.show(this, R.id.learningGamesContainer);
            ViewHelper.hide(this, R.id.shareGamesContainer);
        } else {
            ViewHelper.hide(this, R.id.learningGamesContainer);
            ViewHelper.show(this, R.id.shareGamesContainer);
        }
    }

    /**
     * Does the load and optional delete off the main thread, then rebuilds every list on the UI
     * thread. The counters record how many rows went into each of the five lists, and the matching
     * containers are hidden when a count is zero.
     */
    private class GamesLoaderTask extends AsyncTask<Void, Void, Void> {

        private int mOpenGames = 0;
        private int mCompletedGames = 0;
        private int mShareYourGames = 0;
        private int mShareTheirGames = 0;
        private int mShareCompletedGames = 0;
        private Games games;
        private String mGameId;

        /**
         * A null or empty id means load only; any other id is deleted before the load.
         */
        public GamesLoaderTask(String game_id) {
            mGameId = game_id;
        }

        private void waitFor(int delay) {

            if (!isCancelled()) {
                try {

                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Both delete endpoints are called for every id, whether it belongs to a learning
                // or a share game, so callers never say which kind it is.
                if ((mGameId != null) && (!mGameId.isEmpty())) {
                    FCMHelper.jsonGet("/games/delete-user-game/" + GameConstants.userID + "/" + mGameId + "/");
                    FCMHelper.jsonGet("/games/delete-share-game/" + GameConstants.userID + "/" + mGameId + "/");
                }

                // Load the user's learning and share games in JSON format
                String gamesJSON = FCMHelper.jsonGet("/games/load-basic-games/" + GameConstants.userID + "/");

                Gson gson = new Gson();
                // The response is mapped onto Games, whose shares and learning lists feed the two
                // tabs.
                games = gson.fromJson(gamesJSON, Games.class);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work. The dialog is shown again because
            // an earlier task may have dismissed it.
            bSyncInProgress = true;

            if (mProgressDIalog != null) {
                mProgressDIalog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (! mGameId.isEmpty()) {
                mGameId = null;
            }

            // When the task is cancelled, the lists and containers are left unchanged, but the
            // dialog is still dismissed below.
            if (!isCancelled()) {
                // The old rows are cleared before the rebuild, so reloading on every onResume or
                // after a delete does not add duplicate rows.
                if (mShareListView.getChildCount() > 0) {
                    mShareListView.removeAllViews();
                }
                if (mShareTheirListView.getChildCount() > 0) {
                    mShareTheirListView.removeAllViews();
                }
                if (mShareCompletedListView.getChildCount() > 0) {
                    mShareCompletedListView.removeAllViews();
                }
                if (mListOpenView.getChildCount() > 0) {
                    mListOpenView.removeAllViews();
                }
                if (mListCompletedView.getChildCount() > 0) {
                    mListCompletedView.removeAllViews();
                }

                if (games != null) {

                    // Each share game goes to a list by the same checks addShareGameToLayout uses
                    // for its label. Finished and forfeited games go to the completed list, the
                    // user's turn goes to mShareListView, and games waiting on the opponent go to
                    // mShareTheirListView.
                    if ((games.shares!= null) && (games.shares.size() > 0)){
                        for(int i = 0; i < games.shares.size(); i++) {
                            Player player1 = games.shares.get(i).players.get(0);
                            Player player2 = games.shares.get(i).players.get(1);
                            boolean player1Complete = Boolean.valueOf(String.valueOf(games.shares.get(i).player_data.get(player1.id + "_completed")));
                            boolean player2Complete = Boolean.valueOf(String.valueOf(games.shares.get(i).player_data.get(player2.id + "_completed")));

                            if (games.shares.get(i).forfeit) {
                                addShareGameToLayout(games.shares.get(i), i, mShareCompletedListView);
                                mShareCompletedGames++;
                            } else
                            if (player1Complete && player2Complete) {
                                addShareGameToLayout(games.shares.get(i), i, mShareCompletedListView);
                                mShareCompletedGames++;
                            } else
                            if (player1Complete && !GameConstants.facebookID.equals(player1.id)) {
                                addShareGameToLayout(games.shares.get(i), i, mShareListView);
                                mShareYourGames++;
                            } else
                            if (!player1Complete && GameConstants.facebookID.equals(player1.id)) {
                                addShareGameToLayout(games.shares.get(i), i, mShareListView);
                                mShareYourGames++;
                            } else
                            if (!GameConstants.facebookID.equals(player1.id)) {
                                addShareGameToLayout(games.shares.get(i), i, mShareTheirListView);
                                mShareTheirGames++;
                            } else {
                                addShareGameToLayout(games.shares.get(i), i, mShareTheirListView);
                                mShareTheirGames++;
                            }
                        }
                    }
                    if ((games.learning != null) && (games.learning.size() > 0)) {
                        for (int i = 0; i < games.learning.size(); i++) {

                            // Any game with at least as many answers as questions counts as
                            // completed. With 10 questions, 10 answers files it as completed and 9
                            // as open.
                            if (games.learning.get(i).questions_answered >= games.learning.get(i).total_questions) {
                                addGameToLayout(games.learning.get(i), i, mListCompletedView, true);
                                mCompletedGames++;
                            } else {
                                addGameToLayout(games.learning.get(i), i, mListOpenView, false);
                                mOpenGames++;
                            }
                        }
                    }
                    // Only lstOpenGames is toggled with the not-found label. The completed list is
                    // governed by its container count below.
                    if ((games.learning != null) && (games.learning.size() > 0)) {
                        ViewHelper.hide(GamesActivity.this, R.id.learningGamesNotFound);
                        ViewHelper.show(GamesActivity.this, R.id.lstOpenGames);
                    } else {
                        ViewHelper.show(GamesActivity.this, R.id.learningGamesNotFound);
                        ViewHelper.hide(GamesActivity.this, R.id.lstOpenGames);
                    }
                    if ((games.shares != null) && (games.shares.size() > 0)) {
                        ViewHelper.hide(GamesActivity.this, R.id.shareGamesNotFound);
                        ViewHelper.show(GamesActivity.this, R.id.lstShareGames);
                    } else {
                        ViewHelper.show(GamesActivity.this, R.id.shareGamesNotFound);
                        ViewHelper.hide(GamesActivity.this, R.id.lstShareGames);
                    }
                }

                // These checks also run when games is null, in which case all five counts are zero
                // and every container is hidden, while the not-found labels keep their earlier
                // state.
                if (mOpenGames < 1) {
                    ViewHelper.hide(GamesActivity.this, R.id.learningOpenGamesContainer);
                } else {
                    ViewHelper.show(GamesActivity.this, R.id.learningOpenGamesContainer);
                }
                if (mCompletedGames < 1) {
                    ViewHelper.hide(GamesActivity.this, R.id.learningCompletedGamesContainer);
                } else {
                    ViewHelper.show(GamesActivity.this, R.id.learningCompletedGamesContainer);
                }
                if (mShareYourGames < 1) {
                    ViewHelper.hide(GamesActivity.this, R.id.shareYourGamesContainer);
                } else {
                    ViewHelper.show(GamesActivity.this, R.id.shareYourGamesContainer);
                }
                if (mShareTheirGames < 1) {
                    ViewHelper.hide(GamesActivity.this, R.id.shareTheirGamesContainer);
                } else {
                    ViewHelper.show(GamesActivity.this, R.id.shareTheirGamesContainer);
                }
                if (mShareCompletedGames < 1) {
                    ViewHelper.hide(GamesActivity.this, R.id.shareCompletedGamesContainer);
                } else {
                    ViewHelper.show(GamesActivity.this, R.id.shareCompletedGamesContainer);
                }

                bSyncInProgress = false;
            }

            // The dialog is dismissed even after cancellation, so the spinner never stays up once
            // the task ends.
            if (mProgressDIalog != null) {
                mProgressDIalog.dismiss();
            }
        }
    }

    /**
     * Fetches one game's full JSON, then opens the single-player or share quiz screen with it and
     * closes this list. mShareGame picks the target screen.
     */
    private class GamesPlayTask extends AsyncTask<Void, Void, Void> {

        private String gameJSON;
        private String mGameId;
        private boolean mShareGame;

        public GamesPlayTask(String game_id, boolean shareGame) {
            mGameId = game_id;
            mShareGame = shareGame;
        }
        private void waitFor(int delay) {

            if (!isCancelled()) {
                try {

                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The game is requested by the user id and game id. The raw response is kept as a
                // string and passed on unparsed.
                gameJSON = FCMHelper.jsonGet("/games/load-game/" + GameConstants.userID + "/" + mGameId + "/");

                KeithLog.debug("[GAMEPLAY_TASK]->" + gameJSON);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog message is changed here, and the loader does not set it back.
            bSyncInProgress = true;

            if (mProgressDIalog != null) {
                mProgressDIalog.setMessage("Loading Game...");
                mProgressDIalog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before switching screens. gameJSON is null if the request
            // failed; the player is told and stays on this list.
            if (mProgressDIalog != null) {
                mProgressDIalog.dismiss();
            }
            if (gameJSON == null) {
                Toast.makeText(GamesActivity.this, "We could not load the game you are trying to play.", Toast.LENGTH_LONG).show();
                return;
            }

            // The quiz screen receives the JSON under the key "game" and parses it itself.
            Bundle bundle = new Bundle();
            bundle.putString("game", gameJSON);

            if (mShareGame) {
                new Switch()
                        .from(GamesActivity.this)
                        .to(ShareQuizActivity.class)
                        .with(bundle)
                        .go();
            } else {
                new Switch()
                        .from(GamesActivity.this)
                        .to(QuizActivity.class)
                        .with(bundle)
                        .go();
            }

            GamesActivity.this.finish();
        }
    }

    /**
     * The lists are reloaded every time the screen returns to the foreground, so changes made in a
     * quiz or on another screen show up. The empty id means nothing is deleted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        GamesLoaderTask task = new GamesLoaderTask("");
        task.execute((Void) null);

        scheduleGameUpdate();
    }

    // Handles back, settings and game tab buttons
    @Override
    public void onClick(View v) {

        AudioAdapter.getInstance().click();
        switch(v.getId()) {
            // Both back buttons close the list.
            case R.id.btnQuizBack:
            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.btnSettings: {
                new Switch()
                        .from(this)
                        .to(SettingsActivity.class)
                        .go();

                break;
            }
            case R.id.btnLearningGames:
            case R.id.btnShareGames: {
                // Guest logins cannot switch tabs. For other logins, either tab button flips the
                // flag and then updateButtons restyles both tabs and swaps the visible container.
                if (!GameConstants.loginType.equals("GUEST")) {
                    bLearningGames = (!bLearningGames) ? true : false;
                    updateButtons();
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void scheduleGameUpdate() {
    }


}
