package cn.brasanex.rednews.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server (https://news.app.example/): answers the probe of "/", the APK downloads
 * under /download/ (a few bytes each) and the /kuaibao/ calls of ApiService from its own state (users, recorded shares and reports) and standin-data.json.
 * An article's detail is the shared "detail" block with every field of the article itself over it.
 * Every /kuaibao/ request must carry a valid sign over its raw query pairs; the caller is the user of
 * the signed openid parameter.
 */
public class AppServerStandIn {
    private static final String[] USER_KEYS = {"id", "openid", "nickname", "amount", "gold", "integral",
            "sumIntegral", "sumAmount", "rank", "state", "createTime", "bannedContent"};
    private static final String[] LIST_KEYS = {"id", "title", "label", "coverImgList", "viewPrice", "maxViewPrice", "type"};

    private JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Set<String> broken = new HashSet<>();

    AppServerStandIn() {
        reset();
    }

    /**
     * Back to the data file: no users, no records, no broken calls.
     */
    public synchronized void reset() {
        try (Reader reader = new InputStreamReader(AppServerStandIn.class.getResourceAsStream("/standin-data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        users.clear();
        records.clear();
        broken.clear();
    }

    /**
     * Creates (or updates, by unionid) a user as user/upload does and returns its openid.
     */
    public synchronized String createUser(String unionid, String nickname) {
        Map<String, String> fields = new HashMap<>();
        fields.put("unionid", unionid);
        fields.put("nickname", nickname);
        return upload(fields).get("openid").getAsString();
    }

    /**
     * A copy of the user with this openid (all stored fields, amount in fen), or null.
     */
    public synchronized JsonObject user(String openid) {
        JsonObject user = users.get(openid);
        return user == null ? null : user.deepCopy();
    }

    /**
     * A copy of the user with this unionid, or null.
     */
    public synchronized JsonObject userByUnionid(String unionid) {
        JsonObject user = findByUnionid(unionid);
        return user == null ? null : user.deepCopy();
    }

    /**
     * Sets a value of system config configId: "status" and "msgContent" at the top, any other key
     * (modSwitch, upgradeVersions, url, description) in its data.
     */
    public synchronized void setConfig(String configId, String key, Object value) {
        JsonObject config = data.getAsJsonObject("configs").getAsJsonObject(configId);
        JsonObject target = "status".equals(key) || "msgContent".equals(key) ? config : config.getAsJsonObject("data");
        if (value instanceof Number) {
            target.addProperty(key, (Number) value);
        } else {
            target.addProperty(key, (String) value);
        }
    }

    /**
     * From now until reset, article/commend recommends the article with this id.
     */
    public synchronized void setCommend(String id) {
        JsonArray commend = new JsonArray();
        commend.add(id);
        data.add("commend", commend);
    }

    /**
     * From now until reset, the call (e.g. "system/config") answers HTTP 500.
     */
    public synchronized void breakCall(String call) {
        broken.add(call);
    }

    /**
     * The form fields (plus the caller's openid) of each "share/save" or "user/report" received so far.
     */
    public synchronized List<Map<String, String>> recorded(String call) {
        return new ArrayList<>(records.getOrDefault(call, new ArrayList<>()));
    }

    synchronized MockResponse answer(RecordedRequest request) {
        String target = request.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if ("/".equals(path)) {
            return new MockResponse().setBody("ok");
        }
        if (path.startsWith("/download/") && path.endsWith(".apk")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody("PK\u0003\u0004stand-in apk");
        }
        if (!path.startsWith("/kuaibao/")) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> query = pairs(q < 0 ? "" : target.substring(q + 1), false);
        String sign = query.remove("sign");
        if (sign == null || !sign.equals(sign(query))) {
            return json(403, reply(-1, "签名错误", null));
        }
        String call = path.substring("/kuaibao/".length());
        if (broken.contains(call)) {
            return new MockResponse().setResponseCode(500);
        }
        Map<String, String> form = pairs(request.getBody().readUtf8(), true);
        JsonObject user = query.get("openid") == null ? null : users.get(query.get("openid"));
        switch (call) {
            case "system/config":
                JsonObject config = data.getAsJsonObject("configs").getAsJsonObject(String.valueOf(query.get("configId")));
                if (config == null) {
                    config = new JsonObject();
                    config.addProperty("status", "-1");
                    config.addProperty("msgContent", "配置不存在");
                }
                return json(200, config);
            case "user/upload":
                if (form.get("unionid") == null || form.get("unionid").isEmpty()) {
                    return json(200, reply(-1, "缺少unionid", null));
                }
                JsonObject uploaded = new JsonObject();
                uploaded.add("openid", upload(form).get("openid"));
                return json(200, reply(0, "", uploaded));
            case "user/info":
                if (user == null) {
                    return json(200, reply(-1, "用户不存在，请重新登录", null));
                }
                JsonObject info = pick(user, USER_KEYS);
                info.add("tipsExchange", data.get("tipsExchange"));
                return json(200, reply(0, "", info));
            case "user/reward":
                return json(200, reward(user));
            case "article/navTitle":
                return json(200, reply(0, "", data.get("navTitles")));
            case "article/list":
                return json(200, reply(0, "", articlePage(query.get("fid"), Integer.parseInt(query.get("page")))));
            case "article/detail":
                JsonObject article = article(query.get("id"));
                if (article == null) {
                    return json(200, reply(-1, "文章不存在", null));
                }
                JsonObject detail = data.getAsJsonObject("detail").deepCopy();
                for (Map.Entry<String, JsonElement> field : article.entrySet()) {
                    detail.add(field.getKey(), field.getValue());
                }
                detail.add("imgUrl", article.get("coverImgList"));
                return json(200, reply(0, "", detail));
            case "article/commend":
                JsonArray commend = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("commend")) {
                    commend.add(pick(article(id.getAsString()), new String[]{"id", "title", "coverImgList"}));
                }
                return json(200, reply(0, "", commend));
            case "activity/info":
                return json(200, reply(0, "", data.get("activity")));
            case "share/save":
            case "user/report":
                form.put("openid", query.get("openid"));
                records.computeIfAbsent(call, k -> new ArrayList<>()).add(form);
                return json(200, reply(0, "", null));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    // 按 unionid 新建或更新用户
    private JsonObject upload(Map<String, String> fields) {
        JsonObject user = findByUnionid(fields.get("unionid"));
        if (user == null) {
            user = new JsonObject();
            String openid = "xs" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            user.addProperty("id", users.size() + 1);
            user.addProperty("openid", openid);
            for (String key : new String[]{"amount", "gold", "integral", "sumIntegral", "sumAmount", "rank", "state"}) {
                user.addProperty(key, 0);
            }
            user.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            user.addProperty("bannedContent", "");
            user.addProperty("next_stamp", 0L);
            users.put(openid, user);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            user.addProperty(field.getKey(), field.getValue());
        }
        return user;
    }

    // 时段奖励：到时间才发，下次时间 = 本次领取 + 周期
    private JsonObject reward(JsonObject user) {
        if (user == null) {
            return reply(-1, "请先登录", null);
        }
        long now = System.currentTimeMillis();
        long next = user.get("next_stamp").getAsLong();
        JsonObject out = new JsonObject();
        if (now < next) {
            out.addProperty("amount", 0);
            out.addProperty("next_stamp", String.valueOf(next));
            return reply(-1, "还没到领取时间，请稍后再来", out);
        }
        JsonObject reward = data.getAsJsonObject("reward");
        int amount = reward.get("amount").getAsInt();
        next = now + reward.get("period").getAsLong();
        user.addProperty("amount", user.get("amount").getAsInt() + amount);
        user.addProperty("sumAmount", user.get("sumAmount").getAsInt() + amount);
        user.addProperty("next_stamp", next);
        out.addProperty("amount", amount);
        out.addProperty("next_stamp", String.valueOf(next));
        return reply(0, "", out);
    }

    // 第 page 页（从 1 开始），超出范围为空列表
    private JsonObject articlePage(String fid, int page) {
        List<JsonObject> ofTitle = new ArrayList<>();
        for (JsonElement article : data.getAsJsonArray("articles")) {
            if (article.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                ofTitle.add(article.getAsJsonObject());
            }
        }
        int size = data.get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(ofTitle.size(), page * size); i++) {
            list.add(pick(ofTitle.get(i), LIST_KEYS));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private JsonObject article(String id) {
        for (JsonElement article : data.getAsJsonArray("articles")) {
            if (article.getAsJsonObject().get("id").getAsString().equals(id)) {
                return article.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findByUnionid(String unionid) {
        for (JsonObject user : users.values()) {
            if (user.has("unionid") && user.get("unionid").getAsString().equals(unionid)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, from.get(key));
        }
        return out;
    }

    private static JsonObject reply(int status, String msgContent, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msgContent", msgContent);
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    // "k1=v1&k2=v2" -> map; the query stays raw (as signed), form fields are decoded
    private static Map<String, String> pairs(String s, boolean decode) {
        Map<String, String> out = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(decode ? URLDecoder.decode(key, "UTF-8") : key, decode ? URLDecoder.decode(value, "UTF-8") : value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    // 与客户端相同的签名规则：按键排序 "k=v&...&key=密钥" 的 MD5 大写
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(data.get("appSecret").getAsString());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
