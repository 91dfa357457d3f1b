/*
 * Holds one custom group record: two string ids, a name, a long build time, two int fields, and a
 * separate checked flag. checked is a boolean read through isChecked(); it defaults to false, and
 * no other field affects it. Every other accessor is a plain getter or setter.
 */
package com.sj.hichat88.bean;

public class CustomGroupInfo {

    private String customId;
    private String userId;
    /**
     * buildTime is a long stored without conversion; nothing here fixes its unit.
     */
    private long buildTime;
    private String groupName;
    /**
     * groupCount is stored as given; it is not computed from anything this object holds.
     */
    private int groupCount;
    private int defaultGroup;

    private boolean checked;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(int defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
