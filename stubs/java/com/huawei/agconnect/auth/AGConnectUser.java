/* Stand-in for Huawei AGConnect's sign-in service; see AGConnectAuth. */
package com.huawei.agconnect.auth;

/**
 * Holds only a uid and anonymity, unlike AGConnect's user, which also gives name, email and phone.
 */
public class AGConnectUser {
    private final String uid;
    private final boolean anonymous;

    AGConnectUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
