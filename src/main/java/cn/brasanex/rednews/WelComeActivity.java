/*
 * Welcome screen with a back button, links to the user agreement and privacy pages, and a WeChat
 * login button. The three @Bind fields are assigned directly by WelComeActivity$$ViewBinder, so
 * they stay package-visible rather than private; the WeChat button is looked up by findViewById.
 * The page links open MainActivity with showType commUrl and a URL built from
 * Constants.BASE_URL_PROTOCOL, whose host SplashActivity may have switched to a resolved IP
 * address.
 */
package cn.brasanex.rednews;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.base.BaseActivity;
import cn.brasanex.rednews.utils.Constants;
import cn.brasanex.rednews.utils.OneClickUtil;
import cn.brasanex.rednews.utils.ViewUtils;
import cn.brasanex.xiangshua.R;

public class WelComeActivity extends BaseActivity {

    @Bind(R.id.welcome_navbtn_back)
    Button btnBack;
    @Bind(R.id.welcome_btn_agreement)
    TextView btnAgree;
    @Bind(R.id.welcome_btn_privacy)
    TextView btnPrivacy;
    private ImageButton btnWxlogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wel_come_activity;
    }

    @Override
    public void init() {
        btnBack.setOnClickListener((v)->{
            finish();
        });

        // Opens yonghu.html under BASE_URL_PROTOCOL in MainActivity; when OneClickUtil.check()
        // returns true, the tap is dropped.
        btnAgree.setOnClickListener((v)->{

            // 防止快速重复点击
            if (OneClickUtil.check()) return;
            Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
            intent.putExtra("showType", "commUrl");
            intent.putExtra("url",Constants.BASE_URL_PROTOCOL +"yonghu.html");
            startActivity(intent);
        });
        // Same flow as the agreement link, but for yingsi.html.
        btnPrivacy.setOnClickListener((v)->{
            // 防止快速重复点击
            if (OneClickUtil.check()) return;
            Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
            intent.putExtra("showType", "commUrl");
            intent.putExtra("url", Constants.BASE_URL_PROTOCOL +"yingsi.html");
            startActivity(intent);
        });

        btnWxlogin=findViewById(R.id.welcome_btnWxLogin);
        btnWxlogin.setOnClickListener((v)->{
            // 防止快速重复点击
            if (OneClickUtil.check()) return;

            // Stops with a toast when WeChat is not installed, so wxLogin is called only when it
            // is.
            if (!MyApplication.WXapi.isWXAppInstalled()) {
                Toast.makeText(WelComeActivity.this,"请先安装微信！",Toast.LENGTH_LONG).show();
                return;
            }

            // Login runs on the NavActivity instance returned by getActivityContext; this screen
            // then closes.
            NavActivity.getActivityContext().wxLogin(); //实现微信登录

            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the decor view to ViewUtils.gcViews after the base teardown has run.
        ViewUtils.get().gcViews(getWindow().getDecorView());
    }
}
