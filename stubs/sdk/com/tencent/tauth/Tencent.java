package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ open SDK's Tencent (the SDK is not served here): createInstance keeps the
 * app id and the application context; the app calls nothing else.
 */
public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }
}
