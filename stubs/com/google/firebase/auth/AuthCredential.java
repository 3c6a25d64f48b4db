/* Stand-in for the sign-in service's credential (com.google.firebase.auth): holds the Google ID token. */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
