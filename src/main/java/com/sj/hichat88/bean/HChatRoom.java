/*
 * Holds one conversation entry as a bean: its identity (conversationId plus conversationType),
 * last-message data, per-conversation marks and display settings, and client-side fields such as
 * checked and latestMessage. Two nested comparators sort room lists for display, both putting
 * assistant-type rooms first, then rooms whose topMark is 1, then newer lastMsgTime, with
 * UnReadComparator adding an unread tier before the time tier. StringConverter turns the
 * needDropMsgIdArray list into one comma-joined string and back. equals matches on id and type
 * together, so the two-argument constructor builds a key that finds an existing room in a list.
 */
package com.sj.hichat88.bean;

import com.sj.hichat88.bean.msg.ChatMessage;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class HChatRoom implements Serializable {

    /**
     * Kept fixed so serialized rooms stay readable by this class across compatible changes;
     * changing the value makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6857007557078578110L;

    /**
     * Possible conversationType values; of these, only TYPE_ASSISTANT drives any decision in this
     * class, inside both comparators.
     */
    public static final String TYPE_SINGLE="private";

    public static final String TYPE_GROUP="group";

    public static final String TYPE_VIP_ASSISTANT="vipAssistant";

    public static final String TYPE_ASSISTANT="assistant";

    /**
     * Static accessors that return the constant values unchanged.
     */
    public static String getTypeSingle() {
        return TYPE_SINGLE;
    }

    public static String getTypeGroup() {
        return TYPE_GROUP;
    }

    /**
     * Converts needDropMsgIdArray to and from one comma-separated string, so elements must not
     * contain commas or they split apart when read back.
     */
    public static class StringConverter{
        /**
         * Null stays null and an empty string becomes an empty list; anything else is split on
         * commas. String.split drops trailing empty pieces, so the trailing comma written by
         * convertToDatabaseValue disappears: "a,b," reads back as [a, b]. Arrays.asList returns a
         * fixed-size list, so add or remove on the result throws UnsupportedOperationException.
         */
        public List<String> convertToEntityProperty(String databaseValue){
            if(databaseValue==null){
                return null;
            }
            // The empty case is handled first because "".split(",") yields one empty element
            // instead of none.
            String array[]=databaseValue.isEmpty()?new String[0]:databaseValue.split(",");
            return Arrays.asList(array);
        }

        /**
         * Appends a comma after every element, so [a, b] becomes "a,b," and an empty list becomes
         * ""; null gives null. Since reading drops trailing empty pieces, empty strings at the end
         * of the list do not come back.
         */
        public String convertToDatabaseValue(List<String> entityProperty){
            if(entityProperty==null){
                return null;
            }
            StringBuilder sb=new StringBuilder();
            for(String dropMsgId:entityProperty){
                sb.append(dropMsgId);
                sb.append(",");
            }
            return sb.toString();
        }
    }

    /**
     * These fields, along with pushNum, isPush and createSessionTime, have package access, so
     * classes in this package can change them without going through the setters.
     */
    Long localId;
    int conversationId;
    /**
     * Compared against the TYPE_ constants; a null value counts as not assistant in both
     * comparators, because the constant is the receiver of equals.
     */
    String conversationType;
    String localMsgId;
    long lastMsgId;
    /**
     * Both comparators order by this value descending, so a larger value sorts earlier.
     */
    long lastMsgTime;
    /**
     * The comparators treat exactly 1 as pinned; 0, 2 or any other value sorts as unpinned.
     */
    int topMark;
    int shieldMark;
    /**
     * UnReadComparator only asks whether this is above zero, so 1 and 50 rank the same, and zero
     * or negative counts rank alongside rooms with nothing unread.
     */
    int unreadNum;
    int atMark;
    int aitType;
    int friendshipMark;
    String userId;
    String nickName;
    private String friendNote;
    private String avatar;
    private int blackMark;
    private String draft;
    /**
     * Starts at 1 for rooms built with the no-argument or two-argument constructors; the full
     * constructor overwrites it with its argument.
     */
    private int groupSpeakMark=1;//群聊审核开关 0开启 1关闭
    private int inviteMark;//邀请入群开关 1允许群内成员邀请好友入群 0不允许
    private int groupGrade;//我的群等级
    private int addMark;//群申请加群开关：0.开启（默认）1.关闭
    private int deleteMark;//是否被我删除 0 否 1是
    private int updateMark;//是会话以来会话信息是否有修改 0否 1 是
    private String unSyncMsgFirstId;//最先漫游消息ID
    private String tag;//会话标签，目前有全员消息@“alluser”
    private String backgroundColor;//聊天界面背景色
    private String fontColor;//会话字体颜色
    private String groupNote;//群聊备注
    private String firstName;//名字首字母
    /**
     * The setter and full constructor keep the caller's list reference, so later changes to that
     * list show through the getter.
     */
    private List<String> needDropMsgIdArray;//所有的消息Id列表（有序，若需要拉取漫游消息，请按照下标拉取）
    int pushNum;  //我的最近30条消息被推送次数 //临时属性
    int isPush;//是否推送：1、推送 2、免打扰
    private int type;//0 聊天 1 通讯录
    private boolean checked;//是否选中（是否多选）
    private ChatMessage latestMessage;//新消息（自己添加的临时属性）
    long createSessionTime;//请求同步接口的时间

    public Long getLocalId() {
        return localId;
    }

    public int getConversationId(){return conversationId;}

    public String getConversationType() {
        return conversationType;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public int getTopMark(){return topMark;}

    public int getShieldMark(){return shieldMark;}

    public int getUnreadNum(){return unreadNum;}

    public int getAtMark(){return atMark;}

    public int getAitType(){return aitType;}

    public int getFriendshipMark() {
        return friendshipMark;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendNote() {
        return friendNote;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBlackMark() {
        return blackMark;
    }

    public String getDraft() {
        return draft;
    }

    public int getGroupSpeakMark() {
        return groupSpeakMark;
    }

    public int getInviteMark() {
        return inviteMark;
    }

    public int getGroupGrade() {
        return groupGrade;
    }

    public int getAddMark() {
        return addMark;
    }

    public int getDeleteMark() {
        return deleteMark;
    }

    public int getUpdateMark() {
        return updateMark;
    }

    public String getUnSyncMsgFirstId() {
        return unSyncMsgFirstId;
    }

    public String getTag() {
        return tag;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public String getFirstName() {
        return firstName;
    }

    public List<String> getNeedDropMsgIdArray() {
        return needDropMsgIdArray;
    }

    public int getPushNum() {
        return pushNum;
    }

    public int getIsPush() {
        return isPush;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads the same field as isChecked, so either getter name returns the flag.
     */
    public boolean getChecked() {
        return checked;
    }

    public ChatMessage getLatestMessage() {
        return latestMessage;
    }

    public long getCreateSessionTime() {
        return createSessionTime;
    }


    public void setAddMark(int addMark) {
        this.addMark = addMark;
    }

    public void setAitType(int aitType) {
        this.aitType = aitType;
    }

    public void setAtMark(int atMark) {
        this.atMark = atMark;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBlackMark(int blackMark) {
        this.blackMark = blackMark;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setCreateSessionTime(long createSessionTime) {
        this.createSessionTime = createSessionTime;
    }

    public void setDeleteMark(int deleteMark) {
        this.deleteMark = deleteMark;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFriendNote(String friendNote) {
        this.friendNote = friendNote;
    }

    public void setFriendshipMark(int friendshipMark) {
        this.friendshipMark = friendshipMark;
    }

    public void setGroupGrade(int groupGrade) {
        this.groupGrade = groupGrade;
    }

    public void setGroupNote(String groupNote) {
        this.groupNote = groupNote;
    }

    public void setGroupSpeakMark(int groupSpeakMark) {
        this.groupSpeakMark = groupSpeakMark;
    }

    public void setInviteMark(int inviteMark) {
        this.inviteMark = inviteMark;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setLatestMessage(ChatMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void setNeedDropMsgIdArray(List<String> needDropMsgIdArray) {
        this.needDropMsgIdArray = needDropMsgIdArray;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPushNum(int pushNum) {
        this.pushNum = pushNum;
    }

    public void setShieldMark(int shieldMark) {
        this.shieldMark = shieldMark;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopMark(int topMark) {
        this.topMark = topMark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnSyncMsgFirstId(String unSyncMsgFirstId) {
        this.unSyncMsgFirstId = unSyncMsgFirstId;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setUpdateMark(int updateMark) {
        this.updateMark = updateMark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sorts in four tiers: assistant-type first, then topMark 1, then unreadNum above 0, then
     * newer lastMsgTime. For example, a pinned room with no unread messages sorts above an
     * unpinned room with 3 unread, because the pin tier is checked before the unread tier.
     */
    public static class UnReadComparator implements Comparator<HChatRoom> {

        @Override
        public int compare(HChatRoom o1, HChatRoom o2) {
            // Only a mismatch decides here; when both rooms or neither are assistant-type, control
            // falls through to the next tier.
            if(TYPE_ASSISTANT.equals(o1.getConversationType())&&(!TYPE_ASSISTANT.equals(o2.getConversationType()))){
                return -1;
            }else if((!TYPE_ASSISTANT.equals(o1.getConversationType()))&&(TYPE_ASSISTANT.equals(o2.getConversationType()))){
                return 1;
            }

            if(o1.getTopMark()==1&&o2.getTopMark()!=1){
                return -1;
            }else if(o1.getTopMark()!=1&&o2.getTopMark()==1){
                return 1;
            }

            if(o1.getUnreadNum()>0&&o2.getUnreadNum()<=0){
                return -1;
            }else if(o1.getUnreadNum()<=0&&o2.getUnreadNum()>0){
                return 1;
            }

            // Uses the sign of the difference, so equal times compare as 0 and those rooms keep
            // their order under a stable sort such as List.sort.
            if ((o1.getLastMsgTime() - o2.getLastMsgTime()) > 0) {
                return -1;
            } else if ((o1.getLastMsgTime() - o2.getLastMsgTime()) < 0) {
                return 1;
            }else {
                return 0;
            }
        }
    }

    /**
     * Same tiers as UnReadComparator without the unread check, so unread counts never change the
     * order; among unpinned non-assistant rooms only lastMsgTime decides.
     */
    public static class TopComparator implements Comparator<HChatRoom>{

        @Override
        public int compare(HChatRoom o1, HChatRoom o2) {
            if(TYPE_ASSISTANT.equals(o1.getConversationType())&&(!TYPE_ASSISTANT.equals(o2.getConversationType()))){
                return -1;
            }else if((!TYPE_ASSISTANT.equals(o1.getConversationType()))&&(TYPE_ASSISTANT.equals(o2.getConversationType()))){
                return 1;
            }

            if(o1.getTopMark()==1&&o2.getTopMark()!=1){
                return -1;
            }else if(o1.getTopMark()!=1&&o2.getTopMark()==1){
                return 1;
            }

            if ((o1.getLastMsgTime() - o2.getLastMsgTime()) > 0) {
                return -1;
            } else if ((o1.getLastMsgTime() - o2.getLastMsgTime()) < 0) {
                return 1;
            }else {
                return 0;
            }
        }
    }

    /**
     * Copies each argument into its field; pushNum, type, checked, latestMessage and
     * createSessionTime are not parameters and keep their defaults of 0, false or null.
     */
    public HChatRoom(Long localId,
            int conversationId,
            String conversationType,
            String localMsgId,
            long lastMsgId,
            long lastMsgTime,
            int topMark,
            int shieldMark,
            int unreadNum,
            int atMark,
            int aitType,
            int friendshipMark,
            String userId,
            String nickName,
            String friendNote,
            String avatar,
            int blackMark,
            String draft,
            int groupSpeakMark,
            int inviteMark,
            int groupGrade,
            int addMark,
            int deleteMark,
            int updateMark,
            String unSyncMsgFirstId,
            String tag,
            String backgroundColor,
            String fontColor,
            String groupNote,
            String firstName,
            List<String> needDropMsgIdArray,
            int isPush) {
        this.localId = localId;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.localMsgId = localMsgId;
        this.lastMsgId = lastMsgId;
        this.lastMsgTime = lastMsgTime;
        this.topMark = topMark;
        this.shieldMark = shieldMark;
        this.unreadNum = unreadNum;
        this.atMark = atMark;
        this.aitType = aitType;
        this.friendshipMark = friendshipMark;
        this.userId = userId;
        this.nickName = nickName;
        this.friendNote = friendNote;
        this.avatar = avatar;
        this.blackMark = blackMark;
        this.draft = draft;
        this.groupSpeakMark = groupSpeakMark;
        this.inviteMark = inviteMark;
        this.groupGrade = groupGrade;
        this.addMark = addMark;
        this.deleteMark = deleteMark;
        this.updateMark = updateMark;
        this.unSyncMsgFirstId = unSyncMsgFirstId;
        this.tag = tag;
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
        this.groupNote = groupNote;
        this.firstName = firstName;
        this.needDropMsgIdArray = needDropMsgIdArray;
        this.isPush = isPush;
    }

    /**
     * Leaves every field at its default except groupSpeakMark, which starts at 1.
     */
    public HChatRoom() {
    }

    /**
     * Sets only the two fields equals compares, so new HChatRoom(id, type) can serve as a key for
     * List.indexOf or contains to find a fully populated room with the same id and type.
     */
    public HChatRoom(int conversationId, String conversationType){
        this.conversationId=conversationId;
        this.conversationType=conversationType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Rooms are equal when conversationId matches and conversationType matches, two null types
     * included; because getClass is compared, a subclass instance never equals a plain HChatRoom.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HChatRoom msg = (HChatRoom) obj;
        return this.conversationId == msg.conversationId && Objects.equals(this.conversationType, msg.conversationType);
    }

    /**
     * Hashes conversationId alone; rooms that are equal always share it, while rooms with the same
     * id but different types share a bucket yet stay unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(conversationId);
    }
}
