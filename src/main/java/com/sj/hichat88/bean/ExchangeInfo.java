/*
 * Holds the figures and texts for one VIP-center panel as a plain mutable bean. Each of the ten
 * fields has exactly one getter and one setter, with no checks, derived values or links between
 * fields. With only the implicit no-argument constructor, a new instance starts with every int at
 * 0 and every String at null until the setters fill it.
 */
package com.sj.hichat88.bean;

/**
 * Vip中心组件详情
 */
public class ExchangeInfo {

    /**
     * activityNums 活动数量
     * centerRuleDesc 活动规则
     * monthAmount 月流水数据
     * monthDataDesc 奖励层级描述
     * monthDiamond 累计彩金
     * monthFlow 累计流水
     * monthLuckDraw 累计抽奖
     * monthRewardAmount 月奖励金额
     * nowMonthAmountDesc 本月流水
     * prevMonthIsHasReward 是否有上月奖励
     */

    private int activityNums;
    /**
     * The String fields centerRuleDesc, monthDataDesc and nowMonthAmountDesc stay null until set,
     * so code that displays them has to handle null.
     */
    private String centerRuleDesc;
    /**
     * monthAmount, monthDiamond, monthFlow, monthLuckDraw and monthRewardAmount are ints, so they
     * hold whole numbers up to 2147483647 and cannot store a fractional value.
     */
    private int monthAmount;
    private String monthDataDesc;
    private int monthDiamond;
    private int monthFlow;
    private int monthLuckDraw;
    private int monthRewardAmount;
    private String nowMonthAmountDesc;
    /**
     * An int flag rather than a boolean, so callers test it against a number; it reads 0 until
     * setPrevMonthIsHasReward is called.
     */
    private int prevMonthIsHasReward;

    public int getActivityNums() {
        return activityNums;
    }

    public String getCenterRuleDesc() {
        return centerRuleDesc;
    }

    public int getMonthAmount() {
        return monthAmount;
    }

    public String getMonthDataDesc() {
        return monthDataDesc;
    }

    public int getMonthDiamond() {
        return monthDiamond;
    }

    public int getMonthFlow() {
        return monthFlow;
    }

    public int getMonthLuckDraw() {
        return monthLuckDraw;
    }

    public int getMonthRewardAmount() {
        return monthRewardAmount;
    }

    public String getNowMonthAmountDesc() {
        return nowMonthAmountDesc;
    }

    public int getPrevMonthIsHasReward() {
        return prevMonthIsHasReward;
    }

    public void setActivityNums(int activityNums) {
        this.activityNums = activityNums;
    }

    public void setCenterRuleDesc(String centerRuleDesc) {
        this.centerRuleDesc = centerRuleDesc;
    }

    public void setMonthAmount(int monthAmount) {
        this.monthAmount = monthAmount;
    }

    public void setMonthDataDesc(String monthDataDesc) {
        this.monthDataDesc = monthDataDesc;
    }

    public void setMonthDiamond(int monthDiamond) {
        this.monthDiamond = monthDiamond;
    }

    public void setMonthFlow(int monthFlow) {
        this.monthFlow = monthFlow;
    }

    public void setMonthLuckDraw(int monthLuckDraw) {
        this.monthLuckDraw = monthLuckDraw;
    }

    public void setMonthRewardAmount(int monthRewardAmount) {
        this.monthRewardAmount = monthRewardAmount;
    }

    public void setNowMonthAmountDesc(String nowMonthAmountDesc) {
        this.nowMonthAmountDesc = nowMonthAmountDesc;
    }

    public void setPrevMonthIsHasReward(int prevMonthIsHasReward) {
        this.prevMonthIsHasReward = prevMonthIsHasReward;
    }
}
