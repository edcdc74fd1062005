package com.ralvotra.yzy.app.model.entity;

/** A local image waiting in the upload queue, with its index in the picture grid. */
public class ImageUploadEntity {
    private String path;
    private int index;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
