/*
 * Shows a draggable overlay window for a manual task while a client is bound, and resets the
 * shared task state in MyApplication when the task ends. A client binds, gets the instance through
 * MyBinder and calls init(mode). The window is added only if overlay permission is held on Android
 * 6.0 and later. The task ends either through the return button, which also relaunches the app, or
 * through unbinding. isFinish keeps unbinding from resetting a second time after the button was
 * used. onDestroy removes the window that those paths only hid.
 */
package cn.brasanex.rednews.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.OneClickUtil;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.xiangshua.R;

public class TaskService extends Service {

    /**
     * Handed to every binding client, so they all reach this same service instance.
     */
    private MyBinder binder = new MyBinder();

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View inflate;
    TextView tv_messsage;
    TextView tv_close;
    TextView hintButton;
    TextView returnButton;
    ScrollView rv;
    View v1;
    /**
     * Set true only by the return button and never set back to false during this instance's life.
     */
    boolean isFinish = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When stop was tapped, clearData already ran and isFinish blocks a second reset.
        // Otherwise unbinding ends the task the same way.
        if (!isFinish) {//如果没有点击停止
            Util.log("手动任务-点击停止-onUnbind");
            if (inflate != null) {
                inflate.setVisibility(View.GONE);
            }
            clearData();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the window was only hidden by stop or unbind; the service's end removes it
        if (windowManager != null && inflate != null) {
            windowManager.removeView(inflate);
        }
    }

    /**
     * Clears the static fields that other code reads as the current task. The counter on
     * autoTaskBean is zeroed before the reference is dropped, so any other holder of that same
     * object also sees 0.
     */
    private void clearData() {
        MyApplication.isDyJcFirstLoad = true;
        MyApplication.isStartAutoTaskFirst = false;
        MyApplication.isStartAutoTaskTag = false;
        if (MyApplication.autoTaskBean != null)
            MyApplication.autoTaskBean.currentTaskNumRecord = 0;
        MyApplication.autoTaskBean = null;
        MyApplication.taskDate = "";
        MyApplication.newTaskBean = null;
        MyApplication.taskBean = null;
    }

    public class MyBinder extends Binder {
        public TaskService getService() {
            // Returns the outer service so the client can call init directly after binding.
            return TaskService.this;
        }
    }

    public void init(String mode) {
        // windowManager stays null when permission was missing, so a later init call can still add
        // the window. Once it is set, further calls do nothing.
        if (windowManager == null) {
            Util.log("手动任务-初始化弹窗");
            showFloatingWindow(mode);
        }
    }

    private void showFloatingWindow(String mode) {
        // Android 6.0 后需要悬浮窗权限，有权限才添加
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                floatWindow(mode);
            }
        } else {
            floatWindow(mode);
        }
    }

    private void floatWindow(String mode) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 悬浮窗口布局的定义
        inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_toast, null);

        // 初始化控件
        hintButton = inflate.findViewById(R.id.bt1);
        // Any mode other than "1" or "2" keeps the hint text defined in the layout.
        if ("1".equals(mode)) {
            hintButton.setText("如果喜欢该视频，请点赞吧");
        } else if ("2".equals(mode)) {
            hintButton.setText("如果喜欢本作者，请点关注");
        }
        v1 = inflate.findViewById(R.id.v1);

        returnButton = inflate.findViewById(R.id.bt2);
        returnButton.setText("返回\n享刷");
        returnButton.setVisibility(View.VISIBLE);
        rv = inflate.findViewById(R.id.rv);
        tv_messsage = inflate.findViewById(R.id.tv_messsage);
        tv_close = inflate.findViewById(R.id.tv_close);

        // 点击停止任务并返回应用
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneClickUtil.check())//判断是否暴力点击
                    return;
                Util.log("手动任务-点击停止");
                if (inflate != null) {
                    inflate.setVisibility(View.GONE);
                }
                isFinish = true;//点击停止
                clearData();
                openYouwen();
            }
        });

        // Fields not set below keep the defaults of LayoutParams.
        layoutParams = new WindowManager.LayoutParams(); // 系统级浮窗
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android 8.0. Older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888; // 支持透明
        // The window takes no key focus, so input outside it still reaches the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可以获取焦点
        // 悬浮窗口宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With top-start gravity, x and y are offsets from the top-left corner, so the drag deltas
        // can be added to them directly.
        layoutParams.gravity = Gravity.TOP | Gravity.START; // 以左上角为重心
        // 浮窗在屏幕的起始位置
        layoutParams.x = 20;
        layoutParams.y = 300;
        windowManager.addView(inflate, layoutParams); // 为窗口管理器添加视图
        inflate.setOnTouchListener(new FloatingOnTouchListener()); // 浮窗的触摸监听
    }

    private void openYouwen() {
        Util.log("openYouwen");
        Intent intent = getPackageManager().getLaunchIntentForPackage("cn.brasanex.xiangshua");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * x and y hold the last raw touch point, so each move event applies only the distance
     * travelled since the previous event.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    x = (int) event.getRawX(); // 获取触摸的x坐标点
                    y = (int) event.getRawY(); // 获取触摸的y坐标点
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int nowX = (int) event.getRawX(); // 移动过程中的x坐标点
                    int nowY = (int) event.getRawY(); // 移动过程中的y坐标点
                    // Example: a touch down at (100,500) then a move to (130,480) gives (30,-20),
                    // so a window at (20,300) moves to (50,280).
                    int movedX = nowX - x; // 获取x坐标点的移动量
                    int movedY = nowY - y; // 获取y坐标点的移动量
                    x = nowX; // 更新手指触摸当前x坐标点
                    y = nowY; // 更新手指触摸当前y坐标点
                    layoutParams.x = layoutParams.x + movedX; // 悬浮窗x坐标位置变化
                    layoutParams.y = layoutParams.y + movedY; // 悬浮窗y坐标位置变化
                    windowManager.updateViewLayout(v, layoutParams); // 刷新浮窗视图
                    break;
                }
            }
            // Returning false leaves the event to the view's own touch handling instead of
            // consuming it.
            return false;
        }
    }
}
