/*
 * Pairs a frame animation with an ImageView. start runs the animation and swaps the view's image;
 * stop halts it, rewinds to the first frame and sets another image. Each step is skipped when its
 * object is null.
 */
package com.sj.hichat88.function.chatroom.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.sj.hichat88.R;

public class FrameAnimationController {

    private AnimationDrawable animation;
    private ImageView imageView;

    public FrameAnimationController(ImageView imageView, AnimationDrawable animation) {
        this.imageView = imageView;
        this.animation = animation;
    }


    /**开始播放动画*/
    public void start() {
        if( animation != null) {
            animation.start();
        }
        if(null != imageView){
            imageView.setImageResource(R.drawable.voice_to_record);
        }
    }


    public void stop() {
        if( animation != null) {
            animation.stop();
            // Rewinds so the next start begins from frame 0.
            animation.selectDrawable(0);
        }
        if(null != imageView){
            imageView.setImageResource(R.drawable.voice_send_play_3);
        }
    }
}
