package com.privevel.websocketim.bean;

/** A cell of the chat's "more" grid: icon and name. */
public class GvGroupItemBean {
    private int imgId;
    private String name;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
