// Stand-in for Firebase Authentication (e-mail and password sign-in): accounts kept in memory.
//
// As with the database stand-in, the accounts and the signed-in user belong to one app process: they are
// looked up on each call under the current Application (ActivityThread.currentApplication(), which
// Robolectric sets for each test), so every test starts with no accounts and nobody signed in. With no
// Application (plain JVM) there is one static set. Each call answers at once; listeners on the returned
// Task are called on the main looper.
package com.google.firebase.auth;

import android.app.ActivityThread;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<Object, Accounts> ACCOUNTS = new WeakHashMap<>();
    private static final Object NO_APP = new Object();

    private static final class Accounts {
        final Map<String, String> passwords = new HashMap<>();
        final Map<String, FirebaseUser> users = new HashMap<>();
        FirebaseUser current;
    }

    private static Accounts accounts() {
        Object app = ActivityThread.currentApplication();
        synchronized (ACCOUNTS) {
            Accounts accounts = ACCOUNTS.get(app != null ? app : NO_APP);
            if (accounts == null) {
                accounts = new Accounts();
                ACCOUNTS.put(app != null ? app : NO_APP, accounts);
            }
            return accounts;
        }
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return accounts().current;
    }

    public void signOut() {
        accounts().current = null;
    }

    // Fails for an e-mail that already has an account; otherwise makes one and signs it in.
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Accounts accounts = accounts();
        if (accounts.passwords.containsKey(email)) {
            return new Task<>(false);
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        accounts.passwords.put(email, password);
        accounts.users.put(email, user);
        accounts.current = user;
        return new Task<>(true);
    }

    // Fails for an unknown e-mail or a wrong password.
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Accounts accounts = accounts();
        if (!password.equals(accounts.passwords.get(email))) {
            return new Task<>(false);
        }
        accounts.current = accounts.users.get(email);
        return new Task<>(true);
    }
}
