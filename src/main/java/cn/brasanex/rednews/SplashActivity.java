/*
 * Splash screen that asks for storage permission, prepares local state, and fetches the server
 * configuration before opening NavActivity. Once permission is granted, initContent expires old
 * login data and log files. It then picks the base URLs in the static Constants fields, either by
 * probing the server on an IO thread or by using a fixed LAN address, and starts a timer that
 * calls getSystemInfo. getSystemInfo runs on the main thread and either moves on to getUserInfo or
 * showMainActivity, or calls offerRetry, which shows tv_click so a tap retries. onDestroy stops
 * the probe, the timer and any queued posts.
 */
package cn.brasanex.rednews;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.base.BaseActivity;
import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.SystemConfigModelImp;
import cn.brasanex.rednews.model.UserInfoModelImp;
import cn.brasanex.rednews.utils.Constants;
import cn.brasanex.rednews.utils.PermissionUtil;
import cn.brasanex.rednews.utils.SharedPreferencesUtil;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.rednews.utils.ViewUtils;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	private boolean canJumpImmediately = false;
	private boolean mExitAfterLp;
	private DBOpenHelper dbHelper;
	/**
	 * Hidden until offerRetry makes it visible; tapping it is the only way to retry after a failed
	 * request.
	 */
	TextView tv_click;
	private Timer timer;
	/**
	 * Set to true only by offerRetry and cleared by getSystemInfo when a request starts, so taps
	 * during a pending request do nothing.
	 */
	public boolean isResult = false;
	private Handler mHandler = new Handler();
	/**
	 * Subscription of the server probe, kept so onDestroy can dispose it.
	 */
	private Disposable probe;

	@Override
	public int getLayoutId() {
		return R.layout.splash;
	}

	@Override
	public void init() {
		// A splash started on top of an existing task by the launcher icon or a VIEW intent closes
		// at once, so the running task is shown instead of a second start-up.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null) {
				final String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)
						|| Intent.ACTION_VIEW.equals(action)) {
					finish();
					return;
				}
			}
		}
		start();
	}

	private void start() {
		tv_click = findViewById(R.id.tv_click);
		tv_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isResult) {
					if (mHandler != null) {
						// Drops any getSystemInfo posts still queued before a fresh attempt
						// starts.
						mHandler.removeCallbacksAndMessages(null);
					}
					getSystemInfo();
				}
			}
		});

		// Only the granted path continues. On denial nothing proceeds: a permanently denied group
		// shows PermissionUtil's dialog, otherwise a toast asks for the permission.
		AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(permissions -> {//同意
			//直接进入App
			jump();
		}).onDenied(permissions -> {  //点击拒绝
			if (AndPermission.hasAlwaysDeniedPermission(this, Permission.Group.STORAGE)) {

				PermissionUtil.showNormalDialog(this);
			} else {
				Toast.makeText(this, "请设置存储权限", Toast.LENGTH_SHORT).show();
			}
		}).start();

	}

	private void jump() {
		//初始化操作
		initContent();
	}

	private void initContent() {
		try {
			dbHelper = new DBOpenHelper(this);
			// Only clipboard text starting with TG_ becomes the invite id; anything else gives an
			// empty string.
			MyApplication.inviteId = checkInviteId();

			Log.e("ccc1", "inviteId：" + MyApplication.inviteId);

			SharedPreferences sp = getSharedPreferences("shared_file", MODE_PRIVATE);
			// In seconds, to match login_time; a stored value of 0 means no login and skips the
			// expiry check.
			Long currentTimeStamp = System.currentTimeMillis() / 1000;

			Long spTimeStamp = sp.getLong("login_time", 0l);
			if (spTimeStamp > 0) { //如果存在时间

				//两个时间戳，差值大于一个月
				if (currentTimeStamp - spTimeStamp > 60 * 60 * 24 * 30) {
					// After more than 2,592,000 seconds (30 days) since login, local records and
					// every key in shared_file are wiped and openId is emptied, so getSystemInfo
					// takes the no-cached-user path.
					dbHelper.clearRecord();
					SharedPreferences.Editor editor = sp.edit();

					//清除所有其余记录
					editor.clear();
					editor.commit();
					MyApplication.openId = "";
				}
			}

			SharedPreferences log = getSharedPreferences("shared_file_log", MODE_PRIVATE);
			long log_time = log.getLong("shared_file_log_key", 0);
			long currentTimeMillis = System.currentTimeMillis();
			Log.e("cs-cs-auto", "currentTimeMillis：" + currentTimeMillis);
			Log.e("cs-cs-auto", "log_time：" + log_time);
			// In milliseconds here. On first run log_time is 0, so diff is the whole current epoch
			// time, far above the 172,800,000 ms (2 day) limit; the log is then created without
			// the clear step.
			long diff = currentTimeMillis - log_time;
			Log.e("cs-cs-auto", "currentTimeMillis-log_time：" + diff);
			if (diff > 24 * 3600 * 1000 * 2) {//如果大于2天
				if (log_time > 0) {
					Log.e("cs-cs-auto", "清除中");
					clearLog();
					// Deletes the old log file and its stamp before a new file and stamp are
					// written below.
					log.edit().clear().commit();//清除sp记录
				}
				MyApplication.initLog();
				Log.e("cs-cs-auto", "创建文件：" + createLog());
				// Stamps the current time so the next rotation happens at least 2 days later.
				log.edit().putLong("shared_file_log_key", System.currentTimeMillis()).commit();
				Log.e("cs-cs-auto", "记录时间");

			} else {
				Log.e("cs-cs-auto", "无需清除");
			}

		} catch (Exception e) {
			// Any failure in this setup is only printed; configuration fetching below still runs.
			e.printStackTrace();
		}

		Util.log("安卓手机系统版本" + Build.VERSION.SDK_INT + "," + "时间：" + Util.getTime());

		//获取环境标志
		final String serverType = (String) SharedPreferencesUtil.getData(getApplicationContext(), "server_type", "server");
		// server_type defaults to server. Any other stored value skips the probe and uses the LAN
		// address, with the timer started at once.
		if ("server".equals(serverType)) {

			probeAnswered = false;
			//获取域名后才 Timer调用接口
			probe = Observable.create((ObservableOnSubscribe<String>) emitter -> {
				try {

					// Runs on an IO thread. A 200 from the host selects the domain URLs; any other
					// code resolves the host name and builds the same four URLs from its IP
					// address. Later requests read these static fields, e.g. WelComeActivity's
					// protocol pages.
					HttpURLConnection urlConnection = (HttpURLConnection) new URL("https://news.app.example/").openConnection();
					urlConnection.setRequestMethod("GET");// 设置请求方法
					urlConnection.setReadTimeout(5000);//设置请求过时时间为5秒

					int code = urlConnection.getResponseCode();
					urlConnection.disconnect();
					//判断请求是否成功
					if (code == 200) {

						Constants.BASE_URL = "https://news.app.example/kuaibao/";
						Constants.BASE_URL_XS = "https://news.app.example/xs/";
						Constants.BASE_URL_PROTOCOL = "https://news.app.example/common/";
						Constants.BASE_URL_HEAD = "https://news.app.example/";

					} else {
						InetAddress ip = InetAddress.getByName("news.app.example");// 根据域名获得IP地址
						// 从InetAddress对象中获取原始IP地址
						System.out.println("IP地址:" + ip.getHostAddress());
						String ipAddress = ip.getHostAddress();

						if (ip != null) {
							Constants.BASE_URL = "https://" + ipAddress + "/kuaibao/";
							Constants.BASE_URL_XS = "https://" + ipAddress + "/xs/";
							Constants.BASE_URL_PROTOCOL = "https://" + ipAddress + "/common/";
							Constants.BASE_URL_HEAD = "https://" + ipAddress + "/";
						}
					}


					//请求成功发送
					emitter.onNext("1");
					// Set after emitting so the finally block emits only when the try did not.
					// Whether the probe succeeded, got another status or threw, the subscriber
					// receives an item and starts the timer.
					probeAnswered = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!probeAnswered) {
						emitter.onNext("1");
					}
				}

			}).subscribeOn(Schedulers.io())                    // 指定 subscribe() 发生在 IO 线程
					.observeOn(AndroidSchedulers.mainThread())           // 指定 Subscriber 的回调发生在主线程
					.subscribe(o -> {
						// Daemon timer: task runs getSystemInfo immediately and then every 10,000
						// ms until getSystemInfo cancels it.
						timer = new Timer(true);
						timer.schedule(task, 0, 10000);
					});
		} else {
			// Only BASE_URL is replaced here; the other Constants URLs keep the values they
			// already hold.
			Constants.BASE_URL = "http://192.168.10.106:8888/kuaibao/";

			timer = new Timer(true);
			timer.schedule(task, 0, 10000);
		}

	}

	private void clearLog() {
		// Same path that createLog uses; the file is removed only when present.
		String mLogsPath = Environment.getExternalStorageDirectory().getPath() + "/axs/" + "log";
		File file = new File(mLogsPath);
		if (file.exists()) {//文件存在
			file.delete();
		}
	}

	/**
	 * Returns true only when the file was absent and got created; returns false when it already
	 * exists or creation throws an IOException.
	 */
	private boolean createLog() {
		String mLogsPath = Environment.getExternalStorageDirectory().getPath() + "/axs/" + "log";
		File file = new File(mLogsPath);
		if (!file.exists()) {//不存在
			Log.e("cs-cs-auto", "不存在，开始创建axs文件夹");
			try {
				return file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("cs-cs-auto", "io异常:" + Util.getExceptionInfo(e));
			}
		}
		return false;
	}

	/**
	 * Written on the IO thread by the probe, and reset on the main thread before each probe
	 * starts.
	 */
	boolean probeAnswered;
	/**
	 * The single task that either branch of initContent schedules. It runs on the timer's thread,
	 * so getSystemInfo moves the work to the main thread itself.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			getSystemInfo();
		}
	};

	/**
	 * 获取系统配置
	 */
	private void getSystemInfo() {

		// Posting to mHandler runs the check on the main thread, where toasts and views are
		// touched. Without network the timer keeps running, so the next tick 10 s later tries
		// again.
		mHandler.post(() -> {
			if (Util.isNetworkAvailable(this)) {
				isResult = false;
				// Cancelling as soon as a request is sent stops further ticks; later attempts come
				// only from a tv_click tap.
				if (timer != null) {
					timer.cancel();
				}
				new SystemConfigModelImp().getSystemConfig("1", new CallBack<SystemConfig>() {

					@Override
					public void loadSuc(SystemConfig config) {
						MyApplication.systemConfig = config;
						if (config != null) {
							// Success needs status "0", non-null data and modSwitch "1". Any other
							// modSwitch value offers a retry with no toast, while the other
							// failures also show a message.
							if ("0".equals(config.getStatus())) {
								if (config.getData() != null) {
									//判断模式开关
									if ("1".equals(config.getData().getModSwitch())) {
										if (!TextUtils.isEmpty(MyApplication.openId)) { //有缓存就再次登录 拿到用户信息 再跳转
											getUserInfo();
										} else {
											//没有用户信息就接着跳转页面
											showMainActivity();
										}
									} else {
										offerRetry();
									}
								} else {
									offerRetry();
									toastS("数据异常，请重新登录");
								}

							} else {
								offerRetry();
								toastS(config.getMsgContent());
							}
						} else {
							offerRetry();
							toastS("数据异常，请重新登录");
						}
					}

					@Override
					public void loadFail(String errorInfo) {
						offerRetry();
						toastS("请检查网络后，重试");
					}
				});
			} else {
				Toast.makeText(SplashActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
			}
		});
	}


	// 请求没有进入应用：显示点击重试
	private void offerRetry() {
		// Enables the tv_click retry; getSystemInfo clears the flag again when a new request
		// starts.
		isResult = true;
		tv_click.setVisibility(View.VISIBLE);//提示点击
	}

	/**
	 * 进入应用
	 */
	public void showMainActivity() {
		// finish() removes the splash from the back stack.
		startActivity(new Intent(this, NavActivity.class));
		finish();
	}


	/**
	 * 登录后——用户信息
	 */
	public void getUserInfo() {
		new UserInfoModelImp().getUserInfo(new CallBack<UserInfo>() {
			@Override
			public void loadSuc(UserInfo userInfo) {
				if (userInfo != null) {
					MyApplication.userInfo = userInfo;
					// A status of 0 or higher counts as success: the user's fields are copied into
					// openId and shared_file before the main screen opens.
					if (userInfo.getStatus() >= 0) {
						MyApplication.openId = userInfo.getData().getOpenid();
						//保存数据至本地
						SharedPreferences sp = getSharedPreferences("shared_file", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("openid", userInfo.getData().getOpenid());
						editor.putString("amount", userInfo.getData().getAmount() + "");
						editor.putInt("rank", userInfo.getData().getRank());
						editor.putString("nickname", userInfo.getData().getNickname());
						editor.putString("createTime", userInfo.getData().getCreateTime());
						editor.putInt("ranstatek", userInfo.getData().getState());
						editor.putInt("gold", userInfo.getData().getGold());
						editor.putInt("integral", userInfo.getData().getIntegral());
						editor.putInt("sumAmount", userInfo.getData().getSumAmount());
						editor.putInt("id", userInfo.getData().getId());
						// Replaces the amount written above with the value divided by 100 to two
						// decimals, e.g. 1234 becomes "12.34"; only this value is committed.
						editor.putString("amount", String.format("%.2f", (double) userInfo.getData().getAmount() / 100));

						editor.commit();
						//提示封禁原因代码
						if (TextUtils.isEmpty(userInfo.getData().getBannedContent())) {
							// Sets a default banned message on the in-memory user object only;
							// this runs after commit, so it is not stored in shared_file.
							userInfo.getData().setBannedContent("您的帐号已被封禁");
						}
						//跳转页面
						showMainActivity();
					} else {
						offerRetry();
						toastS(userInfo.getMsgContent());
					}
				} else {
					offerRetry();
					toastS("数据异常，请重新登录");
				}
			}

			@Override
			public void loadFail(String errorInfo) {
				offerRetry();
				toastS("请检查网络后，重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing the probe drops its pending emission so no timer starts after destroy; the
		// timer and the queued handler posts are cleared for the same reason.
		if (probe != null) {
			probe.dispose();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		ViewUtils.get().gcViews(getWindow().getDecorView());
	}


	//----粘贴板
	private String checkInviteId() {
		String inviteStr = "";
		// API levels above Honeycomb use the content ClipboardManager and read the first item of
		// the primary clip; older ones use the text-only manager.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (cmb.hasPrimaryClip()) {
				// Gets the ID of the "copied" ID.
				try {
					// A missing clip item or text throws here and is caught, leaving inviteStr
					// empty.
					inviteStr = cmb.getPrimaryClip().getItemAt(0).getText().toString().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(
					CLIPBOARD_SERVICE);
			if (cmb.hasText()) {
				inviteStr = cmb.getText().toString().trim();
			}
		}

		// Example: "  TG_123 " is trimmed to "TG_123" and returned, while "123" gives "".
		if (!inviteStr.startsWith("TG_")) {
			return "";
		}

		return inviteStr;
	}
}
