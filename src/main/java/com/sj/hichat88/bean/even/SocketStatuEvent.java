/*
 * Wraps one int status code. setType returns the instance itself so calls can be chained.
 */
package com.sj.hichat88.bean.even;

public class SocketStatuEvent {
    private int type;

    public SocketStatuEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public SocketStatuEvent setType(int type) {
        this.type = type;
        return this;
    }
}
