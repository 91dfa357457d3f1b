package com.evnetor.baseframe.network.bean;

/**
 * A reply whose payload is one object.
 */
public class TDataBean<T> extends BaseResult {
    public T data;

    public T getData() {
        return data;
    }

    public TDataBean<T> setData(T data) {
        this.data = data;
        return this;
    }
}
