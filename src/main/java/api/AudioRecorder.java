package api;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.sj.hichat88.function.chatroom.view.FrameAnimationController;

import java.io.File;

import app.util.DeviceUtils;
import app.util.LogUtils;

/**
 * Records voice messages into the app's cache and plays voice files, one at a time.
 */
public class AudioRecorder {

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private File recordFile;
    private MediaPlayer player;
    private FrameAnimationController playingController;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public interface RecordCallback {
        void onRecorded(String filePath);
    }

    public synchronized void start() {
        cancel();
        File dir = new File(DeviceUtils.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        recordFile = new File(dir, System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.logError("录音失败：" + e.getMessage());
            releaseRecorder();
        }
    }

    /**
     * Ends the recording and hands over the file.
     */
    public synchronized void stop(RecordCallback callback) {
        if (recorder == null) {
            return;
        }
        File file = recordFile;
        releaseRecorder();
        if (callback != null) {
            callback.onRecorded(file.getPath());
        }
    }

    /**
     * Ends the recording and deletes its file.
     */
    public synchronized void cancel() {
        if (recorder == null) {
            return;
        }
        File file = recordFile;
        releaseRecorder();
        file.delete();
    }

    /**
     * True while a recording still holds its file.
     */
    public synchronized boolean isBusy() {
        return recorder != null;
    }

    private void releaseRecorder() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
        }
        recorder.release();
        recorder = null;
        recordFile = null;
    }

    /**
     * Plays a voice file; a file already playing is stopped first.
     */
    public void play(FrameAnimationController controller, String fileName, String path,
                     MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError) {
        stop();
        player = new MediaPlayer();
        playingController = controller;
        player.setOnCompletionListener(onCompletion);
        player.setOnErrorListener(onError);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            if (controller != null) {
                controller.start();
            }
        } catch (Exception e) {
            LogUtils.logError("播放失败：" + fileName + " " + e.getMessage());
            stop();
        }
    }

    /**
     * Stops playback.
     */
    public void stop() {
        if (playingController != null) {
            playingController.stop();
            playingController = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        cancel();
    }
}
