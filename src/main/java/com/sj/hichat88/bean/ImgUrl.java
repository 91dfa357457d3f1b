package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * One picture of the image viewer: its address, the name to save it under, and whether the
 * address is a local path.
 */
public class ImgUrl implements Serializable {
    private String url;
    private String fileName;
    private boolean localFile;

    public ImgUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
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
