package com.getui.gs.ias.b.a.a;

/**
 * Stand-in for the Getui GS SDK's key store: the singleton d() keeps the exchanged expiry, key
 * suffix, sid and etype.
 */
public class d {
    private static final d instance = new d();
    private long expire;
    private String key;
    private String sid;
    private String etype;

    public static d d() {
        return instance;
    }

    public void a(long expire) {
        this.expire = expire;
    }

    public void a(String key) {
        this.key = key;
    }

    public void b(String sid) {
        this.sid = sid;
    }

    public void c(String etype) {
        this.etype = etype;
    }
}
