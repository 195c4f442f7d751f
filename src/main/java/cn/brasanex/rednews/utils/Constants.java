package cn.brasanex.rednews.utils;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * Server addresses. SplashActivity overwrites them once its probe of the server has answered.
 */
public class Constants {
    /**
     * Not final, so these can be replaced. getServer rebuilds when BASE_URL changes. Keep the
     * trailing slash; Retrofit requires it in a base URL.
     */
    public static String BASE_URL = "https://news.app.example/kuaibao/";
    public static String BASE_URL_XS = "https://news.app.example/xs/";
    public static String BASE_URL_PROTOCOL = "https://news.app.example/common/";
    public static String BASE_URL_HEAD = "https://news.app.example/";

    /**
     * 分享的小程序版本：正式版
     */
    public static final int MININ_TYPE = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
}
