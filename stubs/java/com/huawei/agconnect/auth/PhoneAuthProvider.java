/*
 * Stand-in for Huawei AGConnect's sign-in service; see AGConnectAuth. No SMS is sent: a number
 * of 11 digits that asked for a code may then sign in with the code the user types.
 */
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class PhoneAuthProvider {
    private static final Set<String> requested = new HashSet<>();

    public static synchronized Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phoneNumber,
                                                                        VerifyCodeSettings settings) {
        if (phoneNumber == null || !phoneNumber.matches("\\d{11}")) {
            return Task.failed(new IllegalArgumentException("invalid phone number"));
        }
        requested.add(countryCode + phoneNumber);
        return Task.succeeded(new VerifyCodeResult());
    }

    public static AGConnectAuthCredential credentialWithVerifyCode(String countryCode, String phoneNumber,
                                                                   String password, String verifyCode) {
        return new AGConnectAuthCredential(countryCode + phoneNumber, verifyCode);
    }

    static synchronized boolean accepts(AGConnectAuthCredential credential) {
        return requested.contains(credential.phoneNumber)
                && credential.verifyCode != null && !credential.verifyCode.isEmpty();
    }
}
