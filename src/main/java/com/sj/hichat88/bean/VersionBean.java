/*
 * Update information: the new version as a number and as text, its download link, size, notes, and
 * a status that decides whether the update can be skipped.
 */
package com.sj.hichat88.bean;

// 版本更新信息; status 0 lets the user skip the update.
public class VersionBean {
    private int versionCode;
    private String version;
    private String appDownloadUrl;
    /**
     * A reply without status reads as 0, which the class comment marks as skippable.
     */
    private int status;
    private String introduction;
    private long appSize;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getAppSize() {
        return appSize;
    }
}
