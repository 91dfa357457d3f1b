package com.evnetor.baseframe.network.bean;

import java.util.List;

/**
 * A reply whose payload is a page: its items and the page count.
 */
public class TPageList<T> extends BaseResult {
    public Page<T> data;

    public static class Page<T> {
        public List<T> list;
        public int totalPage;
        public int total;
    }
}
