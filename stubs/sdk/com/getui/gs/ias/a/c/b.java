package com.getui.gs.ias.a.c;

import com.getui.gs.ias.d.i;

import org.json.JSONObject;

/**
 * Stand-in for the Getui GS SDK's key-exchange response, parsed from JSON
 * {"sid","expire","etype","key"}: a() sid, b() expiry millis, c() etype, d() key suffix.
 */
public class b {
    private String sid;
    private long expire;
    private String etype;
    private String key;

    public static b a(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            b response = new b();
            response.sid = json.getString("sid");
            response.expire = json.getLong("expire");
            response.etype = json.getString("etype");
            response.key = json.getString("key");
            return response;
        } catch (Exception e) {
            i.a(e);
            return null;
        }
    }

    public String a() {
        return sid;
    }

    public long b() {
        return expire;
    }

    public String c() {
        return etype;
    }

    public String d() {
        return key;
    }
}
