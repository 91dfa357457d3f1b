/*
 * Holds three strings: a data type, the data itself and a timestamp. All three are given to the
 * constructor and can be replaced through setters.
 */
package com.sj.hichat88.bean.even;

public class SchemeEvent {
    public SchemeEvent(String type, String data, String timeCode) {
        this.type = type;
        this.data = data;
        this.timeCode = timeCode;
    }

    //数据类型
    private String type;
    //数据
    private String data;
    //时间戳
    private String timeCode;

    public String getData() {
        return data;
    }

    /**
     * The timestamp is kept as a String, so any parsing or comparison of the time is left to the
     * code that reads it.
     */
    public String getTimeCode() {
        return timeCode;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
