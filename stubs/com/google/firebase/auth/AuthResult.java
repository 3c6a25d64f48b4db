/* Stand-in for the sign-in service's result type (com.google.firebase.auth). */
package com.google.firebase.auth;

public interface AuthResult {
}
