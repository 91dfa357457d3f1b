/*
 * A reply holding the diamond balance as a string; nothing in the class sets it.
 */
package com.sj.hichat88.bean;

// 打赏后的钻石余额
public class DiamondBean {
    private String diamond;

    public String getDiamond() {
        return diamond;
    }
}
