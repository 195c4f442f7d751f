/*
 * Builds signed request URLs. Each method puts a timestamp, a fixed account, the app version, the
 * OS tag "AOS" and, when set, the user's openid into a map. HttpManager.getSignStr computes a
 * signature over that map. The same fields plus sign= are then appended to a URL. resignUrl
 * re-signs an existing URL and keeps its query parameters; the other methods build a URL from a
 * Constants base and a fixed or given path. The timestamp is read afresh on each call, so a URL
 * carries the time it was built.
 */
package cn.brasanex.rednews.utils;

import android.text.TextUtils;

import cn.brasanex.rednews.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    /**
     * Reads url's query through Util.getParamsByUrl, overwrites or adds timestamp, account,
     * version, os and openid, drops any old sign, then re-signs; other parameters keep their
     * values.
     */
    public static String resignUrl(String url) {
        Long timestamp = System.currentTimeMillis();
        // Fallback used if the version lookup throws: a single space, which is then signed and
        // sent as is.
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = Util.getParamsByUrl(url);
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        // Removing the old sign keeps it out of the new signature and stops it from being appended
        // twice.
        params.remove("sign");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        //开始重新拼接url
        String[] str = url.split("\\?");
        String newUrl = "";
        if (str.length > 0) {
            newUrl = str[0] + "?";
        }
        // Values are appended as they are, in the map's iteration order, each followed by "&", so
        // sign= closes the query. For example, "h/p?a=1&sign=x" becomes "h/p?" plus pairs such as
        // "a=1&timestamp=...&", then "sign=<new>".
        for (String s : params.keySet()) {
            newUrl += s + "=" + params.get(s) + "&";
        }
        newUrl += "sign=" + sign;
        return newUrl;
    }

    /**
     * Appends "?" and a freshly signed query to url as given; the query holds exactly the fields
     * that went into the signature.
     */
    public static String getParampUrl(String url) {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        // openid is written only when non-empty, matching whether it went into the signed map; %d
        // prints the Long timestamp as a decimal number.
        return !TextUtils.isEmpty(MyApplication
                .openId) ? String.format(
                "%s?timestamp=%d&account=%s&version=%s&os=%s&openid="
                        + "%s&sign=%s", url, timestamp, ACCOUNT, version,
                "AOS", MyApplication.openId, sign) : String.format(
                "%s?timestamp=%d&account=%s&version=%s&os=%s&sign=%s",
                url, timestamp, ACCOUNT, version, "AOS", sign);
    }

    /**
     * The result is base + function + signed query; only the path "activity/incomeRecord" uses
     * BASE_URL_XS, and any other goes to BASE_URL.
     */
    public static String getFunctionSignUrl(String function) {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        return !TextUtils.isEmpty(MyApplication.openId) ? String
                .format("%s%s?timestamp=%d&account=%s&version=%s&os=%s&openid="
                                + "%s&sign=%s",
                        ("activity/incomeRecord".equals(function) ? Constants.BASE_URL_XS
                                : Constants.BASE_URL), function, timestamp,
                        ACCOUNT, version, "AOS", MyApplication.openId, sign)
                : String.format(
                "%s%s?timestamp=%d&account=%s&version=%s&os=%s&sign=%s",
                ("activity/incomeRecord".equals(function) ? Constants.BASE_URL_XS
                        : Constants.BASE_URL), function,
                timestamp, ACCOUNT, version, "AOS", sign);
    }

    /**
     * Signed URL for mission/inviteActivityNew under BASE_URL_HEAD, with the same field order and
     * openid rule as getParampUrl.
     */
    public static String getActivityInviteUrl() {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);

        return !TextUtils.isEmpty(MyApplication.openId) ? String.format("%smission/inviteActivityNew?timestamp=%d&account=%s&version=%s&os=%s&openid=" + "%s&sign=%s", Constants.BASE_URL_HEAD, timestamp, ACCOUNT, version, "AOS", MyApplication.openId, sign) : String.format("%smission/inviteActivityNew?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", Constants.BASE_URL_HEAD, timestamp, ACCOUNT, version, "AOS", sign);
    }

    /**
     * Signed URL for activity/task under BASE_URL.
     */
    public static String getActivityTaskUrl() {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        return !TextUtils.isEmpty(MyApplication.openId) ? String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&openid=" + "%s&sign=%s", Constants.BASE_URL, timestamp, ACCOUNT, version, "AOS", MyApplication.openId, sign) : String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", Constants.BASE_URL, timestamp, ACCOUNT, version, "AOS", sign);
    }

    /**
     * Same path and query as getActivityTaskUrl, but under BASE_URL_XS.
     */
    public static String getActivityHomeUrl() {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        return !TextUtils.isEmpty(MyApplication.openId) ? String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&openid=" + "%s&sign=%s", Constants.BASE_URL_XS, timestamp, ACCOUNT, version, "AOS", MyApplication.openId, sign) : String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", Constants.BASE_URL_XS, timestamp, ACCOUNT, version, "AOS", sign);
    }

    /**
     * Puts articleid in both the signed map and the query of article/infoData under BASE_URL. The
     * query order is timestamp, account, version, os, articleid, then openid if set, then sign.
     */
    public static String getArticlUrlById(String articleId) {
        Long timestamp = System.currentTimeMillis();
        String version = " ";
        try {
            version = Util.getVersionName(MyApplication.myAplication.getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ACCOUNT = "gh_xiangshua";
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp + "");
        params.put("account", ACCOUNT);
        params.put("version", version);
        params.put("os", "AOS");
        // A null articleId goes into the HashMap as a null value and is formatted as "null" in the
        // URL.
        params.put("articleid", articleId);
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }
        String sign = HttpManager.getSignStr(params);
        return !TextUtils.isEmpty(MyApplication.openId) ? String.format("%sarticle/infoData?timestamp=%d&account=%s&version=%s&os=%s&articleid=%s&openid=" + "%s&sign=%s", Constants.BASE_URL, timestamp, ACCOUNT, version, "AOS", articleId, MyApplication.openId, sign) : String.format("%sarticle/infoData?timestamp=%d&account=%s&version=%s&os=%s&articleid=%s&sign=%s", Constants.BASE_URL, timestamp, ACCOUNT, version, "AOS", articleId, sign);
    }
}
