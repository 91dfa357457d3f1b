/*
 * Holds three string fields, mstatus, refuse and sameGroup, each with a plain getter and setter;
 * the values stay as text, and nothing here parses, checks or relates them.
 */
package com.sj.hichat88.bean;

public class AnchorFamilyInfo {
    private String mstatus;
    private String refuse;
    private String sameGroup;

    public String getMstatus() {
        return mstatus;
    }

    public String getRefuse() {
        return refuse;
    }

    public String getSameGroup() {
        return sameGroup;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public void setSameGroup(String sameGroup) {
        this.sameGroup = sameGroup;
    }
}
