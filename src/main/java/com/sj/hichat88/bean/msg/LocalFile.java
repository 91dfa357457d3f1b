/*
 * Describes one file attached to a message: its ids, type, local and download paths, name, size,
 * checksum, duration, dimensions and URL, plus UI flags for selection and playback. Most accessors
 * pass their fields through unchanged. However, getId and getFileId each fall back to the other
 * field when their own field is 0, so the two ids act as one identifier whenever only one of them
 * is set. Three constructors each set a single field and leave the rest at their defaults.
 */
package com.sj.hichat88.bean.msg;

import java.io.Serializable;

/**
 * 文件（图片、视频、音频）、语音、音视频通话
 */
public class LocalFile implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -4345907943228062313L;

    /**
     * Unlike ChatMessage.id, this is a primitive long, so 0 rather than null marks it as unset,
     * and the fallback getters rely on that.
     */
    private long id;

    private long msgId;
    private long fileId;
    private int fileType;

    private String originPath;
    private String downloadPath;//下载路径
    private String filePath;//源文件路径
    private String fileName;

    private long fileLength;
    private String thumbnailPath;//缩略图路径
    private String fileMd5;

    private long duration;
    private String createTime;

    private int imageNum;
    /**
     * Height and width are Strings, so numeric use needs parsing by the caller; nothing here
     * checks their format.
     */
    private String height;
    private String width;//图片和视频尺寸

    private String url;

    private boolean isSelected;//是否选择


    private int tapePlayingMark;
    private int tapeUnreadMark;

    public LocalFile() {
    }

    /**
     * The originPath and fileType constructors differ only by argument type: a String argument
     * selects the first and an int argument selects the second.
     */
    public LocalFile(String originPath) {
        this.originPath = originPath;
    }

    public LocalFile(int fileType) {
        this.fileType = fileType;
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * fileId 为 0 时以 id 代替
     */
    public long getFileId() {
        // For example, id 5 with fileId 0 gives 5, id 5 with fileId 9 gives 9, and both 0 gives 0.
        // The fields themselves are not changed.
        if (fileId == 0) {
            return id;
        }
        return fileId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getHeight() {
        return height;
    }

    /**
     * id 为 0 时以 fileId 代替
     */
    public long getId() {
        // Mirrors getFileId: id 0 with fileId 9 gives 9, while a nonzero id is returned whatever
        // fileId holds. With exactly one of the two nonzero, both getters return the same number,
        // but when both are nonzero they return different numbers.
        if (id == 0) {
            return fileId;
        }
        return id;
    }

    public int getImageNum() {
        return imageNum;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getOriginPath() {
        return originPath;
    }

    public int getTapePlayingMark() {
        return tapePlayingMark;
    }

    public int getTapeUnreadMark() {
        return tapeUnreadMark;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Writes the raw field, so setting 0 makes getId report fileId again.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTapePlayingMark(int tapePlayingMark) {
        this.tapePlayingMark = tapePlayingMark;
    }

    public void setTapeUnreadMark(int tapeUnreadMark) {
        this.tapeUnreadMark = tapeUnreadMark;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
