/*
 * Tests TaskService's floating hint window. boundDuringTask() fills MyApplication's static task
 * fields, then creates and binds the service, and init(mode) adds a window when overlays are
 * allowed. The return button and an unbind both hide the window and reset every task field, but
 * only the button also opens SplashActivity in a new task. Destroying the service removes the
 * window.
 */
package cn.brasanex.rednews;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.AutoTaskBean;
import cn.brasanex.rednews.bean.TaskBean;
import cn.brasanex.rednews.service.TaskService;
import cn.brasanex.xiangshua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TaskWindowTest extends AppTest {
    /**
     * The same instance boundDuringTask puts in MyApplication, so its counter can be checked after
     * the app drops its reference.
     */
    private final AutoTaskBean task = new AutoTaskBean();

    private ServiceController<TaskService> boundDuringTask() {
        // Each field gets a value other than its cleared one, so assertTaskCleared can tell that
        // each was reset.
        task.currentTaskNumRecord = 3;
        MyApplication.autoTaskBean = task;
        MyApplication.taskBean = new TaskBean();
        MyApplication.newTaskBean = new TaskBean();
        MyApplication.taskDate = "2026-08-01";
        MyApplication.isStartAutoTaskTag = true;
        MyApplication.isDyJcFirstLoad = false;
        return Robolectric.buildService(TaskService.class).create().bind();
    }

    private List<View> windows() {
        // The window manager's shadow lists the views added to it, in order.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private String text(int id) {
        // Reads only the first window added.
        return ((TextView) windows().get(0).findViewById(id)).getText().toString();
    }

    private void assertTaskCleared() {
        assertEquals(0, task.currentTaskNumRecord);
        assertNull(MyApplication.autoTaskBean);
        assertNull(MyApplication.taskBean);
        assertNull(MyApplication.newTaskBean);
        assertEquals("", MyApplication.taskDate);
        assertFalse(MyApplication.isStartAutoTaskTag);
        // isDyJcFirstLoad is reset to true, unlike the other flags.
        assertTrue(MyApplication.isDyJcFirstLoad);
    }

    @Test
    public void overlayShowsTheHintAndItsReturnButtonEndsTheTaskAndOpensTheApp() {
        ShadowSettings.setCanDrawOverlays(true);
        boundDuringTask().get().init("1");
        assertEquals(1, windows().size());
        assertEquals("如果喜欢该视频，请点赞吧", text(R.id.bt1));
        assertEquals("返回\n享刷", text(R.id.bt2));
        tap(windows().get(0).findViewById(R.id.bt2));
        // Tapping return hides the window but leaves it added.
        assertEquals(View.GONE, windows().get(0).getVisibility());
        assertTaskCleared();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // NEW_TASK is needed, because a service starts this activity, not an activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherModesHintAndUnbindingWithoutTheTapEndsTheTaskAndTheServiceEndRemovesTheWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<TaskService> service = boundDuringTask();
        service.get().init("2");
        assertEquals("如果喜欢本作者，请点关注", text(R.id.bt1));
        // Unbinding without the tap also ends the task but opens nothing.
        service.unbind();
        assertEquals(View.GONE, windows().get(0).getVisibility());
        assertTaskCleared();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only destroy removes the window from the window manager.
        service.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionNoWindowUntilAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        TaskService service = boundDuringTask().get();
        service.init("1");
        // Without the permission, init adds no window.
        assertTrue(windows().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        service.init("1");
        // After two inits there is still one window, and it keeps mode "1"'s hint, so a second
        // init leaves an existing window unchanged.
        service.init("2");
        assertEquals(1, windows().size());
        assertEquals("如果喜欢该视频，请点赞吧", text(R.id.bt1));
    }
}
