/*
 * A tab of the discount page, either read from a server reply with an image and subcategories, or
 * built locally through the constructor, which sets only name and categoryId.
 */
package com.sj.hichat88.bean;

import com.sj.hichat88.bean.news.NewsType;

import java.util.List;

// 优惠页的标签; resId is the local icon of the two built-in tabs.
public class DiscountTabBean {
    private String name;
    private int categoryId;
    private String image;
    /**
     * 0 unless setResId was called.
     */
    private int resId;
    /**
     * Null when the reply sends no subcategories and for tabs built with the constructor.
     */
    private List<NewsType> noticeCategoryVOS;

    public DiscountTabBean(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public List<NewsType> getNoticeCategoryVOS() {
        return noticeCategoryVOS;
    }
}
