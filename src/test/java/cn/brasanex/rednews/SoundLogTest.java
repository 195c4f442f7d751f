/*
 * Tests SoundUtils' two playback paths, the crash handler chain and Util's log file. The SoundPool
 * path is watched through a shadow that records the last pool to load a sound and whether that
 * pool was released. The MediaPlayer path uses Robolectric's player shadow with a 300 ms clip. A
 * custom application class installs a recording handler before the app's own code runs, and the
 * log test polls a file on external storage for its line.
 */
package cn.brasanex.rednews;

import android.content.Context;
import android.media.SoundPool;
import android.os.Environment;

import cn.brasanex.rednews.application.SampleApplication;
import cn.brasanex.rednews.utils.SoundUtils;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.xiangshua.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class SoundLogTest extends AppTest {
    /** The app with a crash handler standing before it is created, as the system's does on a device. */
    public static class CrashRecordingApp extends SampleApplication {
        /**
         * CopyOnWriteArrayList, because the crashing thread adds to it while the test thread reads
         * it.
         */
        static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

        public CrashRecordingApp() {
            // Set in the constructor, so it is already the default handler when
            // SampleApplication's own startup code runs.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        }
    }

    /** Robolectric's SoundPool shadow, kept so the test can reach the pool the app builds. */
    @Implements(SoundPool.class)
    public static class KeptSoundPool extends ShadowSoundPool {
        /**
         * Static so the test can reach the instance; the test resets it to null first.
         */
        static KeptSoundPool last;
        boolean released;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // Records the pool before loading, so a pool whose load fails can still be reached.
            last = this;
            return super.load(context, resId, priority);
        }

        @Implementation
        protected void release() {
            // Only sets the flag, so the test can see which pool was released.
            released = true;
        }
    }

    @Test
    @Config(shadows = KeptSoundPool.class)
    public void goldSoundPlaysOnceLoaded() {
        KeptSoundPool.last = null;
        // Clearing lastPool makes the first playSound build a new pool.
        ReflectionHelpers.setStaticField(SoundUtils.class, "lastPool", null);
        SoundUtils.playSound(R.raw.gold);
        // Nothing plays until notifyResourceLoaded reports a successful load.
        assertFalse(KeptSoundPool.last.wasResourcePlayed(R.raw.gold));
        KeptSoundPool.last.notifyResourceLoaded(R.raw.gold, true);
        assertTrue(KeptSoundPool.last.wasResourcePlayed(R.raw.gold));
        KeptSoundPool first = KeptSoundPool.last;
        // A second playSound releases the first pool and builds a new one.
        SoundUtils.playSound(R.raw.gold);
        assertTrue(first.released);
        assertFalse(KeptSoundPool.last.released);
    }

    @Test
    public void mediaSoundPlaysAndReleasesItsPlayerWhenDone() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // Every source reports a 300 ms duration and no preparation delay, so 400 ms of idling
        // plays it to the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SoundUtils.playSoundByMedia(R.raw.gold);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        idleFor(400);
        // END is the state a player reaches once release() has been called.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    @Config(application = CrashRecordingApp.class)
    public void crashOfAThreadReachesTheHandlerThatWasThereBefore() throws Exception {
        RuntimeException crash = new RuntimeException("崩溃");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
        assertTrue(CrashRecordingApp.crashes.contains(crash));
    }

    @Test
    public void logLinesGoToTheLogFileOnExternalStorage() {
        File file = new File(Environment.getExternalStorageDirectory(), "axs/log");
        // nanoTime makes the line unique, so a file left from an earlier run can't pass the check.
        String line = "领取奖励 " + System.nanoTime();
        Util.log(line);
        waitFor("log line in " + file, () -> {
            try {
                return file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(line);
            } catch (IOException e) {
                // A read failure counts as "not yet" and the poll goes on.
                return false;
            }
        });
    }
}
