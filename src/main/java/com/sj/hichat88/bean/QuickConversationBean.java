package com.sj.hichat88.bean;

// 常用功能入口; pointUrl is a code (ZBJZ, HDQ, DHZX) or a web link.
public class QuickConversationBean {
    private String name;
    private String imgUrl;
    private String pointUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPointUrl() {
        return pointUrl;
    }
}
