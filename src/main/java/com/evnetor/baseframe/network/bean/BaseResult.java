/*
 * Holds the code, msg and error_msg fields every backend reply shares, both as public fields and
 * through accessors. Being Serializable, a result can be stored in an Intent or Bundle.
 */
package com.evnetor.baseframe.network.bean;

import java.io.Serializable;

/**
 * The envelope of every backend reply: code 0 is success, any other code carries msg/error_msg.
 */
public class BaseResult implements Serializable {
    public int code;
    public String msg;
    public String error_msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * An object whose code was never set keeps the int default of 0, so it reads as a success.
     */
    public boolean isSucceed() {
        return code == 0;
    }
}
