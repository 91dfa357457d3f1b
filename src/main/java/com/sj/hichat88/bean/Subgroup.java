/*
 * Describes one contact grouping: its id, owner account, type code, default marker, name, member
 * count, creation time, the group and friend lists it holds, and two boolean flags, checked and
 * isExpand. The nested comparator sorts groupings by their isDefault value first and by creation
 * time second. The class is Serializable with a fixed version id.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class Subgroup implements Serializable {

    /**
     * Fixed so serialized instances stay readable as the class changes; changing the number makes
     * data written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1234709211352400091L;
    private String id;
    private String accountId;
    //分组类型 0:普通，1：好友，2：黑名单,3:手机联系人,4:临时会话
    private int type;
    //标识是否是默认分组
    private int isDefault;
    private String classificationName;
    private int groupCount;
    private long buildTime;
    /**
     * Either list is null until set, and each getter returns the stored list itself, so a caller
     * that modifies it changes this object.
     */
    private List<GroupInfo> groupVOList;
    private List<FriendInfo> friendVOList;
    private boolean isExpand;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private boolean checked;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public List<GroupInfo> getGroupVOList() {
        return groupVOList;
    }

    public void setGroupVOList(List<GroupInfo> groupVOList) {
        this.groupVOList = groupVOList;
    }

    public List<FriendInfo> getFriendVOList() {
        return friendVOList;
    }

    public void setFriendVOList(List<FriendInfo> friendVOList) {
        this.friendVOList = friendVOList;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public static final int TYPE_NORMAL = 0;
    //联系人一级分组
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_BLACK = 2;
    public static final int TYPE_PHONE_CONTACT = 3;
    //临时会话一级分组
    public static final int TYPE_TEMPORARY = 4;
    /**
     * A separate pair of codes from the type constants above; their values 0 and 1 match
     * TYPE_NORMAL and TYPE_FRIEND, so the number alone does not show which set a value belongs to.
     */
    public static final int TYPE_DB_FRIEND = 0;
    public static final int TYPE_DB_GROUP = 1;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Its tests compare isDefault against the numbers 3, 1 and 2, reusing TYPE_PHONE_CONTACT and
     * TYPE_BLACK only for their values.
     */
    public static class SubgroupComparator implements Comparator<Subgroup> {

        /**
         * Example: groupings with isDefault 0, 2, 3 and 1 sort to 3, 1, 0, 2; comparing 2 with 0
         * fails the first four tests and returns 1 from the fifth, which puts 2 after 0.
         */
        @Override
        public int compare(Subgroup subgroup1, Subgroup subgroup2) {
            // isDefault 为3的排最前，其次为1，为2的排最后，其余按创建时间排序
            if (subgroup1.getIsDefault() == Subgroup.TYPE_PHONE_CONTACT && subgroup2.getIsDefault() != Subgroup.TYPE_PHONE_CONTACT) {
                return -1;
            } else if (subgroup1.getIsDefault() != Subgroup.TYPE_PHONE_CONTACT && subgroup2.getIsDefault() == Subgroup.TYPE_PHONE_CONTACT) {
                return 1;
            } else if (subgroup1.getIsDefault() == 1 && subgroup2.getIsDefault() != 1) {
                return -1;
            } else if (subgroup1.getIsDefault() != 1 && subgroup2.getIsDefault() == 1) {
                return 1;
            } else if (subgroup1.getIsDefault() == Subgroup.TYPE_BLACK && subgroup2.getIsDefault() != Subgroup.TYPE_BLACK) {
                return 1;
            } else if (subgroup1.getIsDefault() != Subgroup.TYPE_BLACK && subgroup2.getIsDefault() == Subgroup.TYPE_BLACK) {
                return -1;
            }
            // Reached only when both sides fall in the same class, such as both 0 or both 3;
            // Long.compare gives the sign without subtracting, so large timestamps cannot
            // overflow, and the smaller build time sorts first.
            return Long.compare(subgroup1.getBuildTime(), subgroup2.getBuildTime());
        }
    }
}
