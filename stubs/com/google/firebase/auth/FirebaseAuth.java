/*
 * Stand-in for the sign-in service (com.google.firebase.auth.FirebaseAuth): not the service itself,
 * only enough for the app's code to run. A credential with an ID token signs in, one without fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final Map<String, FirebaseAuth> instances = new HashMap<>();

    private String signedInToken;

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = instances.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth();
            instances.put(app.getName(), auth);
        }
        return auth;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No ID token in the credential"));
        }
        signedInToken = credential.idToken;
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        signedInToken = null;
    }
}
