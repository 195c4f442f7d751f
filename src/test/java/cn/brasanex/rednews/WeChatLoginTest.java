/*
 * Tests WeChat sign-in and share reporting through the app's activities. The welcome screen's
 * WeChat button sends an auth request to the WeChat package. WXEntryActivity turns the auth result
 * into an intent for NavActivity carrying type 0 and the code. NavActivity exchanges that code for
 * a user, which the server stores and the app keeps in its preferences and MyApplication statics.
 * Other tests cover the three sign-in failure paths, the button without WeChat installed, and the
 * share/save report sent when a share finishes.
 */
package cn.brasanex.rednews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.standin.WeChatStandIn;
import cn.brasanex.rednews.utils.Login;
import cn.brasanex.rednews.utils.ShareData;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WeChatLoginTest extends AppTest {
    @Test
    public void weChatButtonSignsInThroughWeChatAndSavesTheUser() {
        // Makes WeChat appear installed. Without it the button only shows the install toast, as
        // the last test checks.
        WeChatStandIn.install(app);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(22.5);
        last.setLongitude(114.1);
        // The last known GPS fix is set before sign-in so the later device report can carry 22.5
        // and 114.1, checked at the end of this test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // These statics must be set before the upload, because the stored user is expected to
        // carry them as refereeid and pastweiddmm.
        MyApplication.inviteId = "TG_7";
        MyApplication.deviceId = "cid-1";
        // The fields added to the profile for code c1 are expected back, unchanged, on the user
        // the server stores.
        JsonObject wx = server.weChat.user("c1");
        wx.addProperty("nickname", "阿花");
        wx.addProperty("sex", 2);
        tap(openWelcome().findViewById(R.id.welcome_btnWxLogin));
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));

        // The auth result for code c1 goes to WXEntryActivity, which should hand the code on to
        // NavActivity rather than sign in itself.
        WXEntryActivity entry = start(WXEntryActivity.class, WeChatStandIn.authResult(app, "c1"));
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(NavActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("type", -1));
        assertEquals("c1", back.getStringExtra("code"));

        start(NavActivity.class, back);
        waitFor("user", () -> MyApplication.userInfo != null);
        JsonObject user = server.app.userByUnionid(wx.get("unionid").getAsString());
        for (String key : new String[]{"nickname", "sex", "country", "province", "city", "headimgurl"}) {
            assertEquals(key, wx.get(key).getAsString(), user.get(key).getAsString());
        }
        assertEquals("TG_7", user.get("refereeid").getAsString());
        assertEquals("cid-1", user.get("pastweiddmm").getAsString());
        String openid = user.get("openid").getAsString();
        SharedPreferences sp = app.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        assertEquals(openid, sp.getString("openid", ""));
        // login_time is kept in seconds; the 60 second delta allows for a slow run.
        assertEquals(System.currentTimeMillis() / 1000, sp.getLong("login_time", 0), 60);
        assertEquals("阿花", MyApplication.userInfo.getData().getNickname());
        assertEquals(openid, MyApplication.openId);
        // Each poll advances the looper by 1000 ms, because the report is sent some time after
        // sign-in.
        waitFor("device report", () -> {
            idleFor(1000);
            return !server.app.recorded("user/report").isEmpty();
        });
        Map<String, String> report = server.app.recorded("user/report").get(0);
        // Joining both coordinates lets one assertion show both values.
        assertEquals("22.5 114.1", report.get("latitude") + " " + report.get("longitude"));
    }

    @Test
    public void failedSignInClosesItsDialogAndTellsTheScreen() {
        // First failure path: user/upload answers HTTP 500.
        server.app.breakCall("user/upload");
        signInFails("c1");
        // reset clears the broken call so code c2 reaches user/upload. Without a unionid, upload
        // answers status -1 with its missing-unionid message.
        server.reset();
        server.weChat.user("c2").remove("unionid");
        signInFails("c2");
        signInFails("");
    }

    private void signInFails(String code) {
        // Builds the same intent WXEntryActivity sends after authorisation.
        NavActivity nav = start(NavActivity.class, new Intent().putExtra("type", 0).putExtra("code", code));
        // The listener is replaced after the activity starts, so the failure must arrive
        // asynchronously for waitFor to see it.
        Login login = ReflectionHelpers.getField(nav, "login");
        // A one-element array lets the anonymous callback set a flag the test can read.
        boolean[] failed = {false};
        login.SetLoginListener(new Login.LoginCallBackInterface() {
            @Override
            public void onLoginOk() {
            }

            @Override
            public void onLoginFail() {
                failed[0] = true;
            }
        });
        waitFor("failure of " + code, () -> failed[0]);
        // A failed sign-in must also dismiss the progress dialog.
        assertFalse(((Dialog) ReflectionHelpers.getField(login, "progressDialog")).isShowing());
    }

    @Test
    public void withoutWeChatTheButtonOnlyAsksToInstallIt() {
        WelComeActivity welcome = openWelcome();
        tap(welcome.findViewById(R.id.welcome_btnWxLogin));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        // The welcome screen stays open and starts nothing.
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishedShareIsReportedToTheServer() {
        String openid = signIn("小明");
        // These statics are read when the share result arrives; channel 0 is reported as
        // "friends".
        ShareData.shareChannel = 0;
        ShareData.shareType = "3";
        ShareData.articleID = "42";
        start(WXEntryActivity.class, WeChatStandIn.shareResult(app));
        waitFor("share/save", () -> !server.app.recorded("share/save").isEmpty());
        Map<String, String> share = server.app.recorded("share/save").get(0);
        assertEquals("3", share.get("type"));
        assertEquals("42", share.get("articleID"));
        assertEquals("friends", share.get("channel"));
        assertEquals(openid, share.get("openid"));
    }

    private WelComeActivity openWelcome() {
        start(NavActivity.class, new Intent());
        WelComeActivity welcome = start(WelComeActivity.class, new Intent());
        // The empty loop drains the queue of started activities, so a later getNextStartedActivity
        // sees only what a tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return welcome;
    }
}
