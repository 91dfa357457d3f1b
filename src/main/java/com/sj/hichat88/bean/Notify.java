/*
 * Holds one notification record as plain mutable fields, serializable so the whole record can be
 * passed or stored in one piece. Its identity is the id string: equals and hashCode both read only
 * id, so sets and maps collapse records sharing an id even when their status or time differ. The
 * nested comparator orders records by the time field, later times first. The three status
 * constants are the values the status comment lists, but nothing in the class checks that status
 * holds one of them.
 */
package com.sj.hichat88.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class Notify implements Serializable {
    /**
     * Plain int constants for the status field; any other int can still be stored through
     * setStatus.
     */
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_AGREE = 1;
    public static final int STATUS_REFUSE = -1;

    private int type;
    /**
     * Read only by TimeRiseComparator, where a larger value sorts earlier.
     */
    private long time;
    private int from;
    private int action;
    /**
     * The only field equals and hashCode read; null or empty makes the record equal only to
     * itself.
     */
    private String id;
    private String no;
    private String nickName;
    private String refuseReason;
    private String remark;
    private int uclassification;
    private String operator;
    private String operatorName;
    private String avatar;
    private String groupName;
    private int status;//0 等待通过 1 已同意 -1 已拒绝
    private int source;

    private String sourceGroupId;

    private int isSystem;
    private int read;
    private int flag;
    private int uid;
    private int role;
    private int refuseSign;
    private int isMe;
    private String groupId;


    /**
     * Equality depends on id alone. Two notifies with the same id are equal even when time, status
     * or any other field differs; one without an id equals only itself, as hashCode assumes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Notify) {
            Notify other = (Notify) obj;
            // The isEmpty check on this side makes two records that both lack an id unequal,
            // matching the identity hash used for them; a non-empty id compared with a null one
            // gives false through String.equals.
            return !TextUtils.isEmpty(this.id) && this.id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Worked example: id "a" has hashCode 97, so the result is 31 * 17 + 97 = 624; larger id
        // hashes wrap around in int arithmetic without error.
        int result = 17;
        String _id = this.id;
        // Uses the same emptiness test as equals, so equal records always take this branch and get
        // equal hashes.
        if (!TextUtils.isEmpty(_id)) {
            result = 31 * result + _id.hashCode();
        } else {
            // Without an id, the notify equals only itself, so its hash is its identity's
            result = 31 * result + System.identityHashCode(this);
        }
        return result;
    }

    public int getAction() {
        return action;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFlag() {
        return flag;
    }

    public int getFrom() {
        return from;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public int getIsMe() {
        return isMe;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNo() {
        return no;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getRead() {
        return read;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public int getRefuseSign() {
        return refuseSign;
    }

    public String getRemark() {
        return remark;
    }

    public int getRole() {
        return role;
    }

    public int getSource() {
        return source;
    }

    public String getSourceGroupId() {
        return sourceGroupId;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getUclassification() {
        return uclassification;
    }

    public int getUid() {
        return uid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Changing id changes both equals and hashCode, so a record already held in a hash-based set,
     * or as a map key, may no longer be found; set the id before storing it there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setRefuseSign(int refuseSign) {
        this.refuseSign = refuseSign;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceGroupId(String sourceGroupId) {
        this.sourceGroupId = sourceGroupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUclassification(int uclassification) {
        this.uclassification = uclassification;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Returns 1 when lhs is earlier, so sorting puts the latest time first: lhs 100 and rhs 200
     * give a difference of -100 and a result of 1, turning [100, 200] into [200, 100].
     */
    public static class TimeRiseComparator implements Comparator<Notify> {
        @Override
        public int compare(Notify lhs, Notify rhs) {

            if ((lhs.getTime() - rhs.getTime()) < 0) {
                return 1;
            } else if ((lhs.getTime() - rhs.getTime()) > 0) {
                return -1;
            } else {
                // Equal times return 0, so a stable sort keeps such records in their input order.
                return 0;
            }
        }
    }
}
