package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * An image handed to the image viewer: its address (a URL or a local path) and the name it is
 * saved under.
 */
public class ImgUrl implements Serializable {
    private String url;
    private String fileName;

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

    /**
     * True when the address is a path on this device rather than a URL.
     */
    public boolean isLocalFile() {
        return url != null && !url.startsWith("http");
    }
}
