package com.luck.picture.lib.entity;

/**
 * Stand-in for a picked picture (see PictureSelector); the file is used as it is.
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return path;
    }
}
