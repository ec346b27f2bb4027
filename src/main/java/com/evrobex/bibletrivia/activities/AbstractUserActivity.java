/*
 * At creation the Firebase auth instance is fetched and the signed-in user is read once. mAuth and
 * mFirebaseAuth hold the same instance, and mFirebaseUser is a snapshot that stays null when
 * nobody is signed in.
 */
package com.evrobex.bibletrivia.activities;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.evrobex.bibletrivia.dialogs.NoInternetDialog;

/**
 * Base of the screens of a signed-in player. Losing the connection shows NoInternetDialog, getting
 * it back dismisses it.
 */
public abstract class AbstractUserActivity extends AbstractActivity {
    public FirebaseAuth mAuth;
    public FirebaseAuth mFirebaseAuth;
    public FirebaseUser mFirebaseUser;

    private NoInternetDialog mNoInternetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        mFirebaseAuth = mAuth;
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
    }

    @Override
    public void onInternetConnection(boolean hasInternet) {
        if (!hasInternet) {
            // The dialog is created once and reused, and it is shown only when hidden, so repeated
            // offline broadcasts never stack dialogs.
            if (mNoInternetDialog == null)
                mNoInternetDialog = new NoInternetDialog(this);
            if (!mNoInternetDialog.isShowing())
                mNoInternetDialog.show();
        } else if (mNoInternetDialog != null && mNoInternetDialog.isShowing()) {
            mNoInternetDialog.dismiss();
        }
    }
}
