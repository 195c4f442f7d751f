package com.getui.gs.ias.d;

import android.util.Log;

/**
 * Stand-in for the Getui GS SDK's logger: a(Throwable) errors, b(String) debug lines.
 */
public class i {
    private static final String TAG = "GS";

    public static void a(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
