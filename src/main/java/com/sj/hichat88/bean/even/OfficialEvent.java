/*
 * Carries an event type code and, optionally, an OfficialUnreadBean. The one-argument constructor
 * leaves info null, so receivers must handle the case where no bean is attached.
 */
package com.sj.hichat88.bean.even;

import com.sj.hichat88.bean.msg.OfficialUnreadBean;

public class OfficialEvent {
    public OfficialEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public OfficialUnreadBean getInfo() {
        return info;
    }

    public void setInfo(OfficialUnreadBean info) {
        this.info = info;
    }

    private OfficialUnreadBean info;

    public OfficialEvent(int type, OfficialUnreadBean info) {
        this.type = type;
        this.info = info;
    }
}
