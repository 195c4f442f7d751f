/*
 * Runs the settings screen: it shows the avatar, the version name and two switches read from
 * MyApplication. Clicks on the agreement, privacy and about rows open MainActivity with showType
 * "commUrl" and a page URL. The version row fetches the system config and either starts a
 * CheckVersion download or shows a toast. The switches write "1" or "0" into MyApplication and
 * SharedPreferencesUtil. Logout clears the global login state, the "shared_file" preferences and
 * the database record, then refreshes the user fragment in NavActivity. While the update popup is
 * showing, dispatchTouchEvent blocks all touches.
 */
package cn.brasanex.rednews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.base.BaseActivity;
import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.fragment.MyFr;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.SystemConfigModelImp;
import cn.brasanex.rednews.service.MyIntentService;
import cn.brasanex.rednews.update.CheckVersion;
import cn.brasanex.rednews.utils.Constants;
import cn.brasanex.rednews.utils.OneClickUtil;
import cn.brasanex.rednews.utils.SharedPreferencesUtil;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.rednews.utils.ViewUtils;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.setting_navbtn_back)
    public Button btnBack;
    @Bind(R.id.setting_bind_iv_head)
    public ImageView ivHead;
    @Bind(R.id.setting_layout_protocol)
    public RelativeLayout btnProtocal;
    @Bind(R.id.setting_layout_privacy)
    public RelativeLayout btnPrivacy;
    @Bind(R.id.setting_layout_about)
    public RelativeLayout btnAbout;
    @Bind(R.id.setting_version_tv)
    public TextView tvVersion;
    @Bind(R.id.setting_layout_version)
    public RelativeLayout btnVersion;
    @Bind(R.id.setting_sound_switch)
    public Switch swSound;
    @Bind(R.id.setting_push_switch)
    public Switch swPush;
    @Bind(R.id.setting_btn_login_out)
    public Button btnLogout;
    @Bind(R.id.setting_tv_nav_title)
    public TextView nav_title;

    /**
     * 检测更新
     */
    CheckVersion checkVer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {

        // Glide loads the avatar from MyApplication.headImageUrl straight into the bound ivHead.
        Glide.with(this).load(MyApplication.headImageUrl).into(ivHead);

        // If reading the version name throws, the error is printed and tvVersion keeps whatever
        // text the layout gave it.
        try {
            String versionName = Util.getVersionName(this);

            tvVersion.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置开关状态
        swSound.setChecked("1".equals(MyApplication.playSound));
        // Only the exact string "1" turns a switch on; null, "0" or any other value leaves it off.
        // These are the same values switchSound and switchPush write.
        swPush.setChecked("1".equals(MyApplication.pushEnable));
    }

    /**
     * Requests the system config with the argument "2" and acts on the result in the callback.
     * MyApplication.systemConfig is overwritten even when the result is null.
     */
    private void initData() {

        SystemConfigModelImp configModel = new SystemConfigModelImp();
        configModel.getSystemConfig("2", new CallBack<SystemConfig>() {
            @Override
            public void loadSuc(SystemConfig systemConfig) {
                MyApplication.systemConfig = systemConfig;
                if (systemConfig != null) {
                    // The status here is the string "0", not a number.
                    if ("0".equals(systemConfig.getStatus())) {
                        if (systemConfig.getData() != null) {
                            int versionSend = systemConfig.getData().getUpgradeVersions();
                            // 0 or less means no upgrade and shows the up-to-date toast. 1 calls
                            // downloadApk(url, message, false, true), and 2 passes true as the
                            // third argument.
                            if (versionSend > 0) {
                                // 弹出更新提示框
                                String versionMessage = systemConfig.getData().getDescription(); // 更新信息内容
                                String versionUrl = systemConfig.getData().getUrl(); // 更新地址
                                // The CheckVersion is kept in checkVer so that dispatchTouchEvent
                                // can read its popWindowPresenting flag.
                                checkVer = new CheckVersion(SettingActivity.this, view);
                                checkVer.downloadApk(versionUrl, versionMessage, versionSend == 2, true);
                            } else {
                                // 已经是最新版本,不需要更新
                                Toast.makeText(SettingActivity.this, "已经是最新版本,不需要更新", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            toastS("数据异常，请重新登录");
                        }
                    } else {
                        // A status other than "0" shows the message sent by the server.
                        toastS(systemConfig.getMsgContent());
                    }
                } else {
                    toastS("数据异常，请重新登录");
                }
            }

            @Override
            public void loadFail(String error) {
                toastS("请检查网络后，重试");
            }
        });
    }

    @OnClick(R.id.setting_navbtn_back)
    public void setBackClick() {
        finish();
    }

    @OnClick(R.id.setting_layout_protocol)
    public void userAgreementClick() {
        // A click that OneClickUtil.check() reports as a repeat is ignored.
        if (OneClickUtil.check()) {
            return;
        }
        // 用户协议h5
        Intent intent = new Intent(this, MainActivity.class);
        // The three page handlers differ only in the URL passed to MainActivity.
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", Constants.BASE_URL_PROTOCOL+"yonghu.html");
        startActivity(intent);
    }

    @OnClick(R.id.setting_layout_privacy)
    public void userPrivacyClick() {
        if (OneClickUtil.check()) {
            return;
        }
        // 隐私政策h5
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", Constants.BASE_URL_PROTOCOL+"yingsi.html");
        startActivity(intent);
    }

    @OnClick(R.id.setting_layout_about)
    public void aboutUs() {
        if (OneClickUtil.check()) {
            return;
        }
        // 关于我们h5
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        // The about page is built on BASE_URL, while agreement and privacy use BASE_URL_PROTOCOL.
        intent.putExtra("url", Constants.BASE_URL+"about.html");
        startActivity(intent);
    }

    @OnClick(R.id.setting_layout_version)
    public void versionCheck() {
        if (OneClickUtil.check()) {
            return;
        }
        // The network request only happens on a click; init does not check the version.
        initData();
    }

    @OnCheckedChanged(R.id.setting_sound_switch)
    public void switchSound(CompoundButton buttonView, boolean isChecked) {
        // The same "1"/"0" string goes into the global and into the "playSound" key, so init and
        // this method agree on the format.
        MyApplication.playSound = (isChecked ? "1" : "0");
        SharedPreferencesUtil.saveData(this, "playSound", MyApplication.playSound);
    }

    @OnCheckedChanged(R.id.setting_push_switch)
    public void switchPush(CompoundButton buttonView, boolean isChecked) {
        // Turning it on registers MyIntentService with PushManager, and turning it off stops the
        // service. Both calls use the application context.
        if (isChecked) {
            // 注册消息服务
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyIntentService.class);
        } else {
            // 停止消息推送服务
            PushManager.getInstance().stopService(getApplicationContext());
        }
        // The flag is saved whether the switch was turned on or off.
        MyApplication.pushEnable = (isChecked ? "1" : "0");
        SharedPreferencesUtil.saveData(this, "pushEnable", MyApplication.pushEnable);
    }
    @OnClick(R.id.setting_btn_login_out)
    public void outLogin() {
        if (OneClickUtil.check()) {
            return;
        }
        // Logout happens only through the positive button. The negative button has no listener,
        // and AlertDialog closes itself on either button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("是否退出登录?");
        builder.setPositiveButton("确定", (dialog, which) -> {
            // An empty openId is what ActivitysCallBack checks with TextUtils.isEmpty to send
            // users to login.
            MyApplication.openId = "";
            MyApplication.userInfo = null;
            MyApplication.unionid = null;
            // Every key in "shared_file" is removed, and commit writes the change before the
            // dialog is dismissed.
            SharedPreferences sp = getSharedPreferences("shared_file", Context.MODE_PRIVATE);
            DBOpenHelper dbHelper = new DBOpenHelper(SettingActivity.this);
            dbHelper.clearRecord();
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            dialog.dismiss();

            // This needs NavActivity.getActivityContext() to return a live activity whose bottom
            // bar holds a MyFr at index 3; otherwise the cast or the call fails. initUserInfo runs
            // after the clearing above, so it sees the logged-out state.
            MyFr fm = (MyFr) NavActivity.getActivityContext().mBottomBar.getItemFragment(3);
            fm.initUserInfo();

            // This screen closes only after the user fragment has been refreshed.
            SettingActivity.this.finish();

        });
        builder.setNegativeButton("取消", null);
        builder.create().show();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the update popup is showing, every touch is refused without being dispatched, so
        // the screen behind it cannot be tapped. If no version check has run, checkVer is null and
        // touches go through normally.
        if (checkVer != null && checkVer.popWindowPresenting) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The decor view is passed to ViewUtils.gcViews after the superclass has finished
        // destroying the activity.
        ViewUtils.get().gcViews(getWindow().getDecorView());
    }

}
