/*
 * Hosts the main tabbed screen: a bottom bar switches four fragments, and the header, title-bar
 * buttons and Back key behave differently for each tab. On startup, init() works through any
 * pending app-update notices (from the launching intent, or values the push SDK stored in
 * SharedPreferences), finishes a WeChat login if one is under way, checks for a ban, and schedules
 * the version check, the activity-info fetch and the permission requests. A timed reward feature
 * fetches the next claim time, stores it, and drives a Timer that posts messages to mHandler until
 * that time passes. Article sharing runs getShareInfo, then optionally getImageResult, then
 * share(), which sends a WeChat session, timeline or mini-program message through state kept in
 * ShareData. Many fields are static (thisActivity, progressDialog, checkVer, screen sizes), so
 * other classes reach this activity without holding a reference to it.
 */
package cn.brasanex.rednews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.brasanex.rednews.adapter.WithdrawalAdapter;
import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.base.BaseActivity;
import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.bean.ArticleDetils;
import cn.brasanex.rednews.bean.ArticleRecommendInfo;
import cn.brasanex.rednews.bean.Reward;
import cn.brasanex.rednews.bean.TipsExchange;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.fragment.HomeFr;
import cn.brasanex.rednews.fragment.MyFr;
import cn.brasanex.rednews.fragment.ShoutuFr;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.ActivityModelImp;
import cn.brasanex.rednews.model.ReportDeviceInfoModelImp;
import cn.brasanex.rednews.model.RewardModelImp;
import cn.brasanex.rednews.update.CheckVersion;
import cn.brasanex.rednews.utils.Constants;
import cn.brasanex.rednews.utils.FileProvider7Utils;
import cn.brasanex.rednews.utils.HttpManager;
import cn.brasanex.rednews.utils.Login;
import cn.brasanex.rednews.utils.MyLocationMgr;
import cn.brasanex.rednews.utils.OneClickUtil;
import cn.brasanex.rednews.utils.ShareData;
import cn.brasanex.rednews.utils.SharedPreferencesUtil;
import cn.brasanex.rednews.utils.SoundUtils;
import cn.brasanex.rednews.utils.UrlUtils;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.rednews.view.BottomBar;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the timed-reward area; init registers this activity as the
 * click listener of mRlReward, and onClick at the end of the class handles the tap.
 */
public class NavActivity extends BaseActivity implements OnClickListener {
    /**
     * Display width and height in pixels, taken from the default display in init. showPopupWindow
     * sizes its popup from screenWidth, so init must run before that popup can be shown.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set in init to a "card" directory under external storage. init tries to create it once; if
     * creation fails it only logs, and the path is still published.
     */
    public static String cardPath;
    /**
     * Created in init only when the account is not banned. setPermiss later registers a listener
     * on it and asks it for a location fix.
     */
    public static MyLocationMgr myLocation;
    @Bind(R.id.bottom_bar)
    public BottomBar mBottomBar;
    //定义标题
    @Bind(R.id.tv_title)
    public TextView mTitle;
    @Bind(R.id.btn_navbtn_box)
    public Button mNavbtnBox;
    @Bind(R.id.btn_right)
    public Button mBtnRight;
    @Bind(R.id.tv_right)
    public TextView mTvRight;
    /**
     * Small activity image in the header; setHomeHead shows it only when smallActivityTag is 1,
     * and every other tab hides it.
     */
    @Bind(R.id.nav_small_img)
    public ImageView mNavSmallImg;
    /**
     * Back arrow for the tab-0 web view. onKeyDown, nav_back and setBackStatus make it visible
     * exactly when that web view can still go back.
     */
    @Bind(R.id.iv_back)
    public ImageView iv_back;
    /**
     * Exchange tip image. It is visible only when the user's TipsExchange has ifNewExchange equal
     * to "1", and tapping it opens the dialog built in nav_tixian().
     */
    @Bind(R.id.nav_tixian)
    public ImageView nav_tixian;
    /**
     * Splash overlay; init hides it one second after the layout is bound.
     */
    @Bind(R.id.layout_splash)
    public View layout_splash;
    @Bind(R.id.iv_receive)
    public ImageView mIvRewardImg;
    /**
     * Tap target for the timed reward; onClick opens the "open the red packet" dialog from here.
     */
    @Bind(R.id.rl_reward)
    public RelativeLayout mRlReward;
    @Bind(R.id.tv_reward_time)
    public TextView mTvRewardTime;
    @Bind(R.id.tv_receive)
    public TextView mTvRewardText;
    /**
     * Used twice over by the double-Back exit: it holds the time of the first press, then, on the
     * next press, the elapsed milliseconds since that press (see onKeyDown).
     */
    public long firstBackTime;
    /**
     * Static update checker created in init. dispatchTouchEvent reads its popWindowPresenting flag
     * to block touches while its own popup is up.
     */
    public static CheckVersion checkVer;
    /**
     * Static so that the Login helper and dismissDlg() share the same dialog. wxLogin replaces it
     * each time it runs.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static back-reference set in init and cleared by doFinish(). getActivityContext() returns
     * it, and several click handlers use it as their Context.
     */
    static NavActivity thisActivity;
    // 下次领取时间 单位毫秒
    private long nextRewardTime = 0;
    //保存下次领取时间所用的键
    private final String NEXT_RWD = "nextreward";
    /**
     * Set true by mHandler while the next reward time is still ahead, and false once it has
     * passed.
     */
    private boolean isGrayImg = false;
    /**
     * Last coordinates from the location listener in setPermiss; they stay 0.0 until the first fix
     * arrives.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * 1 once loadActivityInfo receives an activity with an image URL; setHomeHead reads it to
     * decide whether mNavSmallImg is shown.
     */
    public int smallActivityTag = 0;
    /**
     * IMEI read in setPermiss once READ_PHONE_STATE is granted to a logged-in user; it stays ""
     * otherwise and is sent as-is in device reports.
     */
    public String strImei = "";
    /**
     * id, title and cover of the first recommended article from loadBackArticleInfo. The exit
     * dialog shows the title and cover and shares the article by id; all three stay "" if the
     * request fails.
     */
    public String alert_id = "";
    public String alert_title = "";
    public String alert_img = "";
    AlertDialog mPermissiolnDialog;
    /**
     * Share mode from the article detail. 1 means a helper app from friendsKeys or timelineKeys
     * (or QQ) must be installed before a WeChat webpage message is sent, and 2 means plain text.
     * getShareInfo keeps the previous value when the server sends -11.
     */
    int serverShareType = 1;
    /**
     * Upgrade flag from the system config: 0 means no upgrade, and a value above 0 starts the
     * update check, which is forced when the value is 2 (see checkVersionAndActivity).
     */
    int upgradeVersions = 0;
    /**
     * Latest article detail fetched by getShareInfo. share() and shareMiniPro read it, so
     * getShareInfo must succeed before either runs.
     */
    ArticleDetils.DataBean detilsData;
    /**
     * Per-channel app lists from the article's app secrets. shareCirCle and shareWx pick the first
     * entry whose package is installed; timelineKeys is replaced on every fetch, while friendsKeys
     * is only replaced when the server sends a list.
     */
    List<ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean> timelineKeys;
    List<ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean> friendsKeys;
    /**
     * Mini-program id and path; share() takes the mini-program route only when both are non-empty.
     */
    String miniId;
    String miniLink;
    /**
     * Passed to Util.miniProBmpToByteArray when the mini-program thumbnail is built.
     */
    String ifVideo;
    /**
     * Server flags compared with the string "false" in share() to pick between a session share, a
     * timeline share or the "feature closed" toast.
     */
    String ifLink;
    String ifLinkT;
    /**
     * Prize dialog and its views, built only by getRewardTime(false, ...). showRed() and the
     * result branches with isReq false use them, so that build step must come first.
     */
    AlertDialog alertDialog;
    LinearLayout ll_reward;
    ImageView iv_close;
    TextView tv_money;
    TextView tv;
    View inflate;
    /**
     * Scale-in animation for the prize dialog content: it grows from 0 to full size around its
     * centre over 500 ms and stays at the end state.
     */
    Animation animation;
    /**
     * Latest activity info. setHomeHead uses its bulletin id to pick the unread icon, and
     * mBtnRight's handler refuses to open notices while it or its data is null.
     */
    public ActivitysInfo mActivitysInfo;
    /**
     * "1" makes the exchange tip image visible; any other value hides it. It is refreshed from
     * MyApplication.userInfo in init, after login and in setHomeHead.
     */
    String ifNewExchange = "0";
    /**
     * URL of the tip image already loaded into nav_tixian; setHomeHead reloads the image only when
     * the server URL differs from this one.
     */
    String tips_img;
    /**
     * Countdown timer for the next reward time; countDownReward replaces it, and the handler or
     * onDestroy cancels it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Countdown flags driven by mHandler. They are true while nextRewardTime lies ahead and reset
     * when it passes.
     */
    private Boolean isShowTime = false;
    private Boolean isFirstShowTime = true;
    /**
     * Exactly one of these four flags is true after any of the set...Head methods runs. onKeyDown
     * uses them to pick which tab's web view gets the Back key.
     */
    public boolean isHome = true;
    public boolean isTask=false;
    public boolean isShouTu=false;
    public boolean isUserCenter=false;
    /**
     * True once an update download has been started from a push notice in this run.
     * checkVersionAndActivity then skips both the activity-info fetch and the config-based update
     * check.
     */
    public boolean gt_update = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_nav;
    }

    //初始化Handler
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent by the countdown TimerTask about once per second, is handled;
            // any other what value is ignored.
            switch (msg.what) {
                case 1:
                    // Compares the stored claim time with the wall clock. Example: nextRewardTime
                    // 1,000,000 and now 999,000 sets the flags true; once now reaches 1,000,000
                    // the else branch runs.
                    long currentTime = System.currentTimeMillis();
                    if (nextRewardTime > currentTime) {
                        isShowTime = true;
                        if (isFirstShowTime) {
                            isFirstShowTime = false;
                        }
                        if (!isGrayImg) {
                            isGrayImg = true;
                        }
                    } else {
                        // The claim time has passed: flags reset and both the timer and its task
                        // are cancelled and nulled, so no more ticks arrive until countDownReward
                        // starts a new timer.
                        isFirstShowTime = true;
                        isShowTime = false;
                        isGrayImg = false;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The single activity popup shown by showPopupWindow; it is replaced on each successful call.
     */
    private PopupWindow popupWindow;
    /**
     * Guards showPopupWindow against stacking popups and makes dispatchTouchEvent drop all
     * touches. It is cleared only by the popup's two click handlers, not by its dismiss listener.
     */
    private boolean popWindowPresenting;

    /**
     * Each time the screen resumes, a user who is logged out and has no invite id gets one read
     * from the clipboard.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //未登录且无邀请码时，从剪贴板读取以TG_开头的邀请码
        if (!MyApplication.isLogin() && TextUtils.isEmpty(MyApplication.inviteId)) {
            // Posted to the decor view so the clipboard read runs as a queued UI task after
            // onResume returns, not inside it.
            getWindow().getDecorView().post(() -> {
                try {
                    ClipboardManager manager = (ClipboardManager) NavActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    //判断剪切板中是否有值
                    if (manager != null && manager.hasPrimaryClip()) {
                        ClipData clipData = manager.getPrimaryClip();
                        // Only the first clip item is read. A clip with no text makes getText()
                        // null; the resulting exception is caught below, and inviteId keeps its
                        // old value.
                        String s = clipData.getItemAt(0).getText().toString().trim();
                        Log.e("ccc2", "获取到" + s);
                        // Only text starting with "TG_" is kept. Any other text, for example
                        // "hello", sets inviteId to "", so the next resume reads the clipboard
                        // again.
                        MyApplication.inviteId = s.startsWith("TG_") ? s : "";
                        Log.e("ccc3", "inviteId：" + MyApplication.inviteId);
                    } else {
                        Log.e("ccc2", "未获取到");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Runs once the layout is bound. Steps in order: handle update notices, create the card
     * directory, set up the title, bottom bar and reward area, start the exit-article fetch, apply
     * the exchange tip, create Login, finish a WeChat login, then run either the ban dialog or the
     * checks and permissions, and finally wire the two title-bar buttons.
     */
    @Override
    public void init() {
        try {
            //推送的更新消息
            Intent intent = getIntent();
            // An update notice passed in the launch intent (message type "2"). It sets gt_update
            // even when the offered version is not newer, which suppresses the config-based update
            // check later on.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("new_messageType"))) {
                String messageType = intent.getStringExtra("new_messageType");
                switch (messageType) {
                    case "2":
                        gt_update = true;
                        boolean isForce = intent.getBooleanExtra("forceUpdate", false);
                        String downUrl = intent.getStringExtra("url");
                        String content = intent.getStringExtra("des");
                        int version = intent.getIntExtra("version", 0);
                        CheckVersion checkVersion = new CheckVersion(this, view);
                        int localVersion = 0;
                        try {
                            localVersion = checkVersion.getVersionCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The download starts only when the offered version code is higher than
                        // the installed one. Example: version 12 against local 11 downloads; 11
                        // against 11 does nothing.
                        if (version > localVersion) {
                            checkVersion.downloadApk(downUrl, content, isForce, false);
                        }
                        break;
                }
            }
            //个推PUSH
            String url = (String) SharedPreferencesUtil.getData(this, "gt_update_url", "");
            String content = (String) SharedPreferencesUtil.getData(this, "gt_update_content", "");
            int version = (int) SharedPreferencesUtil.getData(this, "gt_message_version", 0);
            int localVersion = 0;
            try {
                localVersion = Util.getVersionCode(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("cs-up", url + "," + content + "," + gt_update + ",gt_version:" + version + ",version:" + localVersion);
            // Update values that the push SDK stored earlier are used only when both strings are
            // non-empty, both version codes are non-zero and no intent notice was handled above. A
            // newer version starts the download and keeps the stored values; otherwise they are
            // acknowledged and cleared.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !gt_update && localVersion != 0 && version != 0) {
                if (version > localVersion) {
                    boolean isForce = (boolean) SharedPreferencesUtil.getData(this, "gt_force_update", false);
                    CheckVersion checkVersion = new CheckVersion(this, view);
                    gt_update = true;
                    checkVersion.downloadApk(url, content, isForce, false);
                } else {
                    try {
                        String taskId = (String) SharedPreferencesUtil.getData(this, "gt_task_id", "");
                        String messageId = (String) SharedPreferencesUtil.getData(this, "gt_message_id", "");
                        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)) {
                            // Reports the stored push task and message back to the push SDK with
                            // feedback code 90002, and only when both ids are present. Any
                            // exception is caught so that clearing still happens.
                            boolean result = PushManager.getInstance().sendFeedbackMessage(this, taskId, messageId, 90002);
                            Log.e(TAG, "call sendFeedbackMessage click = " + (result ? "success" : "failed"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clears the stored push values so the same outdated notice is not checked
                    // again on the next launch.
                    clearGtInfo();
                }
            }
            // The directory is created only if it is missing. The result is just logged, and later
            // code uses cardPath whether or not the directory exists.
            cardPath = Environment.getExternalStorageDirectory().getPath() + "/xiangshua/card";
            File file = new File(cardPath);
            if (!file.exists()) {
                file.mkdir();
                if (file.exists()) {
                    Log.d(TAG, "create card dir ok!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitle.setText("享刷");
        mTitle.setOnClickListener(v -> {
        });
        // A long press on the title sets MyApplication.test to 1. Returning false leaves the event
        // unconsumed.
        mTitle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MyApplication.test = 1;
                return false;
            }
        });
        // Published before the Login callbacks and button handlers below, which use thisActivity
        // as their Context.
        thisActivity = this;

        // The splash overlay hides one second after init, whatever loading is still running.
        layout_splash.postDelayed(() -> layout_splash.setVisibility(View.GONE), 1000);

        mBtnRight.setVisibility(View.VISIBLE);
        // Tab order fixes the fragment indexes used elsewhere: 0 and 1 and 2 are ShoutuFr tabs
        // (onKeyDown, nav_back and onLoginOk cast index 0, and index 1 or 2 for the other two),
        // and 3 is MyFr.
        mBottomBar.setContainer(this, R.id.fl)
                .setTitleSize(12)
                .setTitleBeforeAndAfterColor("#FF666666", "#ff5d5e")
                .addItem(ShoutuFr.class, "任务", R.drawable.tab3, R.drawable.tab3_s)
                .addItem(ShoutuFr.class, "收徒", R.drawable.tab2, R.drawable.tab2_s)
                .addItem(ShoutuFr.class, "签到", R.drawable.tab5, R.drawable.tab5_s)
                .addItem(MyFr.class, "我的", R.drawable.tab4, R.drawable.tab4_s)
                .build();
        mRlReward.setOnClickListener(this);
        // Fetches the exit-dialog article in the background; showArticleListDialog only shows its
        // title and cover if this has finished by then.
        loadBackArticleInfo();

        // The exchange tip is applied at startup only for a logged-in user whose info is already
        // loaded; otherwise nav_tixian keeps its layout visibility until login or setHomeHead.
        if (!TextUtils.isEmpty(MyApplication.openId) && MyApplication.userInfo != null) {
            UserInfo.DataBean data = MyApplication.userInfo.getData();
            if (data != null) {
                TipsExchange tipsExchange = data.getTipsExchange();
                if (tipsExchange != null) {
                    ifNewExchange = tipsExchange.getIfNewExchange();
                    if ("1".equals(ifNewExchange)) {
                        tips_img = tipsExchange.getTips_img();
                        nav_tixian.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(tips_img)) {
                            Glide.with(this).load(tips_img).into(nav_tixian);
                        }
                    } else {
                        nav_tixian.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Login receives the static progressDialog as it is now, possibly null; wxLogin later
        // assigns a new dialog to the field.
        login = new Login(this, progressDialog);
        login.SetLoginListener(new Login.LoginCallBackInterface() {
            @Override
            public void onLoginOk() {
                try {
                    if (MyApplication.userInfo != null) {
                        UserInfo.DataBean data = MyApplication.userInfo.getData();
                        if (data != null) {
                            TipsExchange tipsExchange = data.getTipsExchange();
                            if (tipsExchange != null) {
                                ifNewExchange = tipsExchange.getIfNewExchange();
                                if ("1".equals(ifNewExchange)) {
                                    tips_img = tipsExchange.getTips_img();
                                    nav_tixian.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(tips_img)) {
                                        Glide.with(NavActivity.this).load(tips_img).into(nav_tixian);
                                    }
                                } else {
                                    nav_tixian.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                    ShoutuFr home = (ShoutuFr) mBottomBar.getItemFragment(0);
                    home.mWebView.loadUrl(UrlUtils.getActivityHomeUrl());
                    // History is cleared one second after the new URL is loaded, so the Back key
                    // in tab 0 cannot return to pages shown before login.
                    home.mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            home.mWebView.clearHistory();
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setPermiss();
            }

            @Override
            public void onLoginFail() {

            }
        });

        // type 0 means the activity was launched with a WeChat authorization code, which Login
        // exchanges; any other value, including the default -1, is a normal launch.
        int fromWhere = getIntent().getIntExtra("type", -1);
        if (fromWhere == 0) {//from wx login
            String code = getIntent().getStringExtra("code");
            login.getResult(code);
        }

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // State 2 on the user data means the account is banned. A non-cancelable dialog shows the
        // ban text, and its button exits the process, so none of the checks in the else branch
        // run.
        if (MyApplication.userInfo != null && MyApplication.userInfo.getData() != null && MyApplication.userInfo.getData().getState() == 2) {//封禁处理
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(MyApplication.userInfo.getData().getBannedContent());
            builder.setCancelable(false);
            builder.setPositiveButton("确定", (dialog, which) -> System.exit(0));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // checkVer and myLocation are only created here, in the branch for accounts that are
            // not banned; dispatchTouchEvent and setPermiss depend on them.
            checkVer = new CheckVersion(this, view);
            myLocation = new MyLocationMgr(this);

            if (MyApplication.systemConfig != null && MyApplication.systemConfig.getData() != null) {
                upgradeVersions = MyApplication.systemConfig.getData().getUpgradeVersions();
            }
            // On a login launch, permissions are requested later from onLoginOk instead of here,
            // so the request runs after the user is known.
            if (fromWhere != 0) {
                checkVersionAndActivity(upgradeVersions);
                setPermiss();
            } else {
                checkVersionAndActivity(upgradeVersions);
            }

        }

        // The right title button means different things per tab: on the personal-center tab it
        // opens settings, or the welcome screen when logged out. On the other tabs it opens the
        // notice list, which needs a login and loaded activity info.
        mBtnRight.setOnClickListener(v -> {
            if (OneClickUtil.check()) {
                return;
            }
            // The tab is recognised by the title text that setMyHead writes, so changing that
            // string breaks this branch.
            if ("个人中心".equals(mTitle.getText().toString())) {
                if (TextUtils.isEmpty(MyApplication.openId)) {
                    NavActivity.this.startActivity(new Intent(thisActivity, WelComeActivity.class));
                } else {
                    NavActivity.this.startActivity(new Intent(thisActivity, SettingActivity.class));
                }
            } else {
                if (TextUtils.isEmpty(MyApplication.openId)) {
                    Util.showMessageDialog(thisActivity, "登录", "请先登录");
                    return;
                }
                if (mActivitysInfo == null || mActivitysInfo.getData() == null) {
                    Toast.makeText(NavActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stores the current bulletin id as read and switches the button back to the plain
                // icon; setHomeHead compares against this stored id to decide whether to show the
                // unread icon.
                SharedPreferencesUtil.saveData(thisActivity, "bulletinId", mActivitysInfo.getData().getBulletinId());
                Drawable imgUnRed = getResources().getDrawable(R.drawable.icon_msg);
                imgUnRed.setBounds(0, 0, imgUnRed.getMinimumWidth(), imgUnRed.getMinimumHeight());
                mBtnRight.setCompoundDrawables(null, null, imgUnRed, null);
                Intent intentMN = new Intent(NavActivity.this, MainActivity.class);
                intentMN.putExtra("showType", "activity/noticeList");
                intentMN.putExtra("url", UrlUtils.getFunctionSignUrl("activity/noticeList"));
                NavActivity.this.startActivity(intentMN);
            }
        });

        //邀请记录
        mTvRight.setOnClickListener(v -> {
            // Invite-record button: while logged out it opens the welcome screen; otherwise it
            // opens the invite-record page in MainActivity with a signed URL.
            if (OneClickUtil.check()) {
                return;
            }
            if (TextUtils.isEmpty(MyApplication.openId)) {
                NavActivity.this.startActivity(new Intent(thisActivity, WelComeActivity.class));
            } else {
                Intent intentMN = new Intent(thisActivity, MainActivity.class);
                intentMN.putExtra("showType", "activity/inviteRecord");
                intentMN.putExtra("url", UrlUtils.getFunctionSignUrl("activity/inviteRecord"));
                NavActivity.this.startActivity(intentMN);
            }
        });
    }

    //清空个推的信息
    private void clearGtInfo() {
        // Resets every push update key that init reads, so the next init finds an empty URL and
        // skips the update branch.
        SharedPreferencesUtil.saveData(this, "gt_force_update", false);
        SharedPreferencesUtil.saveData(this, "gt_update_url", "");
        SharedPreferencesUtil.saveData(this, "gt_update_content", "");
        SharedPreferencesUtil.saveData(this, "gt_task_id", "");
        SharedPreferencesUtil.saveData(this, "gt_message_id", "");
        SharedPreferencesUtil.saveData(this, "gt_message_version", 0);
    }

    /**
     * Both tasks wait one second on mHandler, so onDestroy's removeCallbacksAndMessages cancels
     * them if the screen closes first.
     */
    private void checkVersionAndActivity(int upgradeVersions) {
        if (upgradeVersions == 0 && !gt_update) {
            // Activity info is fetched only when no upgrade is configured and no push update
            // started, so an update prompt and an activity popup do not both appear at startup.
            mHandler.postDelayed(() -> new ActivityModelImp().getActivityInfo(new ActivitysCallBack(NavActivity.this)), 1000);
        }
        //未由推送触发更新时，按系统配置检查版本更新
        if (!gt_update) {
            mHandler.postDelayed(() -> {
                // Reads the config again when the task runs, not the parameter. Example:
                // getUpgradeVersions() 1 offers an optional update, 2 forces it, and 0 skips it.
                if (MyApplication.systemConfig != null && MyApplication.systemConfig.getData() != null && MyApplication.systemConfig.getData().getUpgradeVersions() > 0) {
                    checkVer.downloadApk(MyApplication.systemConfig.getData().getUrl(), MyApplication.systemConfig.getData().getDescription(), MyApplication.systemConfig.getData().getUpgradeVersions() == 2, false);
                }
            }, 1000);
        }
    }

    /**
     * Requests recommended articles with argument "1" and keeps only the first item. Errors, an
     * empty list and a null body all leave the alert fields as they were.
     */
    private void loadBackArticleInfo() {
        HttpManager.getServer().getArticleCommendInfo("1")
                .subscribeOn(Schedulers.io())                 //子线程中访问网络
                .observeOn(AndroidSchedulers.mainThread())   //主线程中回调
                .subscribe(new Observer<ArticleRecommendInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArticleRecommendInfo articleRecommendInfo) {
                        if (articleRecommendInfo != null) {
                            if (articleRecommendInfo.getData() != null && articleRecommendInfo.getData().size() > 0) {
                                ArticleRecommendInfo.DataBean data = articleRecommendInfo.getData().get(0);
                                alert_id = data.getId();
                                alert_title = data.getTitle();
                                alert_img = data.getCoverImgList();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Converts dp to pixels with the system display density and rounds to the nearest pixel.
     * Example: 216 dp at density 2.0 gives 432 + 0.5, which truncates to 432.
     */
    public int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //申请电话和定位权限，并上报设备信息
    public void setPermiss() {
        // Starts two independent runtime permission requests. Both results are acted on only for a
        // logged-in user (non-empty openId), and the device report sends whatever strImei holds
        // when it runs.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_PHONE_STATE")
                .onGranted(permissions -> {
                    if (!TextUtils.isEmpty(MyApplication.openId)) {
                        strImei = Util.getIMEI(NavActivity.this);
                    }
                })
                .onDenied(permissions -> {
                    if (!TextUtils.isEmpty(MyApplication.openId)) {
                        strImei = "";
                    }
                }).start();

        // When location is granted, a device report is sent with each fix the listener receives;
        // when it is denied, one report is sent with coordinates 0.0, 0.0.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .onGranted(permissions -> {
                    if (!TextUtils.isEmpty(MyApplication.openId)) {
                        // The location request starts five seconds after the grant and needs
                        // myLocation, which init creates only for accounts that are not banned.
                        mHandler.postDelayed(() -> {
                            myLocation.setMyLocationListener((latitude, longitude) -> {
                                NavActivity.this.latitude = latitude;
                                NavActivity.this.longitude = longitude;
                                ReportDeviceInfoModelImp imp = new ReportDeviceInfoModelImp();
                                imp.reportDeviceInfo(strImei, NavActivity.this.latitude, NavActivity.this.longitude);
                            });
                            myLocation.getLocation(NavActivity.this);
                        }, 5000);
                    }
                })
                .onDenied(permissions -> {
                    if (!TextUtils.isEmpty(MyApplication.openId)) {
                        ReportDeviceInfoModelImp imp = new ReportDeviceInfoModelImp();
                        imp.reportDeviceInfo(strImei, 0.0, 0.0);
                    }
                }).start();
    }

    /**
     * Loads activity info. On success it stores the result, and when the data has an image URL it
     * sets smallActivityTag and refreshes the home header so the small image appears. Failures are
     * ignored.
     */
    private void loadActivityInfo() {
        ActivityModelImp modelImp = new ActivityModelImp();
        modelImp.getActivityInfo(new CallBack<ActivitysInfo>() {
            @Override
            public void loadSuc(ActivitysInfo activitysInfo) {
                NavActivity.this.mActivitysInfo = activitysInfo;
                if (activitysInfo.getData().getImgUrl() != null) {
                    NavActivity.this.smallActivityTag = 1;
                    NavActivity.this.setHomeHead();
                }
            }

            @Override
            public void loadFail(String message) {
            }
        });
    }

    //获取时段奖励
    private void getRewardTime(boolean isReq, Dialog dialog) {
        // isReq false is the user-opened flow: it builds the prize dialog that shows the result.
        // isReq true only refreshes the countdown and reports problems with a toast.
        if (!isReq) {
            animation = new ScaleAnimation(0, 1f, 0, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            inflate =
                    LayoutInflater.from(this).inflate(R.layout.prize_suc, null);
            ll_reward = inflate.findViewById(R.id.ll_reward);
            iv_close = inflate.findViewById(R.id.iv_close);
            tv_money = inflate.findViewById(R.id.tv_money);
            tv = inflate.findViewById(R.id.tv);
            alertDialog = new AlertDialog.Builder(this).setView(inflate).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }
        // The dialog passed in, the opening dialog from onClick, is cancelled on both success and
        // failure, so it closes once the request returns.
        RewardModelImp imp = new RewardModelImp();
        imp.getReward(new CallBack<Reward>() {
            @Override
            public void loadSuc(Reward reward) {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (reward == null) {
                    return;
                }
                Reward.DataBean data = reward.getData();
                if (data == null) {
                    return;
                }
                // A non-empty next_stamp means the server gave a next claim time; an empty one
                // means there is no reward right now, and only the message is shown.
                if (!TextUtils.isEmpty(data.getNext_stamp())) {
                    int balance = data.getAmount();
                    // The stamp is parsed as milliseconds and pushed one second later before it is
                    // stored. Example: "1700000" becomes 1701000 under the key NEXT_RWD, and that
                    // value also drives the countdown.
                    nextRewardTime = Long.parseLong(data.getNext_stamp());
                    nextRewardTime += 1000;
                    SharedPreferencesUtil.saveData(NavActivity.this, NEXT_RWD, nextRewardTime);//保存下次领取时间
                    countDownReward();

                    if (!isReq) {
                        showRed();
                        // A non-negative status is a successful claim. A negative status shows the
                        // server message instead, in the second background with smaller text.
                        if (reward.getStatus() >= 0) {
                            if (balance > 0) {
                                if (MyApplication.playSound.equals("1")) {
                                    SoundUtils.playSound(R.raw.gold);
                                }
                            }
                            // The amount is in hundredths: 150 is shown as "1.5元" and 0 as "0.0元".
                            // The coin sound plays only for amounts above zero, and only when
                            // MyApplication.playSound is "1".
                            tv_money.setText(Double.valueOf(balance) / 100 + "元");
                        } else {
                            if (reward != null) {
                                if (!TextUtils.isEmpty(reward.getMsgContent())) {
                                    tv.setVisibility(View.INVISIBLE);
                                    ll_reward.setBackgroundResource(R.drawable.red_suc2);
                                    tv_money.setTextSize(13);
                                    tv_money.setText("提示：" + reward.getMsgContent());
                                }
                            }
                        }
                    }
                } else {
                    // There is no next claim time: the user-opened flow shows the server message
                    // in the prize dialog, and the refresh flow shows it as a long toast.
                    if (!isReq) {
                        showRed();
                        tv.setVisibility(View.INVISIBLE);
                        ll_reward.setBackgroundResource(R.drawable.red_suc2);
                        tv_money.setTextSize(13);
                        tv_money.setText("提示：" + reward.getMsgContent());
                    } else {
                        toastL(reward.getMsgContent());
                    }
                }

            }

            @Override
            public void loadFail(String message) {
                if (dialog != null) {
                    dialog.cancel();
                }
                toastS("请检查网络后，重试");
            }
        });
    }

    /**
     * Needs getRewardTime(false, ...) to have built alertDialog, inflate and animation. The window
     * is sized to 216 by 356 dp after showing, then the content scales in.
     */
    private void showRed() {
        alertDialog.show();
        alertDialog.getWindow().setLayout(dip2px(216), dip2px(356));
        inflate.startAnimation(animation);
    }

    /**
     * Any running timer is cancelled before a new one starts, so repeated claims do not stack tick
     * sources.
     */
    public void countDownReward() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 500 ms and later ticks every 1000 ms. Each tick runs on the
        // timer thread and only posts message 1, so the flag changes happen on the handler's
        // thread.
        mTimer.schedule(mTimerTask, 500, 1000);
    }

    final void showLogin() {
        Intent wxLoginIntent = new Intent(this, WelComeActivity.class);
        NavActivity.this.startActivity(wxLoginIntent);
    }

    /**
     * URLs with no query get extra parameters from UrlUtils.getParampUrl. Example: "page/a" is
     * passed through getParampUrl, while "page/a?x=1" is sent unchanged.
     */
    final void openWebUrl(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("showType", "commUrl");
        if (!url.contains("?")) {
            intent.putExtra("url", UrlUtils.getParampUrl(url));
        } else {
            intent.putExtra("url", url);
        }
        NavActivity.this.startActivity(intent);
    }

    /**
     * jAlertType 1 opens the URL and dismisses the dialog, 0 only dismisses, and 2 or higher does
     * neither from this handler. Taps that OneClickUtil.check() rejects do nothing.
     */
    final void showTextActivity(String msg, final String url, int jAlertType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton("点此前往安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (OneClickUtil.check()) {
                    return;
                }
                if (jAlertType == 1) {
                    NavActivity.this.openWebUrl(url);
                }
                if (jAlertType < 2) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back on tab 0 is taken by the full-screen video, then by web history, and only then by the
     * double-press exit. On the two other ShoutuFr tabs, web history comes first; the
     * personal-center tab goes straight to the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isHome) {
                // A missing fragment or web view swallows Back (returns true), so the activity
                // cannot be closed from tab 0 until they exist.
                ShoutuFr itemFragment = (ShoutuFr) mBottomBar.getItemFragment(0);
                if (itemFragment != null) {
                    if (itemFragment.mWebView == null) {
                        return true;
                    }
                    // While a web video is full screen, Back only leaves full screen through the
                    // saved callback.
                    if (itemFragment.fullVideo.isShown() && itemFragment.fullCallBack != null) {
                        itemFragment.fullCallBack.onCustomViewHidden();
                        return true;
                    }
                    // After stepping back, the arrow's visibility is updated from the new history
                    // state.
                    if (itemFragment.mWebView.canGoBack()) {
                        itemFragment.mWebView.goBack();
                        if (itemFragment.mWebView.canGoBack()) {
                            iv_back.setVisibility(View.VISIBLE);
                        } else {
                            iv_back.setVisibility(View.GONE);
                        }
                        return true;
                    } else {
                        // First press: record the time, show the hint and return false, so this
                        // press does not close the screen.
                        if (firstBackTime == 0) {
                            firstBackTime = System.currentTimeMillis();
                            toastS("再按一次退出");
                            return false;
                        }
                        // The field is reused for the elapsed time. Example: presses at 10,000 and
                        // 10,600 give 600, which is at most 1000, so the default Back handling
                        // runs; a second press at 12,000 gives 2000, which restarts the window at
                        // 12,000.
                        firstBackTime = System.currentTimeMillis() - firstBackTime;
                        if (firstBackTime > 1000) {
                            firstBackTime = System.currentTimeMillis();
                            toastS("再按一次退出");
                            return false;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                }
                return true;
            } else if (isTask||isShouTu) {
                // Index 2 is the tab that setTaskFrHead labels, and index 1 is the one
                // setShoutuFrHead labels; when their web view has no history, Back falls through
                // to the double-press exit below.
                ShoutuFr itemFragment = (ShoutuFr) mBottomBar.getItemFragment(isTask?2:1);
                if (itemFragment != null&&itemFragment.mWebView!=null) {
                    if (itemFragment.mWebView.canGoBack()) {
                        itemFragment.mWebView.goBack();
                        return true;
                    }
                }
            }
            // Same double-press rule as on tab 0, using the same firstBackTime field, so a press
            // recorded on one tab counts towards exiting from another.
            if (firstBackTime == 0) {
                firstBackTime = System.currentTimeMillis();
                toastS("再按一次退出");
                return false;
            }
            firstBackTime = System.currentTimeMillis() - firstBackTime;
            if (firstBackTime > 1000) {
                firstBackTime = System.currentTimeMillis();
                toastS("再按一次退出");
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the bottom-bar fragment at index 0 to refresh, cast as HomeFr; any exception is caught
     * and printed.
     */
    private void autoRef() {
        try {
            HomeFr home = (HomeFr) mBottomBar.getItemFragment(0);
            home.autoRef();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit dialog that promotes the recommended article from loadBackArticleInfo. Its buttons
     * either leave the screen, open the article, or share it; the method returns false in every
     * case.
     */
    public Boolean showArticleListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate =
                getLayoutInflater().inflate(R.layout.alert_out, null);
        final AlertDialog alertDialog = builder.setView(inflate).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is swallowed while the dialog is open, so only its own buttons close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        alertDialog.getWindow().setLayout(dip2px(260), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_do = inflate.findViewById(R.id.tv_do);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(alert_title)) {
            tvTitle.setText(alert_title);
        }
        ImageView iv = inflate.findViewById(R.id.iv);
        if (!TextUtils.isEmpty(alert_img)) {
            Glide.with(this).load(alert_img).into(iv);
        }

        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                intentArticleDetils();
            }
        });
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                intentArticleDetils();
            }
        });
        // The cancel button closes both the dialog and the activity; the other button shares the
        // article, or sends a logged-out user to login first.
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                finish();
            }
        });
        tv_do.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (MyApplication.isLogin()) {
                    getShareInfo();
                } else {
                    showLogin();
                }
            }
        });
        return false;
    }

    /**
     * Fetches the detail of the article in alert_id and copies its share settings into fields. If
     * the cached ShareData already matches and has a thumbnail, it shares at once; otherwise it
     * updates ShareData and loads the thumbnail first. Network errors are ignored.
     */
    private void getShareInfo() {
        HttpManager.getServer().getArticleDetils(alert_id)
                .subscribeOn(Schedulers.io())                 //在线程中访问网络
                .observeOn(AndroidSchedulers.mainThread())   //在UI线程解析结果
                .subscribe(new Observer<ArticleDetils>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArticleDetils articleDetils) {
                        if (articleDetils == null) {
                            return;
                        }
                        // A negative status shows the server message as a toast, and nothing is
                        // shared.
                        if (articleDetils.getStatus() >= 0) {
                            detilsData = articleDetils.getData();
                            ifLink = detilsData.getIfLink();
                            ifLinkT = detilsData.getIfLinkT();
                            miniLink = detilsData.getMiniLink();
                            miniId = detilsData.getMiniId();
                            ifVideo = detilsData.getIfvideo();
                            // -11 keeps the previous serverShareType, which starts at 1.
                            if (detilsData.getShareType() != -11) {
                                serverShareType = detilsData.getShareType();
                            }
                            if (detilsData.getAppSecrets() != null) {
                                ArticleDetils.DataBean.AppSecretsBean data = detilsData.getAppSecrets();
                                timelineKeys = data.getTimelineKeys();
                                if (data.getFriendsKeys() != null) {
                                    friendsKeys = data.getFriendsKeys();
                                }
                            }
                            // The cache counts as stale if any cached field is null, any differs
                            // from the new detail, or no thumbnail is held yet. Only a full match
                            // skips the image download.
                            if (ShareData.articleID == null || ShareData.title == null || ShareData.link == null || ShareData.imgUrl == null || ShareData.desc == null || !alert_id.equals(ShareData.articleID) || !ShareData.title.equals(detilsData.getTitle())
                                    || !ShareData.link.equals(detilsData.getLink()) || !ShareData.imgUrl.equals(detilsData.getImgUrl()) || !ShareData.desc.equals(detilsData.getDesc()) || ShareData.shareThumbImg == null) {
                                ShareData.articleID = alert_id;
                                ShareData.setTitle(detilsData.getTitle());
                                ShareData.setImgUrl(detilsData.getImgUrl());
                                ShareData.setDesc(detilsData.getDesc());
                                ShareData.setLink(detilsData.getLink());
                                if (!TextUtils.isEmpty(detilsData.getLinkT())) {
                                    ShareData.setLinkT(detilsData.getLinkT());
                                } else {
                                    ShareData.setLinkT(null);
                                }
                                // getImageResult calls share() itself once the image loads or
                                // fails, so share() runs exactly once on both paths.
                                getImageResult(ShareData.getImgUrl());
                            } else {
                                share();
                            }
                        } else {
                            toastS(articleDetils.getMsgContent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Picks the channel: a mini-program when miniId and miniLink are both set; else ifLinkT
     * "false" goes to a chat share unless ifLink is also "false" (the feature-closed toast); else,
     * including an empty ifLinkT, a timeline share.
     */
    private void share() {
        if (!TextUtils.isEmpty(miniId) && !TextUtils.isEmpty(miniLink)) {//分享小程序
            shareMiniPro(detilsData);
        } else {
            if (!TextUtils.isEmpty(ifLinkT) && "false".equals(ifLinkT)) {
                if (!TextUtils.isEmpty(ifLink) && "false".equals(ifLink)) {
                    Toast.makeText(this, "该功能暂时关闭，请等候通知", Toast.LENGTH_LONG).show();
                    return;
                }
                shareWx();
            } else {
                shareCirCle();
            }
        }
    }

    //分享小程序
    private void shareMiniPro(ArticleDetils.DataBean detilsData) {
        // Logged-out users are sent to the welcome screen and this activity finishes.
        if (TextUtils.isEmpty(MyApplication.openId)) {
            startActivity(new Intent(this, WelComeActivity.class));
            finish();
            return;
        }
        Gson gson = new Gson();
        // The app secrets are serialized to JSON so jsMiniProgramShare can read a "miniKeys" array
        // of objects with package, key, name and url fields.
        jsMiniProgramShare(detilsData.getMiniId(), detilsData.getTitle(), detilsData.getDesc(), detilsData.getImgUrl(), detilsData.getLinkT(), detilsData.getMiniLink(), gson.toJson(detilsData.getAppSecrets()));
        // The share report runs right after jsMiniProgramShare returns, whatever it returned,
        // including the "" it gives when no listed app is installed.
        ShareData.shareChannel = 0;
        ShareData.shareReport("news_share");
    }

    /**
     * Sends to a WeChat chat. In mode 1 a listed app must be installed first: the first installed
     * package in friendsKeys supplies the app key, stored in ShareData and the database. Without
     * friendsKeys, QQ must be installed instead.
     */
    private void shareWx() {
        ShareData.shareChannel = 0;
        if (serverShareType == 1) {
            if (friendsKeys != null) {
                boolean isExists = false;
                for (int i = 0; i < friendsKeys.size(); i++) {
                    ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean friendsKeysBean = friendsKeys.get(i);
                    if (Util.checkApkExist(this, friendsKeysBean.getPackageX())) {
                        isExists = true;
                        ShareData.setApp_secret(friendsKeysBean.getKey());
                        saveShareAppid(friendsKeysBean.getKey());
                        break;
                    }
                }
                // No listed package is installed: the user is offered the first entry's app, and
                // nothing is shared or reported.
                if (!isExists) {
                    ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean friendsKeysBean = friendsKeys.get(0);
                    String content = "分享任务需安装" + friendsKeysBean.getName() + ",安装后再次分享即可";
                    jsShowInstallApp(content, "立即免费安装", friendsKeysBean.getUrl());
                    return;//没有找到相关app
                }
            } else if (!Util.checkQQInstalled(this)) {
                showInstallQQDialog();
                return;
            }
        }
        // The report is sent before the message is handed over, so it counts attempts, not
        // completed shares.
        ShareData.shareReport("news_share");
        // Mode 2 shares only the title as plain text to the WeChat package; any other mode builds
        // a webpage message.
        if (serverShareType == 2) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.tencent.mm");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ShareData.getTitle());
            startActivity(intent);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The alternate link linkT is preferred when it is non-empty; otherwise the main link
            // is used.
            if (ShareData.getLinkT() != null && ShareData.getLinkT().length() > 0) {
                webpage.webpageUrl = ShareData.getLinkT();
            } else {
                webpage.webpageUrl = ShareData.getLink();
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = ShareData.getTitle();
            msg.description = ShareData.getDesc();

            msg.setThumbImage(ShareData.shareThumbImg);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            MyApplication.WXapi.sendReq(req);
        }
    }

    /**
     * Timeline version of shareWx with channel 1. The same installed-app check runs on
     * timelineKeys, the QQ check applies only when timelineKeys is null, and a comment text is
     * copied to the clipboard before sending.
     */
    private void shareCirCle() {
        ShareData.shareChannel = 1;

        if (serverShareType == 1) {
            boolean isExists = false;
            if (timelineKeys != null) {
                for (int i = 0; i < timelineKeys.size(); i++) {
                    ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean timelineKeysBean = timelineKeys.get(i);
                    if (Util.checkApkExist(this, timelineKeysBean.getPackageX())) {
                        isExists = true;
                        ShareData.setApp_secret(timelineKeysBean.getKey());
                        saveShareAppid(timelineKeysBean.getKey());
                        break;
                    }
                }
            }
            // Offers the first timeline entry's app only when the list exists but none of its
            // packages is installed.
            if (!isExists && timelineKeys != null) {
                ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean timelineKeysBean = timelineKeys.get(0);
                String content = "分享任务需安装" + timelineKeysBean.getName() + ",安装后再次分享即可";
                jsShowInstallApp(content, "立即免费安装", timelineKeysBean.getUrl());
                return;//没有找到相关app
            } else if (timelineKeys == null && !Util.checkQQInstalled(this)) {
                showInstallQQDialog();
                return;
            }
        }
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ShareData.shareReport("news_share");
        // Mode 2 copies the title and loads the cover into ShareImageTarget. Other modes copy the
        // description and send a timeline webpage message with the main link only; linkT is not
        // used here.
        if (serverShareType == 2) {
            try {
                ClipData textClip = ClipData.newPlainText(null, ShareData.getTitle());
                manager.setPrimaryClip(textClip);
                showTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).asBitmap().load(ShareData.getImgUrl()).into(new ShareImageTarget(this));
        } else {
            try {
                ClipData textClip = ClipData.newPlainText(null, ShareData.getDesc());
                manager.setPrimaryClip(textClip);
                showTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = ShareData.getLink();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = ShareData.getTitle();
            msg.description = ShareData.getDesc();
            msg.setThumbImage(ShareData.shareThumbImg);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            MyApplication.WXapi.sendReq(req);
        }
    }

    /**
     * The paste hint is shown at most as many times as the "tips_num" counter allows. It starts at
     * 5, so the first five clipboard copies show the toast and later ones do not.
     */
    private void showTips() {
        int tips_num = (int) SharedPreferencesUtil.getData(this, "tips_num", 5);
        if (tips_num > 0) {
            tips_num--;
            SharedPreferencesUtil.saveData(this, "tips_num", tips_num);
            Toast.makeText(this, "已自动复制该文章点评,输入框长按可粘贴。分享文章添加精彩点评后阅读率更高", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "" when miniKeys has no "miniKeys" array, when no listed package is installed (after
     * starting a download of the first entry's app), or when the JSON cannot be read. Otherwise it
     * returns the chosen app secret at once, while the message is sent later from the image
     * callback.
     */
    public String jsMiniProgramShare(String miniId, String title, String desc, String imgUrl, String webpageUrl, String path, String miniKeys) {
        try {
            JSONObject obj = new JSONObject(miniKeys);
            if (!obj.has("miniKeys")) {
                return "";
            }
            JSONArray listMK = obj.getJSONArray("miniKeys");
            if (listMK == null) {
                return "";
            }
            boolean isExists = false;
            // The first installed package in list order wins; its key goes to ShareData and
            // replaces the database record.
            for (int j = 0; j < listMK.length(); j++) {
                JSONObject miniProObj = listMK.getJSONObject(j);
                if (Util.checkApkExist(this, miniProObj.getString("package"))) {
                    isExists = true;
                    ShareData.setApp_secret(miniProObj.getString("key"));
                    saveShareAppid(miniProObj.getString("key"));
                    break;
                }
            }
            if (!isExists) {
                JSONObject miniProObj = listMK.getJSONObject(0);
                String content = "分享任务需安装" + miniProObj.getString("name") + ",安装后再次分享即可";
                loadShareApk(miniProObj.getString("url"), content);
                return "";//没有找到相关app
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        // without a cover Glide fails the load, and onLoadFailed shares with the app icon
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Glide's into() must be called on the main thread, hence the runOnUiThread
                // wrapper. The load finishes after this method has returned.
                Glide.with(NavActivity.this).asBitmap()
                        .load(imgUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // A null bitmap falls back to the launcher icon, the same image
                                // onLoadFailed passes in.
                                if (resource == null) {
                                    resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                }
                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接

                                miniProgramObj.miniprogramType = Constants.MININ_TYPE;
                                miniProgramObj.userName = miniId;     // 小程序的原始ID
                                miniProgramObj.path = path;          //小程序路径
                                // withShareTicket asks WeChat to return a share ticket. webpageUrl
                                // receives linkT from shareMiniPro.
                                miniProgramObj.withShareTicket = true;
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = title;                    // 小程序消息title
                                msg.description = desc;      // 小程序消息desc
                                // The thumbnail bytes come from Util.miniProBmpToByteArray, which
                                // also receives ifVideo.
                                msg.thumbData = Util.miniProBmpToByteArray(NavActivity.this, resource, ifVideo);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("miniProgram");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                MyApplication.WXapi.sendReq(req);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), null);
                            }
                        });
            }
        });
        return ShareData.getApp_secret();
    }

    //下载分享所需的应用
    private void loadShareApk(String upUrl, String content) {
        // Uses a CheckVersion with a null view only to start the helper-app download with its
        // prompt text.
        new CheckVersion(this, null).startShareDownload(upUrl, content);
    }

    //生成微信请求的transaction标识
    private String buildTransaction(final String type) {
        // Builds a transaction id from the type plus the current milliseconds. Example:
        // "miniProgram" at 1700000000000 gives "miniProgram1700000000000"; a null type gives the
        // milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Downloads an image, writes it to a fixed cache file and sends it to WeChat's timeline share
     * screen with the title as text. If the load fails, nothing happens.
     */
    public void shareImageToWx(String imgurl) {
        runOnUiThread(() -> {
            Glide.with(NavActivity.this).asBitmap()
                    .load(imgurl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource == null) {
                                resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            }
                            // The same file path is used on every call, so each share overwrites
                            // the previous image; mkdirs creates the whole directory chain if
                            // needed.
                            String strRootPath = Environment.getExternalStorageDirectory().getPath();
                            String txtPath = strRootPath + "/Yaoyiyao" + "/cache" + "/txt";
                            String txtFilePath = txtPath + "/cache.jpg";
                            new File(txtPath).mkdirs();
                            SaveImage(resource, txtFilePath);
                            Uri imageUri = FileProvider7Utils.getUriForFile(NavActivity.this, new File(txtFilePath));
                            Intent shareIntent = new Intent();
                            // An explicit component inside the WeChat package; if that screen is
                            // missing, startActivity throws, and this callback does not catch it.
                            ComponentName comp = new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            shareIntent.setComponent(comp);
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareData.getTitle());
                            startActivity(shareIntent);
                        }
                    });
        });
    }


    /**
     * Shown when QQ is required for a share but not installed. The button opens the QQ download
     * page with ACTION_VIEW.
     */
    protected void showInstallQQDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("分享任务需安装手机QQ");
        builder.setPositiveButton("点此前往安装", (dialog, i) -> {
            Log.i(TAG, " download qq");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mobileqq");
            intent.setData(content_url);
            startActivity(intent);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Generic install prompt: the action button opens the given URL with ACTION_VIEW, and the
     * dialog uses the default dismissal.
     */
    public void jsShowInstallApp(String msg, String action, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Log.i(TAG, " jsShowInstallApp");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content = Uri.parse(url);
                intent.setData(content);
                startActivity(intent);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Keeps at most one stored app key: the old record is cleared, then the new one is added. Keys
     * that are null or one character or less, for example "a", are ignored and leave the old
     * record.
     */
    private void saveShareAppid(String appid) {
        DBOpenHelper openHelper = new DBOpenHelper(this);
        if (appid == null || appid.length() <= 1) {
            return;
        }
        openHelper.clearRecord();
        openHelper.addRecord(appid);
    }


    /**
     * Sets ShareData.shareThumbImg and then calls share(). A loaded bitmap is compressed with
     * Util.compressBitmap; a null result or a failed load uses the mipmap launcher icon.
     */
    public void getImageResult(String imgurl) {
        Glide.with(this).asBitmap()
                .load(imgurl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            ShareData.shareThumbImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            share();
                        } else {
                            ShareData.shareThumbImg = Util.compressBitmap(resource);
                            share();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the progress dialog is also dismissed, after share() has run
                        // with the fallback icon.
                        ShareData.shareThumbImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        share();
                        NavActivity.dismissDlg();
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * Opens the recommended article from alert_id in MainActivity; an empty id is passed through
     * unchanged.
     */
    private void intentArticleDetils() {
        Intent intentArticleDetils = new Intent(this, MainActivity.class);
        intentArticleDetils.putExtra("showType", "article/detail");
        intentArticleDetils.putExtra("id", alert_id);
        startActivity(intentArticleDetils);
    }

    /**
     * Needs checkVer to have been created in init; the static field is read on every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 弹窗显示时拦截触摸事件
        if (popWindowPresenting || checkVer.popWindowPresenting) {
            // Returning false drops the touch for the whole window, so while either popup flag is
            // set, only the popup's own views receive input.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Shows one image popup at a time. jumTag 2 hides the close button, and jumTag 1 makes the
     * close button open jumUrl as well. Tapping the image opens jumUrl, or the login screen when
     * logged out.
     */
    final void showPopupWindow(String imgUrl, String jumUrl, int jumTag) {
        if (popWindowPresenting) {
            return;
        }
        popWindowPresenting = true;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_activity_window, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ImageButton popwindow_btn_close = contentView.findViewById(R.id.popwindow_btn_close);
        // With jumTag 2 the close button is hidden, so the image tap is the only way to dismiss
        // the popup.
        if (jumTag == 2) {
            popwindow_btn_close.setVisibility(View.GONE);
        }
        popwindow_btn_close.setOnClickListener(view -> {
            if (OneClickUtil.check()) {
                return;
            }
            if (jumTag == 1) {
                openWebUrl(jumUrl.contains("?") ? jumUrl : UrlUtils.getParampUrl(jumUrl));
            }
            popupWindow.dismiss();
            popWindowPresenting = false;
        });
        //初始化图片内容
        ImageView popwindowImg = contentView.findViewById(R.id.popwindow_img);
        Glide.with(this).load(imgUrl).into(popwindowImg);
        popwindowImg.setOnClickListener(view -> {
            if (OneClickUtil.check()) {
                return;
            }
            if (TextUtils.isEmpty(MyApplication.openId)) {
                showLogin();
                popupWindow.dismiss();
                popWindowPresenting = false;
            } else {
                openWebUrl(jumUrl);
                popupWindow.dismiss();
                popWindowPresenting = false;
            }
        });
        //弹窗不获取焦点，弹窗外的区域不响应
        popupWindow.setFocusable(false);
        // The popup is neither focusable nor closed by outside touches; together with
        // dispatchTouchEvent, this keeps the popup on screen until one of its own controls is
        // tapped.
        popupWindow.setOutsideTouchable(false);

        // The size is derived from the screen width with integer division. Example: a width of
        // 1080 gives 820, and 820 / 3 = 273, times 4 = 1092, plus 50 = 1142 pixels high.
        int lay_width = NavActivity.screenWidth - 260;
        int lay_height = lay_width / 3 * 4 + 50;
        popupWindow.setWidth(lay_width);
        popupWindow.setHeight(lay_height);
        // The interceptor returns false, so touches on the popup reach its own views normally.
        popupWindow.setTouchInterceptor((v, event) -> false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 70% alpha while the popup shows, and the dismiss
        // listener restores full alpha.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().setAttributes(lp1);
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the instance stored by init; it is null before init and after doFinish().
     */
    public static NavActivity getActivityContext() {
        return thisActivity;
    }

    /**
     * Created in init. wxLogin and the launch code path both use it, so neither can run before
     * init.
     */
    private Login login;

    /**
     * Shows a cancelable progress dialog and clears the stored share app key before sending the
     * WeChat auth request; the result arrives in the LoginCallBackInterface set in init.
     */
    public void wxLogin() {
        // send oauth request
        progressDialog = ProgressDialog.show(this, "", "正在启动微信授权登录...");
        progressDialog.setCancelable(true);

        DBOpenHelper openHelper = new DBOpenHelper(this);
        openHelper.clearRecord();
        login.sendAuth();
    }

    /**
     * Static and null-checked, so it can be called before wxLogin has ever created the dialog.
     */
    public static void dismissDlg() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Finishes the instance stored in thisActivity and clears the reference; a second call does
     * nothing.
     */
    public static void doFinish() {
        if (thisActivity != null) {
            thisActivity.finish();
            thisActivity = null;
        }
    }

    /**
     * Header for the tab at index 0. It sets the tab flags, picks the read or unread message icon,
     * shows the small activity image when flagged, and updates the exchange tip from the current
     * user info.
     */
    public void setHomeHead() {
        isHome = true;
        isTask = false;
        isShouTu = false;
        isUserCenter = false;
        mTitle.setText("任务");
        Log.e("cs-cs-cuto","setHomeHead()");

        mBtnRight.setVisibility(View.VISIBLE);
        Drawable imgUnRed = getResources().getDrawable(R.drawable.icon_msg);
        // The unread icon shows when the bulletin id is positive and differs from the stored one,
        // which defaults to -1. Example: server 7 and stored 5 gives icon_msg1; stored 7 gives
        // icon_msg.
        int value = (int) SharedPreferencesUtil.getData(thisActivity, "bulletinId", -1);
        if (null != mActivitysInfo && mActivitysInfo.getData().getBulletinId() > 0 && mActivitysInfo.getData().getBulletinId()!=value) {
            imgUnRed = getResources().getDrawable(R.drawable.icon_msg1);
        }
        imgUnRed.setBounds(0, 0, imgUnRed.getMinimumWidth(), imgUnRed.getMinimumHeight());
        mBtnRight.setCompoundDrawables(null, null, imgUnRed, null);
        mTvRight.setVisibility(View.INVISIBLE);
        if (smallActivityTag == 1) {
            mNavSmallImg.setVisibility(View.VISIBLE);
        } else {
            mNavSmallImg.setVisibility(View.INVISIBLE);
        }

        try {
            if (MyApplication.userInfo != null) {
                UserInfo.DataBean data = MyApplication.userInfo.getData();
                if (data != null) {
                    TipsExchange tipsExchange = data.getTipsExchange();
                    if (tipsExchange != null) {
                        ifNewExchange = tipsExchange.getIfNewExchange();
                        if ("1".equals(ifNewExchange)) {
                            nav_tixian.setVisibility(View.VISIBLE);
                            // The tip image is reloaded only when the server URL is non-empty and
                            // differs from tips_img, so switching tabs does not reload it.
                            if (!TextUtils.isEmpty(tipsExchange.getTips_img()) && !(tipsExchange.getTips_img().equals(tips_img))) {
                                Glide.with(this).load(tipsExchange.getTips_img()).into(nav_tixian);
                                tips_img = tipsExchange.getTips_img();
                            }
                        } else {
                            nav_tixian.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        nav_tixian.setVisibility(View.INVISIBLE);
                    }
                } else {
                    nav_tixian.setVisibility(View.INVISIBLE);
                }
            } else {
                nav_tixian.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Header for the tab at index 1: shows the invite-record text button in place of the message
     * button and hides the back arrow, small image and tip.
     */
    public void setShoutuFrHead() {
        isHome = false;
        isTask = false;
        isShouTu = true;
        isUserCenter = false;
        mTitle.setText("收徒");
        iv_back.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.INVISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("邀请记录");
        mNavSmallImg.setVisibility(View.INVISIBLE);
        nav_tixian.setVisibility(View.INVISIBLE);
    }
    /**
     * Header for the tab at index 2: hides both right-side buttons, the back arrow, the small
     * image and the tip.
     */
    public void setTaskFrHead() {
        isHome = false;
        isTask = true;
        isShouTu = false;
        isUserCenter = false;
        mTitle.setText("签到");
        iv_back.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.INVISIBLE);
        mTvRight.setVisibility(View.INVISIBLE);
        mNavSmallImg.setVisibility(View.INVISIBLE);
        nav_tixian.setVisibility(View.INVISIBLE);
    }
    /**
     * Header for the personal-center tab. The title text set here is what mBtnRight's handler
     * checks to open settings, and the right button shows the settings icon.
     */
    public void setMyHead() {
        isHome = false;
        isTask = false;
        isShouTu = false;
        isUserCenter = true;
        mTitle.setText("个人中心");
        iv_back.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.VISIBLE);
        Drawable imgSetting = getResources().getDrawable(R.drawable.icon_setting);
        imgSetting.setBounds(0, 0, imgSetting.getMinimumWidth(), imgSetting.getMinimumHeight());
        mBtnRight.setCompoundDrawables(null, null, imgSetting, null);
        mNavSmallImg.setVisibility(View.INVISIBLE);
        mTvRight.setVisibility(View.INVISIBLE);
        nav_tixian.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the Bugly upgrade module, the reward countdown and every pending mHandler task,
     * including the one-second startup checks and the five-second location start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("cs-cs-cuto","关闭");
        Beta.unInit();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only logs and defers to the superclass; no screen state is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.e("cs-cs-cuto", "系统回收-onSaveInstanceState");
    }

    /**
     * The back arrow steps tab 0's web view back one page and hides itself once no history
     * remains. Exceptions, such as a missing web view, are caught.
     */
    @OnClick(R.id.iv_back)
    public void nav_back() {
        try {
            ShoutuFr itemFragment = (ShoutuFr) mBottomBar.getItemFragment(0);
            if (itemFragment != null) {
                if (itemFragment.mWebView.canGoBack()) {
                    itemFragment.mWebView.goBack();
                    if (itemFragment.mWebView.canGoBack()) {
                        iv_back.setVisibility(View.VISIBLE);
                    } else {
                        iv_back.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the back arrow with tab 0's web history without navigating. It returns early while the
     * web view is null.
     */
    public void setBackStatus() {
        try {
            ShoutuFr itemFragment = (ShoutuFr) mBottomBar.getItemFragment(0);
            if (itemFragment != null) {
                if (itemFragment.mWebView==null){
                    return;
                }
                if (itemFragment.mWebView.canGoBack()) {
                    iv_back.setVisibility(View.VISIBLE);
                } else {
                    iv_back.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提现
    @OnClick(R.id.nav_tixian)
    public void nav_tixian() {
        // The exchange dialog opens only when user info, its data and the TipsExchange all exist.
        // With no user info it starts WeChat login; a user with missing data or a missing
        // TipsExchange gets nothing.
        if (OneClickUtil.check()) {
            return;
        }
        if (MyApplication.userInfo != null) {
            if (MyApplication.userInfo.getData() != null) {
                TipsExchange tipsExchange = MyApplication.userInfo.getData().getTipsExchange();
                if (tipsExchange != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View inflate =
                            LayoutInflater.from(this).inflate(R.layout.dialog_tixian, null);
                    TextView tv_tx_title = inflate.findViewById(R.id.tv_tx_title);
                    ImageView iv_close = inflate.findViewById(R.id.iv_close);
                    ImageView iv_bg = inflate.findViewById(R.id.iv_bg);
                    TextView tv_tixian = inflate.findViewById(R.id.tv_tixian);
                    if (!TextUtils.isEmpty(tipsExchange.getBigTitle())) {
                        tv_tx_title.setText(tipsExchange.getBigTitle());
                    }
                    // The pay button shows only for "1"; an empty flag leaves the layout's default
                    // visibility.
                    if (!TextUtils.isEmpty(tipsExchange.getIfNewExchangePay())) {
                        if ("1".equals(tipsExchange.getIfNewExchangePay())) {
                            tv_tixian.setVisibility(View.VISIBLE);
                        } else {
                            tv_tixian.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(tipsExchange.getButtonContent())) {
                        tv_tixian.setText(tipsExchange.getButtonContent());
                    }
                    Glide.with(this).asBitmap().load(tipsExchange.getBg_img()).into(iv_bg);
                    RecyclerView rc = inflate.findViewById(R.id.rc);
                    rc.setLayoutManager(new LinearLayoutManager(this));
                    rc.setHasFixedSize(true);
                    // The dialog body is a vertical list of TipsExchange content entries rendered
                    // by WithdrawalAdapter.
                    rc.setAdapter(new WithdrawalAdapter(this, tipsExchange.getContentList()));
                    Dialog alertDialog = builder.setView(inflate).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    alertDialog.show();
                    // The 250 by 405 dp size is applied after show().
                    alertDialog.getWindow().setLayout(dip2px(250), dip2px(405));
                    iv_close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    tv_tixian.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(NavActivity.this, MainActivity.class);
                                intent.putExtras(new Bundle());
                                intent.putExtra("showType", "commUrl");
                                String goExchangeUrl = tipsExchange.getGoExchangeUrl();
                                // Same query rule as openWebUrl: parameters are added only when
                                // goExchangeUrl has no "?". A null URL throws here, and the catch
                                // below swallows it.
                                if (!goExchangeUrl.contains("?")) {
                                    intent.putExtra("url", UrlUtils.getParampUrl(goExchangeUrl));
                                } else {
                                    intent.putExtra("url", goExchangeUrl);
                                }
                                NavActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            // No user info at all is treated as logged out, so WeChat login starts.
            wxLogin();
        }
    }

    /**
     * Timed-reward tap. Logged-out users get a message; otherwise the opening dialog pops in, and
     * tapping its open button plays a frame animation and claims the reward 700 ms later.
     */
    @Override
    public void onClick(View v) {
        if (OneClickUtil.check()) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.openId)) {
            Util.showMessageDialog(thisActivity, "时段奖励", "登录后可开启时段奖励");
            return;
        }
        View inflate =
                getLayoutInflater().inflate(R.layout.dialog_reward, null);
        LinearLayout ll_reward =
                inflate.findViewById(R.id.ll_reward);
        ImageView iv_open =
                inflate.findViewById(R.id.iv_open);
        ImageView iv_close =
                inflate.findViewById(R.id.iv_close);

        // The set composes its children: 0.5 to 1.0 over the first 200 ms, then 0.9 from 200 to
        // 300 ms, then 1.1 from 300 to 400 ms. With fillAfter the view rests at 1.0 × 0.9 × 1.1 =
        // 0.99 of full size.
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        Animation scaleAnimation1 = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(100);
        scaleAnimation1.setStartOffset(200);


        Animation scaleAnimation2 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(100);
        scaleAnimation2.setStartOffset(300);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.setFillAfter(true);
        inflate.startAnimation(animationSet);
        final Dialog alertDialog = new AlertDialog.Builder(this).setView(inflate).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
        alertDialog.getWindow().setLayout(dip2px(216), dip2px(356));
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        iv_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置背景
                iv_open.setBackgroundResource(R.drawable.red_open_anim);
                // 获得AnimationDrawable
                AnimationDrawable drawable = (AnimationDrawable) iv_open.getBackground();
                if (!drawable.isRunning()) {
                    drawable.start();
                }
                // The claim waits 700 ms so the frame animation can play; getRewardTime then
                // cancels this dialog when the reward request returns.
                iv_open.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (OneClickUtil.check()) {
                            return;
                        }
                        getRewardTime(false, alertDialog);
                    }
                }, 700);
            }
        });

    }

    /**
     * Posts a single ongoing notification with id 1000; calling again replaces it. Its tap opens
     * MainActivity with a url extra.
     */
    @SuppressLint("NewApi")
    public void sendLocalNotify() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 on, notifications need a channel, so channel "2" is created first and
        // attached to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("2", "广播1", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(NavActivity.this, MainActivity.class);
        String url = "https://www.baidu.com";
        intent.putExtra("url", url);
        String text = getResources().getString(R.string.app_name);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(NavActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(NavActivity.this);
        builder.setContentTitle(text)
                .setContentText("该提示框消失时，请重启享刷app")
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(0);
        //API level 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("2");
        }
        Notification notification = builder.build();
        // Assigning the flags replaces any set by the builder with just FLAG_ONGOING_EVENT, which
        // keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        //id #1000
        manager.notify(1000, notification);
    }

}
