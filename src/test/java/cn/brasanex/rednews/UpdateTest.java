package cn.brasanex.rednews;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.xiangshua.R;

import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends NavScreen {
    private NavActivity nav;
    private View popup;

    @Test
    public void forcedUpdateBlocksTheScreenAndInstallsTheDownloadedApk() throws Exception {
        PopupWindow window = offer(2, HOST + "download/xiangshua.apk");
        assertEquals(GONE, popup.findViewById(R.id.update_btn_later).getVisibility());
        assertFalse(nav.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        tap(popup.findViewById(R.id.update_btn_ok));
        waitFor("install", () -> shadowOf(nav).peekNextStartedActivity() != null);
        Intent install = opened(nav);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/xiangshua/update/xiangshua.apk"));
        File apk = new File(MyApplication.updatePath, "xiangshua.apk");
        assertEquals("PK\u0003\u0004stand-in apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(window.isShowing());
        tap(popup.findViewById(R.id.update_btn_ok));
        assertEquals(install.getData(), opened(nav).getData());
    }

    @Test
    public void optionalUpdateCanBePutOffClosesOnceInstalledAndRetriesAFailedDownload() {
        PopupWindow window = offer(1, HOST + "download/xiangshua.apk");
        tap(popup.findViewById(R.id.update_btn_later));
        assertFalse(window.isShowing() || NavActivity.checkVer.popWindowPresenting);
        PopupWindow installed = offer(1, HOST + "download/xiangshua.apk");
        tap(popup.findViewById(R.id.update_btn_ok));
        waitFor("install", () -> shadowOf(nav).peekNextStartedActivity() != null);
        assertFalse(installed.isShowing() || NavActivity.checkVer.popWindowPresenting);
        offer(1, HOST + "download/missing");
        tap(popup.findViewById(R.id.update_btn_ok));
        waitFor("failure", () -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新下载", text(popup.findViewById(R.id.update_btn_ok)));
        assertEquals(VISIBLE, popup.findViewById(R.id.update_btn_later).getVisibility());
    }

    private PopupWindow offer(int upgradeVersions, String url) {
        // FileProvider caches its roots statically: an earlier test's external storage directory
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        server.app.setConfig("1", "upgradeVersions", upgradeVersions);
        server.app.setConfig("1", "url", url);
        server.app.setConfig("1", "description", "修复已知问题");
        nav = nav();
        idleFor(1000);
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        popup = window.getContentView();
        assertEquals("修复已知问题", text(popup.findViewById(R.id.update_tv_message)));
        return window;
    }
}
