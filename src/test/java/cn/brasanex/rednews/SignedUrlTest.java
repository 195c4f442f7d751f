/*
 * Checks URL signing against the mock server. Signed URLs from UrlUtils are accepted, and changing
 * any signed query value gets them refused. The second test re-signs a URL that carries a stale
 * sign, then recomputes the sign with HttpManager.getSignStr over the other parameters to show
 * that exactly one matching sign results.
 */
package cn.brasanex.rednews;

import cn.brasanex.rednews.utils.Constants;
import cn.brasanex.rednews.utils.HttpManager;
import cn.brasanex.rednews.utils.UrlUtils;

import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SignedUrlTest extends AppTest {
    @Test
    public void pageUrlsAreAcceptedAndRefusedOnceASignedValueChanges() throws IOException {
        String openid = signIn("小明");
        // A second user gives an openid that is valid but not the one that was signed.
        String other = server.app.createUser("union-x", "小红");
        String info = UrlUtils.getFunctionSignUrl("user/info");
        assertTrue(get(info).contains("小明"));
        // Putting the other openid into a signed URL gets the sign-error text instead of the
        // user's data.
        assertTrue(get(info.replace(openid, other)).contains("签名错误"));
        String article = UrlUtils.getArticlUrlById("7");
        // Unchanged, the article URL is not refused with 403; with articleid 8 instead of 7 it is.
        assertNotEquals(403, code(article));
        assertEquals(403, code(article.replace("articleid=7", "articleid=8")));
    }

    @Test
    public void resignedUrlKeepsItsParametersUnderOneFreshSign() throws IOException {
        String openid = signIn("小明");
        HttpUrl url = HttpUrl.get(UrlUtils.resignUrl(Constants.BASE_URL + "article/detail?id=7&sign=OLD"));
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        // Only one sign remains: OLD is replaced, not added to.
        assertEquals(1, url.queryParameterValues("sign").size());
        // Removing sign and signing what remains gives the same value, so the sign covers every
        // other parameter, including the added openid.
        assertEquals(params.remove("sign"), HttpManager.getSignStr(params));
        assertEquals("7", params.get("id"));
        assertEquals(openid, params.get("openid"));
        assertEquals(200, code(url.toString()));
        assertEquals(403, code(url.newBuilder().setQueryParameter("id", "8").build().toString()));
    }

    private static Response call(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    private static int code(String url) throws IOException {
        try (Response response = call(url)) {
            return response.code();
        }
    }

    private static String get(String url) throws IOException {
        try (Response response = call(url)) {
            // The whole body is read before the try closes the response.
            return response.body().string();
        }
    }
}
