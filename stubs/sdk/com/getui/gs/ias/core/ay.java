package com.getui.gs.ias.core;

/**
 * Stand-in for the Getui GS SDK's config statics used by com.getui.gs.ias.a.a.a: Z sid, aa key
 * suffix, ab etype, ac key expiry (millis), c app id, al the key-exchange URL. Empty until set.
 */
public class ay {
    public static String Z = "";
    public static String aa = "";
    public static String ab = "";
    public static long ac = 0;
    public static String c = "";
    public static String al = "";
}
