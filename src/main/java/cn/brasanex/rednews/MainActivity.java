/*
 * Shows a web page and, for an article, a share panel with per-level prices plus friend and
 * timeline share actions. init picks the fixed title and the page to load from the intent's
 * showType and id. For an article it then starts getShareInfo. That request fills the static
 * ShareData and the fields serverShareType, timelineKeys and friendsKeys. wxShare and wxcShare
 * read those fields later when the user taps a share button. If the user shares before the
 * response arrives, the defaults apply: share type 1 and null key lists.
 */
package cn.brasanex.rednews;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brasanex.rednews.base.BaseActivity;
import cn.brasanex.rednews.bean.ArticleDetils;
import cn.brasanex.rednews.utils.HttpManager;
import cn.brasanex.rednews.utils.ShareData;
import cn.brasanex.rednews.utils.UrlUtils;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 网页页面：showType为commUrl、article/detail（按id打开文章，带分享面板）、activity/noticeList、
 * activity/inviteRecord、activity/incomeRecord。视图由MainActivity$$ViewBinder绑定。
 */
public class MainActivity extends BaseActivity {
    /**
     * Directory under external storage that init creates on every launch if it does not exist yet;
     * it is static, so all instances see the same path.
     */
    public static String cardPath;
    RelativeLayout rootLayout;
    WebView mWebView;
    TextView nav_title;
    Button navbtn_left;
    Button navbtn_xx;
    ImageButton navbtn_rihgt;
    Button btnShowShare;
    TextView btnHideShare;
    RelativeLayout leverView;
    LinearLayout shareLayout;
    LinearLayout main_share_price_panel;
    ImageButton btn_share_wx;
    ImageButton btn_share_circle;
    ImageButton btn_share_help;
    ImageButton btn_share_report;
    TextView tvShareTitle;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    TextView tvPrice1;
    TextView tvPrice2;
    TextView tvPrice3;
    TextView tvPrice4;
    RelativeLayout rl_circle;
    RelativeLayout rl_wx;
    LinearLayout webviewError;
    LinearLayout webStarted;
    ImageView startedGif;
    TextView tv_click;

    String showType;
    String articleId;
    /**
     * Starts at 1, which makes chooseShareApp check keys. getShareInfo overwrites it with the
     * server value unless that value is -11.
     */
    int serverShareType = 1;
    /**
     * Both lists stay null until getShareInfo succeeds with non-null appSecrets; chooseShareApp
     * treats null like an empty list.
     */
    List<ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean> timelineKeys;
    List<ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean> friendsKeys;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        // Recomputed on each init, so cardPath always reflects the current external storage root.
        cardPath = Environment.getExternalStorageDirectory().getPath() + "/xiangshua/card";
        File file = new File(cardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        showType = getIntent().getStringExtra("showType");
        articleId = getIntent().getStringExtra("id");
        // Any showType other than the ones listed below, such as commUrl, keeps the title from the
        // layout until onReceivedTitle replaces it.
        boolean isArticle = "article/detail".equals(showType);
        //固定标题，commUrl用网页标题
        if (isArticle) {
            nav_title.setText("文章详情");
        } else if ("activity/noticeList".equals(showType)) {
            nav_title.setText("消息通知");
        } else if ("activity/inviteRecord".equals(showType)) {
            nav_title.setText("邀请记录");
        } else if ("activity/incomeRecord".equals(showType)) {
            nav_title.setText("收益记录");
        }
        // The top-right share button and the show-share button only make sense when share data is
        // loaded, so both are hidden for non-article pages.
        navbtn_rihgt.setVisibility(isArticle ? View.VISIBLE : View.GONE);
        btnShowShare.setVisibility(isArticle ? View.VISIBLE : View.GONE);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading view is shown on page start and hidden on finish. A page that never
                // finishes leaves it visible.
                webStarted.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webStarted.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only reload hides this error view again; a later successful load does not clear
                // it.
                webviewError.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only commUrl pages take the page title, because the other types already set a
                // fixed title in init.
                if ("commUrl".equals(showType)) {
                    nav_title.setText(title);
                }
            }
        });
        // Article pages build their URL from the id extra; every other type expects a ready URL in
        // the "url" extra.
        mWebView.loadUrl(isArticle ? UrlUtils.getArticlUrlById(articleId) : getIntent().getStringExtra("url"));
        if (isArticle) {
            getShareInfo();
        }
    }

    //文章的分享信息：标题、各等级单价、分享所需的应用key
    private void getShareInfo() {
        HttpManager.getServer().getArticleDetils(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArticleDetils>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArticleDetils articleDetils) {
                        // On failure the server message is shown and nothing is stored, so the
                        // shares keep serverShareType 1 and null key lists.
                        if (articleDetils.getStatus() < 0 || articleDetils.getData() == null) {
                            toastS(articleDetils.getMsgContent());
                            return;
                        }
                        ArticleDetils.DataBean data = articleDetils.getData();
                        // ShareData is static, so these values stay after this screen closes until
                        // the next article overwrites them.
                        ShareData.articleID = articleId;
                        ShareData.setTitle(data.getTitle());
                        ShareData.setImgUrl(data.getImgUrl());
                        ShareData.setDesc(data.getDesc());
                        ShareData.setLink(data.getLink());
                        // An empty linkT is stored as null so that wxShare's isEmpty check falls
                        // back to the plain link.
                        ShareData.setLinkT(TextUtils.isEmpty(data.getLinkT()) ? null : data.getLinkT());
                        if (data.getShareType() != -11) {
                            serverShareType = data.getShareType();
                        }
                        if (data.getAppSecrets() != null) {
                            timelineKeys = data.getAppSecrets().getTimelineKeys();
                            friendsKeys = data.getAppSecrets().getFriendsKeys();
                        }
                        tvShareTitle.setText(data.getTitle());
                        // Only the exact string "false" hides an entry; null or any other value
                        // leaves it visible.
                        rl_wx.setVisibility("false".equals(data.getIfLink()) ? View.GONE : View.VISIBLE);
                        rl_circle.setVisibility("false".equals(data.getIfLinkT()) ? View.GONE : View.VISIBLE);
                        List<Integer> prices = data.getLevelPrices();
                        // Pairs icon i with price i. For prices [150, 300], slots 1 and 2 show
                        // "1.50元" and "3.00元" and slots 3 and 4 are hidden. A null list hides all
                        // four.
                        ImageView[] ivs = {iv1, iv2, iv3, iv4};
                        TextView[] tvs = {tvPrice1, tvPrice2, tvPrice3, tvPrice4};
                        for (int i = 0; i < ivs.length; i++) {
                            boolean has = prices != null && i < prices.size();
                            ivs[i].setVisibility(has ? View.VISIBLE : View.GONE);
                            tvs[i].setVisibility(has ? View.VISIBLE : View.GONE);
                            if (has) {
                                // Prices arrive in cents, so dividing by 100.0 gives yuan with two
                                // decimals.
                                tvs[i].setText(String.format("%.2f元", prices.get(i) / 100.0));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        toastS("请检查网络后，重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Steps back through the web history first and closes the screen only when no history remains,
     * matching onKeyDown.
     */
    public void leftTopBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public void finishAct() {
        finish();
    }

    public void rightTopShare() {
        shareButton();
    }

    public void shareButton() {
        shareLayout.setVisibility(View.VISIBLE);
    }

    public void hideShare() {
        shareLayout.setVisibility(View.GONE);
    }

    /**
     * Same as hideShare. It is bound to a separate view so that tapping it closes the panel.
     */
    public void lever() {
        hideShare();
    }

    public void reload() {
        // Hides the error view before reloading so a successful reload does not stay covered by
        // it.
        webviewError.setVisibility(View.GONE);
        mWebView.reload();
    }

    public void shareHelp() {
        // Opens a new instance of this screen in commUrl mode, so its title follows the help
        // page's title.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", UrlUtils.getFunctionSignUrl("activity/shareHelp"));
        startActivity(intent);
    }

    //分享给微信好友
    public void wxShare() {
        // The channel is set before the key check, so it changes even when the share stops at an
        // install prompt.
        ShareData.shareChannel = 0;
        if (!chooseShareApp(friendsKeys)) {
            return;
        }
        // The share is reported only after chooseShareApp passes, so a missing app produces no
        // report.
        ShareData.shareReport("news_share");
        hideShare();
        if (serverShareType == 2) {
            loadShareImage(new ShareImageTarget(this, ShareData.getTitle(), ShareData.getDesc(), SendMessageToWX.Req.WXSceneSession));
        } else {
            // Friend shares prefer linkT and fall back to link when linkT is null or empty.
            String link = TextUtils.isEmpty(ShareData.getLinkT()) ? ShareData.getLink() : ShareData.getLinkT();
            loadShareImage(new ShareWebpageTarget(this, link, ShareData.getTitle(), ShareData.getDesc(), SendMessageToWX.Req.WXSceneSession));
        }
    }

    //分享到朋友圈
    public void wxcShare() {
        ShareData.shareChannel = 1;
        if (!chooseShareApp(timelineKeys)) {
            return;
        }
        ShareData.shareReport("news_share");
        hideShare();
        //复制点评，朋友圈输入框长按可粘贴
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // With share type 2 the title is copied; otherwise the description is copied. The copy
        // happens before the image loads.
        manager.setPrimaryClip(ClipData.newPlainText(null, serverShareType == 2 ? ShareData.getTitle() : ShareData.getDesc()));
        Toast.makeText(this, "已自动复制该文章点评,输入框长按可粘贴", Toast.LENGTH_LONG).show();
        if (serverShareType == 2) {
            loadShareImage(new ShareTimelineTarget(this));
        } else {
            // Timeline webpage shares always use link, never linkT.
            loadShareImage(new ShareWebpageTarget(this, ShareData.getLink(), ShareData.getTitle(), ShareData.getDesc(), SendMessageToWX.Req.WXSceneTimeline));
        }
    }

    //按应用key分享时：用已安装的分享应用的key，都没装时提示安装（没有key时需要手机QQ）
    private boolean chooseShareApp(List<? extends ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean> keys) {
        // Any share type other than 1 skips every installation check.
        if (serverShareType != 1) {
            return true;
        }
        if (keys != null && !keys.isEmpty()) {
            // Uses list order: the first entry whose package is installed wins, and its key goes
            // into ShareData and the database.
            for (ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean bean : keys) {
                if (Util.checkApkExist(this, bean.getPackageX())) {
                    ShareData.setApp_secret(bean.getKey());
                    saveShareAppid(bean.getKey());
                    return true;
                }
            }
            //没有找到相关app
            showInstallApp("分享任务需安装" + keys.get(0).getName() + ",安装后再次分享即可", keys.get(0).getUrl());
            return false;
        }
        // Reached only when the key list is null or empty; in that case the share requires the QQ
        // check to pass.
        if (!Util.checkQQInstalled(this)) {
            showInstallApp("分享任务需安装手机QQ", "http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mobileqq");
            return false;
        }
        return true;
    }

    //加载分享图片，加载失败时用应用图标
    private void loadShareImage(SimpleTarget<Bitmap> target) {
        // Glide loads ShareData's image URL as a bitmap and hands it to the target. On failure it
        // loads the launcher icon into the same target, so the target gets a bitmap either way.
        Glide.with(this).asBitmap().load(ShareData.getImgUrl())
                .error(Glide.with(this).asBitmap().load(R.mipmap.ic_launcher))
                .into(target);
    }

    private void showInstallApp(String msg, String url) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("立即免费安装", (dialog, i) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .create().show();
    }

    private void saveShareAppid(String appid) {
        // Values of length 0 or 1, such as "" or "a", are ignored and leave the stored record as
        // it was.
        if (appid == null || appid.length() <= 1) {
            return;
        }
        DBOpenHelper openHelper = new DBOpenHelper(this);
        // clearRecord runs before addRecord, so existing records are cleared before this key is
        // written.
        openHelper.clearRecord();
        openHelper.addRecord(appid);
    }

    //生成微信请求的transaction标识
    String buildTransaction(final String type) {
        // Appends the current time in milliseconds. With type "img" at 1234 ms it returns
        // "img1234"; with null type it returns "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key navigates the web history first. Once no history remains, the default
        // handling takes over.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
