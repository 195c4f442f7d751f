/*
 * Offers one dialog that explains the storage permission and, on request, opens this app's page in
 * the system settings.
 */
package cn.brasanex.rednews.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * 存储权限被永久拒绝：说明原因并引导到应用设置页开启
     */
    public static void showNormalDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("需要存储权限")
                .setMessage("存储权限已被拒绝，应用无法正常使用。请在设置-权限中开启存储权限。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package" uri carrying this app's name makes the settings screen open on
                    // this app itself.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
