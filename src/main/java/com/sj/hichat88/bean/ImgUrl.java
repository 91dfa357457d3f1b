package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * An image handed to the image viewer: its address, whether that is a path on this device, and
 * the name it is saved under.
 */
public class ImgUrl implements Serializable {
    private String url;
    private String fileName;
    private boolean localFile;

    public ImgUrl() {
    }

    public ImgUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }
}
