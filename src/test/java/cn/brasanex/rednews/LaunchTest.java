package cn.brasanex.rednews;

import android.content.Intent;

import cn.brasanex.rednews.application.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void launchWithSavedUserFetchesConfigAndUserThenOpensNav() {
        String openid = signIn("小明");
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor("NavActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(NavActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", MyApplication.systemConfig.getData().getModSwitch());
        assertEquals("小明", MyApplication.userInfo.getData().getNickname());
        assertEquals(openid, MyApplication.openId);
    }
}
