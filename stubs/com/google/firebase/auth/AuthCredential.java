// Stand-in for Firebase Auth's AuthCredential: carries a Facebook access token.
package com.google.firebase.auth;

public class AuthCredential {
    final String mToken;

    AuthCredential(String token) {
        mToken = token;
    }
}
