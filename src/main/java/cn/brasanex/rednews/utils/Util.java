/*
 * Holds unrelated static helpers that keep no state of their own; each one works only on its
 * arguments, a Context or the platform. The bitmap helpers shrink images to the byte limits used
 * for shared thumbnails and mini-program covers.
 */
package cn.brasanex.rednews.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Util {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 设备号，没有电话权限或系统不给时为 ""
     */
    public static String getIMEI(Context context) {
        // Checked first, so the common no-permission case returns "" without going through the
        // exception path.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            // Android 10 起普通应用拿不到设备号
            return "";
        }
    }

    public static String getDeviceModal(Context context) {
        // The Context is not read; the model comes straight from Build.
        return Build.MODEL;
    }

    /**
     * 微信昵称只保留文字和数字，去掉表情和其它符号
     */
    public static String getRegularName(String name) {
        // Keeps letters and digits of any script, so Chinese names survive, but spaces and
        // punctuation are removed too; "Tom ☆ 99" becomes "Tom99".
        return name.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and therefore false.
        return info != null && info.isConnected();
    }

    public static void log(String msg) {
        XLog.i(msg);
    }

    public static String getTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getExceptionInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * An empty or null name counts as not installed, and only a not-found lookup returns false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkQQInstalled(Context context) {
        // Either package counts, so the check passes when only the second one is installed.
        return checkApkExist(context, "com.tencent.mobileqq") || checkApkExist(context, "com.tencent.tim");
    }

    /**
     * 微信缩略图不能超过 32KB：按 JPEG 85（微信 setThumbImage 的压缩）逐步缩小
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // Each pass scales both sides to four fifths, about 64% of the pixels. For example, a
        // 1000x800 image goes to 800x640, then 640x512, until its JPEG fits in 32 KB.
        while (out.size() > 32 * 1024) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        // The size limit holds for this bitmap, not for any stored bytes, so callers must encode
        // it again at quality 85.
        return bitmap;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // The bytes are already written, so recycling here only frees the bitmap; bmp must not be
        // used afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 小程序封面：居中裁成 5:4，最大 500x400，JPEG 压到 128KB 以内
     */
    public static byte[] miniProBmpToByteArray(Context context, Bitmap bmp, String ifVideo) {
        // Finds the widest 5:4 box that fits. A 1000x1000 image gives w = min(1000, 1250) = 1000
        // and h = 800, trimming 100 px from the top and bottom. A 2000x1000 image gives w = 1250
        // and h = 1000, trimming 375 px from each side.
        int w = Math.min(bmp.getWidth(), bmp.getHeight() * 5 / 4);
        int h = w * 4 / 5;
        Bitmap crop = Bitmap.createBitmap(bmp, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
        // Only wider crops are scaled down; because w:h is already 5:4, 500x400 keeps the shape.
        if (w > 500) {
            crop = Bitmap.createScaledBitmap(crop, 500, 400, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        crop.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80, … 10; if even quality 10 is over 128 KB, that last result is
        // returned anyway.
        while (out.size() > 128 * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            crop.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * url 的查询参数（原样，不解码），按出现顺序；"k=" 的值为 ""，没有查询时为空
     */
    public static Map<String, String> getParamsByUrl(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        // Everything after the first '?' is treated as the query; a '#' part is not split off and
        // stays in the last value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                // A repeated key keeps its last value but its first position.
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
