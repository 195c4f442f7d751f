/*
 * Tests MainActivity, whose showType extra selects the page. For "article/detail" it loads a
 * signed article page and fills the share title and four prices from article/detail. Sharing to
 * friends or timeline stores the key through ContentProviderShare, reports share/save and sends a
 * request to the WeChat package. If WeChat is missing, a dialog offers its download instead. Other
 * types load their url and take the page's title, except invite records, which keep a fixed one.
 * Further tests drive the back and close buttons through the web history, and the loading and
 * error views through the WebViewClient callbacks.
 */
package cn.brasanex.rednews;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brasanex.rednews.standin.WeChatStandIn;
import cn.brasanex.xiangshua.R;
import cn.brasanex.xiangshua.db.ContentProviderShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {
    /**
     * Starts an explicit intent carrying showType plus one extra chosen by the caller.
     */
    private MainActivity page(String showType, String key, String value) {
        return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("showType", showType).putExtra(key, value));
    }

    private MainActivity article(String id) {
        MainActivity a = page("article/detail", "id", id);
        // Waits for either text in the fourth price view or any toast, so both success and failure
        // return. A toast left from earlier would end the wait at once, which is why one test
        // resets toasts between calls.
        waitFor("article details", () -> a.tvPrice4.length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    /**
     * Gives the first row's shareappid and the row count, e.g. "wx-friends-key/1" for exactly one
     * saved row, or null when the provider is empty. Try-with-resources closes the cursor.
     */
    private String savedKey() {
        try (Cursor c = app.getContentResolver().query(Uri.parse(ContentProviderShare.shareUri), null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("shareappid")) + "/" + c.getCount() : null;
        }
    }

    @Test
    public void articleLoadsSignedPageFillsSharePanelAndSharesToFriends() {
        String openid = signIn("阿文");
        // WeChat is made installed after signIn, so the share request can be sent rather than the
        // install dialog shown.
        WeChatStandIn.install(app);
        MainActivity a = article("101");
        String url = shadowOf(a.mWebView).getLastLoadedUrl();
        // The article id is expected among the signed query pairs of the loaded page URL.
        assertTrue(url, url.contains("kuaibao/article/infoData?") && url.contains("&articleid=101&"));
        assertEquals("早起的十个好习惯", a.tvShareTitle.getText().toString());
        TextView[] prices = {a.tvPrice1, a.tvPrice2, a.tvPrice3, a.tvPrice4};
        String[] expected = {"0.10元", "0.12元", "0.15元", "0.20元"};
        // Each price view is checked against its own index in the expected list.
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], prices[i].getText().toString());
        }
        tap(a.btnShowShare);
        assertEquals(View.VISIBLE, a.shareLayout.getVisibility());
        tap(a.btnHideShare);
        assertEquals(View.GONE, a.shareLayout.getVisibility());
        tap(a.navbtn_rihgt);
        tap(a.btn_share_wx);
        // Sharing hides the panel again, even after the right nav button opened it.
        assertEquals(View.GONE, a.shareLayout.getVisibility());
        assertEquals("wx-friends-key/1", savedKey());
        waitFor("share report", () -> server.app.recorded("share/save").size() == 1);
        Map<String, String> report = server.app.recorded("share/save").get(0);
        // Joining the five form fields into one string shows every value when any of them differs;
        // app_secret carries the share key.
        assertEquals("news_share wx-friends-key 101 friends " + openid, report.get("type") + " " + report.get("app_secret")
                + " " + report.get("articleID") + " " + report.get("channel") + " " + report.get("openid"));
        // The WeChat request is started asynchronously, so the test waits for it.
        waitFor("WeChat request", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("https://news.app.example/a/101.html", req.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Scene 0 is the friends share; the timeline share below expects scene 1.
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The thumbnail is compared with the launcher icon by decoded width only.
        byte[] thumb = req.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher).getWidth(),
                BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void timelineShareCopiesTheCommentAndHelpOpensItsPage() {
        WeChatStandIn.install(app);
        MainActivity a = article("101");
        tap(a.btn_share_circle);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A timeline share first copies the article's comment text to the clipboard.
        assertEquals("坚持一个月，变化看得见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("wx-timeline-key/1", savedKey());
        waitFor("share report", () -> server.app.recorded("share/save").size() == 1);
        assertEquals("timeline", server.app.recorded("share/save").get(0).get("channel"));
        waitFor("WeChat request", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        tap(a.btn_share_help);
        // The help button starts another MainActivity, of type commUrl, on the share help page.
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals("commUrl", help.getStringExtra("showType"));
        assertTrue(help.getStringExtra("url").startsWith("https://news.app.example/kuaibao/activity/shareHelp?"));
    }

    @Test
    public void shareWithoutTheKeysAppAsksToInstallIt() {
        MainActivity a = article("101");
        tap(a.btn_share_wx);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享任务需安装微信,安装后再次分享即可", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://news.app.example/download/weixin.apk", install.getAction() + " " + install.getData());
        // Lets the looper run so any late save or report would show up before asserting that none
        // happened.
        idleFor(500);
        assertNull(savedKey());
        assertTrue(server.app.recorded("share/save").isEmpty());
    }

    @Test
    public void articleRefusedOrUnreachableShowsTheReason() {
        // Id 999 is in none of the server's articles, so it answers status -1 and the app shows
        // that message as a toast.
        MainActivity a = article("999");
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.tvPrice1.length());
        // Clears the toast so the next article() call cannot end its wait on it.
        ShadowToast.reset();
        // An HTTP 500 produces the app's generic network message instead of a server message.
        server.app.breakCall("article/detail");
        article("101");
        assertEquals("请检查网络后，重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherPagesLoadTheirUrlAndTitle() {
        MainActivity web = page("commUrl", "url", "https://news.app.example/xs/help");
        assertEquals("https://news.app.example/xs/help", shadowOf(web.mWebView).getLastLoadedUrl());
        // Pages other than articles hide both share controls.
        assertEquals(View.GONE, web.btnShowShare.getVisibility());
        assertEquals(View.GONE, web.navbtn_rihgt.getVisibility());
        shadowOf(web.mWebView).getWebChromeClient().onReceivedTitle(web.mWebView, "帮助中心");
        assertEquals("帮助中心", web.nav_title.getText().toString());
        MainActivity invites = page("activity/inviteRecord", "url", "https://news.app.example/xs/invites");
        shadowOf(invites.mWebView).getWebChromeClient().onReceivedTitle(invites.mWebView, "页面");
        // The invite record page keeps its own title and ignores the title received from the page.
        assertEquals("邀请记录", invites.nav_title.getText().toString());
    }

    @Test
    public void backWalksWebHistoryThenFinishesAndCloseFinishes() {
        MainActivity a = page("commUrl", "url", "https://news.app.example/xs/one");
        for (String p : new String[]{"one", "two", "three"}) {
            shadowOf(a.mWebView).pushEntryToHistory("https://news.app.example/xs/" + p);
        }
        // The back key is consumed while the web history has earlier entries.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        tap(a.navbtn_left);
        // After the back key and one left-nav tap, the view is back on "one" and the activity is
        // still open.
        assertEquals("https://news.app.example/xs/one", a.mWebView.getOriginalUrl());
        assertFalse(a.isFinishing());
        tap(a.navbtn_left);
        // With no earlier entry left, the left button finishes the activity.
        assertTrue(a.isFinishing());
        MainActivity b = page("commUrl", "url", "https://news.app.example/xs/one");
        shadowOf(b.mWebView).pushEntryToHistory("https://news.app.example/xs/one");
        shadowOf(b.mWebView).pushEntryToHistory("https://news.app.example/xs/two");
        // The close button finishes the activity even when the history has entries to go back to.
        tap(b.navbtn_xx);
        assertTrue(b.isFinishing());
    }

    @Test
    public void loadingAndErrorViewsFollowThePageAndTapReloads() {
        MainActivity a = page("commUrl", "url", "https://news.app.example/xs/one");
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        // The client's callbacks are called directly to drive the loading view.
        client.onPageStarted(a.mWebView, "https://news.app.example/xs/one", null);
        assertEquals(View.VISIBLE, a.webStarted.getVisibility());
        client.onPageFinished(a.mWebView, "https://news.app.example/xs/one");
        assertEquals(View.GONE, a.webStarted.getVisibility());
        // An error callback shows the error view; -2 is passed as the error code.
        client.onReceivedError(a.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://news.app.example/xs/one");
        assertEquals(View.VISIBLE, a.webviewError.getVisibility());
        tap(a.tv_click);
        assertEquals(View.GONE, a.webviewError.getVisibility());
        // Tapping the error text hides the error view and reloads exactly once.
        assertEquals(1, shadowOf(a.mWebView).getReloadInvocations());
    }
}
