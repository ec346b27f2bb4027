/*
 * Shows the signed-in user's Facebook friends as a searchable list from which one friend can be
 * picked as the opponent for a shared game. onCreate wires the views and a Facebook callback
 * manager, then loadFriends fills the FriendAdapter asynchronously from a Graph API call while a
 * spinner is visible. Row taps keep at most one friend selected and store it in mSelectedPlayer,
 * and updateUI enables Continue only while that field is set. Continue starts a
 * ShareGameCreationTask with the current player, the chosen friend and mQuestionCount. Facebook
 * dialog results reach their callbacks only because onActivityResult forwards them to
 * callbackManager.
 */
package com.evrobex.bibletrivia.activities.social;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.FriendAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.tasks.ShareGameCreationTask;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends AbstractUserActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private   EditText              mFriendSearchName;
    private   Button                mStartGame, mInviteGame;
    private   ListView              mFriendsList;
    private   FriendAdapter         mFriendAdapter;

    /**
     * Public field. onDestroy dismisses it and sets it to null, so any holder must check for null
     * before use.
     */
    public    ProgressDialog        mProgressDIalog;


    private   ArrayList<Player>     mTaggedFriends;

    private   ArrayList<Player>     mPlayers;
    /**
     * The single friend chosen in the list, or null. It gates the Continue button and becomes the
     * opponent passed to ShareGameCreationTask.
     */
    private   Player                mSelectedPlayer;

    /**
     * Default used when the launching intent carries no questionCount extra.
     */
    private   int                   mQuestionCount = 20;

    private GameRequestDialog requestDialog;
    /**
     * Collects Facebook dialog results, but it delivers them only when onActivityResult forwards
     * them.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        /// initialize facebook sdk...
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(this);
        // On success the recipient ids returned by Facebook are handed to FCMHelper.sendInvites.
        // Cancel and error are ignored.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> friends = result.getRequestRecipients();
                FCMHelper.sendInvites(friends);
            }

            public void onCancel() {

            }

            public void onError(FacebookException error) {

            }

        });

        mTaggedFriends = new ArrayList<Player>();
        mPlayers       = new ArrayList<Player>();

        Bundle extras = getIntent().getExtras();
        // containsKey is checked because getInt returns 0 for a missing key, which would replace
        // the default of 20.
        if (extras != null && extras.containsKey("questionCount")) {
            mQuestionCount = extras.getInt("questionCount");
        }

        mProgressDIalog = new ProgressDialog(FriendsActivity.this, R.style.MDProgressDialog);
        mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDIalog.setCancelable(false);
        mProgressDIalog.setMessage("Creating Share Game...");
        mProgressDIalog.dismiss();

        ViewHelper.text(this, R.id.lblPageHeading, "INVITE FRIEND");

        mStartGame = (Button) findViewById(R.id.btnContinue);
        mInviteGame = (Button) findViewById(R.id.btnInvite);

        // The spinner stays visible until the friend list request completes.
        ViewHelper.show(this, R.id.progressFriends);

        mFriendAdapter = new FriendAdapter(this);
        mFriendsList   = (ListView) findViewById(R.id.lstFriends);
        // The adapter, the transparent selector and this activity's item click handler are
        // attached only when the layout contains the list.
        if (mFriendsList != null) {
            mFriendsList.setAdapter(mFriendAdapter);
            mFriendsList.setSelector(R.drawable.listview_transparent);
            mFriendsList.setOnItemClickListener(this);
        }

        mFriendSearchName = (EditText)findViewById(R.id.friendNameSearch);
        // Each keystroke re-filters the adapter with the full current text. The other two watcher
        // hooks do nothing.
        mFriendSearchName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mFriendAdapter.getFilter().filter(s);
            }
        });

        ButtonHelper.init(this, R.id.btnBack,       this);
        ButtonHelper.init(this, R.id.btnInvite,     this);
        ButtonHelper.init(this, R.id.btnPrevious,   this);
        ButtonHelper.init(this, R.id.btnContinue,   this);

        // updateUI runs before any friend is selected, so Continue starts disabled and faded.
        // loadFriends then starts the asynchronous fetch.
        updateUI();
        loadFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity, then drops the
        // reference.
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    /**
     * Loads the user's Facebook friends into the friend list.
     */
    public void loadFriends() {
        Bundle param = new Bundle();
        // Requests id, name and a 64x64 picture for each friend, with up to 250 entries in the one
        // response that is read.
        param.putString("fields", "picture.width(64).height(64),id,name");
        param.putInt("limit", 250);

        // Uses the current access token. The callback runs after the request completes, and only
        // then is the spinner hidden.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                param,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        Log.d(TAG, response.toString());

                        JSONArray friends;
                        try {
                            JSONObject jsonObject = response.getJSONObject();
                            // No body when the request failed
                            if (jsonObject == null) {
                                Log.d(TAG, response.toString());
                                ViewHelper.hide(FriendsActivity.this, R.id.progressFriends);
                                Toast.makeText(FriendsActivity.this, "We could not load your friends. Please try again", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A body without a data array throws JSONException and goes to the
                            // catch branch, which hides the spinner but shows no toast.
                            friends = jsonObject.getJSONArray("data");

                            if (friends != null) {
                                for (int i = 0; i < friends.length(); i++) {
                                    JSONObject fbFriend = friends.getJSONObject(i);
                                    if(fbFriend != null) {
                                        // Each friend starts unselected, and picture stays unset
                                        // until the nested picture.data.url is read.
                                        Player friend = new Player();
                                        friend.id      = fbFriend.getString("id");
                                        friend.name    = fbFriend.getString("name");
                                        friend.selected  = false;
                                        friend.visible = false;

                                        // A missing "picture", "data" or "url" throws
                                        // JSONException, which ends parsing at this friend.
                                        // Friends already added are still shown.
                                        JSONObject fbFriendPhoto = fbFriend.getJSONObject("picture");
                                        if(fbFriendPhoto != null) {
                                            JSONObject fbFriendPhotoData = fbFriendPhoto.getJSONObject("data");
                                            if(fbFriendPhotoData != null) {
                                                friend.picture = fbFriendPhotoData.getString("url");
                                            }
                                        }

                                        mFriendAdapter.add(friend);
                                    }
                                }
                            }

                            // The list is refreshed once, after all parsed friends have been
                            // added.
                            mFriendAdapter.notifyDataSetChanged();

                            ViewHelper.hide(FriendsActivity.this, R.id.progressFriends);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, response.toString());
                            // Refreshes anyway, so friends parsed before the failure are still
                            // displayed.
                            mFriendAdapter.notifyDataSetChanged();
                            ViewHelper.hide(FriendsActivity.this, R.id.progressFriends);
                        }
                    }
                }
        ).executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the Facebook dialogs registered on callbackManager never reach
        // onSuccess, onCancel or onError.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateUI() {

        // Continue is disabled and faded to 40% by default. It returns to full opacity only when a
        // friend is selected.
        mStartGame.setEnabled(false);
        mStartGame.setAlpha(.4f);

        if(mSelectedPlayer != null) {
            mStartGame.setEnabled(true);
            mStartGame.setAlpha(1f);
        }

    }

    public boolean isInteger( String input ) {
        return isInteger(input, 10);
    }

    /**
     * Accepts an optional leading minus followed by digits that are valid in the radix. For
     * example, "-12" gives true; "-" gives false at the length check; in base 10, "1a" gives false
     * because digit('a', 10) is -1. An empty string gives false, and a null input throws.
     */
    public boolean isInteger( String input, int radix ) {
        boolean result = false;
        if ( !input.isEmpty() ) {
            for( int i = 0; i < input.length(); i++ ) {
                if ( i == 0 && input.charAt( i ) == '-' ) {
                    if( input.length() == 1 ) return result;
                } else {
                    if( Character.digit( input.charAt( i ), radix ) < 0 ) return result;
                }
            }
            return true;
        }
        return result;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mFriendAdapter != null) {
            // Toggles the tapped row, then clears every other row, so at most one friend is
            // selected. Example: if row 2 is selected, tapping row 2 again deselects it,
            // mSelectedPlayer becomes null and Continue is disabled. Tapping row 5 instead selects
            // row 5 and clears row 2.
            mFriendAdapter.getItem(position).selected = !mFriendAdapter.getItem(position).selected;

            for(int i = 0; i < mFriendAdapter.getCount(); i++) {
                if(position != i) {
                    mFriendAdapter.getItem(i).selected = false;
                }
            }

            mSelectedPlayer = (mFriendAdapter.getItem(position).selected) ? mFriendAdapter.getItem(position) : null;

            mFriendAdapter.notifyDataSetChanged();
            updateUI();
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            // The invite callback only logs the result data. Its results arrive through
            // onActivityResult.
            case R.id.btnInvite: {
                if (callbackManager != null) {
                    FacebookCallback<AppInviteDialog.Result> fbc = new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            KeithLog.debug("[FriendsActivity]-:>onSuccess result = " + result.getData().toString());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {

                        }
                    };

                    FCMHelper.invite(this, callbackManager, fbc);
                }
            }
            break;

            case R.id.btnContinue: {
                // The local player is built from GameConstants values. mSelectedPlayer is non-null
                // here because Continue is enabled only while a friend is selected.
                Player currentPlayer  = new Player();
                currentPlayer.id      = GameConstants.facebookID;
                currentPlayer.picture = GameConstants.playerImage.toString();
                currentPlayer.name    = GameConstants.playerName;

                new ShareGameCreationTask(this, currentPlayer, mSelectedPlayer, mQuestionCount).execute();
            }
            break;

            // Back and Previous both just close the activity.
            case R.id.btnBack:
            case R.id.btnPrevious: {
                finish();
            }
            break;
        }
    }

}
