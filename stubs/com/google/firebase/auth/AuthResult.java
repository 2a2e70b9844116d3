// Stand-in for Firebase Authentication's AuthResult. The app names it only as Task<AuthResult>.
package com.google.firebase.auth;

public interface AuthResult {
}
