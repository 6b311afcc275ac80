/* Stand-in for Huawei AGConnect's sign-in service; see AGConnectAuth. */
package com.huawei.agconnect.auth;

public class VerifyCodeResult {
}
