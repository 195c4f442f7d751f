package cn.brasanex.rednews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.fragment.ShoutuFr;
import cn.brasanex.rednews.standin.WeChatStandIn;
import cn.brasanex.xiangshua.R;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavActivityTest extends NavScreen {
    /**
     * Walks the tabs 0, 1, 2, 3 and back to 0, checking the title, the right-hand controls and the
     * URL each tab's WebView loaded.
     */
    @Test
    public void tabsShowTheirPagesAndHeaders() {
        String openid = signIn("小明");
        NavActivity nav = nav();
        head(nav, 0, "任务", VISIBLE, INVISIBLE);
        assertSigned(page(nav, 0), "xs/activity/task");
        // The withdraw tip is visible on tab 0 and hidden on tab 1.
        assertEquals(VISIBLE, nav.nav_tixian.getVisibility());
        head(nav, 1, "收徒", INVISIBLE, VISIBLE);
        assertEquals(INVISIBLE, nav.nav_tixian.getVisibility());
        assertEquals("邀请记录", text(nav.mTvRight));
        assertSigned(page(nav, 1), "mission/inviteActivityNew");
        head(nav, 2, "签到", INVISIBLE, INVISIBLE);
        assertSigned(page(nav, 2), "kuaibao/activity/task");
        head(nav, 3, "个人中心", VISIBLE, INVISIBLE);
        head(nav, 0, "任务", VISIBLE, INVISIBLE);
        assertEquals(VISIBLE, nav.nav_tixian.getVisibility());
        // The openid sits inside the invite page's query string, between & separators.
        assertTrue(page(nav, 1).contains("&openid=" + openid + "&"));
    }

    @Test
    public void backKeyAndButtonWalkWebHistoryThenASecondPressWithinASecondExits() {
        NavActivity nav = nav();
        head(nav, 1, "收徒", INVISIBLE, VISIBLE);
        // Two history entries let one back press go back in tab 1's WebView instead of counting
        // toward exit.
        shadowOf(web(nav, 1)).pushEntryToHistory("a");
        shadowOf(web(nav, 1)).pushEntryToHistory("b");
        back(nav);
        assertEquals(1, shadowOf(web(nav, 1)).getGoBackInvocations());
        head(nav, 0, "任务", VISIBLE, INVISIBLE);
        WebView home = web(nav, 0);
        for (String url : new String[]{"a", "b", "c"}) {
            shadowOf(home).pushEntryToHistory(url);
        }
        // Finishing a page while there is history makes the screen show its own back arrow.
        shadowOf(home).getWebViewClient().onPageFinished(home, "c");
        assertEquals(VISIBLE, nav.iv_back.getVisibility());
        // The arrow tap and the key press each call goBack once, which gives 2, and after that the
        // arrow is gone.
        tap(nav.iv_back);
        back(nav);
        assertEquals(2, shadowOf(home).getGoBackInvocations());
        assertEquals(GONE, nav.iv_back.getVisibility());
        // No toast yet, because every press so far went to web history.
        assertNull(ShadowToast.getTextOfLatestToast());
        back(nav);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 1100 ms passes the one-second window, so the next press starts over with a second toast
        // (count 2) instead of exiting; only the press after it, inside the window, finishes the
        // screen.
        sleep(1100);
        back(nav);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(nav.isFinishing());
        back(nav);
        assertTrue(nav.isFinishing());
    }

    @Test
    public void bannedUserGetsABlockingDialog() {
        signIn("小黑");
        splash();
        // State 2, set before the screen starts, makes it show a dialog with bannedContent that
        // cannot be cancelled.
        MyApplication.userInfo = new Gson().fromJson("{status:0,data:{state:2,bannedContent:'账号已封禁'}}", UserInfo.class);
        start(NavActivity.class, new Intent());
        assertEquals("账号已封禁", message());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void messagesNeedLoginThenOpenNoticeListAndInviteRecord() {
        NavActivity out = nav();
        // Signed out: the message button asks for login, and tab 1's record link opens the welcome
        // screen.
        tap(out.mBtnRight);
        assertEquals("请先登录", message());
        tab(out, 1);
        tap(out.mTvRight);
        assertOpened(out, WelComeActivity.class);
        signIn("小明");
        NavActivity nav = nav();
        tap(nav.mBtnRight);
        // Until activity info arrives there is nothing to open, so only a toast appears.
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
        waitFor("activity info", () -> nav.mActivitysInfo != null);
        tap(nav.mBtnRight);
        assertEquals(5, prefs().getInt("bulletinId", -1));
        assertEquals(R.drawable.icon_msg, icon(nav));
        assertPage(nav, "activity/noticeList", "kuaibao/activity/noticeList");
        tab(nav, 1);
        tap(nav.mTvRight);
        assertPage(nav, "activity/inviteRecord", "kuaibao/activity/inviteRecord");
        tab(nav, 0);
        // The read icon stays after switching back to tab 0.
        assertEquals(R.drawable.icon_msg, icon(nav));
    }

    @Test
    public void userCentreShowsTheUserOrTheLoginEntry() {
        signIn("小明");
        splash();
        // amount 1234 must show as 12.34 (divided by 100), while gold 56 shows unchanged.
        MyApplication.userInfo = new Gson().fromJson("{status:0,data:{nickname:'小明',amount:1234,gold:56}}", UserInfo.class);
        NavActivity nav = start(NavActivity.class, new Intent());
        tab(nav, 3);
        View my = nav.mBottomBar.getItemFragment(3).getView();
        assertEquals("小明 12.34 56", text(my.findViewById(R.id.tv_nickname)) + " " + text(my.findViewById(R.id.tv_money))
                + " " + text(my.findViewById(R.id.tv_gold)));
        assertEquals(GONE, my.findViewById(R.id.btn_login).getVisibility());
        tap(nav.mBtnRight);
        assertOpened(nav, SettingActivity.class);
        // Leaving tab 3 and selecting it again after openId is cleared must show its signed-out
        // form.
        MyApplication.openId = "";
        tab(nav, 0);
        tab(nav, 3);
        assertEquals(GONE, my.findViewById(R.id.ll_user).getVisibility());
        tap(my.findViewById(R.id.btn_login));
        assertOpened(nav, WelComeActivity.class);
        tap(nav.mBtnRight);
        assertOpened(nav, WelComeActivity.class);
    }

    @Test
    public void periodRewardPaysOncePerPeriod() {
        String openid = signIn("小明");
        NavActivity nav = nav();
        // The first claim pays 18, shown as 0.18 yuan, and stores nextreward as the server's
        // next_stamp + 1000; a second claim before then shows the wait tip and leaves amount at
        // 18.
        assertEquals("0.18元", claim(nav));
        JsonObject user = server.app.user(openid);
        assertEquals(18, user.get("amount").getAsInt());
        assertEquals(user.get("next_stamp").getAsLong() + 1000, prefs().getLong("nextreward", 0));
        assertEquals("提示：还没到领取时间，请稍后再来", claim(nav));
        assertEquals(18, server.app.user(openid).get("amount").getAsInt());
    }

    @Test
    public void rewardReportsNetworkFailureAndNeedsLogin() {
        signIn("小明");
        NavActivity nav = nav();
        // With the reward call broken, the packet dialog closes and the network toast appears.
        server.app.breakCall("user/reward");
        tap(nav.mRlReward);
        Dialog packet = ShadowDialog.getLatestDialog();
        tap(packet.findViewById(R.id.iv_open));
        waitFor("failure", () -> !packet.isShowing());
        assertEquals("请检查网络后，重试", ShadowToast.getTextOfLatestToast());
        // Signed out, the reward entry asks for login instead of opening the packet.
        MyApplication.openId = "";
        tap(nav.mRlReward);
        assertEquals("登录后可开启时段奖励", message());
    }

    @Test
    public void withdrawTipOpensTheExchangePage() {
        signIn("小明");
        NavActivity nav = nav();
        assertEquals(VISIBLE, nav.nav_tixian.getVisibility());
        tap(nav.nav_tixian);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("提现说明", text(tip.findViewById(R.id.tv_tx_title)));
        RecyclerView rows = tip.findViewById(R.id.rc);
        assertEquals(2, rows.getChildCount());
        assertEquals("新人提现", text(rows.getChildAt(0).findViewById(R.id.tv_type)));
        assertEquals("满10元即可提现，一个工作日内到账", text(rows.getChildAt(1).findViewById(R.id.tv_num)));
        tap(tip.findViewById(R.id.tv_tixian));
        assertPage(nav, "commUrl", "xs/exchange");
    }

    @Test
    public void withdrawTipNeedsItsFlagAndWithoutUserStartsWeChatLogin() {
        signIn("小明");
        splash();
        // ifNewExchange '0' keeps the tip hidden, but the view still reacts to taps below.
        MyApplication.userInfo = new Gson().fromJson("{status:0,data:{tipsExchange:{ifNewExchange:'0'}}}", UserInfo.class);
        NavActivity nav = start(NavActivity.class, new Intent());
        assertFalse(nav.nav_tixian.isShown());
        // With no user, a tap starts sign-in through the sharing app: first the install toast,
        // then, once it is installed, a progress dialog and an auth intent with scope
        // snsapi_userinfo.
        MyApplication.userInfo = null;
        tap(nav.nav_tixian);
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        WeChatStandIn.install(app);
        tap(nav.nav_tixian);
        assertTrue(NavActivity.progressDialog.isShowing());
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void activityInfoSetsDotAndEntryAndShowsItsTextDialogOnce() {
        signIn("小明");
        NavActivity nav = nav();
        waitFor("activity info", () -> nav.mActivitysInfo != null);
        // Activity info marks unread messages with icon_msg1, shows the small entry image and
        // shows a text dialog.
        assertEquals(R.drawable.icon_msg1, icon(nav));
        assertEquals(VISIBLE, nav.mNavSmallImg.getVisibility());
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新人福利：邀请好友阅读，双方各得0.5元", message());
        tap(nav.mNavSmallImg);
        assertPage(nav, "commUrl", "xs/activity/entry");
        // A second screen gets the same info but must not show the text dialog again, so the
        // latest dialog is still the first one.
        NavActivity again = start(NavActivity.class, new Intent());
        waitFor("activity info", () -> again.mActivitysInfo != null);
        assertSame(text, ShadowAlertDialog.getLatestAlertDialog());
        // Signed out, the entry image opens the welcome screen.
        MyApplication.openId = "";
        tap(again.mNavSmallImg);
        assertOpened(again, WelComeActivity.class);
    }

    @Test
    public void activityPictureShowsThePopupWindowAndFailureToasts() {
        NavActivity nav = nav();
        waitFor("activity info", () -> nav.mActivitysInfo != null);
        // Calling the callback directly with a picture activity shows a popup window instead of a
        // text dialog and leaves the read icon.
        new ActivitysCallBack(nav).loadSuc(picture(0));
        assertEquals(R.drawable.icon_msg, icon(nav));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the popup shows, a down touch at (5, 5) reports not handled.
        assertFalse(nav.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // closeType 0: tapping the picture while signed out opens the welcome screen and dismisses
        // the popup; with closeType 1, the close button opens the xs/8 link.
        tap(popup.getContentView().findViewById(R.id.popwindow_img));
        assertOpened(nav, WelComeActivity.class);
        assertFalse(popup.isShowing());
        new ActivitysCallBack(nav).loadSuc(picture(1));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_btn_close));
        assertPage(nav, "commUrl", "xs/8");
        // A second screen whose activity info call fails reports the network toast.
        server.app.breakCall("activity/info");
        start(NavActivity.class, new Intent());
        waitFor("failure", () -> "请检查网络后，重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exitRecommendationOpensTheArticleSharesItOrLeaves() throws Exception {
        signIn("小明");
        NavActivity nav = nav();
        // alert_title fills once the recommended article arrives, after which the exit dialog
        // shows it.
        waitFor("article", () -> !nav.alert_title.isEmpty());
        Dialog exit = exit(nav);
        assertEquals("一分钟看懂家庭理财", text(exit.findViewById(R.id.tv_title)));
        tap(exit.findViewById(R.id.tv_title));
        Intent article = opened(nav);
        // Tapping the title opens article 103 as article/detail.
        assertEquals("article/detail 103", article.getStringExtra("showType") + " " + article.getStringExtra("id"));
        WeChatStandIn.install(app);
        tap(exit(nav).findViewById(R.id.tv_do));
        waitFor("share", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The share is reported to share/save with articleID 103 and channel timeline.
        waitFor("report", () -> !server.app.recorded("share/save").isEmpty());
        Map<String, String> report = server.app.recorded("share/save").get(0);
        assertEquals("103 timeline", report.get("articleID") + " " + report.get("channel"));
        // Cancel in the exit dialog finishes the screen.
        tap(exit(nav).findViewById(R.id.tv_cancle));
        assertTrue(nav.isFinishing());
        // Article 302 shares as an image to the timeline through a content Uri that decodes to a
        // bitmap; 303 shares as a mini program, whose user name and path are read back from the
        // request bundle.
        Intent image = exitShare("302");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", image.getComponent().getClassName());
        Uri picture = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(picture)));
        SendMessageToWX.Req mini = new SendMessageToWX.Req();
        mini.fromBundle(exitShare("303").getExtras());
        WXMiniProgramObject program = (WXMiniProgramObject) mini.message.mediaObject;
        assertEquals("gh_5f3a9c1d2e7b@app pages/article/index.html?id=303", program.userName + " " + program.path);
    }

    @Test
    public void imageShareToTimelineHandsOnTheSavedPicture() throws Exception {
        NavActivity nav = start(NavActivity.class, new Intent());
        // Drops starts made while the screen was set up, so the next started activity is the
        // share.
        shadowOf(app).clearNextStartedActivities();
        // The data URL's PNG must come back through the shared content Uri as a decodable bitmap.
        nav.shareImageToWx("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQqzXCihiGlgQAlgM3QYr963wAAAAASUVORK5CYII=");
        waitFor("share", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", image.getComponent().getClassName());
        Uri picture = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(picture)));
    }

    @Test
    public void exitShareNeedsLoginAndTheSharingApp() {
        NavActivity nav = nav();
        waitFor("activity and article", () -> nav.mActivitysInfo != null && !nav.alert_title.isEmpty());
        // Signed out, sharing opens the welcome screen; signed in without the sharing app, an
        // alert explains that it must be installed, on this screen and on a new one.
        tap(exit(nav).findViewById(R.id.tv_do));
        assertOpened(nav, WelComeActivity.class);
        signIn("小明");
        assertEquals("分享任务需安装微信,安装后再次分享即可", shareAnswer(nav));
        NavActivity again = start(NavActivity.class, new Intent());
        waitFor("article", () -> !again.alert_title.isEmpty());
        assertEquals("分享任务需安装微信,安装后再次分享即可", shareAnswer(again));
    }

    @Test
    public void localNotificationCarriesTheAppName() {
        // sendLocalNotify posts notification id 1000, titled with the app name and flagged as
        // ongoing.
        start(NavActivity.class, new Intent()).sendLocalNotify();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals("享刷", shadowOf(notification).getContentTitle());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /**
     * Selects a tab, checks the title and both right-hand visibilities, then requires that among
     * items 0 to 3 only this index has a fragment that is created and visible.
     */
    private void head(NavActivity nav, int index, String title, int right, int rightText) {
        tab(nav, index);
        assertEquals(title, text(nav.mTitle));
        assertEquals(right, nav.mBtnRight.getVisibility());
        assertEquals(rightText, nav.mTvRight.getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, nav.mBottomBar.getItemFragment(i) != null && nav.mBottomBar.getItemFragment(i).isVisible());
        }
    }

    /**
     * Activity info carrying a picture activity; closeType chooses what the popup's controls lead
     * to, as traced in the popup test.
     */
    private ActivitysInfo picture(int closeType) {
        return new Gson().fromJson("{status:0,data:{bulletinId:0,display:false,activity:{id:8,alcertCount:-1,picUrl:'"
                + HOST + "img/8.png',linkUrl:'" + HOST + "xs/8',closeType:" + closeType + "}}}", ActivitysInfo.class);
    }

    /**
     * Only valid for a tab already selected, since getItemFragment returns null before that.
     */
    private WebView web(NavActivity nav, int index) {
        return ((ShoutuFr) nav.mBottomBar.getItemFragment(index)).mWebView;
    }

    private String page(NavActivity nav, int index) {
        return shadowOf(web(nav, index)).getLastLoadedUrl();
    }

    /**
     * Sends a full key press, down then up.
     */
    private void back(NavActivity nav) {
        nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private int icon(NavActivity nav) {
        // Index 2 of the compound drawables is the right-side one; the shadow reports which
        // resource it was created from.
        return shadowOf(nav.mBtnRight.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /**
     * Opens the packet, waits for the result dialog, reads its tv_money text and closes it; for a
     * claim made too early, that text is the wait tip.
     */
    private String claim(NavActivity nav) {
        tap(nav.mRlReward);
        Dialog packet = ShadowDialog.getLatestDialog();
        tap(packet.findViewById(R.id.iv_open));
        waitFor("reward", () -> nav.alertDialog != null && nav.alertDialog.isShowing());
        assertFalse(packet.isShowing());
        String amount = text(nav.alertDialog.findViewById(R.id.tv_money));
        tap(nav.alertDialog.findViewById(R.id.iv_close));
        return amount;
    }

    /**
     * Waits until an alert dialog other than the one present before the tap is the latest, then
     * returns that dialog's message.
     */
    private String shareAnswer(NavActivity nav) {
        tap(exit(nav).findViewById(R.id.tv_do));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        waitFor("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != exit);
        return message();
    }

    // what the exit recommendation of this article hands on when shared from a new main screen
    private Intent exitShare(String id) {
        server.app.setCommend(id);
        NavActivity nav = start(NavActivity.class, new Intent());
        waitFor("article " + id, () -> id.equals(nav.alert_id));
        // Earlier starts are dropped so that the returned intent is the share itself.
        shadowOf(app).clearNextStartedActivities();
        tap(exit(nav).findViewById(R.id.tv_do));
        waitFor("share " + id, () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private Dialog exit(NavActivity nav) {
        // Opens the exit recommendation dialog directly and returns the newest dialog.
        nav.showArticleListDialog();
        return ShadowDialog.getLatestDialog();
    }
}
