/*
 * A screen with no layout of its own that opens the image picker at once and relays the result.
 * onCreate starts the picker with camera, images and videos, up to 9 files. onActivityResult wraps
 * each path in a LocalFile typed through FileUtils.isVideoFile, posts the list on EventBus and
 * closes the screen. A cancelled or empty pick posts nothing but still closes.
 */
package com.sj.hichat88.function.chatroom.filepick

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lcw.library.imagepicker.ImagePicker
import com.sj.hichat88.bean.msg.LocalFile
import app.event.EventMessage
import app.util2.FileUtils
import org.greenrobot.eventbus.EventBus

/**
 * Picks or takes photos and videos for the chat's bottom bar; the chosen files go to the open
 * chat screen as event 1001 (a list of LocalFile), then this screen closes.
 */
class PickAndTakePhotoActivity : Activity() {
    companion object {
        fun start(context: Context) {
            // NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(Intent(context, PickAndTakePhotoActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a recreate the result of the picker already started still
        // arrives here.
        if (savedInstanceState == null) {
            ImagePicker.getInstance().showCamera(true).setMaxCount(9).multiSelect(true)
                .showImage(true).showVideo(true).start(this, 10086)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null when the picker returns no data.
        val list = data?.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES)
        if (resultCode == RESULT_OK && !list.isNullOrEmpty()) {
            val fileList: MutableList<LocalFile> = ArrayList()
            for (filePath in list) {
                val file = LocalFile()
                file.setOriginPath(filePath)
                // 13001 for a video path, 13000 for anything else.
                file.setFileType(if (FileUtils.isVideoFile(filePath)) 13001 else 13000)
                fileList.add(file)
            }
            EventBus.getDefault().post(EventMessage<Any>(1001, fileList))
        }
        // Closes on every result, whatever the request code.
        finish()
    }
}
