/*
 * One group of the forward picker, with the group's own checked flag and its conversation rows.
 * Each DataBean inherits its sort letter from BaseSearchEntity, so rows can be ordered with its
 * SortComparator. Each row also carries its own checked flag next to sendMark. Both types are
 * Serializable, so a group can travel in an Intent or Bundle when its list is serializable too.
 */
package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 转发选择页的一个分组及其可选会话
 */
public class SelectSubgroup implements Serializable {
    private String id;
    private String groupName;
    private long buildTime;
    /**
     * An int flag rather than a boolean; its values are not defined here.
     */
    private int isDefault;
    /**
     * Client-side selection of the whole group; setting it does not change the rows' own checked
     * flags.
     */
    private boolean checked;
    /**
     * Null until set or deserialized, so loops over it need a null check.
     */
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个会话: roomType 为 "private"/"group"; sendMark 为 1 时不可发送
     */
    public static class DataBean extends BaseSearchEntity {
        /**
         * Kept as a string; it names a target only together with roomType.
         */
        private String roomId;
        private String roomType;
        private String username;
        private String avatar;
        /**
         * A reply without this field reads as 0, which does not block sending.
         */
        private int sendMark;
        /**
         * Selection of a single conversation, separate from the group's checked field.
         */
        private boolean checked;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSendMark() {
            return sendMark;
        }

        public void setSendMark(int sendMark) {
            this.sendMark = sendMark;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
