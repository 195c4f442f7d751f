/*
 * Base for tests that start on the navigation screen. nav() runs SplashActivity until it asks for
 * NavActivity, then starts NavActivity itself, and the other helpers check what that screen does.
 * Each check takes the next started intent off Robolectric's queue, so it is consumed once. URLs
 * are checked only by their prefix and by having a sign parameter, not by the sign's value.
 */
package cn.brasanex.rednews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NavActivity as SplashActivity hands it over (config "1" and, with a saved openid, the user loaded). */
abstract class NavScreen extends AppTest {
    /**
     * Prefix that assertSigned requires, so a URL for page "article/list" must begin with HOST +
     * "article/list?timestamp=".
     */
    static final String HOST = "https://news.app.example/";

    /**
     * Each poll removes one started intent from the queue, so any intent started before
     * NavActivity's is dropped.
     */
    protected void splash() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor("splash", () -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            return next != null && new ComponentName(app, NavActivity.class).equals(next.getComponent());
        });
    }

    protected NavActivity nav() {
        splash();
        // A new NavActivity gets a bare Intent; the splash's intent is only checked, never reused.
        return start(NavActivity.class, new Intent());
    }

    protected void tab(NavActivity nav, int index) {
        // Index follows mBottomBar's child order; SettingsTest taps index 3.
        tap(nav.mBottomBar.getChildAt(index));
    }

    protected Intent opened(Activity from) {
        // Returns null when nothing was started, so callers that read its component fail with a
        // NullPointerException instead of an assertion message.
        return shadowOf(from).getNextStartedActivity();
    }

    protected void assertOpened(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), opened(from).getComponent().getClassName());
    }

    /** MainActivity opened with this showType on a signed URL starting with HOST + page. */
    protected void assertPage(Activity from, String showType, String page) {
        Intent intent = opened(from);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(showType, intent.getStringExtra("showType"));
        assertSigned(intent.getStringExtra("url"), page);
    }

    protected void assertSigned(String url, String page) {
        // The URL itself is the failure message. For page "user/info" the URL must begin with HOST
        // + "user/info?timestamp=", so timestamp has to be the first query parameter, while sign
        // may come anywhere after it.
        assertTrue(url, url.startsWith(HOST + page + "?timestamp="));
        assertTrue(url, url.contains("&sign="));
    }

    protected String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null only when no AlertDialog exists; a dialog with a null message gives the text
        // "null", because String.valueOf turns null into that text.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected SharedPreferences prefs() {
        // Same file name as PushTest's prefs(); mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("shared_file", 0);
    }
}
