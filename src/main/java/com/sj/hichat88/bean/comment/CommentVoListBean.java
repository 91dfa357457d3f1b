/*
 * Data holders for a paged list of user comments, each optionally carrying a list of replies, read
 * from JSON with Gson and passed around through Java serialization. The outer object keeps the
 * paging counters and the list of RecordsBean entries. Each RecordsBean owns a typed list of
 * SubsetBean replies, so one parse fills the whole two-level tree. Below the reply level nesting
 * is untyped. All classes are plain field-per-property beans with no logic, so values come out
 * exactly as Gson put them in, and absent keys leave primitive fields at 0 and reference fields
 * null.
 */
package com.sj.hichat88.bean.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field here or in a nested class makes previously serialized
 * copies fail to deserialize with InvalidClassException.
 */
public class CommentVoListBean implements Serializable {

    /**
     * current and size are int while pages and total are String. Gson reads a JSON number or a
     * numeric string into either kind, but an int field fails on a fraction: 1.5 throws while 1.0
     * reads as 1.
     */
    private int current;
    /**
     * Kept as the text Gson produced. A JSON number 7 arrives here as "7", so callers must parse
     * it before comparing it with current.
     */
    private String pages;
    private int size;
    private String total;
    /**
     * Stays null, not empty, when the key is missing or JSON null. Code that iterates getRecords()
     * must check for null first.
     */
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public String getPages() {
        return pages;
    }

    /**
     * Hands back the stored list itself, not a copy, so changes made by the caller are visible to
     * every other holder of this object.
     */
    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getSize() {
        return size;
    }

    public String getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * One top-level comment in the page. It is a static nested class, so it serializes without the
     * outer bean. Java serialization also walks the subset list, which works because SubsetBean is
     * Serializable too and Gson fills List fields with ArrayList.
     */
    public static class RecordsBean implements Serializable{

        private String avatar;
        /**
         * browseTotal and commentTotal are ints that default to 0 when the JSON omits them. A
         * stored 0 therefore cannot be told apart from a missing key.
         */
        private int browseTotal;
        private int commentTotal;
        private String content;
        private int counts;
        private String countsStatus;
        private String createdAt;
        private String createdFormat;
        /**
         * depositExtract and evaluation are doubles, so a missing key reads as 0.0. Gson also
         * accepts a quoted numeric string such as "4.5" here.
         */
        private double depositExtract;
        private double evaluation;
        /**
         * The id is text here, whereas SubsetBean stores its id as int. Comparing a reply id with
         * a comment id needs a conversion.
         */
        private String id;
        private String isAnonymous;
        private String isOfficial;
        /**
         * ischeck is the only int flag; isAnonymous and isOfficial stay as strings, so checks on
         * them must compare text, not numbers.
         */
        private int ischeck;
        private String level;
        private String levelId;
        private String levelPic;
        private String reputation;
        private String score;
        private String service;
        private String type;
        /**
         * url holds one value and urlList the list form. Gson fills each independently from its
         * own key and nothing keeps them in sync.
         */
        private String url;
        private String userId;
        private String userIntegral;
        private String userNicename;
        private String video;
        /**
         * The reply list, typed so that Gson builds SubsetBean objects directly. It is null when
         * the comment has no subset key.
         */
        private List<SubsetBean> subset;
        private List<String> urlList;

        public String getAvatar() {
            return avatar;
        }

        public int getBrowseTotal() {
            return browseTotal;
        }

        public int getCommentTotal() {
            return commentTotal;
        }

        public String getContent() {
            return content;
        }

        public int getCounts() {
            return counts;
        }

        public String getCountsStatus() {
            return countsStatus;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreatedFormat() {
            return createdFormat;
        }

        public double getDepositExtract() {
            return depositExtract;
        }

        public double getEvaluation() {
            return evaluation;
        }

        public String getId() {
            return id;
        }

        public String getIsAnonymous() {
            return isAnonymous;
        }

        public String getIsOfficial() {
            return isOfficial;
        }

        public int getIscheck() {
            return ischeck;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelId() {
            return levelId;
        }

        public String getLevelPic() {
            return levelPic;
        }

        public String getReputation() {
            return reputation;
        }

        public String getScore() {
            return score;
        }

        public String getService() {
            return service;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIntegral() {
            return userIntegral;
        }

        public String getUserNicename() {
            return userNicename;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Returns the live reply list or null. Adding to it changes this comment's replies in
         * place.
         */
        public List<SubsetBean> getSubset() {
            return subset;
        }

        /**
         * Same as getSubset: returns the stored list, or null when the key was absent.
         */
        public List<String> getUrlList() {
            return urlList;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBrowseTotal(int browseTotal) {
            this.browseTotal = browseTotal;
        }

        public void setCommentTotal(int commentTotal) {
            this.commentTotal = commentTotal;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public void setCountsStatus(String countsStatus) {
            this.countsStatus = countsStatus;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCreatedFormat(String createdFormat) {
            this.createdFormat = createdFormat;
        }

        public void setDepositExtract(double depositExtract) {
            this.depositExtract = depositExtract;
        }

        public void setEvaluation(double evaluation) {
            this.evaluation = evaluation;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsAnonymous(String isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public void setIsOfficial(String isOfficial) {
            this.isOfficial = isOfficial;
        }

        public void setIscheck(int ischeck) {
            this.ischeck = ischeck;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

        public void setLevelPic(String levelPic) {
            this.levelPic = levelPic;
        }

        public void setReputation(String reputation) {
            this.reputation = reputation;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserIntegral(String userIntegral) {
            this.userIntegral = userIntegral;
        }

        public void setUserNicename(String userNicename) {
            this.userNicename = userNicename;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setSubset(List<SubsetBean> subset) {
            this.subset = subset;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

        public static class SubsetBean implements Serializable {
            /**
             * Reads the JSON key "id" as an int. A value too large for 32 bits, or with a
             * fraction, makes Gson throw for the whole page.
             */
            @SerializedName("id")
            private int idX;
            @SerializedName("avatar")
            private String avatarX;
            @SerializedName("isOfficial")
            private String isOfficialX;
            @SerializedName("userIntegral")
            private String userIntegralX;
            @SerializedName("level")
            private String levelX;
            @SerializedName("levelId")
            private String levelIdX;
            @SerializedName("levelPic")
            private String levelPicX;
            /**
             * commentTotal is a String here but an int on RecordsBean. The same key is read
             * differently at the two levels, so code that compares them must convert one side.
             */
            @SerializedName("commentTotal")
            private String commentTotalX;
            @SerializedName("countsStatus")
            private String countsStatusX;
            /**
             * counts stays an int as on the parent, while countsStatus above stays a string.
             */
            @SerializedName("counts")
            private int countsX;
            @SerializedName("content")
            private String contentX;

            /**
             * createDate is an int with no annotation, so the JSON key must be exactly
             * "createDate". Its value must fit in a signed 32-bit int, below 2147483648, or
             * parsing fails. createDateStr keeps the text form separately.
             */
            private int createDate;
            private String createDateStr;
            /**
             * The target* fields describe the user being replied to, mirroring the replier's own
             * level and official fields above. Gson fills them only when the JSON uses exactly
             * these names.
             */
            private String replyTargetUserId;
            private String targetUserIntegral;
            private String targetIsOfficial;
            private String targetLevelPic;
            private String targetLevelId;
            private String targetLevel;

            /**
             * replyPropleName and replyTargetPropleName are bound by their Java names as written,
             * so the JSON keys must have the same spelling.
             */
            private String replyUserId;
            private String replyPropleName;
            private String replyTargetPropleName;

            /**
             * Declared as List<?>, so Gson has no element type. JSON objects at this level become
             * generic maps and numbers become Double, not SubsetBean, and deeper replies must be
             * read as maps.
             */
            @SerializedName("subset")
            private List<?> subsetX;

            public String getAvatarX() {
                return avatarX;
            }

            public String getCommentTotalX() {
                return commentTotalX;
            }

            public String getContentX() {
                return contentX;
            }

            public String getCountsStatusX() {
                return countsStatusX;
            }

            public int getCountsX() {
                return countsX;
            }

            public int getCreateDate() {
                return createDate;
            }

            public String getCreateDateStr() {
                return createDateStr;
            }

            public int getIdX() {
                return idX;
            }

            public String getIsOfficialX() {
                return isOfficialX;
            }

            public String getLevelIdX() {
                return levelIdX;
            }

            public String getLevelPicX() {
                return levelPicX;
            }

            public String getLevelX() {
                return levelX;
            }

            public String getReplyPropleName() {
                return replyPropleName;
            }

            public String getReplyTargetPropleName() {
                return replyTargetPropleName;
            }

            public String getReplyTargetUserId() {
                return replyTargetUserId;
            }

            public String getReplyUserId() {
                return replyUserId;
            }

            /**
             * The elements are whatever Gson made of untyped JSON. Casting them to SubsetBean
             * throws ClassCastException.
             */
            public List<?> getSubsetX() {
                return subsetX;
            }

            public String getTargetIsOfficial() {
                return targetIsOfficial;
            }

            public String getTargetLevel() {
                return targetLevel;
            }

            public String getTargetLevelId() {
                return targetLevelId;
            }

            public String getTargetLevelPic() {
                return targetLevelPic;
            }

            public String getTargetUserIntegral() {
                return targetUserIntegral;
            }

            public String getUserIntegralX() {
                return userIntegralX;
            }

            public void setAvatarX(String avatarX) {
                this.avatarX = avatarX;
            }

            public void setCommentTotalX(String commentTotalX) {
                this.commentTotalX = commentTotalX;
            }

            public void setContentX(String contentX) {
                this.contentX = contentX;
            }

            public void setCountsStatusX(String countsStatusX) {
                this.countsStatusX = countsStatusX;
            }

            public void setCountsX(int countsX) {
                this.countsX = countsX;
            }

            public void setCreateDate(int createDate) {
                this.createDate = createDate;
            }

            public void setCreateDateStr(String createDateStr) {
                this.createDateStr = createDateStr;
            }

            public void setIdX(int idX) {
                this.idX = idX;
            }

            public void setIsOfficialX(String isOfficialX) {
                this.isOfficialX = isOfficialX;
            }

            public void setLevelIdX(String levelIdX) {
                this.levelIdX = levelIdX;
            }

            public void setLevelPicX(String levelPicX) {
                this.levelPicX = levelPicX;
            }

            public void setLevelX(String levelX) {
                this.levelX = levelX;
            }

            public void setReplyPropleName(String replyPropleName) {
                this.replyPropleName = replyPropleName;
            }

            public void setReplyTargetPropleName(String replyTargetPropleName) {
                this.replyTargetPropleName = replyTargetPropleName;
            }

            public void setReplyTargetUserId(String replyTargetUserId) {
                this.replyTargetUserId = replyTargetUserId;
            }

            public void setReplyUserId(String replyUserId) {
                this.replyUserId = replyUserId;
            }

            public void setSubsetX(List<?> subsetX) {
                this.subsetX = subsetX;
            }

            public void setTargetIsOfficial(String targetIsOfficial) {
                this.targetIsOfficial = targetIsOfficial;
            }

            public void setTargetLevel(String targetLevel) {
                this.targetLevel = targetLevel;
            }

            public void setTargetLevelId(String targetLevelId) {
                this.targetLevelId = targetLevelId;
            }

            public void setTargetLevelPic(String targetLevelPic) {
                this.targetLevelPic = targetLevelPic;
            }

            public void setTargetUserIntegral(String targetUserIntegral) {
                this.targetUserIntegral = targetUserIntegral;
            }

            public void setUserIntegralX(String userIntegralX) {
                this.userIntegralX = userIntegralX;
            }
        }
    }
}
