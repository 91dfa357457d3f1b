/*
 * Holds one daily task for a task list: its id, name, icon, category, target count, reward amount
 * and type, plus a set of yes/no status flags. There is a getter and setter per field and no
 * logic.
 */
package com.sj.hichat88.bean;

public class TaskBean {
    /**
     * Every is/has flag here uses 1 for yes and 0 for no, and an int field that was never set also
     * reads 0, so a missing flag cannot be told apart from an explicit no.
     */
    private int hasAmount;// 是否有设置自定义返回金额，1=是  0=否
    private int hasNums;// 是否有设置返回的人数条件，1=是  0=否
    private String id;// 日常任务id
    private int isComplete;// 是否完成，1=是  0=否
    private int isExpire;// 是否过期，1=是  0=否
    private int isReceive;// 是否领取完成，1=是  0=否
    private int isSettingAmount;// 是否有设置返回奖励的条件，1=是  0=否
    private int isSettingTaskNums;// 是否有设置返回任务的条件，1=是  0=否
    /**
     * A String, unlike the int taskAmount, so any arithmetic on it needs a parse first; it is null
     * until set.
     */
    private String rewardAmount;// 返回金额
    /**
     * An unset value reads 0, which matches neither listed reward type.
     */
    private int rewardType;// 返回，1=返回金币  2=返回钻石
    private int taskAmount;// 任务奖励
    private String taskCat;// 任务分类id（返回一级分类id）
    private String taskCatName;// 任务分类名称
    private String taskClassify;// 任务分类类型
    private String taskIcon;// 任务图标链接
    private String taskName;// 任务名称
    /**
     * Stored beside hasNums and isSettingTaskNums, but nothing here ties them together; each is
     * set and read on its own.
     */
    private int taskNums;// 任务目标人数

    /**
     * Each getter returns its field exactly as stored, with no default substituted for null or 0.
     */
    public int getHasAmount() {
        return hasAmount;
    }

    public int getHasNums() {
        return hasNums;
    }

    public String getId() {
        return id;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public int getIsSettingAmount() {
        return isSettingAmount;
    }

    public int getIsSettingTaskNums() {
        return isSettingTaskNums;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getTaskAmount() {
        return taskAmount;
    }

    public String getTaskCat() {
        return taskCat;
    }

    public String getTaskCatName() {
        return taskCatName;
    }

    public String getTaskClassify() {
        return taskClassify;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskNums() {
        return taskNums;
    }

    public void setHasAmount(int hasAmount) {
        this.hasAmount = hasAmount;
    }

    public void setHasNums(int hasNums) {
        this.hasNums = hasNums;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public void setIsSettingAmount(int isSettingAmount) {
        this.isSettingAmount = isSettingAmount;
    }

    public void setIsSettingTaskNums(int isSettingTaskNums) {
        this.isSettingTaskNums = isSettingTaskNums;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setTaskAmount(int taskAmount) {
        this.taskAmount = taskAmount;
    }

    public void setTaskCat(String taskCat) {
        this.taskCat = taskCat;
    }

    public void setTaskCatName(String taskCatName) {
        this.taskCatName = taskCatName;
    }

    public void setTaskClassify(String taskClassify) {
        this.taskClassify = taskClassify;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNums(int taskNums) {
        this.taskNums = taskNums;
    }
}
