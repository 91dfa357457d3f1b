/*
 * Extends the JZ video player with a mute button from a custom layout. muted flips on each tap of
 * that button. Together with the current screen mode, it picks the volume sent to mediaInterface
 * and the icon shown, and both are set again when playback starts and when switching between full
 * screen and normal.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.sj.hichat88.R;

/**
 * Player layout with a mute icon. The muted flag decides both the volume passed to mediaInterface and the icon
 * shown.
 */
public class JzvdStdComm extends JzvdStd {
    ImageView muteIcon;
    boolean muted;
    public JzvdStdComm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public int getLayoutId() {
        // The layout must contain a view with id mute, because init looks it up and makes this
        // class its click listener.
        return R.layout.jz_custom_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        muteIcon = findViewById(R.id.mute);
        muteIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles every other control first; only the mute id is handled here.
        super.onClick(v);
        if (v.getId() == R.id.mute) {
            muted = !muted;
            mediaInterface.setVolume(muted ? 1 : 0, muted ? 1 : 0);
            muteIcon.setImageResource(!muted ? R.drawable.icon_jz_voice_open : R.drawable.icon_jz_voice_close);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // When screen equals 1 (full screen), volume is forced to 1 regardless of muted. Otherwise the muted state is
        // applied again.
        if (screen == 1) {
            mediaInterface.setVolume(1, 1);
            muteIcon.setImageResource(R.drawable.icon_jz_voice_close);
        } else {
            mediaInterface.setVolume(muted ? 1 : 0, muted ? 1 : 0);
            muteIcon.setImageResource(!muted ? R.drawable.icon_jz_voice_open : R.drawable.icon_jz_voice_close);
        }
    }


    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // When mediaInterface is null, only the icon changes.
        if (mediaInterface != null)
            mediaInterface.setVolume(1, 1);
        muteIcon.setImageResource(R.drawable.icon_jz_voice_close);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Volume is set only when muted is false, and then to 0; the icon always follows muted.
        if (mediaInterface != null && !muted)
            mediaInterface.setVolume(0, 0);
        muteIcon.setImageResource(muted ? R.drawable.icon_jz_voice_close : R.drawable.icon_jz_voice_open);
    }
}
