/*
 * Holds one banner record: ids, names, content text, image and target URLs, int flags and int
 * timestamps, and it is Serializable. Its one computed method, getReplaceImgContent, passes the
 * stored content through DeviceUtils.adaptHtmlContent on each call and returns that result, so the
 * stored content is never changed. The other methods are plain getters and setters.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;

import app.util.DeviceUtils;

public class BannersBean implements Serializable {
    private int adminId;
    private String bannerContent;
    private String bannerName;
    private String content;
    /**
     * createdAt and updatedAt are ints and hold whatever integer was stored; no unit or conversion
     * is applied here.
     */
    private int createdAt;
    private int id;
    /**
     * imageUrl and imgUrl are two separate fields with their own accessors; neither falls back to
     * the other when null.
     */
    private String imageUrl;
    private String imgUrl;
    private int isShow;
    private String name;
    private String pointUrl;
    private int showPlace;
    private int statusData;
    private int targetType;
    private String targetUrl;
    private int updatedAt;

    public int getAdminId() {
        return adminId;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getContent() {
        return content;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public String getName() {
        return name;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    /**
     * Built on every call from content only, not from bannerContent; the result is not cached, so
     * repeated calls repeat the adaptation.
     */
    public String getReplaceImgContent() {
        return DeviceUtils.adaptHtmlContent(content);
    }

    public int getShowPlace() {
        return showPlace;
    }

    public int getStatusData() {
        return statusData;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setBannerContent(String bannerContent) {
        this.bannerContent = bannerContent;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointUrl(String pointUrl) {
        this.pointUrl = pointUrl;
    }

    public void setShowPlace(int showPlace) {
        this.showPlace = showPlace;
    }

    public void setStatusData(int statusData) {
        this.statusData = statusData;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}
