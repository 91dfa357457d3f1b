package com.evnetor.baseframe.network.bean;

import java.util.List;

/**
 * A reply with one page of items and the total count over all pages.
 */
public class TPageDataBean<M> extends BaseResult {
    public List<M> data;
    public int total;

    public List<M> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
