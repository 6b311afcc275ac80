/* Stand-in for Huawei AGConnect's sign-in service; see AGConnectAuth. */
package com.huawei.agconnect.auth;

import java.util.Locale;

public class VerifyCodeSettings {

    /**
     * Every setter here ignores its argument, whereas AGConnect's builder keeps each one for the
     * code request.
     */
    public static class Builder {
        public Builder action(int action) {
            return this;
        }

        public Builder sendInterval(int seconds) {
            return this;
        }

        public Builder locale(Locale locale) {
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings();
        }
    }
}
