// Stand-in for lcw ImagePicker's MediaFolder (not served): a folder of MediaFiles, as app.media.FolderGrouper groups them.
package com.lcw.library.imagepicker.data;

import java.util.ArrayList;

/**
 * Unlike the library class, this stub lacks id, name and cover getters.
 */
public class MediaFolder {
    private int folderId;
    private String folderName;
    private String folderCover;
    private ArrayList<MediaFile> mediaFileList;

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(ArrayList<MediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }
}
