/*
 * Gets the device location through the platform LocationManager and reports latitude and longitude
 * to a MyLocationMgrInterface listener. getLocation picks the best enabled provider. For a gps or
 * network provider, it seeds the coordinates from the last known fix and registers for updates.
 * The first update reports the fix and unregisters, and a 20-second timeout reports the seeded
 * values if no update came. The shared isFirst flag tells the timeout whether an update already
 * answered. The listener must be set before getLocation, because every path calls it without a
 * null check. Separate helpers request the location permissions at runtime and can open the system
 * location settings.
 */
package cn.brasanex.rednews.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class MyLocationMgr {
    private final String TAG = "MyLocationMgr";
    private Context mContext;
    /**
     * The coordinates stay 0.0 when no fix is known, so listeners receive 0,0 in that case.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * True until an update arrives; the delayed task reports only while it is still true.
     */
    private boolean isFirst = true;
    /**
     * Used for both the permission request and the settings activity, so the Activity tells the
     * two results apart by callback type, not by code.
     */
    private int GPS_REQUEST_CODE = 10;
    private LocationManager locationManager;
    /**
     * Bound to the looper of the thread that builds this object, so the object must be constructed
     * on a thread with a looper, usually the main thread.
     */
    Handler mHandle = new Handler();

    public MyLocationMgr(Context context) {
        this.mContext = context;
    }

    public interface MyLocationMgrInterface{
        void onGetLocationOk(double latitude, double longitude);
    }
    public MyLocationMgrInterface myLocationListener;

    public MyLocationMgrInterface getMyLocationListener() {
        return myLocationListener;
    }

    public void setMyLocationListener(MyLocationMgrInterface myLocationListener) {
        this.myLocationListener = myLocationListener;
    }

    public void getLocation(Context context) {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE); // 获取LocationManager服务
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        // With enabledOnly true, only enabled providers are considered, and null is returned when
        // none is enabled.
        String provider = locationManager.getBestProvider(criteria, true);  //获取GPS最佳信息

        // Only a provider whose name contains gps or network is used; null or any other provider
        // reports 0,0 at once.
        if(provider != null && (provider.contains("gps") || provider.contains("network"))) {
            Log.d(TAG, "GPS provider:" + provider);
            // Needs a granted location permission, otherwise the platform throws
            // SecurityException.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude(); //纬度
                longitude = location.getLongitude(); //经度
                Log.d(TAG, "getLastKnownLocation:" + "纬度为：" + location.getLatitude() + ",经度为：" + location.getLongitude());
            }

            // Reset so that a reused instance waits for a new update before the timeout fires.
            isFirst = true;
            // Updates come at most every 9000 ms and after 1000 m of movement, but only the first
            // one matters because onLocationChanged unregisters the listener.
            locationManager.requestLocationUpdates(provider, 9000, 1000, locationListener);

            // 超时后仍未定位则回调最后已知位置（没有则为 0,0）
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If no update came within 20 seconds, the last known fix, or 0,0 when there
                    // was none, is reported and the updates are stopped.
                    if(isFirst) {
                        myLocationListener.onGetLocationOk(latitude,longitude);
                        locationManager.removeUpdates(locationListener);
                    }
                }
            }, 20000);
        }else{
            Log.d(TAG, "GPS未打开:");
            myLocationListener.onGetLocationOk(0,0);
        }
    }

    LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged:  provider:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled:  provider:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled:  provider:" + provider);
            // A disabled provider reports 0,0 right away; the updates stay registered, and the
            // timeout can still report a second time.
            myLocationListener.onGetLocationOk(0,0);
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // Clearing the flag keeps the pending timeout from reporting a second result.
            isFirst = false;
            latitude = location.getLatitude(); //纬度
            longitude = location.getLongitude(); //经度
            Log.d(TAG, "onLocationChanged:" + "纬度为：" + location.getLatitude() + ",经度为：" + location.getLongitude());
            myLocationListener.onGetLocationOk(latitude,longitude);
            locationManager.removeUpdates(locationListener);
        }
    };


    /**
     * Returns true on Android 6.0 and later, where the runtime request is issued when either
     * permission is missing, and false below, where permissions are granted at install time.
     */
    public boolean showCheckPermissions(){
        //6.0才用动态权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPromission();
            return true;
        }
        return false;
    }


    //请求权限
    private void requestPromission() {
        //先判断有没有权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The cast needs mContext to be an Activity; the answer comes back through that
            // Activity's onRequestPermissionsResult with request code 10.
            ActivityCompat.requestPermissions(((Activity)mContext),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_REQUEST_CODE);
        }
    }

    /**
     * 显示提示信息
     *
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。\\n\\n请点击\\\"设置\\\"-\\\"权限\\\"-打开所需权限。");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     *  打开定位设置
     */
    private void startAppSettings() {
        // Opens the system location source settings, with this app's package attached as data.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        ((Activity) mContext).startActivityForResult(intent, GPS_REQUEST_CODE);
        mContext.startActivity(intent);
    }
}
