/*
 * Tests push handling inside Robolectric. The app starts MyPushService at launch, and deliver()
 * runs each intent the push SDK sends through MyIntentService. A transmitted type "2" JSON message
 * is saved in shared preferences, which NavActivity reads to show an update popup. In these tests
 * version 2 is shown and version 1 is cleared. A separate test counts how often a local server's
 * /key path and its refused data path are hit.
 */
package cn.brasanex.rednews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.service.MyIntentService;
import cn.brasanex.rednews.service.MyPushService;
import cn.brasanex.xiangshua.R;

import com.getui.gs.ias.a.a.a;
import com.getui.gs.ias.core.ay;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    @Test
    public void pushRegistersAtStartAndAnUpdateMessageShowsInTheNextNav() {
        // getNextStartedService removes the intent it returns, so the push service's own start is
        // gone before deliver() runs.
        assertEquals(MyPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        deliver();
        // Handling the delivered intents sets deviceId and saves it under "deviceid".
        assertFalse(TextUtils.isEmpty(MyApplication.deviceId));
        assertEquals(MyApplication.deviceId, prefs().getString("deviceid", ""));
        transmitUpdate(2);
        assertEquals("https://news.app.example/app.apk", prefs().getString("gt_update_url", ""));
        assertEquals(2, prefs().getInt("gt_message_version", 0));
        assertTrue(prefs().getBoolean("gt_force_update", false));
        start(NavActivity.class, new Intent());
        // Polled, because the popup appears after NavActivity's own startup work.
        waitFor("update popup", () -> "修复若干问题".equals(updateMessage()));
    }

    @Test
    public void updateThatIsNotNewerIsClearedInsteadOfShown() {
        deliver();
        transmitUpdate(1);
        start(NavActivity.class, new Intent());
        // 1.5 s of idle time gives the popup a chance to appear before the test checks that it
        // didn't.
        idleFor(1500);
        assertNull(updateMessage());
        // The defaults "x" and -1 differ from the expected values, so the keys must be written as
        // "" and 0, not just removed.
        assertEquals("", prefs().getString("gt_update_url", "x"));
        assertEquals(0, prefs().getInt("gt_message_version", -1));
    }

    @Test
    public void gsKeyIsExchangedAgainForEachRefusedRequest() throws Exception {
        MockWebServer gs = new MockWebServer();
        // Answers /key with a JSON body holding sid s1 and the largest possible expire, and every
        // other path with 401.
        gs.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/key".equals(request.getPath())
                        ? new MockResponse().setBody("{\"sid\":\"s1\",\"expire\":" + Long.MAX_VALUE + ",\"etype\":\"e1\",\"key\":\"k1\"}")
                        : new MockResponse().setResponseCode(401);
            }
        });
        gs.start();
        ay.al = gs.url("/key").toString();
        ay.ac = Long.MAX_VALUE;
        // Both calls to a.a against the 401 /data path return null. Together they make six
        // requests, and ay.Z then holds "s1" from the /key body.
        assertNull(a.a(gs.url("/data").toString(), "{}"));
        assertNull(a.a(gs.url("/data").toString(), "{}"));
        assertEquals(6, gs.getRequestCount());
        assertEquals("s1", ay.Z);
        gs.shutdown();
    }

    @Test
    public void navOpenedFromThePushNotificationShowsTheUpdate() {
        // Extras as a notification tap would carry them: messageType "2" with version, url and
        // des, where des becomes the popup text.
        start(NavActivity.class, new Intent().putExtra("new_messageType", "2").putExtra("version", 2)
                .putExtra("url", "https://news.app.example/app.apk").putExtra("des", "新版本"));
        waitFor("update popup", () -> "新版本".equals(updateMessage()));
    }

    private void transmitUpdate(int version) {
        String json = "{\"type\":\"2\",\"url\":\"https://news.app.example/app.apk\",\"content\":\"修复若干问题\",\"version\":"
                + version + ",\"force\":true}";
        // transmit must report success; the payload then reaches the app only through the intents
        // that deliver() runs.
        assertTrue(PushManager.getInstance().transmit(json.getBytes(StandardCharsets.UTF_8), "t1", "m1"));
        deliver();
    }

    /** Runs the intent service for every intent the push SDK has sent it so far. */
    private void deliver() {
        // Loops until the started-service queue is empty, so intents started while another is
        // being handled are picked up in the same loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // handleIntent runs the service's onHandleIntent on the test thread, so its effects
            // are visible as soon as the loop ends.
            Robolectric.buildIntentService(MyIntentService.class, intent).create().handleIntent();
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
    }

    private static String updateMessage() {
        // Scans every window root, so the popup is found whether it is a dialog or a popup window.
        // Returns null when no window has update_tv_message.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView message = window.findViewById(R.id.update_tv_message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
