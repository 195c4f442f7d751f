package com.getui.gs.ias.a.b;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the Getui GS SDK's key-exchange request: a(appId) sets the app id, toString is the
 * request JSON.
 */
public class c {
    private String appId;

    public void a(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return new JSONObject(Collections.singletonMap("appid", appId)).toString();
    }
}
