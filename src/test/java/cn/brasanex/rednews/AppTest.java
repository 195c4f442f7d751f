package cn.brasanex.rednews;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.standin.StandInServer;
import cn.brasanex.rednews.utils.OneClickUtil;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the server stand-in (started inside Robolectric's sandbox before the app
 * is created, so the app's client trusts it), a user who has allowed every permission the app asks
 * for, and the app's static state back to a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started once per test class and shared by its tests. Each test resets it first.
     */
    protected static StandInServer server;
    protected Application app;

    @BeforeClass
    public static void standIn() {
        server = StandInServer.start();
    }

    @Before
    public void freshApp() {
        // Undoes changes such as setConfig and breakCall made by an earlier test.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MyApplication.userInfo = null;
        MyApplication.systemConfig = null;
        MyApplication.inviteId = "";
        // a new process has no FileProvider roots kept from an earlier app's storage
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDownGlide() {
        // Clears Glide's singleton so the next test's app builds a new one.
        Glide.tearDown();
    }

    /** A device starts each app in a process of its own: the next app does not wrap this one's crash handlers. */
    @After
    public void newProcess() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Signs a user in as the app remembers one: the server knows it, the preferences hold its openid. */
    protected String signIn(String nickname) {
        String openid = server.app.createUser("union-" + nickname, nickname);
        // commit, not apply, so the openid is written before the next launch reads it.
        app.getSharedPreferences("shared_file", Context.MODE_PRIVATE).edit().putString("openid", openid).commit();
        // Set in the static as well. Tests sign out by clearing only the static (openId = "").
        MyApplication.openId = openid;
        return openid;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 15 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline. Each pass moves the looper clock 10 ms and sleeps 5 ms of real
        // time, so background threads talking to the server get time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
    }

    /** Lets the main looper's clock run on by this much, then runs what is due. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's tap: the app's one-click guard is past its interval. */
    protected void tap(View view) {
        // With the last click time at 0, any interval looks long enough, so taps in quick
        // succession are not swallowed by the guard.
        ReflectionHelpers.setStaticField(OneClickUtil.class, "lastClickTime", 0L);
        view.performClick();
        // idle runs only what is already due and does not move the clock, so delayed work stays
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
