/*
 * An event carrying one int type; no meaning for the values is defined here.
 */
package com.sj.hichat88.bean.even;

public class QuickNoticeEvent {
    private int type;

    public QuickNoticeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
