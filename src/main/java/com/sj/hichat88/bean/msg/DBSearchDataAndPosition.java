/*
 * Pairs a list of ChatMessage rows with two ints, position and afterCount, so they can be passed
 * as one value. The setters check nothing, so position need not be a valid index into localData,
 * and localData may be null.
 */
package com.sj.hichat88.bean.msg;

import java.util.List;

public class DBSearchDataAndPosition {
    private List<ChatMessage> localData;
    private int position;
    private int afterCount;

    public int getAfterCount() {
        return afterCount;
    }

    public List<ChatMessage> getLocalData() {
        return localData;
    }

    public int getPosition() {
        return position;
    }

    public void setAfterCount(int afterCount) {
        this.afterCount = afterCount;
    }

    public void setLocalData(List<ChatMessage> localData) {
        this.localData = localData;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
