/*
 * Glide listener for one pager image. On the first successful load of a position it marks that
 * position as loaded in the activity's loadStates. If that position is on screen, it shows the
 * drawable and schedules a RefreshRunnable 150 ms later, which runs the QR check. Pages loaded off
 * screen are checked when they are selected.
 */
package com.sj.hichat88.function.chatroom.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.view.picture.ZoomImageView;

import app.util.DeviceUtils;
import app.util.LogUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PictureLoadListener implements RequestListener<Drawable>{
        final ShowChatImagesActivity activity;
        final int position;
        final ZoomImageView view;
        PictureLoadListener(ShowChatImagesActivity activity, int finalI, ZoomImageView imageView){
            this.activity = activity;
            this.position = finalI;
            this.view = imageView;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Only an absent or empty state counts as a first load, so a stored scan result or
            // no-QR marker is not reset to loaded.
            if(TextUtils.isEmpty(activity.loadStates.get(position))){
                activity.loadStates.put(position, ShowChatImagesActivity.loadFinishState);
                LogUtils.logVerbose("获取bitmap：currentPosition："+activity.currentPosition+"finalI:"+position);
                if(position == activity.currentPosition){
                    LogUtils.logVerbose("获取bitmap：checkHasQCode1");
                    view.setImageDrawable(resource);
                    DeviceUtils.getMainHandler().postDelayed(new RefreshRunnable(this),150);
                }
            }


            // Returning false lets Glide still deliver the drawable to the target itself.
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException failure, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }
    }
