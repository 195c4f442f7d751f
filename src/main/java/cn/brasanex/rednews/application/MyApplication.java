/*
 * Runs the app's startup as a Tinker application-like delegate: it installs MultiDex and Tinker
 * when the base context attaches, then onCreate configures Bugly hot-fix patching, crash handling,
 * HTTP, push, WeChat, QQ and file logging. Values read at startup and produced later are held in
 * public static fields that other classes read and write directly, so this class serves as shared
 * global state. Login ids, the push and sound switches, the device id and the head image URL are
 * loaded from the shared_file preferences, and saveDeviceId writes the device id back to the same
 * file.
 */
package cn.brasanex.rednews.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import cn.brasanex.rednews.bean.AutoTaskBean;
import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.bean.TaskBean;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.service.MyIntentService;
import cn.brasanex.rednews.service.MyPushService;
import cn.brasanex.rednews.utils.HttpManager;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;
import com.getui.gs.sdk.GsManager;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.File;
import java.util.Locale;

/**
 * Tinker creates this object through SampleApplication, so the real Application is reached through
 * getApplication() rather than through this object.
 */
public class MyApplication extends DefaultApplicationLike {
    public static final String TAG = "Tinker.MyApplication";

    public static String strImei;
    public static String strApps;
    /**
     * 登录后保存的openid
     */
    public static String openId="";
    /**
     * 登录后保存的unionid
     */
    public static String unionid ="";
    /**
     * 登录后保存的headimgurl
     */
    public static String headImageUrl  ;
    /**
     * 保存的deviceId
     */
    public static String deviceId;


    //推送开关 1  推送打开
    public static String pushEnable = "1";

    /**
     * Sound switch that follows the same convention as pushEnable, "1" for on and "0" for off, and
     * is loaded from preferences in onCreate.
     */
    public static String playSound = "1";



    public static String modal;
    public static AutoTaskBean autoTaskBean;
    public static double screenWidth;
    public static double screenHeight;
    public static int screenWidthInt;
    public static int screenHeightInt;
    public static UserInfo userInfo;
    public static TaskBean taskBean;
    public static TaskBean newTaskBean;
    public static String updatePath;
    public static String shareApkPath;
    public static String inviteId="";
    public static String taskDate="";
    public static IWXAPI WXapi;
    public static int  test= 1;
    public static boolean isAutoTask;
    public static boolean needOpenWzaForDyHand = true;
    /**
     * 监控第一次启动自动任务是否是启动的
     */
    public static boolean isStartAutoTaskTag = false;

    /**
     * 监控第一次启动自动任务是否是 用户 主动启动的
     */
    public static boolean isStartAutoTaskFirst = false;

    public static boolean jsCheckAutoTask = false;

    /**
     * 监控js调用 checkType的时候第一次调用 监控 快手切换
     * true  第一次
     */
    public static boolean isCheckKsFrist = true;
    /**
     *
     * 抖音第一次对提交 到后台的数据进行拦截 确保数据能ok
     */
    public static boolean isDyJcFirstLoad = true;
    /**
     *
     * 快手 第一次对提交 到后台的数据进行拦截 确保数据能ok
     */
    public static boolean isKsDzFirstLoad = true;

    /**
     *
     * 快手 第一次对提交 到后台的数据进行拦截 确保数据能ok
     */
    public static boolean isKsGzFirstLoad = true;

    /**
     *
     * 快手 第一次对提交 到后台的数据进行拦截 确保数据能ok
     */
    public static boolean isKsJcFirstLoad = true;

    /**
     * 注意，每次切换之后完成就置成false
     */
    public static boolean isDefaultButtonStatus= true;
    /**
     * 第一次虚假任务点开的三个按钮 检测的 checkType
     * 后续虚假任务的每次切换之后完成就置成为“”
     */
    public static String check_type = "";
    /**
     * 是否是首次进入虚假任务
     *  初始是是true
     *  后续 就是false
     *  每次切换之后完成就置成true 决定是否需要需要重新刷新
     */
    public static boolean isNeedAgenCheckDyDzFirst = true;

    public static String PACKAGE_DOUYIN = "com.ss.android.ugc.aweme";
    public static String PACKAGE_DOUYIN_LITE = "com.ss.android.ugc.aweme.lite";
    public static String PACKAGE_KUAISHOU = "com.smile.gifmaker";

    public static SystemConfig systemConfig;
    public static int tag;
    public static int result;
    public static MediaProjectionManager mMediaProjectionManager;

    public static Intent intent;

    public static int activity_count = 0;

    /**
     * Set in onCreate so static code can reach this delegate, for example to call saveDeviceId.
     */
    public static MyApplication myAplication;
    public static Tencent tencent;

    public static ScrollView rv;

    public static View inflate;
    /**
     * wz的悬浮球状态控制0 显示 1隐藏
     */
    public static int inflateShow3;
    /**
     * wz开始的悬浮球状态控制0 显示 1隐藏
     */
    public static int inflateShow2;
    public static String PACKAGE_DOUYIN_CURRENT = "";
    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    /**
     * install multiDex before install tinker
     * so we don't need to put the tinker lib classes in the main dex
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(base);
        // 安装tinker

        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化热更新功能
        {
            // Set before Bugly.init further down so hot-fix patches download, apply and prompt a
            // restart automatically.
            Beta.enableHotfix = true;
            Beta.canAutoDownloadPatch = true;
            Beta.canAutoPatch = true;
            Beta.canNotifyUserRestart = true;
            //监听补丁下载与应用的回调
            Beta.betaPatchListener = new BetaPatchListener(){
                @Override
                public void onPatchReceived(String patchFile) {
                    Log.e("cs", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + patchFile);
                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {
                    // Shows progress as a whole percent, so 512 of 2048 bytes gives 25; a zero
                    // total shows 0 instead of dividing by zero.
                    Log.e("cs", String.format(Locale.getDefault(), "%s %d%%",
                            Beta.strNotificationDownloading, totalLength == 0 ? 0 : (int) (savedLength * 100 / totalLength)));

                }

                @Override
                public void onDownloadSuccess(String msg) {
                    Log.e("cs", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + msg);
                }

                @Override
                public void onDownloadFailure(String msg) {
                    Log.e("cs", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + msg);
                }

                @Override
                public void onApplySuccess(String msg) {
                    Log.e("cs", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + msg);
                }

                @Override
                public void onApplyFailure(String msg) {
                    Log.e("cs", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + msg);
                }

                @Override
                public void onPatchRollback() {

                }
            };
        }
        //未捕获的异常交给原来的处理器
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The new handler only forwards to the handler that was in place before it; if none was
        // set, nothing further happens for the uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (systemHandler != null) {
                    systemHandler.uncaughtException(t, e);
                }
            }
        });
        //初始化bugly异常管理  false 输出详细Log
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        myAplication = this;
        // HttpManager receives the real Application context, not this delegate.
        HttpManager.init(getApplication());

        /**
         * 获取保存在sharedPreferences 中的 openid unionid 等参数
         */
        SharedPreferences shared_file = getApplication().getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        // Both default to empty strings, so a fresh install counts as logged out until an openid
        // is stored (see isLogin).
        openId = shared_file.getString("openid", "");
        unionid = shared_file.getString("unionid", "");

        //推送开关 1:true  0:false
        pushEnable = shared_file.getString("pushEnable", "1");
        //音乐开关 1:true  0:false
        playSound = shared_file.getString("playSound", "1");
        // deviceid is the same key that saveDeviceId writes, so a saved id is restored on the next
        // start.
        deviceId = shared_file.getString("deviceid", "");
        headImageUrl = shared_file.getString("headimgurl", "");

        // Both operands are the same literal, so GsManager is initialized on every start.
        if ("server".equals("server")) {
            GsManager.getInstance().init(getApplication());
        }

        // pushEnable is read once from preferences just above; changing the static later does not
        // run this registration again.
        if(pushEnable .equals("1")){
            ///个推注册
            PushManager.getInstance().initialize(getApplication(), MyPushService.class);
            // 注册 intentService 后续消息数据接收通过继承于 ： GTIntentService
            PushManager.getInstance().registerPushIntentService(getApplication(), MyIntentService.class);
        }
        // Both paths sit under a shared xiangshua folder on external storage, and other code reads
        // them from these statics.
        updatePath=Environment.getExternalStorageDirectory().getPath()+"/xiangshua/update";
        shareApkPath=Environment.getExternalStorageDirectory().getPath()+"/xiangshua/shareApk";

        // mkdirs also creates the shared /xiangshua/ parent.
        File updateDir=new File(updatePath);
        if(!updateDir.exists()){
            updateDir.mkdirs();
        }
        File shareApkDir=new File(shareApkPath);

        if(!shareApkDir.exists()){
            shareApkDir.mkdirs();
        }


        /**
         * 将应用的appId注册到微信
         */
        WXapi = WXAPIFactory.createWXAPI(getApplication(), "YOUR_WECHAT_APP_ID", false);
        // Registers with the same app id that createWXAPI received above.
        WXapi.registerApp("YOUR_WECHAT_APP_ID");
        //初始化qq
        try {
            // Wrapped in try so a failure leaves tencent null instead of stopping startup; code
            // that uses it must handle a null instance.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化log
        initLog();
    }

    /**
     * 初始化log
     */
    public static void initLog() {
        // Routes XLog output to logcat, standard output and a file, all tagged cs-cs-cuto.
        LogConfiguration config = new LogConfiguration.Builder()
                .tag("cs-cs-cuto")
                .build();

        // 文件路径
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/axs/";

        // The file printer writes into axs on external storage under the fixed name log and never
        // backs up or cleans it, so all runs share one file.
        XLog.init(config,
                new AndroidPrinter(),
                new ConsolePrinter(),
                new FilePrinter
                        // 设置文件路径
                        .Builder(dirPath)
                        .fileNameGenerator(new ChangelessFileNameGenerator("log"))
                        .backupStrategy(new NeverBackupStrategy())
                        .cleanStrategy(new NeverCleanStrategy())

                        .build());

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Shuts down Bugly's upgrade module after the base termination has run.
        Beta.unInit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks){
        // Forwards to the real Application, because this delegate is not an Application itself.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 保存 DeviceId 到 SharedPreferences 并且初始化到 MyApplication
     */
    public void saveDeviceId(String deviceid) {
        // The static is updated before the write so readers see the new id at once; commit writes
        // synchronously and returns whether it succeeded.
        MyApplication.deviceId = deviceid;
        SharedPreferences shared_file = getApplication().getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared_file.edit();
        edit.putString("deviceid", deviceid);
        edit.commit();
    }

    public static boolean isLogin() {
        // A non-empty openId means logged in; a null or empty value counts as logged out.
        return !TextUtils.isEmpty(MyApplication.openId);
    }

}
