/*
 * Plays a raw sound resource in one of two ways. The first builds a MediaPlayer on each call and
 * releases it when playback ends. The second builds a one-stream SoundPool on each call and plays
 * the sample once it has loaded. Both reach the resource through the application object held by
 * MyApplication, so that object must be set before either is called.
 */
package cn.brasanex.rednews.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import cn.brasanex.rednews.application.MyApplication;

import java.io.IOException;

public class SoundUtils {

    /**
     * Releases the player once its playback has ended: each call builds a player of its own.
     */
    private static final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };

    // the pool of the last playSound call, released when the next call builds its own
    private static SoundPool lastPool;

    /**
     * 第一种方法
     * */

    public static void playSoundByMedia(int sourceId) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor fileDescriptor = null;
            try {
                // openRawResourceFd needs the resource stored uncompressed; the descriptor's
                // offset and length locate the sound inside the package file.
                fileDescriptor = MyApplication.myAplication.getApplication().getResources().openRawResourceFd(sourceId);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                mediaPlayer.setVolume(0.5F, 0.5F);
                // prepare runs synchronously on the calling thread, so start follows only once the
                // data is ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException ioException) {
                // A failed open or prepare frees the player here, because the completion listener
                // would never fire.
                mediaPlayer.release();
            }

        } catch (Exception e) {
            // Any other exception is only printed.
            e.printStackTrace();
        }

    }

    /**
     * 第二种方法
     **/
    public static void playSound(int sourceId) {
        // Each call builds its own pool, limited to one stream; the previous call's pool is released.
        SoundPool soundPool = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            // Pre-Lollipop constructor: at most one stream, on the music stream, matching the
            // builder branch.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }

        if (lastPool != null) {
            lastPool.release();
        }
        lastPool = soundPool;

        // load returns a sample id at once and loads in the background; the sound plays only from
        // the load-complete callback below.
        soundPool.load(MyApplication.myAplication.getApplication(), sourceId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at full volume on both channels, with priority 0, no loop (0) and normal
                // rate 1.0.
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });

    }
}
