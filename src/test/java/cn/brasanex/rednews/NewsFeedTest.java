/*
 * Tests the home fragment's feed against the mock server. The fragment is added to a bare
 * FragmentActivity, its ViewPager gets its titles from article/navTitle, and the first page loads
 * the fid 1 list page by page. Request paths are read from the MockWebServer behind the shared
 * server object and filtered by prefix. Each read drains the queue, so a check sees only the
 * requests made since the previous one. settle() mixes Robolectric idling with real sleeps,
 * because HTTP answers come back on real threads.
 */
package cn.brasanex.rednews;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.brasanex.rednews.fragment.ArticleListFragment;
import cn.brasanex.rednews.fragment.HomeFr;
import cn.brasanex.xiangshua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewsFeedTest extends AppTest {
    /**
     * Kept so the tap test can read which activity the fragment started.
     */
    private FragmentActivity host;

    private HomeFr home() {
        // Drains the requests made during setup, so later calls() see only what the fragment
        // sends.
        calls("");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFr home = new HomeFr();
        // commitNow attaches the fragment at once, so getView() is non-null when home() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    // the server's requests starting so since the last call
    private List<String> calls(String start) {
        // The MockWebServer sits in a field named "server" of the shared server object and is
        // reached by reflection.
        MockWebServer web = ReflectionHelpers.getField(server, "server");
        List<String> paths = new ArrayList<>();
        RecordedRequest r;
        try {
            // With a zero timeout, takeRequest returns null as soon as the queue is empty instead
            // of blocking. Every request is removed, whether it matches or not.
            while ((r = web.takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
                // An empty start keeps every path under /kuaibao/; "article/list?fid=1&" keeps
                // only fid 1 lists.
                if (r.getPath().startsWith("/kuaibao/" + start)) {
                    paths.add(r.getPath());
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return paths;
    }

    private List<String> pagesOfFid1() {
        List<String> pages = new ArrayList<>();
        // Reduces each path to its page number, e.g. "...&page=2&..." becomes "2". A path without
        // "&page=N&" has no match and stays whole.
        calls("article/list?fid=1&").forEach(p -> pages.add(p.replaceAll(".*&page=(\\d+)&.*", "$1")));
        return pages;
    }

    // real time for a request the app may send to reach the server and its answer to come back
    private void settle() {
        // Sixty rounds of 10 ms idling and 5 ms real sleep: the sleep lets network threads answer,
        // and the idling runs work posted to the main looper.
        for (int i = 0; i < 60; i++) {
            idleFor(10);
            sleep(5);
        }
    }

    private String title(RecyclerView rv, int row) {
        // findViewHolderForAdapterPosition gives null for rows that aren't laid out, so only rows
        // on screen can be read.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.record_list_1t_title)).getText().toString();
    }

    @Test
    public void titlesBecomePagesWhoseListPagesOnAndOpensTheTappedArticle() {
        ViewPager vp = home().getView().findViewById(R.id.vp);
        waitFor("nav titles", () -> vp.getAdapter().getCount() == 3);
        assertEquals("推荐 生活 健康", vp.getAdapter().getPageTitle(0) + " " + vp.getAdapter().getPageTitle(1) + " " + vp.getAdapter().getPageTitle(2));
        ArticleListFragment first = (ArticleListFragment) vp.getAdapter().instantiateItem(vp, 0);
        RecyclerView rv = first.getView().findViewById(R.id.rv);
        List<String> pages = new ArrayList<>();
        // pages adds up across polls, because each pagesOfFid1 call drains what it has read.
        waitFor("three pages of fid 1", () -> {
            pages.addAll(pagesOfFid1());
            // Waiting for both three page requests and four rows keeps the asserts below from
            // running before the last page arrives.
            return pages.size() == 3 && rv.getAdapter().getItemCount() == 4;
        });
        // Gives any extra page request time to fire before the list [1, 2, 3] is checked.
        idleFor(100);
        assertEquals("[1, 2, 3]", pages.toString());
        assertEquals("早起的十个好习惯", title(rv, 0));
        assertEquals("手机拍照的五个小技巧", title(rv, 3));
        // Shrinks the list so a scroll can reach its last row; no fourth page may be requested
        // there.
        rv.getLayoutParams().height = 150;
        rv.requestLayout();
        idleFor(100);
        rv.scrollBy(0, 2000);
        settle();
        assertEquals(3, ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertTrue(pagesOfFid1().isEmpty());

        // Row 3 is the last of the four, the one whose id is 104.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(3);
        tap(row.itemView);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("article/detail 104", open.getStringExtra("showType") + " " + open.getStringExtra("id"));
        // After the tap the title's text colour is grey.
        assertEquals(Color.GRAY, ((TextView) row.itemView.findViewById(R.id.record_list_1t_title)).getCurrentTextColor());
    }

    @Test
    public void autoRefReloadsTitlesAfterAFailure() {
        // Makes the navTitle call fail, so the pager stays empty.
        server.app.breakCall("article/navTitle");
        HomeFr home = home();
        ViewPager vp = home.getView().findViewById(R.id.vp);
        // Confirms the refused call was actually made before checking that no titles came.
        waitFor("refused titles", () -> !calls("article/navTitle").isEmpty());
        settle();
        assertEquals(0, vp.getAdapter().getCount());
        // reset() restores normal answers before autoRef retries.
        server.reset();
        home.autoRef();
        waitFor("nav titles", () -> vp.getAdapter().getCount() == 3);
        // A request for page 3 of fid 1 shows that the first list loaded to its end after the
        // titles came back.
        waitFor("first page's list to its end", () -> !calls("article/list?fid=1&page=3&").isEmpty());
    }
}
