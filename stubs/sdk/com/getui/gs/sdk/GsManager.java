package com.getui.gs.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui GS SDK's GsManager (the SDK is not served here): init only takes the
 * application context.
 */
public class GsManager {
    private static final GsManager instance = new GsManager();
    private Context context;

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
