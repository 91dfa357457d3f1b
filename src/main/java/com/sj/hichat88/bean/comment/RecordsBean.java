/*
 * Holds one comment record and its replies as plain mutable data for a comment widget. RecordsBean
 * carries the author's profile, ratings, media and counters, and the nested SubsetBean carries
 * each reply. The widget reaches the replies through getReplies, which returns the same list that
 * getSubset and setSubset read and write, so both paths see one shared list. No method validates,
 * copies or derives anything: every getter returns its field as stored and every setter overwrites
 * it.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;

/**
 * A comment record holding its author's fields and, in the target fields, those of the person it
 * answers. It is Serializable, but no serialVersionUID is declared, so Java derives one from the
 * class shape. Adding, removing or retyping a field changes that value, and reading instances
 * serialized before the change then fails with InvalidClassException. Fields inherited from
 * CommentEnable are written only if CommentEnable is itself Serializable.
 */
public class RecordsBean extends CommentEnable implements Serializable {

    /**
     * Primitive fields such as this id start at 0, and String or List fields start at null, until
     * a setter runs. A record whose source lacked a value therefore cannot be told apart from one
     * that held 0.
     */
    private int id;
    private String avatar;
    /**
     * The five float fields (reputation, service, evaluation, depositExtract, score) are single
     * precision, so a decimal is kept only approximately. Widening 4.7f to double, for instance,
     * gives 4.699999809265137, which can surface when the value is formatted or compared.
     */
    private float reputation;
    private float service;
    private String level;
    private String levelPic;
    private String levelId;
    /**
     * counts and countsStatus are ints here, but SubsetBean declares countsStatus as a String, so
     * code that copies this value between a comment and a reply has to convert it.
     */
    private int counts;
    private int countsStatus;
    /**
     * isOfficial, userIntegral and the level fields are Strings, whereas ischeck, type and
     * isAnonymous are ints. A check on one of these values must compare against the matching type,
     * since a String never equals a boxed Integer.
     */
    private String isOfficial;
    private String userIntegral;
    private String content;
    /**
     * createDate and createDateStr are stored independently, as are createdAt and createdFormat.
     * Setting the number never refreshes its text, so a caller that changes one must also set the
     * other.
     */
    private int createDate;
    private String createDateStr;
    private int ischeck;
    private int type;
    /**
     * video, url and urlList are unrelated fields: setUrl does not add to urlList, and setUrlList
     * leaves url as it was.
     */
    private String video;
    private String userId;
    private String userNicename;
    private String url;
    private int isAnonymous;
    private float evaluation;
    private List<String> urlList;
    private int createdAt;
    private String createdFormat;
    /**
     * The reply and target fields describe the other party and mirror the author fields above.
     * Each is set on its own, and nothing keeps them consistent with one another.
     */
    private String replyPropleName;
    private String replyTargetPropleName;
    private String replyUserId;
    private String replyTargetUserId;
    private String targetIsOfficial;
    private String targetUserIntegral;
    private String targetLevelId;
    private String targetLevel;
    private String targetLevelPic;
    private float depositExtract;
    private float score;
    /**
     * commentTotal is an int counter here, whereas SubsetBean keeps its commentTotal as a String.
     */
    private int commentTotal;
    private int browseTotal;
    /**
     * Also returned by getReplies. It is null until setSubset runs, and both accessors then return
     * null.
     */
    private List<SubsetBean> subset;

    public int getCounts() {
        return counts;
    }

    public int getCountsStatus() {
        return countsStatus;
    }

    public int getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes the replies the widget
     * sees through getReplies.
     */
    public List<SubsetBean> getSubset() {
        return subset;
    }

    /**
     * Replaces the shared list. A later getReplies call returns this new reference, and a list
     * obtained earlier no longer belongs to this record.
     */
    public void setSubset(List<SubsetBean> subset) {
        this.subset = subset;
    }

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }


    public String getLevel() {
        return level;
    }

    public String getLevelPic() {
        return levelPic;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public String getContent() {
        return content;
    }

    public int getIscheck() {
        return ischeck;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNicename() {
        return userNicename;
    }

    public String getUrl() {
        return url;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    /**
     * Hands out the stored list, so edits made by the caller change this record. Returns null when
     * the list was never set.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * createdAt is a separate int from createDate; neither getter falls back on the other when one
     * is 0.
     */
    public int getCreatedAt() {
        return createdAt;
    }

    public String getCreatedFormat() {
        return createdFormat;
    }

    public String getReplyPropleName() {
        return replyPropleName;
    }

    public String getReplyTargetPropleName() {
        return replyTargetPropleName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyTargetUserId() {
        return replyTargetUserId;
    }

    public String getTargetIsOfficial() {
        return targetIsOfficial;
    }

    public String getTargetUserIntegral() {
        return targetUserIntegral;
    }

    public String getTargetLevelId() {
        return targetLevelId;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    public String getTargetLevelPic() {
        return targetLevelPic;
    }

    public float getReputation() {
        return reputation;
    }

    public float getService() {
        return service;
    }

    public float getEvaluation() {
        return evaluation;
    }

    public float getScore() {
        return score;
    }

    public float getDepositExtract() {
        return depositExtract;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    /**
     * Takes an int, unlike SubsetBean.setCountsStatus, which takes a String.
     */
    public void setCountsStatus(int countsStatus) {
        this.countsStatus = countsStatus;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReputation(float reputation) {
        this.reputation = reputation;
    }

    public void setService(float service) {
        this.service = service;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelPic(String levelPic) {
        this.levelPic = levelPic;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNicename(String userNicename) {
        this.userNicename = userNicename;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getUrlList.
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    /**
     * Leaves createdFormat unchanged, so the formatted text can fall out of step with this number.
     */
    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedFormat(String createdFormat) {
        this.createdFormat = createdFormat;
    }

    public void setReplyPropleName(String replyPropleName) {
        this.replyPropleName = replyPropleName;
    }

    public void setReplyTargetPropleName(String replyTargetPropleName) {
        this.replyTargetPropleName = replyTargetPropleName;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyTargetUserId(String replyTargetUserId) {
        this.replyTargetUserId = replyTargetUserId;
    }

    public void setTargetIsOfficial(String targetIsOfficial) {
        this.targetIsOfficial = targetIsOfficial;
    }

    public void setTargetUserIntegral(String targetUserIntegral) {
        this.targetUserIntegral = targetUserIntegral;
    }

    public void setTargetLevelId(String targetLevelId) {
        this.targetLevelId = targetLevelId;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setTargetLevelPic(String targetLevelPic) {
        this.targetLevelPic = targetLevelPic;
    }

    public void setDepositExtract(float depositExtract) {
        this.depositExtract = depositExtract;
    }

    public void setEvaluation(float evaluation) {
        this.evaluation = evaluation;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * commentTotal is not derived from the size of subset. A record with three entries in subset
     * still reports 0 until setCommentTotal runs.
     */
    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    /**
     * browseTotal is a plain stored counter; no method here increments it.
     */
    public int getBrowseTotal() {
        return browseTotal;
    }

    public void setBrowseTotal(int browseTotal) {
        this.browseTotal = browseTotal;
    }

    // The replies of this comment are the entries of its subset.
    @Override
    public List<SubsetBean> getReplies() {
        return subset;
    }

    /**
     * A reply under a RecordsBean, shaped like its parent but without ratings, media or urls. It
     * is Serializable so the parent's list can be serialized with it. The same serialVersionUID
     * rule applies, and ReplyEnable fields are written only if ReplyEnable is Serializable.
     */
    public static class SubsetBean extends ReplyEnable implements Serializable {

        /**
         * SubsetBean repeats the author and target fields of its parent but declares no list field
         * of its own.
         */
        private int id;
        private String avatar;
        private String level;
        private String levelPic;
        private String levelId;
        private int counts;
        /**
         * countsStatus and commentTotal are Strings here, unlike the int fields of the parent.
         * Parsing them with Integer.parseInt throws NumberFormatException on null or non-numeric
         * text.
         */
        private String countsStatus;
        private String commentTotal;
        private String isOfficial;
        private String userIntegral;
        private String content;
        /**
         * createDate and createDateStr are set separately, as in the parent, so updating one
         * leaves the other stale.
         */
        private int createDate;
        private String createDateStr;
        /**
         * replyUserId and replyTargetUserId are Strings while id is an int. Matching a reply to a
         * user means comparing Strings with equals, not ==.
         */
        private String replyUserId;
        private String replyPropleName;
        private String replyTargetUserId;
        private String replyTargetPropleName;
        private String targetIsOfficial;
        private String targetUserIntegral;
        private String targetLevelId;
        private String targetLevel;
        private String targetLevelPic;

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public String getCountsStatus() {
            return countsStatus;
        }

        /**
         * Takes a String, so a numeric status coming from the parent's int field must be converted
         * first, for example with String.valueOf(3) giving "3".
         */
        public void setCountsStatus(String countsStatus) {
            this.countsStatus = countsStatus;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        /**
         * Stores the text as given; nothing checks that it holds a number.
         */
        public void setCommentTotal(String commentTotal) {
            this.commentTotal = commentTotal;
        }

        public int getCreateDate() {
            return createDate;
        }

        public void setCreateDate(int createDate) {
            this.createDate = createDate;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }


        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelPic() {
            return levelPic;
        }

        public void setLevelPic(String levelPic) {
            this.levelPic = levelPic;
        }

        public String getLevelId() {
            return levelId;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

        public String getIsOfficial() {
            return isOfficial;
        }

        public void setIsOfficial(String isOfficial) {
            this.isOfficial = isOfficial;
        }

        public String getUserIntegral() {
            return userIntegral;
        }

        public void setUserIntegral(String userIntegral) {
            this.userIntegral = userIntegral;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyUserId() {
            return replyUserId;
        }

        /**
         * The reply and target identifiers are independent setters; setting one does not fill the
         * matching name field.
         */
        public void setReplyUserId(String replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyPropleName() {
            return replyPropleName;
        }

        public void setReplyPropleName(String replyPropleName) {
            this.replyPropleName = replyPropleName;
        }

        public String getReplyTargetUserId() {
            return replyTargetUserId;
        }

        public void setReplyTargetUserId(String replyTargetUserId) {
            this.replyTargetUserId = replyTargetUserId;
        }

        public String getReplyTargetPropleName() {
            return replyTargetPropleName;
        }

        public void setReplyTargetPropleName(String replyTargetPropleName) {
            this.replyTargetPropleName = replyTargetPropleName;
        }

        public String getTargetIsOfficial() {
            return targetIsOfficial;
        }

        public void setTargetIsOfficial(String targetIsOfficial) {
            this.targetIsOfficial = targetIsOfficial;
        }

        public String getTargetUserIntegral() {
            return targetUserIntegral;
        }

        public void setTargetUserIntegral(String targetUserIntegral) {
            this.targetUserIntegral = targetUserIntegral;
        }

        public String getTargetLevelId() {
            return targetLevelId;
        }

        /**
         * targetLevelId, targetLevel and targetLevelPic are set one by one, and nothing keeps them
         * consistent with each other.
         */
        public void setTargetLevelId(String targetLevelId) {
            this.targetLevelId = targetLevelId;
        }

        public String getTargetLevel() {
            return targetLevel;
        }

        public void setTargetLevel(String targetLevel) {
            this.targetLevel = targetLevel;
        }

        public String getTargetLevelPic() {
            return targetLevelPic;
        }

        /**
         * Last of the target setters; like the rest, it accepts null and stores it unchanged.
         */
        public void setTargetLevelPic(String targetLevelPic) {
            this.targetLevelPic = targetLevelPic;
        }
    }


}
