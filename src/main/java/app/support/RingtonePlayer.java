/*
 * Plays a ringtone through a single lazily created MediaPlayer on the ring audio stream, and
 * ignores repeat requests for 3 seconds after each accepted one. Each accepted request starts the
 * timer, releases any earlier player, and then builds, configures and synchronously prepares a new
 * one. Playback starts in the prepared callback. Completion, errors and any exception during setup
 * all release the player through stopRing.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class RingtonePlayer {
    private static RingtonePlayer instance;
    private MediaPlayer player;
    /**
     * canPlayOther and otherTimer mirror canPlayRing and ringTimer, but nothing in this class
     * reads or starts them.
     */
    private boolean canPlayRing = true;
    private boolean canPlayOther = true;
    // 铃声开始后3秒内不再重复播放
    private CountdownTimer ringTimer = new CountdownTimer(3000, 3000) {
        @Override
        protected void onFinish() {
            canPlayRing = true;
            ringTimer.cancel();
        }
    };
    // 其他声音
    private CountdownTimer otherTimer = new CountdownTimer(3000, 3000) {
        @Override
        protected void onFinish() {
            canPlayOther = true;
            otherTimer.cancel();
        }
    };

    private RingtonePlayer() {
    }

    /**
     * Double-checked creation under the class lock; the field is not volatile.
     */
    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (null == instance) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 播放声音
     *
     * @param asset          自定义资源
     * @param customFilePath 自定义资源
     */
    private void playRing(Context context, Uri customFilePath, AssetFileDescriptor asset) {
        Log.e("444555666", "playRingplayRingplayRingplayRingplayRingplayRing");
        if (!canPlayRing) {
            return;
        }
        try {
            // The gate is closed before any setup, so a request that fails during setup still
            // blocks further requests until the timer finishes.
            canPlayRing = false;
            ringTimer.start();
            // Releases the previous player first, so at most one player is held at a time.
            stopRing();
            player = new MediaPlayer();
            if (null != customFilePath) {
                player.setDataSource(context, customFilePath);//设置文件路径
            } else {
                player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
            }
            player.setAudioStreamType(AudioManager.STREAM_RING);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopRing();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopRing();
                    return true;
                }
            });
            player.setVolume(1, 1);
            // Asset playback loops and never completes, so it stops only through stopRing;
            // playback from a custom Uri plays once and releases itself on completion.
            if (null != asset) {
                player.setLooping(true);
            } else {
                player.setLooping(false);
            }
            // prepare() is synchronous, so onPrepared, and with it start(), runs during this call
            // path.
            player.prepare();//准备
        } catch (Exception e) {
            e.printStackTrace();
            stopRing();
        }
    }

    public void playDefaultRing(Context context) {
        try {
            // Opens the bundled asset and passes it to playRing. The descriptor is closed after
            // playRing returns, whether or not the request was ignored because of the 3-second
            // gate.
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("Atria.mp3");
            playRing(context, null, assetFileDescriptor);
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void stopRing() {
        if (player != null) {
            // The listeners are detached before stop and release so the completion and error
            // callbacks cannot call stopRing again. Setting player to null makes a second call do
            // nothing.
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

}
