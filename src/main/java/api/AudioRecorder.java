package api;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.sj.hichat88.function.chatroom.view.FrameAnimationController;

import java.io.File;

import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util2.FileUtils;

/**
 * Records voice messages (AMR into the tape-record directory) and plays voice files, one of each
 * at a time.
 */
public class AudioRecorder {
    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private String recordPath;
    private MediaPlayer player;
    private FrameAnimationController playingAnim;
    private String playingName;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Starts a new recording; one still running is dropped first.
     */
    public void start() {
        cancel();
        File dir = new File(FileUtils.getTapeRecordDir(DeviceUtils.getContext()));
        dir.mkdirs();
        recordPath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.logError("录音失败: " + e.getMessage());
            cancel();
        }
    }

    /**
     * Ends the recording and hands its file to the callback; a recording that did not run or
     * failed is deleted instead.
     */
    public void stop(RecordCallback callback) {
        if (!releaseRecorder()) {
            cancel();
            return;
        }
        String path = recordPath;
        recordPath = null;
        if (callback != null) {
            callback.onRecorded(path);
        }
    }

    /**
     * Ends the recording and deletes its file.
     */
    public void cancel() {
        releaseRecorder();
        if (!TextUtils.isEmpty(recordPath)) {
            new File(recordPath).delete();
        }
        recordPath = null;
    }

    /**
     * True while a recording runs.
     */
    public boolean isBusy() {
        return recorder != null;
    }

    /**
     * Plays a voice file with its animation. Tapping the file that is playing stops it.
     */
    public void play(FrameAnimationController anim, String name, String path,
                     MediaPlayer.OnCompletionListener onStop, MediaPlayer.OnErrorListener onError) {
        boolean samePlaying = player != null && TextUtils.equals(playingName, name);
        stop();
        if (samePlaying) {
            return;
        }
        player = new MediaPlayer();
        playingAnim = anim;
        playingName = name;
        player.setOnCompletionListener(onStop);
        player.setOnErrorListener(onError);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            if (anim != null) {
                anim.start();
            }
        } catch (Exception e) {
            LogUtils.logError("播放失败: " + e.getMessage());
            stop();
        }
    }

    /**
     * Stops the playback and its animation.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingAnim != null) {
            playingAnim.stop();
            playingAnim = null;
        }
        playingName = null;
    }

    public void release() {
        cancel();
        stop();
    }

    /**
     * True when a recording was running and ended cleanly.
     */
    private boolean releaseRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop throws when nothing was recorded yet
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }

    public interface RecordCallback {
        void onRecorded(String filePath);
    }
}
