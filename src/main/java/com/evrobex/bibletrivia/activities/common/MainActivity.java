/*
 * Runs the home screen after sign-in. onCreate wires up the Facebook callbacks and starts
 * DeviceCheckTask, which registers this device's push token with the server. It also shows a
 * shared progress dialog and fills in the welcome header and buttons. Every onResume starts
 * ProfileLoadingTask, which fetches the player's open-game count for the games button. Both
 * background tasks share mProgressDIalog with the activity, and on failure either one signs the
 * player out of Firebase and Facebook and closes the screen. Taps go through onClick, which plays
 * a click sound and then opens a dialog, switches screens, starts a purchase or defers to the base
 * class.
 */
package com.evrobex.bibletrivia.activities.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.activities.quest.QuestsActivity;
import com.evrobex.bibletrivia.activities.quiz.GamesActivity;
import com.evrobex.bibletrivia.activities.social.ProfileActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.adapters.FriendAdapter;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.CreateGameDialog;
import com.evrobex.bibletrivia.dialogs.LogoutDialog;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Device;
import com.evrobex.bibletrivia.utils.Switch;
import com.evrobex.bibletrivia.utils.logging.KeithLog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AbstractUserActivity implements View.OnClickListener, PurchaseListener {

    private int gameCount = 0;
    private GameRequestDialog requestDialog;
    private CallbackManager callbackManager;
    private FriendAdapter mFriendAdapter;
    /**
     * Shared by onCreate, both tasks and the lifecycle methods. It stays null when onCreate takes
     * the EXIT path, and onDestroy sets it back to null, so every use outside onCreate checks for
     * null first.
     */
    public ProgressDialog mProgressDIalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An EXIT extra of true finishes the activity at once and nothing below runs.
        // callbackManager and mProgressDIalog then stay null, which is why onActivityResult, the
        // share case and onDestroy test them.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {

            // findViewById returns null when the layout has no view with this ID, so the listener
            // is only attached when the view exists.
            CircleImageView adFreeButton = (CircleImageView) findViewById(R.id.btnAdFree);
            if (adFreeButton != null) {
                adFreeButton.setOnClickListener(this);
            }

            // Facebook dialogs deliver their results through onActivityResult, which forwards them
            // to this manager; that is how the request and invite callbacks below are reached.
            callbackManager = CallbackManager.Factory.create();
            requestDialog = new GameRequestDialog(this);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                // Recipients picked in the Facebook request dialog are handed to
                // FCMHelper.sendInvites; a cancel does nothing and an error is only logged.
                public void onSuccess(GameRequestDialog.Result result) {
                    List<String> friends = result.getRequestRecipients();
                    FCMHelper.sendInvites(friends);
                }

                public void onCancel() {
                }

                public void onError(FacebookException error) {
                    KeithLog.debug(error.getMessage());
                }
            });

            // execute() runs onPreExecute immediately on this thread, so here DeviceCheckTask sees
            // mProgressDIalog still null and skips its message and show; the dialog is only
            // created just below.
            new DeviceCheckTask().execute();

            // The user cannot cancel this dialog. It is dismissed by
            // ProfileLoadingTask.onPostExecute, onStop or onDestroy.
            mProgressDIalog = new ProgressDialog(this, R.style.MDProgressDialog);
            mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDIalog.setCancelable(false);
            mProgressDIalog.setMessage("Checking for games...");
            mProgressDIalog.show();

            //Set logged in string
            ViewHelper.text(MainActivity.this, R.id.lblGameType, GameConstants.loginType.equals("GUEST") ? getString(R.string.lbl_logged_in_as_guest) : getString(R.string.lbl_logged_in_with_facebook));

            // Facebook players get their Graph picture at 512 by 512, with the placeholder used
            // while loading and on error, plus a greeting with their first name; any other login
            // type hides the picture and is greeted as "STRANGER".
            if (GameConstants.loginType.equals("FACEBOOK")) {
                //Setup the profile pic
                CircleImageView profileImage = (CircleImageView)findViewById(R.id.profileImage);
                if (GameConstants.loginType.equals("FACEBOOK")) {
                    String playerImageURL = "https://graph.facebook.com/" + GameConstants.facebookID + "/picture?width=512&height=512";
                    Picasso.with(MainActivity.this).load(playerImageURL).placeholder(R.drawable.profile_placeholder).error(R.drawable.profile_placeholder).into(profileImage);
                } else {
                    Picasso.with(MainActivity.this).load(GameConstants.playerImage).placeholder(R.drawable.profile_placeholder).error(R.drawable.profile_placeholder).into(profileImage);
                }

                ViewHelper.show(this, R.id.profileImageContainer);
                // Upper-casing with Locale.ENGLISH gives the same result whatever the device
                // language; under a Turkish default, for example, "i" would become a dotted
                // capital İ.
                ViewHelper.text(MainActivity.this, R.id.lblWelcome, "BLESSINGS, " + GameConstants.playerFirstName.toUpperCase(Locale.ENGLISH));
            } else {
                ViewHelper.hide(this, R.id.profileImageContainer);
                ViewHelper.text(this, R.id.lblWelcome, "BLESSINGS, STRANGER");
            }

            // Of these IDs, btnShare, btnMyGames, btnPlayQuest, btnCreateNewGame, btnLogout,
            // btnExit and btnHowToPlay have their own cases in onClick; btnAbout, btnMusic,
            // btnSettings, btnFlag and btnTwitterLogin reach the default case and super.onClick.
            ButtonHelper.init(this, R.id.btnShare, this);
            ButtonHelper.init(this, R.id.btnAbout, this);
            ButtonHelper.init(this, R.id.btnHowToPlay, this);
            ButtonHelper.init(this, R.id.btnMusic, this);
            ButtonHelper.init(this, R.id.btnSettings, this);
            ButtonHelper.init(this, R.id.btnFlag, this);
            ButtonHelper.init(this, R.id.btnTwitterLogin, this);
            ButtonHelper.init(this, R.id.btnExit, this);
            ButtonHelper.init(this, R.id.btnMyGames, this);
            ButtonHelper.init(this, R.id.btnPlayQuest, this);
            ButtonHelper.init(this, R.id.btnCreateNewGame, this);
            ButtonHelper.init(this, R.id.btnLogout, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null when onCreate took the EXIT path, so forwarding is skipped then.
        if(callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so Back never finishes this screen. The music is paused and the
        // launcher's home screen is brought forward, which leaves this activity in its task.
        MusicHelper.getInstance().pause();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    @Override
    public void onInternetConnection(boolean state) {
        super.onInternetConnection(state);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new task object is needed on each resume because an AsyncTask can be executed only
        // once. The open-games count is therefore re-fetched every time the player returns here,
        // including straight after onCreate.
        new ProfileLoadingTask().execute();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the reference after dismissal means a task that finishes after destruction
        // finds null and skips the dialog.
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop only hides the dialog and keeps the reference; the next onResume starts a
        // ProfileLoadingTask, which shows it again.
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays on every tap, before any action or base-class handling.
        AudioAdapter.getInstance().click();

        switch (v.getId()) {

            case R.id.btnCreateNewGame:
                CreateGameDialog gameDialog = new CreateGameDialog(this);
                gameDialog.show();
                break;

            case R.id.btnMyGames:
                new Switch().from(this).to(GamesActivity.class).go();
                break;

            case R.id.btnLogout:
            // Logout and exit both open the same LogoutDialog.
            case R.id.btnExit:
                LogoutDialog close = new LogoutDialog(this);
                close.show();
                break;

            case R.id.btnHowToPlay:
                new Switch().from(this).to(HowToPlayActivity.class).go();
                break;

            case R.id.btnAdFree:
                // This activity is passed as the PurchaseListener, so a completed purchase arrives
                // at onCompletePurchase.
                Products.getInstance().purchaseRemoveAds(this, this);
                break;

            case R.id.btnPlayQuest:
                new Switch().from(this).to(QuestsActivity.class).go();
                break;

            case R.id.btnShare:
                // The invite flow returns through callbackManager, so it only starts when onCreate
                // created one. Success logs the returned data and an error logs its message.
                if(callbackManager!=null){
                    FacebookCallback<AppInviteDialog.Result> fbc = new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            KeithLog.debug("[FriendsActivity]-:>onSuccess result = "+ result.getData().toString());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {
                            KeithLog.debug("[FriendsActivity]-:>onError result = "+ e.getMessage());
                        }
                    };
                    FCMHelper.invite(this, callbackManager, fbc);
                }

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCompletePurchase() {
        // Only the shared ads flag changes; nothing on this screen is redrawn here.
        ProductConstants.isAdsDisabled = true;
    }

    /**
     * The public void method taking a View is the signature Android requires for a handler named
     * in a layout's android:onClick attribute.
     */
    public void doProfile(View view) {
        new Switch().from(this).to(ProfileActivity.class).go();
    }

    /**
     * Loads the player's open-game count off the main thread and writes it onto the btnMyGames
     * label. A failed load ends the session.
     */
    private class ProfileLoadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set on the worker thread and read in onPostExecute, which AsyncTask runs on the main
         * thread after doInBackground returns.
         */
        private boolean bFailed = false;
        private int totalGames = 0;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The server reply is parsed as the count. On IOException or a reply that is not a
                // number the count stays 0.
                totalGames = Integer.valueOf(FCMHelper.jsonGet("/games/load-games-count/" + GameConstants.playerID + "/"));
            }catch (IOException | NumberFormatException ex){
                ex.printStackTrace();
                bFailed = true;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            totalGames = 0;

            if(mProgressDIalog != null) {
                // Replaces the dialog's current message; on the first resume this overwrites the
                // "Checking for games..." text set in onCreate.
                mProgressDIalog.setMessage("Checking Games...");
                mProgressDIalog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(!isCancelled()) {
                // A count of 3 gives "OPEN GAMES (3)". After a failed load the label briefly reads
                // "OPEN GAMES (0)" before the activity finishes.
                ViewHelper.text(MainActivity.this, R.id.btnMyGames, "OPEN GAMES (" + String.valueOf(totalGames) + ")");

                if(mProgressDIalog != null){
                    mProgressDIalog.dismiss();
                }
            }

            // This check runs whether or not the task was cancelled. A failure signs the player
            // out of both Firebase and Facebook and then finishes this screen.
            if(bFailed){
                Toast.makeText(MainActivity.this, "We failed to load game history. Please try again", Toast.LENGTH_SHORT).show();
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                MainActivity.this.finish();
            }
        }

        private void waitFor(int delay) {
            if(!isCancelled()) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers this device with the server once per onCreate. After a one-second pause it reads
     * the Firebase instance token, stores it in GameConstants.FCMToken and posts a Device record.
     * Any failure signs the player out and closes the screen; this task itself never dismisses the
     * shared dialog.
     */
    private class DeviceCheckTask extends AsyncTask<Void, Void, Void> {

        private boolean bFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mProgressDIalog != null){
                mProgressDIalog.setMessage("Syncing Player...");
                mProgressDIalog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // On success there is nothing to update; only a failure has a visible effect.
            if(bFailed){
                Toast.makeText(MainActivity.this, "We failed to register your device. Please try again", Toast.LENGTH_SHORT).show();
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                MainActivity.this.finish();
            }
        }

        /**
         * Sleeps for delay milliseconds unless the task is already cancelled; an interrupt only
         * prints its stack trace and ends the wait early.
         */
        private void waitFor(int delay) {
            if(!isCancelled()) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            waitFor(1000);

            try {
                // The token is stored globally before it is checked, so an empty token is also
                // kept in FCMToken. A null token makes isEmpty throw, and the outer catch turns
                // that into a failure.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                GameConstants.FCMToken = refreshedToken;
                Log.d(TAG, "Token refreshed");

                if(!refreshedToken.isEmpty()) {

                    Device dv = new Device();
                    dv.display_name = GameConstants.playerName;
                    dv.first_name = GameConstants.playerFirstName;
                    dv.fcm_token = refreshedToken;
                    dv.package_name = GameController.getInstance().getPackageName();
                    dv.fcm_uid = GameConstants.playerID;
                    // getCountry gives the region code of the device locale, such as "US", or an
                    // empty string when the locale has none.
                    dv.country = getResources().getConfiguration().locale.getCountry();
                    // Facebook players are registered under their Facebook ID and Graph picture
                    // URL. Other players reuse the player ID as provider_uid and send an empty
                    // picture.
                    dv.provider_uid = GameConstants.loginType.equals("FACEBOOK") ? GameConstants.facebookID : dv.fcm_uid;
                    dv.provider = GameConstants.loginType;
                    // Gson leaves null fields out by default, so mapping a missing email to ""
                    // keeps the email key in the JSON.
                    dv.email = GameConstants.playerEmail != null ? GameConstants.playerEmail : "";
                    dv.picture = GameConstants.loginType.equals("FACEBOOK") ? "https://graph.facebook.com/" + dv.provider_uid + "/picture" + "?width=512&height=512" : "";

                    Gson gson = new Gson();

                    try {
                        String dvJSON = gson.toJson(dv);
                        Log.d("DEVICE JSON", "Registering device");
                        // Only an IOException from the post counts as a failure; the reply it
                        // returns is not examined.
                        FCMHelper.post("/device/register/", dvJSON);
                    } catch (IOException e) {
                        e.printStackTrace();
                        bFailed = true;
                    }
                } else {
                    bFailed = true;
                }
            } catch (Exception e) {
                bFailed = true;
                Log.d(TAG, "Failed to complete token refresh", e);
            }

            return null;
        }
    }
}
