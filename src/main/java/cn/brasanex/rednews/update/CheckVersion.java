/*
 * Shows a centered popup that offers an APK. When the user agrees, it downloads the file on a
 * background thread with a progress bar, then starts the system installer. show builds the popup.
 * download streams the file and reports progress, success or failure back through runOnUiThread.
 * install hands the file to the installer through FileProvider7Utils. popWindowPresenting stops a
 * second popup from opening, and apkFile, once set, turns the OK button into a plain reinstall.
 */
package cn.brasanex.rednews.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.FileProvider7Utils;
import cn.brasanex.xiangshua.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新弹窗：显示更新说明，同意后下载APK（显示进度）并调起安装。
 * 分享所需应用的下载（startShareDownload）走同一流程，只是存放目录不同。
 */
public class CheckVersion {
    // 弹窗显示期间为true，NavActivity/SettingActivity据此拦截触摸事件
    public boolean popWindowPresenting = false;
    private final Activity activity;
    private final View parent;
    private PopupWindow popupWindow;
    private File apkFile;

    public CheckVersion(Activity activity, View parent) {
        this.activity = activity;
        // Without a parent view, the popup is anchored to the activity's decor view.
        this.parent = parent != null ? parent : activity.getWindow().getDecorView();
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }

    // 版本更新，force为强制更新（不能关闭弹窗）
    public void downloadApk(String url, String message, boolean force, boolean fromSetting) {
        // Update APKs go to MyApplication.updatePath, while share downloads go to shareApkPath and
        // can always be closed.
        show(url, message, force, MyApplication.updatePath, "发现新版本");
    }

    // 下载分享所需的应用
    public void startShareDownload(String url, String content) {
        show(url, content, false, MyApplication.shareApkPath, "安装提示");
    }

    private void show(String url, String message, boolean force, String dir, String title) {
        // If a popup is already showing, the new request is dropped, not queued.
        if (popWindowPresenting) {
            return;
        }
        popWindowPresenting = true;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_update, null);
        ((TextView) contentView.findViewById(R.id.update_tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.update_tv_message)).setText(message);
        ProgressBar progress = contentView.findViewById(R.id.update_progress);
        TextView tvPercent = contentView.findViewById(R.id.update_tv_percent);
        Button btnLater = contentView.findViewById(R.id.update_btn_later);
        Button btnOk = contentView.findViewById(R.id.update_btn_ok);
        // force hides the "later" button, which leaves no button that closes the popup.
        btnLater.setVisibility(force ? View.GONE : View.VISIBLE);
        btnLater.setOnClickListener(v -> {
            popupWindow.dismiss();
            popWindowPresenting = false;
        });
        btnOk.setOnClickListener(v -> {
            if (apkFile != null) {//已下载完成，再次调起安装
                install(apkFile);
                return;
            }
            // The button is disabled during the download, so a second tap can't start another
            // thread writing the same file.
            btnOk.setEnabled(false);
            btnOk.setText("下载中");
            btnLater.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            tvPercent.setVisibility(View.VISIBLE);
            // Both callbacks run on the UI thread. The failure callback restores the button for
            // another try. The success callback installs at once and, unless the update is forced,
            // closes the popup.
            download(url, dir, progress, tvPercent, () -> {
                Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                btnOk.setEnabled(true);
                btnOk.setText("重新下载");
                btnLater.setVisibility(force ? View.GONE : View.VISIBLE);
            }, () -> {
                btnOk.setEnabled(true);
                btnOk.setText("立即安装");
                install(apkFile);
                if (!force) {
                    popupWindow.dismiss();
                    popWindowPresenting = false;
                }
            });
        });
        // 弹窗不获取焦点，弹窗外的触摸由所在页面拦截
        popupWindow = new PopupWindow(contentView, activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The width is four fifths of the screen, for example 864 px on a 1080 px screen. Touches
        // outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        // 页面还未显示时（init中调用），等parent附着到窗口后再弹出
        parent.post(() -> popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0));
    }

    private void download(String url, String dir, ProgressBar progress, TextView tvPercent, Runnable onFail, Runnable onDone) {
        // The file is named after the url's last path segment, so .../app-2.apk gives app-2.apk; a
        // url without a segment falls back to update.apk. An existing file of that name is
        // overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // getContentLength returns -1 when the server sends no length, and the percent
                // then stays at 0 for the whole download.
                long total = conn.getContentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    int last = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        // done * 100 is computed in long; for example, 3,000,000 of 12,000,000
                        // bytes gives 25.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts to the UI only when the whole percent changes, so progress is
                        // posted about once per percent rather than once per 8 KB read.
                        if (percent != last) {
                            last = percent;
                            activity.runOnUiThread(() -> {
                                progress.setProgress(percent);
                                tvPercent.setText(percent + "%");
                            });
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                activity.runOnUiThread(() -> {
                    // apkFile is set on the UI thread, and only after the copy loop has reached
                    // the end of the stream.
                    apkFile = file;
                    onDone.run();
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download deletes the partial file, so a later retry starts clean.
                file.delete();
                activity.runOnUiThread(onFail);
            }
        }).start();
    }

    //调起安装
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider7Utils.getUriForFile(activity, file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
