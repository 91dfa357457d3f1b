/*
 * Holds one question entry as four string fields (id, img, isImg, tittle) with plain getters and
 * setters; no method checks or converts a value, so each getter returns exactly what the last
 * setter stored, or null if none ran.
 */
package com.sj.hichat88.bean;

public class AccountInfoQuestion {

    private String id;
    private String img;
    private String isImg;
    private String tittle;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIsImg() {
        return isImg;
    }

    public String getTittle() {
        return tittle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsImg(String isImg) {
        this.isImg = isImg;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
