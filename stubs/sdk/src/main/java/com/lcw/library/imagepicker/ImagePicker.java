// Stand-in for lcw ImagePicker (com.lcw.library.imagepicker, not served): the same builder calls,
// but the choosing is done by the system's picker or camera (ImagePickerActivity), and the chosen
// items come back to the caller's onActivityResult as the string list EXTRA_SELECT_IMAGES.
// Title, camera tile, preselected paths, crop, GIF filter, sort order and the thumbnail loader belong to the
// library's own grid, which the system picker has no use for.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import app.common.ImageCallback;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private int maxCount = 1;
    private boolean multiSelect;
    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean openCamera;

    public static ImagePicker getInstance() {
        return new ImagePicker();
    }

    public ImagePicker setTitle(String title) {
        return this;
    }

    public ImagePicker setImagePaths(java.util.ArrayList<String> imagePaths) {
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker multiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ImagePicker crop(boolean crop) {
        return this;
    }

    public ImagePicker showImage(boolean show) {
        showImage = show;
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        showVideo = show;
        return this;
    }

    /** Images and videos may not be mixed in one choice; the system picker has no such rule. */
    public ImagePicker setSingleType(boolean singleType) {
        return this;
    }

    public ImagePicker filterGif(boolean filter) {
        return this;
    }

    public ImagePicker setImageLoader(ImageCallback loader) {
        return this;
    }

    public ImagePicker sortType(int type) {
        return this;
    }

    public ImagePicker openCamera(boolean open) {
        openCamera = open;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putExtra("maxCount", multiSelect ? maxCount : 1)
                .putExtra("camera", openCamera)
                .putExtra("type", showImage && showVideo ? "*/*" : showVideo ? "video/*" : "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
