package cn.brasanex.rednews;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void launchWithSavedUserFetchesConfigAndUserThenOpensNav() {
        // signIn puts an openid in the preferences, so the splash takes the saved-user path and
        // also fetches that user.
        String openid = signIn("小明");
        SplashActivity splash = launch();
        waitForNav(splash);
        assertEquals("1", MyApplication.systemConfig.getData().getModSwitch());
        assertEquals("小明", MyApplication.userInfo.getData().getNickname());
        assertEquals(openid, MyApplication.openId);
    }

    @Test
    public void configRefusedOrSwitchedOffStaysAndOffersRetry() {
        // With modSwitch "0", the splash does not move on and shows its retry view instead.
        server.app.setConfig("1", "modSwitch", "0");
        SplashActivity splash = launch();
        View retry = splash.findViewById(R.id.tv_click);
        waitFor("tv_click", () -> retry.getVisibility() == View.VISIBLE);
        // A non-zero status with a message: the retry toasts that message and still starts
        // nothing.
        server.app.setConfig("1", "status", "1");
        server.app.setConfig("1", "msgContent", "系统维护中");
        tap(retry);
        waitFor("toast", () -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Two seconds of looper time let any delayed navigation run before the test asserts that
        // none was started.
        idleFor(2000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        server.reset();
        tap(retry);
        waitForNav(splash);
    }

    @Test
    public void withoutNetworkOnlyAsksToCheckIt() {
        // A null active network reads as offline, and the app stops before it requests the config.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        waitFor("toast", () -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.systemConfig);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void failedConfigOffersRetryThatGoesOnWithoutUserWhenMended() {
        // After the mended launch, inviteId is expected to be emptied, so the carried-over TG_old
        // and this clipboard text must not survive.
        clipboard("hello");
        MyApplication.inviteId = "TG_old";
        server.app.breakCall("system/config");
        SplashActivity splash = launch();
        View retry = splash.findViewById(R.id.tv_click);
        waitFor("tv_click", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("请检查网络后，重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        server.reset();
        tap(retry);
        waitForNav(splash);
        // No one signed in here, so no user is fetched.
        assertNull(MyApplication.userInfo);
        assertEquals("", MyApplication.inviteId);
    }

    @Test
    public void loginOlderThan30DaysIsClearedWithTheShareDb() {
        signIn("老王");
        SharedPreferences sp = app.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        // Stores login_time in seconds, 31 days back (31 * 86400 = 2,678,400 s), which is past the
        // 30-day limit in the test's name.
        sp.edit().putLong("login_time", System.currentTimeMillis() / 1000 - 31 * 86400L).commit();
        DBOpenHelper db = new DBOpenHelper(app);
        // A share record that must be gone after launch, together with the stale openid.
        db.addRecord("wx1");
        // The surrounding spaces check that the clipboard value is trimmed before it becomes
        // inviteId.
        clipboard(" TG_42 ");
        waitForNav(launch());
        assertEquals("", sp.getString("openid", ""));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "share"));
        assertNull(MyApplication.userInfo);
        assertEquals("TG_42", MyApplication.inviteId);
    }

    @Test
    public void storageDeniedForGoodShowsTheSettingsDialog() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        SplashActivity splash = launch();
        // The permission library starts its own bridge activity to ask, and the test drives that
        // activity by hand.
        waitFor("permission request", () -> shadowOf(splash).peekNextStartedActivity() != null);
        BridgeActivity bridge = start(BridgeActivity.class, shadowOf(splash).getNextStartedActivity());
        // Both permissions are denied in the result, as when a user refuses for good; the settings
        // dialog follows, and config is never fetched.
        bridge.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要存储权限", shadowOf(dialog).getTitle().toString());
        assertNull(MyApplication.systemConfig);
    }

    private SplashActivity launch() {
        return start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private void waitForNav(SplashActivity splash) {
        // peek waits without consuming the intent; get then consumes it, so a later call only sees
        // a newer start.
        waitFor("NavActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(NavActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private void clipboard(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }
}
