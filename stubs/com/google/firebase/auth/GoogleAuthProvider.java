/* Stand-in for the sign-in service's Google provider (com.google.firebase.auth): wraps the ID token. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
