/*
 * Stand-in for Huawei AGConnect's sign-in service (com.huawei.agconnect.auth), which no registry
 * serves and which is not rebuilt here. It keeps the signed-in user in memory: an anonymous
 * sign-in makes a user with a fresh uid; a phone sign-in takes the verify code it is given for a
 * number that asked for one. No user it makes has the uid "ADMIN_USER_UID".
 */
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private AGConnectUser currentUser;

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public synchronized AGConnectUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<SignInResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new AGConnectUser(UUID.randomUUID().toString(), true);
        }
        return Task.succeeded(new SignInResult(currentUser));
    }

    public synchronized Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        if (!PhoneAuthProvider.accepts(credential)) {
            return Task.failed(new IllegalArgumentException("verify code does not match"));
        }
        currentUser = new AGConnectUser("phone-" + credential.phoneNumber, false);
        return Task.succeeded(new SignInResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
