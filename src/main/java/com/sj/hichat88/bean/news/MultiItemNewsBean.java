/*
 * News item bean for a multi-type list. An adapter from the BaseRecyclerViewAdapterHelper library
 * calls getItemType to pick a layout: a notice with noticeType 2 always gets the video style, and
 * every other notice gets its styleType. Most fields are plain data with getters and setters.
 * getLastUpdateDate derives a display date from publishTime and falls back to the raw value when
 * reformatting gives nothing. No field is checked on set.
 */
package com.sj.hichat88.bean.news;

import android.text.TextUtils;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.chat.util.DateUtils;

/**
 * Implements MultiItemEntity so the adapter can ask each item for its layout code.
 */
public class MultiItemNewsBean implements MultiItemEntity {
    /**
     * Layout codes the adapter can receive from getItemType. styleType is returned as is, so its
     * values must use these same numbers.
     */
    public static final int Type_Style_TextAll=1;
    public static final int Type_Style_LeftText_RightPicture=2;
    public static final int Type_Style_TopText_OnePicture=3;
    public static final int Type_Style_TopText_ThreePicture=4;
    /**
     * Returned for every notice with noticeType 2, whatever its styleType holds.
     */
    public static final int Type_Style_TopText_Video=5;

    /**
     * 活动结束时间
     */
    private String activityEndTime;
    /**
     * 活动开始时间
     */
    private String activityStartTime;
    /**
     * 活动时间
     */
    private String activityTime;
    /**
     * 主题类型Id
     */
    private int categoryId;
    /**
     * 主题类型名称
     */
    private String categoryName;
    /**
     * 情报咨询的咨询方式
     */
    private int consultMethod;
    /**
     * 情报咨询的咨询人名称
     */
    private String consultName;
    /**
     * 情报咨询的咨询热线
     */
    private String consultNo;
    /**
     * 内容
     */
    private String content;
    /**
     * 合作机构id
     */
    private int cooperateId;
    /**
     * 封面图片
     */
    private String coverPic;
    /**
     * 详情封面图片
     */
    private List<String> coverPicArray;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * Unlike most fields, duration has no doc comment; it is stored and returned as a plain string
     * with no conversion.
     */
    private String duration;
    /**
     * 是否进行折扣计算
     */
    private int isDiscountCompute;
    /**
     * 是否VIP
     */
    private boolean isVip;
    /**
     * 详情链接地址
     */
    private String linkH5;
    /**
     * 消息id
     */
    private int noticeId;
    /**
     * 状态
     */
    private int noticeStatus;
    /**
     * 消息类型
     */
    private int noticeType;
    /**
     * 发布日期
     */
    private String publishTime;
    /**
     * 发布日期-自定义格式
     */
    private String publishTimeStr;
    /**
     * 是否显示
     */
    private int showMark;
    /**
     * 显示类型
     */
    private String showType;
    /**
     * 头条类型
     */
    private int styleType;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否置顶标记
     */
    private int topMark;
    /**
     * 视频资源地址
     */
    private String videoResource;

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getConsultMethod() {
        return consultMethod;
    }

    public String getConsultName() {
        return consultName;
    }

    public String getConsultNo() {
        return consultNo;
    }

    public String getContent() {
        return content;
    }

    public int getCooperateId() {
        return cooperateId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    /**
     * Returns the stored list reference, not a copy, and it may be null; coverPic is a separate
     * single string.
     */
    public List<String> getCoverPicArray() {
        return coverPicArray;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDuration() {
        return duration;
    }

    public int getIsDiscountCompute() {
        return isDiscountCompute;
    }

    /**
     * Returns the boolean isVip, the only boolean field; the other marks and flags, such as
     * topMark and showMark, are ints.
     */
    public boolean getIsVip() {
        return isVip;
    }

    @Override
    public int getItemType() {
        // noticeType 2 overrides the stored style: noticeType 2 with styleType 3 gives 5, while
        // noticeType 1 with styleType 3 gives 3. Any other styleType, including the default 0, is
        // passed through unchanged, so the adapter must be able to handle such values.
        return noticeType==2?Type_Style_TopText_Video:styleType;
    }

    /**
     * Returns publishTime rewritten as yyyy-MM-dd HH:mm by DateUtils.reformat when that call gives
     * a non-empty result; otherwise it returns publishTime untouched. A null or empty publishTime
     * skips the call and comes back as it is.
     */
    public String getLastUpdateDate() {
        // Starts empty so that a skipped reformat falls through to the raw publishTime below.
        String lastUpdateDate="";
        // TextUtils.isEmpty treats null and "" alike, so reformat is never called with either.
        if(!TextUtils.isEmpty(publishTime))
            lastUpdateDate= DateUtils.reformat(publishTime, "yyyy-MM-dd HH:mm");
        // 格式化失败时返回原始发布日期
        if(!TextUtils.isEmpty(lastUpdateDate)) return lastUpdateDate;
        else return publishTime;
    }

    public String getLinkH5() {
        return linkH5;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    /**
     * Also read by getItemType, where the value 2 selects the video layout.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Returned exactly as set; unlike getLastUpdateDate, it does no formatting of its own.
     */
    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public int getShowMark() {
        return showMark;
    }

    public String getShowType() {
        return showType;
    }

    /**
     * Raw style code; getItemType may report 5 in its place.
     */
    public int getStyleType() {
        return styleType;
    }

    public String getTitle() {
        return title;
    }

    public int getTopMark() {
        return topMark;
    }

    public String getVideoResource() {
        return videoResource;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setConsultMethod(int consultMethod) {
        this.consultMethod = consultMethod;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }

    public void setConsultNo(String consultNo) {
        this.consultNo = consultNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCooperateId(int cooperateId) {
        this.cooperateId = cooperateId;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setCoverPicArray(List<String> coverPicArray) {
        this.coverPicArray = coverPicArray;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIsDiscountCompute(int isDiscountCompute) {
        this.isDiscountCompute = isDiscountCompute;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setLinkH5(String linkH5) {
        this.linkH5 = linkH5;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeStatus(int noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublishTimeStr(String publishTimeStr) {
        this.publishTimeStr = publishTimeStr;
    }

    public void setShowMark(int showMark) {
        this.showMark = showMark;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopMark(int topMark) {
        this.topMark = topMark;
    }

    public void setVideoResource(String videoResource) {
        this.videoResource = videoResource;
    }

}
