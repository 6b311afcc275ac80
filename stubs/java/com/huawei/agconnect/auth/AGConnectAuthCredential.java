/* Stand-in for Huawei AGConnect's sign-in service; see AGConnectAuth. */
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    final String phoneNumber;
    final String verifyCode;

    AGConnectAuthCredential(String phoneNumber, String verifyCode) {
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
    }
}
