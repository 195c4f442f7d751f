package cn.brasanex.rednews.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for WeChat's sign-in API (https://api.weixin.qq.com/sns/...): a code is exchanged for an
 * access token of the WeChat user it belongs to (each new code makes a new WeChat user), and the
 * token with its openid gives that user's profile.
 */
public class WeChatApiStandIn {
    private final Map<String, JsonObject> byCode = new HashMap<>();
    private final Map<String, JsonObject> byToken = new HashMap<>();

    public synchronized void reset() {
        byCode.clear();
        byToken.clear();
    }

    /**
     * The WeChat user who signs in with this code (made on first use); tests may change its fields
     * (nickname, sex, province, city, country, headimgurl) before the app asks for it.
     */
    public synchronized JsonObject user(String code) {
        return byCode.computeIfAbsent(code, c -> {
            int n = byCode.size() + 1;
            JsonObject user = new JsonObject();
            user.addProperty("openid", "wxo" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            user.addProperty("nickname", "微信用户" + n);
            user.addProperty("sex", 1);
            user.addProperty("province", "广东");
            user.addProperty("city", "深圳");
            user.addProperty("country", "中国");
            user.addProperty("headimgurl", "https://api.weixin.qq.com/stand-in/head" + n + ".png");
            user.addProperty("unionid", "wxu" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            return user;
        });
    }

    synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        JsonObject out = new JsonObject();
        // Unlike WeChat, appid, secret and grant_type are not checked, and a code can be exchanged
        // again and again, each time for a new token of the same user.
        if ("/sns/oauth2/access_token".equals(url.encodedPath())) {
            String code = url.queryParameter("code");
            if (code == null || code.isEmpty()) {
                return error(40029, "invalid code");
            }
            JsonObject user = user(code);
            String token = "at" + UUID.randomUUID().toString().replace("-", "");
            byToken.put(token, user);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 7200);
            out.add("openid", user.get("openid"));
            out.addProperty("scope", "snsapi_userinfo");
            out.add("unionid", user.get("unionid"));
        } else if ("/sns/userinfo".equals(url.encodedPath())) {
            JsonObject user = byToken.get(url.queryParameter("access_token"));
            if (user == null || !user.get("openid").getAsString().equals(url.queryParameter("openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            out = user.deepCopy();
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toString());
    }

    private static MockResponse error(int errcode, String errmsg) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", errcode);
        out.addProperty("errmsg", errmsg);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toString());
    }
}
