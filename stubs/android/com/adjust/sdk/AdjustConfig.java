/*
 * A stand-in for the Adjust 4 attribution SDK's API, a service this project does not rebuild;
 * it keeps the calls and sends nothing.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }
}
