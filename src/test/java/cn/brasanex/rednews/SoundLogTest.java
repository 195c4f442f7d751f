package cn.brasanex.rednews;

import android.content.Context;
import android.media.SoundPool;
import android.os.Environment;

import cn.brasanex.rednews.utils.SoundUtils;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.xiangshua.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SoundLogTest extends AppTest {
    /** Robolectric's SoundPool shadow, kept so the test can reach the pool the app builds. */
    @Implements(SoundPool.class)
    public static class KeptSoundPool extends ShadowSoundPool {
        static ShadowSoundPool last;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            last = this;
            return super.load(context, resId, priority);
        }
    }

    @Test
    @Config(shadows = KeptSoundPool.class)
    public void goldSoundPlaysOnceLoaded() {
        KeptSoundPool.last = null;
        SoundUtils.playSound(R.raw.gold);
        assertFalse(KeptSoundPool.last.wasResourcePlayed(R.raw.gold));
        KeptSoundPool.last.notifyResourceLoaded(R.raw.gold, true);
        assertTrue(KeptSoundPool.last.wasResourcePlayed(R.raw.gold));
    }

    @Test
    public void logLinesGoToTheLogFileOnExternalStorage() {
        File file = new File(Environment.getExternalStorageDirectory(), "axs/log");
        String line = "领取奖励 " + System.nanoTime();
        Util.log(line);
        waitFor("log line in " + file, () -> {
            try {
                return file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(line);
            } catch (IOException e) {
                return false;
            }
        });
    }
}
