/*
 * Holds one anchor record and is Serializable so it can be passed as one object. Besides the data
 * fields it carries isSelected, a boolean read through isSelected() and written through
 * setSelected(). That flag shares no state with the other fields.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorBean implements Serializable {
    private String avatar;
    private String id;
    private int isHot;
    private boolean isSelected;
    private String nickName;
    /**
     * successData is stored by reference: the setter keeps the caller's list and the getter hands
     * back that same list, so a change on either side shows on the other. successNum is kept
     * separately and is not derived from the list size.
     */
    private List<String> successData;
    private int successNum;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public int getIsHot() {
        return isHot;
    }

    public String getNickName() {
        return nickName;
    }

    public List<String> getSuccessData() {
        return successData;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSuccessData(List<String> successData) {
        this.successData = successData;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
