/*
 * Tests the settings screen that the right button on nav's tab 3 opens: the sound and push
 * switches, the version check against the mock server's config, and logout. settings() signs in,
 * goes through the splash and nav, and starts SettingActivity with the exact intent nav started.
 * It keeps nav, so the logout test can check the user tab afterwards.
 */
package cn.brasanex.rednews;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.service.MyPushService;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends NavScreen {
    /**
     * Set by settings(); the logout test reads the user tab from it after SettingActivity
     * finishes.
     */
    private NavActivity nav;

    @Test
    public void switchesSaveSoundAndPush() {
        SettingActivity settings = settings();
        // Both switches are on after a fresh sign-in.
        assertTrue(settings.swSound.isChecked() && settings.swPush.isChecked());
        tap(settings.swSound);
        tap(settings.swPush);
        // Each switch is saved as the string "0" or "1" and mirrored in MyApplication's statics.
        assertEquals("0 0", prefs().getString("playSound", "") + " " + prefs().getString("pushEnable", ""));
        assertEquals("0 0", MyApplication.playSound + " " + MyApplication.pushEnable);
        // Turning push off stops MyPushService.
        assertEquals(MyPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tap(settings.swPush);
        assertEquals("1", prefs().getString("pushEnable", ""));
        // A new SettingActivity reads the saved values back: sound off, push on again.
        SettingActivity reopened = start(SettingActivity.class, new Intent());
        assertFalse(reopened.swSound.isChecked());
        assertTrue(reopened.swPush.isChecked());
    }

    @Test
    public void versionCheckSaysLatestOffersAnUpdateOrReportsTheRefusalOrFailure() {
        SettingActivity settings = settings();
        tap(settings.btnVersion);
        waitFor("latest", () -> "已经是最新版本,不需要更新".equals(ShadowToast.getTextOfLatestToast()));
        // With upgradeVersions at 1 in config "2", the same tap now shows the update popup.
        server.app.setConfig("2", "upgradeVersions", 1);
        tap(settings.btnVersion);
        waitFor("update popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("1. 修复已知问题\n2. 优化阅读体验", text(popup.getContentView().findViewById(R.id.update_tv_message)));
        // A touch under the showing popup is not consumed by the activity.
        assertFalse(settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // Status "-1" makes the check show msgContent as a toast instead.
        server.app.setConfig("2", "status", "-1");
        server.app.setConfig("2", "msgContent", "服务维护中");
        tap(settings.btnVersion);
        waitFor("server message", () -> "服务维护中".equals(ShadowToast.getTextOfLatestToast()));
        // A failing config call gives the network error toast.
        server.app.breakCall("system/config");
        tap(settings.btnVersion);
        waitFor("failure", () -> "请检查网络后，重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutAfterConfirmClearsTheLoginAndTheUserCentre() {
        SettingActivity settings = settings();
        // Adds a share record, so the test can see that logout empties the share table.
        new DBOpenHelper(app).addRecord("wx-key");
        tap(settings.btnLogout);
        assertEquals("是否退出登录?", message());
        // The negative button keeps the login.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(MyApplication.isLogin());
        tap(settings.btnLogout);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
        assertEquals("", MyApplication.openId);
        // Logout removes every key in shared_file.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(new DBOpenHelper(app).getReadableDatabase(), "share"));
        // getItemFragment(3) is the tab opened in settings(). After logout its user panel is gone
        // and its login button shows.
        View my = nav.mBottomBar.getItemFragment(3).getView();
        assertEquals(GONE, my.findViewById(R.id.ll_user).getVisibility());
        assertEquals(VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
    }

    private SettingActivity settings() {
        signIn("小明");
        nav = nav();
        tab(nav, 3);
        tap(nav.mBtnRight);
        // opened(nav) takes the intent nav started, so SettingActivity gets exactly those extras.
        return start(SettingActivity.class, opened(nav));
    }
}
