package com.getui.gs.ias.d;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the Getui GS SDK's HTTP helper: a(url, body, headers or null) POSTs the body and
 * returns the response body on 200, else null.
 */
public class g {
    public static byte[] a(String url, byte[] data, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            if (conn.getResponseCode() == 200) {
                return com.getui.gs.ias.a.a.a.a(conn.getInputStream());
            }
        } catch (Throwable e) {
            i.a(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
