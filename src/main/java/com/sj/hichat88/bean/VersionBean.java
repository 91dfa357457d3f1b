package com.sj.hichat88.bean;

/**
 * The newest app version the server knows. status != 0 means the update is forced.
 */
public class VersionBean {
    private int versionCode;
    private String version;
    private int status;
    private String appDownloadUrl;
    private long appSize;
    private String introduction;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getIntroduction() {
        return introduction;
    }
}
