/*
 * Static helpers that query or switch audio routing between the loudspeaker and the earpiece
 * through the system AudioManager. Each helper does nothing, or returns false, when the context or
 * the service is null.
 */
package app.support;

import android.content.Context;
import android.media.AudioManager;

public class SpeakerUtil {

    /**
     * 是否开启扬声器
     *
     * @param context
     */
    public static boolean isSpeakerOn(Context context) {
        // A null context or a missing audio service both report the speaker as off.
        if (context == null) {
            return false;
        }
        AudioManager
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        // TODO: 绑定了蓝牙耳机 采用setBluetoothScoOn
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * 切换为听筒播放
     *
     * @param context
     */
    public static void setEarpiece(Context context) {
        if (context == null) {
            return;
        }
        AudioManager
                localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (localAudioManager != null) {
            localAudioManager.setSpeakerphoneOn(false);
            // The earpiece route also switches to MODE_IN_COMMUNICATION.
            localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * 切换为免提播放
     *
     * @param context
     */
    public static void setSpeaker(Context context) {
        if (context == null) {
            return;
        }
        AudioManager
                localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (localAudioManager != null) {
            localAudioManager.setSpeakerphoneOn(true);
            // The speaker route sets MODE_NORMAL, so the two helpers also leave the audio mode in
            // different states.
            localAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
