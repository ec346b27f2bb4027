/*
 * Runs the entry screen, where a player signs in with Facebook, signs in anonymously as a guest,
 * or starts an offline quiz. A Facebook login result passes its access token to loginFacebook,
 * which exchanges it for a Firebase sign-in; on success the player's details are written into the
 * static GameConstants fields and MainActivity is opened. The two static CallbackManager instances
 * only receive Facebook results because onActivityResult forwards every activity result to them.
 * Connectivity changes, onStart and onResume all call updateADUI, which enables or disables the
 * online sign-in paths and shows the ad-free button.
 */
package com.evrobex.bibletrivia.activities.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.activities.quiz.OfflineQuizActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.adapters.FriendAdapter;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.ExitGameDialog;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.elements.SVGMapImageView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Questions;
import com.evrobex.bibletrivia.utils.ConnectionDetector;
import com.evrobex.bibletrivia.utils.Switch;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button on the screen and as the billing listener for the
 * remove-ads purchase.
 */
public class LoginActivity extends AbstractUserActivity implements
        View.OnClickListener, PurchaseListener {
    /**
     * Static and recreated on each full onCreate; it drives the share/invite flow and must get
     * results through onActivityResult, which dereferences it without a null check.
     */
    public static CallbackManager inviteCallbackManager;
    /**
     * Registered with the Facebook LoginButton below; without forwarding from onActivityResult the
     * login callback would never fire.
     */
    public static CallbackManager callbackmanager;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private FriendAdapter mFriendAdapter;
    /**
     * Shared by the auto-login, Facebook and guest paths; each failure or cancel path dismisses
     * it, and onStop dismisses it for the paths that leave the screen.
     */
    public ProgressDialog mProgressDIalog;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the EXIT extra set the activity finishes at once and skips all setup, so fields
        // such as the dialog and callback managers stay null in that instance.
        if (this.getIntent().getBooleanExtra("EXIT", false)) {

            this.finish();
        } else {
            MusicHelper.init(this, R.raw.track1);
            MusicHelper.getInstance().setup();

            setContentView(R.layout.activity_login);

            // The billing singleton is given this activity before its own onCreate runs, and
            // onDestroy releases it again.
            Products.getInstance().syncContext(LoginActivity.this);
            Products.getInstance().onCreate();

            mProgressDIalog = new ProgressDialog(this, R.style.MDProgressDialog);
            mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDIalog.setCancelable(false);
            mProgressDIalog.setMessage("Checking login...");

            // Auto-login runs only when the superclass user field, the auth object's current user
            // and a previously stored Facebook token are all non-null; otherwise the dialog, which
            // was never shown, is simply dismissed.
            if (mFirebaseUser == null || mFirebaseAuth.getCurrentUser() == null || GameConstants.accessToken == null) {
                mProgressDIalog.dismiss();
            } else {
                mProgressDIalog.show();
                loginFacebook(GameConstants.accessToken);
            }

            CircleImageView adFreeButton = (CircleImageView) findViewById(R.id.btnAdFree);
            if (adFreeButton != null) {
                adFreeButton.setOnClickListener(this);
            }

            inviteCallbackManager = CallbackManager.Factory.create();
            callbackmanager = CallbackManager.Factory.create();

            // Read permissions requested from Facebook: basic profile, email and friend list.
            List<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("email");
            permissions.add("user_friends");

            loginButton = (LoginButton) findViewById(R.id.btnFacebookLogin);
            loginButton.setReadPermissions(permissions);


            // Tapping the button only shows the progress dialog here; the login outcome arrives
            // through the callback registered below.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDIalog.setMessage("Logging in to Facebook");
                    mProgressDIalog.show();
                }
            });

            // On success the token is kept in GameConstants so a later launch can take the
            // auto-login branch above, then it is handed to Firebase. Cancel and error only show a
            // message and dismiss the dialog.
            loginButton.registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Success");
                    GameConstants.accessToken = loginResult.getAccessToken();
                    loginFacebook(loginResult.getAccessToken());
                }


                @Override
                public void onCancel() {
                    Log.d(TAG, "On cancel");
                    Toast.makeText(LoginActivity.this, "You have cancelled logging into " + getString(R.string.app_name) + " with Facebook", Toast.LENGTH_SHORT).show();
                    if (mProgressDIalog != null)
                        mProgressDIalog.dismiss();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, error.toString());
                    Toast.makeText(LoginActivity.this, "An error has occurred trying to obtain your Facebook details", Toast.LENGTH_SHORT).show();
                    if (mProgressDIalog != null)
                        mProgressDIalog.dismiss();
                }
            });

            // Each listed view id is routed through ButtonHelper to this activity's onClick.
            ButtonHelper.init(this, R.id.btnShare, this);
            ButtonHelper.init(this, R.id.btnAbout, this);
            ButtonHelper.init(this, R.id.btnHowToPlay, this);
            ButtonHelper.init(this, R.id.btnMusic, this);
            ButtonHelper.init(this, R.id.btnSettings, this);
            ButtonHelper.init(this, R.id.btnFlag, this);
            ButtonHelper.init(this, R.id.btnTwitterLogin, this);
            ButtonHelper.init(this, R.id.btnExit, this);

            ButtonHelper.init(this, R.id.btnFacebookLoginWrapper, this);
            ButtonHelper.init(this, R.id.btnFacebookLogin, this);
            ButtonHelper.init(this, R.id.btnPlayOffline, this);
            ButtonHelper.init(this, R.id.btnPlayAsGuest, this);


        }


    }

    @Override
    protected void onDestroy() {
        // Releases the music player, billing connection and map resources, and dismisses the
        // dialog so no window outlives the activity.
        MusicHelper.getInstance().destroy();
        Products.getInstance().onDestroy();
        SVGMapImageView.destroyMap();
        if (mProgressDIalog != null) {
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the online and offline state of the screen each time the activity comes back
        // to the front.
        updateADUI();

    }

    /**
     * Converts the Facebook token string into a Firebase credential and signs in; the completion
     * listener is tied to this activity. On success the dialog is left showing and is dismissed by
     * onStop once MainActivity covers this screen. The email, uid, photo and display name come
     * from the Firebase user, while the Facebook id comes from the Facebook SDK's current profile.
     */
    public void loginFacebook(final AccessToken facebookToken) {

        AuthCredential credential = FacebookAuthProvider.getCredential(facebookToken.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "An error occurred trying to login with Facebook. Please try again", Toast.LENGTH_SHORT).show();
                            if (mProgressDIalog != null)
                                mProgressDIalog.dismiss();

                        } else {

                            GameConstants.loginType = "FACEBOOK";
                            GameConstants.playerEmail = mAuth.getCurrentUser().getEmail();
                            GameConstants.userID = mAuth.getCurrentUser().getUid();
                            GameConstants.playerID = mAuth.getCurrentUser().getUid();

                            GameConstants.facebookID = Profile
                                    .getCurrentProfile().getId();
                            GameConstants.playerImage = mAuth.getCurrentUser().getPhotoUrl();
                            GameConstants.playerName = mAuth.getCurrentUser().getDisplayName();

                            // Splitting with a limit of 2 keeps only the first word as the first
                            // name, for example "Anna Maria Lee" gives "Anna" and "Maria Lee", and
                            // a name without a space becomes the first name whole.
                            String[] names = GameConstants.playerName.split(" ", 2);
                            GameConstants.playerFirstName = names[0];
                            new Switch().from(LoginActivity.this)
                                    .to(MainActivity.class).go();

                        }
                    }
                });


    }


    /**
     * Reports only whether the SDK holds any current token; expiry is not checked.
     */
    public boolean isFacebookLoggedIn() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;

    }


    @Override
    public void onBackPressed() {
        // Back press never closes the screen directly; it opens a confirmation dialog whose YES
        // button finishes this activity and brings up the home screen. Any other button id does
        // nothing here.
        ExitGameDialog dialog = new ExitGameDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.btnYES:
                        LoginActivity.this.finish();

                        // Starting the HOME category intent sends the user to the launcher instead
                        // of to whatever activity lies below in the back stack.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LoginActivity.this.startActivity(startMain);
                        break;

                    default:
                        break;
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onInternetConnection(boolean connected) {
        updateADUI();
    }

    /**
     * Both managers get every result; each reacts only to the request codes of the flow it was
     * used for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inviteCallbackManager.onActivityResult(requestCode, resultCode, data);
        callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A click sound plays for every click. Cases that end in return skip super.onClick, while
     * offline play, share and any unlisted id fall through to super.onClick(v).
     */
    @Override
    public void onClick(View v) {
        AudioAdapter.getInstance().click();

        switch (v.getId()) {

            case R.id.btnAdFree:

                Products.getInstance().purchaseRemoveAds(LoginActivity.this, LoginActivity.this);
                return;
            case R.id.btnFacebookLoginWrapper:

                // The wrapper shows the dialog and then clicks the real LoginButton, so the same
                // Facebook callback above handles the result.
                mProgressDIalog.setMessage("Logging into Facebook...");
                mProgressDIalog.show();
                loginButton.performClick();

                return;
            case R.id.btnHowToPlay:
                new Switch().from(this)
                        .to(HowToPlayActivity.class).go();
                return;
            // Anonymous sign-in: the dialog is dismissed first in every outcome. A failed task is
            // only logged, because the code goes on whenever the auth object has a current user,
            // even if that user came from an earlier sign-in.
            case R.id.btnPlayAsGuest:
                mProgressDIalog.setMessage("Preparing Guest Account...");
                mProgressDIalog.show();
                mAuth.signInAnonymously()
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                mProgressDIalog.dismiss();

                                Log.d("LOGIN", "signInAnonymously:onComplete:" + task.isSuccessful());

                                if (!task.isSuccessful()) {
                                    Log.w("LOGIN", "signInAnonymously", task.getException());

                                }

                                if(mAuth != null && mAuth.getCurrentUser() != null) {

                                    GameConstants.loginType = "GUEST";
                                    GameConstants.userID = mAuth.getCurrentUser().getUid();
                                    GameConstants.playerID = mAuth.getCurrentUser().getUid();
                                    GameConstants.playerImage = mAuth.getCurrentUser().getPhotoUrl();
                                    GameConstants.playerName = mAuth.getCurrentUser().getDisplayName();

                                    // An anonymous user normally has no display name, so both
                                    // names fall back to "GUEST"; otherwise the first word is
                                    // taken as in loginFacebook.
                                    if (GameConstants.playerName == null || GameConstants.playerName.isEmpty()) {
                                        GameConstants.playerName = "GUEST";
                                        GameConstants.playerFirstName = "GUEST";
                                    } else {
                                        String[] names = GameConstants.playerName.split(" ", 2);
                                        GameConstants.playerFirstName = names[0];
                                    }
                                    GameConstants.playerID = mAuth.getCurrentUser().getUid();

                                    new Switch().from(LoginActivity.this)
                                            .to(MainActivity.class).go();

                                }else{
                                    // With no user at all, the shared player state is cleared so
                                    // no partial login data remains.
                                    GameConstants.reset();
                                    Toast.makeText(LoginActivity.this,"We failed to log you in as a guest. Please try again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });




                return;
            case R.id.btnPlayOffline:
                // Offline play needs no sign-in: a game built for the "GUEST" player is serialized
                // with Gson and passed to the quiz screen as a JSON string under the key "game".
                Game game = Questions.createGame("GUEST", 20);

                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                bundle.putString("game", gson.toJson(game));

                new Switch().from(LoginActivity.this).to(OfflineQuizActivity.class).with(bundle).go();
                break;
            case R.id.btnShare:

                // The invite dialog reports back through inviteCallbackManager, and its callback
                // only logs the result or error; a cancel is ignored.
                if (inviteCallbackManager != null) {

                    FacebookCallback<AppInviteDialog.Result> fbc =  new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            KeithLog.debug("[FriendsActivity]-:>onSuccess result = " + result.getData().toString());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {
                            KeithLog.debug("[FriendsActivity]-:>onError result = " + e.getMessage());
                        }
                    };
                    FCMHelper.invite(this,inviteCallbackManager,fbc);


                }
                break;
            case R.id.btnExit:
                // The exit button reuses the back-press confirmation instead of closing directly.
                LoginActivity.this.onBackPressed();
                return;
        }
        super.onClick(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateADUI();

    }

    /**
     * Online, this sets the login prompts, shows the ad-free button only when ads are not yet
     * disabled and billing setup has completed, and enables both sign-in paths. Offline, it shows
     * the not-connected text, hides the ad-free button and disables Facebook and guest sign-in,
     * leaving offline play untouched.
     */
    public void updateADUI() {

        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            ViewHelper.text(this, R.id.lblLoginTitle, getString(R.string.lbl_login_to_facebook_to_play_with_friends));
            ViewHelper.text(this, R.id.lblLoginDesc, getString(R.string.lbl_and_sync_your_progress_in_case_your_lose_or_change_device));

            if (!ProductConstants.isAdsDisabled && ProductConstants.billing_setup)  {
                ViewHelper.show(this, R.id.btnAdFree);

            } else {
                ViewHelper.hide(this, R.id.btnAdFree);
            }

            ViewHelper.enable(this, R.id.btnFacebookLoginWrapper);
            ViewHelper.enable(this, R.id.btnPlayAsGuest);


        } else {

            ViewHelper.text(this, R.id.lblLoginTitle, getString(R.string.lbl_not_connected_title));
            ViewHelper.text(this, R.id.lblLoginDesc, getString(R.string.lbl_not_connected_desc));
            ViewHelper.hide(this, R.id.btnAdFree);
            ViewHelper.disable(this, R.id.btnPlayAsGuest);
            ViewHelper.disable(this, R.id.btnFacebookLoginWrapper);

        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here covers the success paths, which open MainActivity without closing the
        // dialog themselves.
        if (mProgressDIalog != null)
            mProgressDIalog.dismiss();
    }



    @Override
    public void onCompletePurchase() {
            ProductConstants.isAdsDisabled = true;
    }
}
