package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * A partner activity shown on a group: its name, image and activity type.
 */
public class cooperativeVOS implements Serializable {
    private String name;
    private String image;
    private int type;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
