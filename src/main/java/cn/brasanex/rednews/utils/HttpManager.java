package cn.brasanex.rednews.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app server's client. Requests to the server's host get the common parameters and their
 * sign (UrlUtils.resignUrl); other hosts, such as WeChat's API, are left as they are.
 */
public class HttpManager {
    // the signing secret shared with the server (a placeholder, like the other keys)
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static OkHttpClient client;
    private static ApiService server;
    private static String serverBaseUrl;

    /**
     * Must run before the first getServer, because Retrofit is built with this client.
     */
    public static void init(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Compared with the current BASE_URL on every request, so a replaced server is
                    // signed too.
                    if (!request.url().host().equals(HttpUrl.get(Constants.BASE_URL).host())) {
                        return chain.proceed(request);
                    }
                    // resignUrl rebuilds the whole URL. The request keeps its method, headers and
                    // body.
                    HttpUrl signed = HttpUrl.get(UrlUtils.resignUrl(request.url().toString()));
                    return chain.proceed(request.newBuilder().url(signed).build());
                })
                .build();
    }

    /**
     * The service on Constants.BASE_URL as it stands now: SplashActivity may change it after init.
     */
    public static synchronized ApiService getServer() {
        // Synchronized so two threads can't build two services at once. A new BASE_URL builds a
        // new one, while calls already made keep the old.
        if (server == null || !Constants.BASE_URL.equals(serverBaseUrl)) {
            serverBaseUrl = Constants.BASE_URL;
            server = new Retrofit.Builder()
                    .baseUrl(serverBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return server;
    }

    /**
     * MD5 (upper-case hex) of "k1=v1&k2=v2&...&key=SECRET" with the keys in alphabetical order.
     */
    public static String getSignStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by String order, upper case first: "Zid" comes before "aid". Values are
        // used as given. A null key throws and a null value is written as "null". Example:
        // a=1&b=2&key=SECRET.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(APP_SECRET);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // %032X restores the leading zeros that BigInteger drops, so the result is always 32
            // characters.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            // Java requires both MD5 and UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
