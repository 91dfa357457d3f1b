/*
 * A reply holding one avatar string, read through getAvatar; nothing in the class sets it.
 */
package com.sj.hichat88.bean;

// 上传头像的结果
public class AvatarBean {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
