package com.sj.hichat88.bean.emoji;

/**
 * One emoticon of an asset group: name, mipmap id, the tag text sent in messages and the asset
 * path. deleteFlag 1 marks the delete key appended to each group, 2 an empty cell, 0 a real one.
 */
public class Emoticon {
    private String name;
    private String id;
    private String tag;
    private String filePath;
    private int deleteFlag;

    public Emoticon() {
    }

    public Emoticon(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int isDeleteFlag() {
        return deleteFlag;
    }
}
