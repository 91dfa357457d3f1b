/*
 * Mutable item that combines selection state, a selected flag and a state int, with display data:
 * two resource ids, a url, content text, an account title and value, and LevelNameId. Fields have
 * getters and setters only; nothing here links selected and state or clears selection on other
 * items.
 */
package com.sj.hichat88.bean;

public class SelectBean {
    private boolean selected;
    private int state;
    /**
     * Resource ids default to 0, which is never a valid Android resource id.
     */
    private int bgResId;
    private int resId;
    private String url;
    private String content;
    private String accountValue;
    private String accountTitle;
    /**
     * Capitalized field name; its getter and setter use the usual camel-case accessor names.
     */
    private int LevelNameId;

    public String getAccountTitle() {
        return accountTitle;
    }

    public String getAccountValue() {
        return accountValue;
    }

    public int getBgResId() {
        return bgResId;
    }

    public String getContent() {
        return content;
    }

    public int getLevelNameId() {
        return LevelNameId;
    }

    public int getResId() {
        return resId;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public void setAccountValue(String accountValue) {
        this.accountValue = accountValue;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevelNameId(int levelNameId) {
        // The parameter differs from the field only in case, so the plain assignment already
        // targets the field; renaming either to match the other would need this.
        LevelNameId = levelNameId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
