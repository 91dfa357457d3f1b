/*
 * Data holders for a paged list of items read from JSON, where each item can embed a list of
 * comments on it. The outer bean keeps paging counters and a list of RecordsBean items. Each
 * item's commentVoList is typed with the CommentVoListBean declared inside RecordsBean. Nearly
 * every field of that innermost type is a String, so its values arrive as text and the caller
 * converts them. Nothing validates values, and absent keys leave primitives at 0 and references
 * null.
 */
package com.sj.hichat88.bean.comment;

import java.io.Serializable;
import java.util.List;

/**
 * Has the same paging shape as CommentVoListBean but is a separate class, so a page parsed into
 * one cannot be cast to the other. Serializable with no serialVersionUID, so any field change
 * alters the derived id and breaks deserialization of older copies.
 */
public class CommentsBean implements Serializable {

    /**
     * current and size are ints and pages and total are Strings. For example, a JSON "pages": 3
     * becomes the text "3", while "current": "2" is parsed to the int 2.
     */
    private int current;
    private String pages;
    private int size;
    private String total;
    /**
     * Null, not empty, when the JSON lacks records.
     */
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public String getPages() {
        return pages;
    }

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
     * One listed item, with its own name, logo, introduction and aggregate scores, plus up to four
     * image-style URL fields and its embedded comments.
     */
    public static class RecordsBean implements Serializable{

        /**
         * avgScore is a double, but evaluation and depositExtract below are Strings here. Numeric
         * work on those two needs parsing, and null or non-numeric text has to be handled.
         */
        private double avgScore;
        private int browse;
        /**
         * categoryList is a single String. If the JSON holds an array at this key, Gson cannot
         * read it into this field and the parse fails.
         */
        private String categoryList;
        private int commentTotal;
        /**
         * isCollection and isPraise are kept as the raw text of the JSON value. A JSON boolean
         * true becomes the string "true".
         */
        private String isCollection;
        private String isPraise;
        private String counts;
        private String createDate;
        private String createDateStr;
        private String depositExtract;
        private String evaluation;
        /**
         * The id is an int here, unlike the String ids of the comments under it. It must be a
         * whole number within 32-bit range or Gson rejects the page.
         */
        private int id;
        private String introduction;
        private String logo;
        private String name;
        private String reputation;
        private String rownum;
        private String service;
        /**
         * url1 to url4 are four independent optional fields rather than a list. Each is null when
         * its key is missing, so callers check them one by one.
         */
        private String url1;
        private String url2;
        private String url3;
        private String url4;
        /**
         * Inside RecordsBean the name CommentVoListBean resolves to the nested class declared
         * below, which shadows the top-level class of the same name in this package. Elements are
         * therefore the all-String variant, not the type with typed reply lists.
         */
        private List<CommentVoListBean> commentVoList;

        public double getAvgScore() {
            return avgScore;
        }

        public int getBrowse() {
            return browse;
        }

        public String getCategoryList() {
            return categoryList;
        }

        public int getCommentTotal() {
            return commentTotal;
        }

        public String getIsCollection() {
            return isCollection;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getCounts() {
            return counts;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public String getDepositExtract() {
            return depositExtract;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public int getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getReputation() {
            return reputation;
        }

        public String getRownum() {
            return rownum;
        }

        public String getService() {
            return service;
        }

        public String getUrl1() {
            return url1;
        }

        public String getUrl2() {
            return url2;
        }

        public String getUrl3() {
            return url3;
        }

        public String getUrl4() {
            return url4;
        }

        /**
         * Returns the stored list itself, or null when the item has no comments.
         */
        public List<CommentVoListBean> getCommentVoList() {
            return commentVoList;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public void setBrowse(int browse) {
            this.browse = browse;
        }

        public void setCategoryList(String categoryList) {
            this.categoryList = categoryList;
        }

        public void setCommentTotal(int commentTotal) {
            this.commentTotal = commentTotal;
        }

        public void setIsCollection(String isCollection) {
            this.isCollection = isCollection;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public void setDepositExtract(String depositExtract) {
            this.depositExtract = depositExtract;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReputation(String reputation) {
            this.reputation = reputation;
        }

        public void setRownum(String rownum) {
            this.rownum = rownum;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setUrl1(String url1) {
            this.url1 = url1;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public void setUrl3(String url3) {
            this.url3 = url3;
        }

        public void setUrl4(String url4) {
            this.url4 = url4;
        }

        public void setCommentVoList(List<CommentVoListBean> commentVoList) {
            this.commentVoList = commentVoList;
        }

        /**
         * A comment as embedded in an item. It shares most key names with the top-level
         * CommentVoListBean.RecordsBean, but nearly every value is a String, so both classes can
         * read the same JSON keys into different Java types.
         */
        public static class CommentVoListBean implements Serializable {

            private String avatar;
            /**
             * browseTotal and commentTotal are text here. A JSON number 12 is stored as "12", and
             * arithmetic needs Integer.parseInt with null handling.
             */
            private String browseTotal;
            private String commentTotal;
            private String content;
            private String counts;
            private String countsStatus;
            private String createdAt;
            private String createdFormat;
            private String depositExtract;
            private String evaluation;
            private String id;
            private String isAnonymous;
            private String isOfficial;
            /**
             * ischeck is the one int in this class. A missing key reads as 0, and a non-integer
             * value makes Gson fail the whole parse.
             */
            private int ischeck;
            private String level;
            private String levelId;
            private String levelPic;
            private String reputation;
            private String score;
            private String service;
            /**
             * subset is a String, so Gson can fill it only from a JSON string, number, boolean or
             * null. An array or object at this key makes parsing throw.
             */
            private String subset;
            private String type;
            private String url;
            /**
             * urlList is likewise a single String, not a list, and is subject to the same rule as
             * subset.
             */
            private String urlList;
            private String userId;
            private String userIntegral;
            private String userNicename;
            private String video;

            public String getAvatar() {
                return avatar;
            }

            public String getBrowseTotal() {
                return browseTotal;
            }

            public String getCommentTotal() {
                return commentTotal;
            }

            public String getContent() {
                return content;
            }

            public String getCounts() {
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

            public String getDepositExtract() {
                return depositExtract;
            }

            public String getEvaluation() {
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

            /**
             * Returns the raw text with no parsing into replies. Any structure inside it must be
             * decoded by the caller.
             */
            public String getSubset() {
                return subset;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Returns the stored text as is; splitting it into separate URLs, if needed, is up to
             * the caller.
             */
            public String getUrlList() {
                return urlList;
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

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setBrowseTotal(String browseTotal) {
                this.browseTotal = browseTotal;
            }

            public void setCommentTotal(String commentTotal) {
                this.commentTotal = commentTotal;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCounts(String counts) {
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

            public void setDepositExtract(String depositExtract) {
                this.depositExtract = depositExtract;
            }

            public void setEvaluation(String evaluation) {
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

            public void setSubset(String subset) {
                this.subset = subset;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlList(String urlList) {
                this.urlList = urlList;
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
        }
    }
}
